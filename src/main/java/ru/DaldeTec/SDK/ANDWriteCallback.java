/*
 * Reacts to the outcome of BLE writes for several device flows, with classId choosing the branch
 * in both onWriteFailure and onWriteSuccess. Success branches mostly trigger the next step of a
 * flow, such as subscribing to indications or writing the next text command, so each write's
 * callback drives the following one. Failure branches log and usually report through the flow's
 * onException. The AccuChekCallback and ContourCallback branches also clear the matching Connect
 * class's rightDisconnect flag and disconnect. All state read or written here sits in static
 * fields of other classes.
 */
package ru.DaldeTec.SDK;

import android.util.Log;

import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;

import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public final class ANDWriteCallback extends BleWriteCallback
{
  // selects which device flow this callback instance serves
  public final int classId;
  
  public ANDWriteCallback(int classId) {this.classId = classId;}
  
  private final void onWriteFailureArcray(BleException exception) {}
  
  private final void onWriteSuccessAnd(byte[] data) {}
  
  private final void onWriteSuccessArcray(byte[] data) {}
  
  private final void onWriteSuccessJamr(byte[] data) {}
  
  @Override
  public final void onWriteFailure(BleException err)
  {
    // Ids outside 0 to 7 fall to default and are only logged as errors.
    switch (classId)
    {
      case 0: {
        LogService.i(err.toString());
        break;
      }
      case 1: {
        LogService.i(err.toString());
        // A failed clock write still makes the same indication subscription as onWriteSuccess case
        // 1, so the flow goes on either way.
        ANDCallback.localManager.indicate(
          ANDCallback.localDevice,
          "00001810-0000-1000-8000-00805f9b34fb",
          "00002a35-0000-1000-8000-00805f9b34fb",
          ANDCallback.indicateCallback);
        break;
      }
      case 2: break;
      case 3: {
        LogService.i("Accu-Chek RACP write failed: " + err);
        AccuChekCallback.localCallback.onException(
          AccuChekCallback.localMacAddress,
          new Exception("Failed to write RACP: " + err)
        );
        AccuChekConnect.rightDisconnect = false;
        AccuChekCallback.localManager.disconnect(AccuChekCallback.localDevice);
        break;
      }
      case 4: {
        // clockWriteStarted is reset so the clock write counts as not begun; onWriteSuccess case 4
        // sets clockWriteFinished instead.
        ContourCallback.clockWriteStarted = false;
        LogService.i("Contour clock write failed: " + err);
        ContourCallback.localCallback.onException(
          ContourCallback.localMacAddress,
          new Exception("Failed to write Contour clock: " + err)
        );
        ContourConnect.rightDisconnect = false;
        ContourCallback.localManager.disconnect(ContourCallback.localDevice);
        break;
      }
      case 5: {
        LogService.i("Contour RACP write failed: " + err);
        ContourCallback.localCallback.onException(
          ContourCallback.localMacAddress,
          new Exception("Failed to write Contour RACP: " + err)
        );
        ContourConnect.rightDisconnect = false;
        ContourCallback.localManager.disconnect(ContourCallback.localDevice);
        break;
      }
      case 6: {
        ELTACallback.localCallback.onException(
          ELTACallback.localMacAddress,
          new Exception(err.toString()));
        
        LogService.e(err.toString());
        break;
      }
      case 7: {
        GmateCallback.localCallback.onException(
          GmateCallback.localMacAddress,
          new Exception("Failed to write RACP: " + err.toString())
        );
        break;
      }
      default: {
        LogService.e(err.toString());
      }
    }
  }
  
  @Override
  public final void onWriteSuccess(byte[] arg)
  {
    switch (classId)
    {
      case 0: break;
      case 1: {
        ANDCallback.localManager.indicate(
          ANDCallback.localDevice,
          "00001810-0000-1000-8000-00805f9b34fb",
          "00002a35-0000-1000-8000-00805f9b34fb",
          ANDCallback.indicateCallback);
        break;
      }
      // Lacking a break, this case falls through to case 2's return, which ends the method after
      // the log.
      case 3: {
        AccuChekCallback.startTimer();
        AccuChekCallback.logBytes(
          "TX_SUCCESS",
          "RACP_REQUEST_ALL_RECORDS",
          arg
        );
        LogService.i("Accu-Chek RACP request all records sent");
      }
      case 2: return;
      case 4: {
        ContourCallback.startTimer();
        ContourCallback.clockWriteFinished = true;
        ContourCallback.logBytes(
          "TX_SUCCESS",
          "CONTOUR_CLOCK",
          arg
        );
        LogService.i("Contour clock written");
        
        LogService.i("Contour subscribe RACP");
        // setWait runs before the indication request on the glucose service's Record Access
        // Control Point, 0x2A52, whose events go to a fresh IndicateCallback(5).
        ContourCallback.setWait();
        ContourCallback.localManager.indicate(
          ContourCallback.localDevice,
          "00001808-0000-1000-8000-00805f9b34fb",
          "00002a52-0000-1000-8000-00805f9b34fb",
          new IndicateCallback(5));
        break;
      }
      case 5: {
        ContourCallback.startTimer();
        ContourCallback.logBytes(
          "TX_SUCCESS",
          "RACP_REQUEST_ALL_RECORDS",
          arg
        );
        LogService.i("Contour RACP request all records sent");
        break;
      }
      case 6: {
        // The written bytes come back here as text, and each keyword below decides the next
        // command: "pin" leads to "settime" or straight to "serial", "settime" leads to "serial"
        // unless withoutSendData is set, "serial" leads to "bat", and "bat" starts the timer.
        String str = new String(arg, StandardCharsets.UTF_8);
        Log.i("PPMA_SDK", str);
        if (str.contains("pin"))
        {
          // When ELTAConnect.setTime is true the clock step is skipped.
          if (ELTAConnect.setTime)
          {
            ELTACallback.localManager.write(
              ELTACallback.localDevice,
              "6e400001-b5a3-f393-e0a9-e50e24dcca9e",
              "6e400002-b5a3-f393-e0a9-e50e24dcca9e",
              "serial".getBytes(),
              ELTACallback.WriteCallback);
          }
          else
          {
            // The clock is sent in UTC with a fixed locale so the digits stay ASCII; for example
            // 14:05:09 ends the payload with "140509" after "settime." and the two-digit year,
            // month and day.
            DateFormat format = new SimpleDateFormat("yyMMddHHmmss", Locale.ROOT);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            ELTACallback.localManager.write(
              ELTACallback.localDevice,
              "6e400001-b5a3-f393-e0a9-e50e24dcca9e",
              "6e400002-b5a3-f393-e0a9-e50e24dcca9e",
              ("settime." + format.format(Calendar.getInstance().getTime())).getBytes(),
              ELTACallback.WriteCallback
            );
          }
        }
        
        // The checks are independent ifs, not else-if; none of the payloads written in this case
        // contains another's keyword, so each write triggers one step.
        if (str.contains("settime"))
        {
          if (!ELTAConnect.withoutSendData)
          {
            ELTACallback.localManager.write(
              ELTACallback.localDevice,
              "6e400001-b5a3-f393-e0a9-e50e24dcca9e",
              "6e400002-b5a3-f393-e0a9-e50e24dcca9e",
              "serial".getBytes(),
              ELTACallback.WriteCallback);
          }
        }
        
        if (str.contains("serial"))
        {
          // The model is recorded as a fixed name rather than read from the device.
          ELTACallback.localCollector.addInfo("ModelNumber", "SatelliteOnline");
          ELTACallback.localCallback.onExploreDevice(ELTACallback.localMacAddress, "ModelNumber", "SatelliteOnline");
          ELTACallback.localManager.write(
            ELTACallback.localDevice,
            "6e400001-b5a3-f393-e0a9-e50e24dcca9e",
            "6e400002-b5a3-f393-e0a9-e50e24dcca9e",
            "bat".getBytes(),
            ELTACallback.WriteCallback);
        }
        
        if (str.contains("bat")) {ELTACallback.startTimer();}
        break;
      }
      case 7: {
        LogService.i("RACP Request All Records Sent");
        break;
      }
    }
  }
}
