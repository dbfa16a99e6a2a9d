package ru.DaldeTec.SDK;

import android.media.AudioTrack;
import android.util.Log;

import com.taltavel.lmtpdecorder.help.ByteDataBuffer;

import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.exception.BleException;
import com.taltavel.lmtpdecorder.LMTPDecoder;
import com.taltavel.lmtpdecorder.LMTPDecoder$DecodeThread;
import com.taltavel.lmtpdecorder.LMTPDecoder$InputThread;
import com.taltavel.lmtpdecorder.help.CycleThread;

import com.taltavel.lmtpdecorder.help.MyAudioTrack16Bit;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;

import ru.DaldeTec.SDK.Utils.Stopwatch;

import static ru.DaldeTec.SDK.BLE.BluetoothCollector.Convert;

public final class ANDReadCallback extends BleReadCallback
{
  // selects which device flow this callback instance serves
  public final int classId;
  
  public ANDReadCallback(int classId) {this.classId = classId;}
  
  private final void onReadFailureArcray5(BleException exception) {}
  
  private final void onReadFailureArcray7(BleException exception) {}
  
  private final void onReadFailureDoc4(BleException exception) {}
  
  private final void onReadFailureDoc5(BleException exception) {}
  
  private final void onReadFailureDoc6(BleException exception) {}
  
  private final void onReadFailureDoc7(BleException exception) {}
  
  private final void onReadFailureDoc8(BleException exception) {}
  
  private final void onReadFailureDoc9(BleException exception) {}
  
  @Override
  public final void onReadFailure(BleException exception)
  {
    switch (classId)
    {
      case 0:
        LogService.i(exception.toString());
        ANDCallback.localManager.read(ANDCallback.localDevice,
          "0000180A-0000-1000-8000-00805f9b34fb",
          "00002a25-0000-1000-8000-00805f9b34fb",
          new ANDReadCallback(2));
        break;
      case 1:
        LogService.i(exception.toString());
        ANDCallback.localManager.read(ANDCallback.localDevice,
          "0000180A-0000-1000-8000-00805f9b34fb",
          "00002a24-0000-1000-8000-00805f9b34fb",
          new ANDReadCallback(0));
        break;
      case 2:
        LogService.i(exception.toString());
        ANDCallback.localManager.read(ANDCallback.localDevice,
          "0000180A-0000-1000-8000-00805f9b34fb",
          "00002a29-0000-1000-8000-00805f9b34fb",
          new ANDReadCallback(3));
        break;
      case 3:
        LogService.i(exception.toString());
        ANDCallback.localManager.read(ANDCallback.localDevice,
          "0000180F-0000-1000-8000-00805f9b34fb",
          "00002a19-0000-1000-8000-00805f9b34fb",
          new ANDReadCallback(4));
        break;
      case 4:
        LogService.i(exception.toString());
        ANDCallback.localManager.read(ANDCallback.localDevice,
          "0000180A-0000-1000-8000-00805f9b34fb",
          "00002a27-0000-1000-8000-00805f9b34fb",
          new ANDReadCallback(5));
        break;
      case 5:
        LogService.i(exception.toString());
        ANDCallback.localManager.read(ANDCallback.localDevice,
          "0000180A-0000-1000-8000-00805f9b34fb",
          "00002a28-0000-1000-8000-00805f9b34fb",
          new ANDReadCallback(6));
        break;
      case 6:
        LogService.i(exception.toString());
        ANDCallback.setTime();
        break;
      case 7: break;
      case 8: {
        Log.w("myLogs", exception.toString());
        break;
      }
      case 10: {
        LogService.i("Accu-Chek read serial failed: " + exception);
        AccuChekCallback.localCallback.onException(
          AccuChekCallback.localMacAddress,
          new Exception("Failed to read Accu-Chek serial number: " + exception)
        );
  
        AccuChekCallback.localManager.read(
          AccuChekCallback.localDevice,
          "0000180a-0000-1000-8000-00805f9b34fb",
          "00002a24-0000-1000-8000-00805f9b34fb",
          new ANDReadCallback(11)
        );
      }
      case 9: break;
      case 11: {
        LogService.i("Accu-Chek read model failed: " + exception);
        
        LogService.i("Accu-Chek subscribe glucose measurement");
        AccuChekCallback.localManager.notify(
          AccuChekCallback.localDevice,
          "00001808-0000-1000-8000-00805f9b34fb",
          "00002a18-0000-1000-8000-00805f9b34fb",
          new ELTANotifyCallback(3)
        );
        break;
      }
      case 20: {
        GmateCallback.getModelNumber();
      }
      case 14:
      case 15:
      case 16:
      case 17:
      case 18:
      case 19: break;
      case 21: {
        GmateCallback.localManager.notify(
          GmateCallback.localDevice,
          "00001808-0000-1000-8000-00805f9b34fb",
          "00002a18-0000-1000-8000-00805f9b34fb",
          new ELTANotifyCallback(8));
        break;
      }
      case 22: {
        OneTouchCallback.localCallback.onException(
          OneTouchCallback.localMacAddress,
          new Exception("Failed to read OneTouch serial number: " + exception)
        );
        LogService.i("OneTouch read serial failed: " + exception);
        OneTouchCallback.deviceType = 5;
        OneTouchCallback.localManager.read(
          OneTouchCallback.localDevice,
          "0000180a-0000-1000-8000-00805f9b34fb",
          "00002a24-0000-1000-8000-00805f9b34fb",
          new ANDReadCallback(23));
        break;
      }
      case 12: {
        LogService.i("Contour read serial failed: " + exception);
        ContourCallback.localCallback.onException(
          ContourCallback.localMacAddress,
          new Exception("Failed to read Contour serial number: " + exception)
        );
        
        ContourCallback.localManager.read(
          ContourCallback.localDevice,
          "0000180a-0000-1000-8000-00805f9b34fb",
          "00002a24-0000-1000-8000-00805f9b34fb",
          new ANDReadCallback(13)
        );
        break;
      }
      case 13: {
        LogService.i("Contour read model failed: " + exception);
  
        LogService.i("Contour subscribe glucose measurement");
        ContourCallback.localManager.notify(
          ContourCallback.localDevice,
          "00001808-0000-1000-8000-00805f9b34fb",
          "00002a18-0000-1000-8000-00805f9b34fb",
          new ELTANotifyCallback(5));
        break;
      }
      default: {
        LogService.i("OneTouch read model failed: " + exception);
        OneTouchCallback.startBridge();
        break;
      }
    }
  }
  
  @Override
  public final void onReadSuccess(byte[] byteArray)
  {
    switch (classId)
    {
      case 0: {
        ANDCallback.localCollector.addInfo(
          "00002a24-0000-1000-8000-00805f9b34fb",
          byteArray
        );
        ANDCallback.localCallBack.onExploreDevice(
          ANDCallback.localMacAddress,
          "ModelNumber",
          Convert(byteArray)
        );
        LogService.i("ModelNumber: " + Convert(byteArray));
  
        ANDCallback.localManager.read(
          ANDCallback.localDevice,
          "0000180A-0000-1000-8000-00805f9b34fb",
          "00002a25-0000-1000-8000-00805f9b34fb",
          new ANDReadCallback(2)
        );
        
        break;
      }
      case 1: {
        ANDCallback.localCollector.addInfo(
          "00002a00-0000-1000-8000-00805f9b34fb",
          byteArray
        );
        ANDCallback.localCallBack.onExploreDevice(
          ANDCallback.localMacAddress,
          "DeviceName",
          Convert(byteArray)
        );
        LogService.i("DeviceName: " + Convert(byteArray));
  
        ANDCallback.localManager.read(
          ANDCallback.localDevice,
          "0000180A-0000-1000-8000-00805f9b34fb",
          "00002a24-0000-1000-8000-00805f9b34fb",
          new ANDReadCallback(0)
        );
        break;
      }
      case 2: {
        ANDCallback.localCollector.addInfo(
          "00002a25-0000-1000-8000-00805f9b34fb",
          byteArray
        );
        ANDCallback.localCallBack.onExploreDevice(
          ANDCallback.localMacAddress,
          "SerialNumber",
          Convert(byteArray)
        );
        LogService.i("SerialNumber: " + Convert(byteArray));
  
        ANDCallback.localManager.read(
          ANDCallback.localDevice,
          "0000180A-0000-1000-8000-00805f9b34fb",
          "00002a29-0000-1000-8000-00805f9b34fb",
          new ANDReadCallback(3)
        );
        break;
      }
      case 3: {
        ANDCallback.localCollector.addInfo(
          "00002a29-0000-1000-8000-00805f9b34fb",
          byteArray
        );
        ANDCallback.localCallBack.onExploreDevice(
          ANDCallback.localMacAddress,
          "ManufacturerName",
          Convert(byteArray)
        );
        LogService.i("ManufacturerName: " + Convert(byteArray));
  
        ANDCallback.localManager.read(
          ANDCallback.localDevice,
          "0000180F-0000-1000-8000-00805f9b34fb",
          "00002a19-0000-1000-8000-00805f9b34fb",
          new ANDReadCallback(4)
        );
        break;
      }
      case 4: {
        ANDCallback.localCollector.addInfo(
          "00002a19-0000-1000-8000-00805f9b34fb",
          byteArray
        );
        ANDCallback.localCallBack.onExploreDevice(
          ANDCallback.localMacAddress,
          "BatteryLevel",
          (int) Convert(byteArray).charAt(0)
        );
        LogService.i("BatteryLevel: " + (int) Convert(byteArray).charAt(0));
  
        ANDCallback.localManager.read(
          ANDCallback.localDevice,
          "0000180A-0000-1000-8000-00805f9b34fb",
          "00002a27-0000-1000-8000-00805f9b34fb",
          new ANDReadCallback(5)
        );
        break;
      }
      case 5: {
        ANDCallback.localCollector.addInfo(
          "00002a27-0000-1000-8000-00805f9b34fb",
          byteArray
        );
        ANDCallback.localCallBack.onExploreDevice(
          ANDCallback.localMacAddress,
          "HardwareRevision",
          Convert(byteArray)
        );
        LogService.i("HardwareRevision:" + Convert(byteArray));
  
        ANDCallback.localManager.read(
          ANDCallback.localDevice,
          "0000180A-0000-1000-8000-00805f9b34fb",
          "00002a28-0000-1000-8000-00805f9b34fb",
          new ANDReadCallback(6)
        );
        break;
      }
      case 6: {
        ANDCallback.localCollector.addInfo(
          "00002a28-0000-1000-8000-00805f9b34fb",
          byteArray
        );
        ANDCallback.localCallBack.onExploreDevice(
          ANDCallback.localMacAddress,
          "SoftwareRevision",
          Convert(byteArray)
        );
        LogService.i("SoftwareRevision" + Convert(byteArray));
        ANDCallback.setTime();
        break;
      }
      
      case 7: {
        String arg = new String(byteArray, StandardCharsets.UTF_8);
        ARCRAYCallback.localCallBack.onExploreDevice(
          ARCRAYCallback.localMacAddress,
          "SerialNumber",
          arg);
  
        LogService.i("SerialNumber" + arg);
        ARCRAYCallback.localCollector.addInfo("SerialNumber", arg);
        DeviceService.getLastEffectiveTime(ARCRAYConnect.class, arg);
        break;
      }
      case 8: {
        String arg = new String(byteArray, StandardCharsets.UTF_8);
        ARCRAYCallback.localCollector.addInfo("ModelNumber", arg);
        ARCRAYCallback.localCallBack.onExploreDevice(
          ARCRAYCallback.localMacAddress,
          "ModelNumber",
          arg);
  
        LogService.i("ModelNumber" + arg);
        break;
      }
      case 9: {
        int level = Convert(byteArray).charAt(0);
        ARCRAYCallback.localCallBack.onExploreDevice(
          ARCRAYCallback.localMacAddress,
          "BatteryLevel",
          level);
        ARCRAYCallback.localCollector.info.put(
          "BatteryLevel",
          level
        );
        LogService.i("BatteryLevel" + level);
        break;
      }
      case 10: {
        AccuChekCallback.startTimer();
        AccuChekCallback.logBytes("RX", "READ_SERIAL_NUMBER", byteArray);
        AccuChekCallback.serialNumber = Convert(byteArray);
        if (AccuChekCallback.serialNumber.contains("="))
          AccuChekCallback.serialNumber =
            AccuChekCallback.serialNumber.split("=")[1];
        
        LogService.i("Accu-Chek serialNumber=" + AccuChekCallback.serialNumber +
            " | mac=" + AccuChekCallback.localMacAddress);
        
        AccuChekCallback.localCollector.addInfo(
          "SerialNumber",
          AccuChekCallback.serialNumber
        );
        AccuChekCallback.localCallback.onExploreDevice(
          AccuChekCallback.localMacAddress,
          "SerialNumber",
          AccuChekCallback.serialNumber
        );
        
        AccuChekCallback.localManager.read(
          AccuChekCallback.localDevice,
          "0000180a-0000-1000-8000-00805f9b34fb",
          "00002a24-0000-1000-8000-00805f9b34fb",
          new ANDReadCallback(11)
        );
        break;
      }
      case 11: {
        AccuChekCallback.startTimer();
        AccuChekCallback.logBytes("RX", "READ_MODEL_NUMBER", byteArray);
        AccuChekCallback.modelNumber = Convert(byteArray);
        LogService.i("Accu-Chek modelNumber=" + AccuChekCallback.modelNumber +
            " | serialNumber=" + AccuChekCallback.serialNumber);
        
        AccuChekCallback.localCollector.addInfo(
          "ModelNumber",
          AccuChekCallback.modelNumber
        );
        AccuChekCallback.localCallback.onExploreDevice(
          AccuChekCallback.localMacAddress,
          "ModelNumber",
          AccuChekCallback.modelNumber
        );
        
        LogService.i("Accu-Chek subscribe glucose measurement");
        AccuChekCallback.localManager.notify(
          AccuChekCallback.localDevice,
          "00001808-0000-1000-8000-00805f9b34fb",
          "00002a18-0000-1000-8000-00805f9b34fb",
          new ELTANotifyCallback(3)
        );
        break;
      }
      case 12: {
        ContourCallback.startTimer();
        ContourCallback.logBytes("RX", "READ_SERIAL_NUMBER", byteArray);
        ContourCallback.serialNumber = byteArray != null ?
          new String(byteArray, StandardCharsets.UTF_8).replace("\u0000", "").trim() :
          "";
  
        LogService.i("Contour serialNumber=" +
            ContourCallback.serialNumber +
            " | mac=" +
            ContourCallback.localMacAddress);
        
        ContourCallback.localCollector.addInfo(
          "SerialNumber",
          ContourCallback.serialNumber);
        ContourCallback.localCallback.onExploreDevice(
          ContourCallback.localMacAddress,
          "SerialNumber",
          ContourCallback.serialNumber);
        ContourCallback.localManager.read(
          ContourCallback.localDevice,
          "0000180a-0000-1000-8000-00805f9b34fb",
          "00002a24-0000-1000-8000-00805f9b34fb",
          new ANDReadCallback(13));
        break;
      }
      case 13: {
        ContourCallback.startTimer();
        ContourCallback.logBytes("RX", "READ_MODEL_NUMBER", byteArray);
        ContourCallback.modelNumber = byteArray != null ?
          new String(byteArray, StandardCharsets.UTF_8).replace("\u0000", "").trim() : "";
  
        LogService.i("Contour modelNumber=" +
          ContourCallback.modelNumber +
          " | serialNumber=" +
          ContourCallback.serialNumber
        );
        ContourCallback.localCollector.addInfo(
          "ModelNumber",
          ContourCallback.modelNumber
        );
        ContourCallback.localCallback.onExploreDevice(
          ContourCallback.localMacAddress,
          "ModelNumber",
          ContourCallback.modelNumber
        );
  
        LogService.i("Contour subscribe glucose measurement");
        ContourCallback.localManager.notify(
          ContourCallback.localDevice,
          "00001808-0000-1000-8000-00805f9b34fb",
          "00002a18-0000-1000-8000-00805f9b34fb",
          new ELTANotifyCallback(5)
        );
        break;
      }
      
      case 14: {
        DocCallback.localCollector.addInfo(
          "00002a24-0000-1000-8000-00805f9b34fb",
          byteArray
        );
        DocCallback.localCallBack.onExploreDevice(null,
          "ModelNumber",
          Convert(byteArray));
  
        Convert(byteArray);
        DocCallback.localManager.read(
          DocCallback.localDevice,
          "0000180A-0000-1000-8000-00805f9b34fb",
          "00002a25-0000-1000-8000-00805f9b34fb",
          new ANDReadCallback(16));
        break;
      }
      case 15: {
        DocCallback.localCollector.addInfo(
          "00002a00-0000-1000-8000-00805f9b34fb",
          byteArray
        );
        DocCallback.localCallBack.onExploreDevice(
          null,
          "DeviceName",
          Convert(byteArray)
        );
  
        DocCallback.localManager.read(
          DocCallback.localDevice,
          "0000180A-0000-1000-8000-00805f9b34fb",
          "00002a24-0000-1000-8000-00805f9b34fb",
          new ANDReadCallback(14));
        break;
      }
      case 16: {
        DocCallback.localCollector.addInfo(
          "00002a25-0000-1000-8000-00805f9b34fb",
          byteArray
        );
        DocCallback.localCallBack.onExploreDevice(
          null,
          "SerialNumber",
          Convert(byteArray)
        );
  
        Convert(byteArray);
        DocCallback.localManager.read(
          DocCallback.localDevice,
          "0000180A-0000-1000-8000-00805f9b34fb",
          "00002a29-0000-1000-8000-00805f9b34fb",
          new ANDReadCallback(17));
        break;
      }
      case 17: {
        DocCallback.localCollector.addInfo(
          "00002a29-0000-1000-8000-00805f9b34fb",
          byteArray
        );
        DocCallback.localCallBack.onExploreDevice(
          null,
          "ManufacturerName",
          Convert(byteArray)
        );
        DocCallback.localManager.read(
          DocCallback.localDevice,
          "0000180A-0000-1000-8000-00805f9b34fb",
          "00002a27-0000-1000-8000-00805f9b34fb",
          new ANDReadCallback(18));
        break;
      }
      case 18: {
        DocCallback.localCollector.addInfo(
          "00002a27-0000-1000-8000-00805f9b34fb",
          byteArray
        );
        DocCallback.localCallBack.onExploreDevice(
          null,
          "HardwareRevision",
          Convert(byteArray)
        );
  
        DocCallback.localManager.read(
          DocCallback.localDevice,
          "0000180A-0000-1000-8000-00805f9b34fb",
          "00002a28-0000-1000-8000-00805f9b34fb",
          new ANDReadCallback(19));
        break;
      }
      case 19: {
        DocCallback.localCollector.addInfo(
          "00002a28-0000-1000-8000-00805f9b34fb",
          byteArray
        );
        DocCallback.localCallBack.onExploreDevice(
          null,
          "SoftwareRevision",
          Convert(byteArray)
        );
  
        DocCallback.localManager.indicate(
          DocCallback.localDevice,
          "0000FFF0-0000-1000-8000-00805F9B34FB",
          "0000FFF1-0000-1000-8000-00805F9B34FB",
          DocCallback.indicateCallback);
        
        // start the decoder: pipe for incoming data, buffer and audio output
        LMTPDecoder decoder = DocCallback.decoder;
        decoder.mPipedInputStream = new PipedInputStream();
        PipedOutputStream stream = decoder.mPipedOutputStream = new PipedOutputStream();
        openStreams: {
          try {
            stream.connect(decoder.mPipedInputStream);
          } catch (IOException e) {
            e.printStackTrace();
            try {
              decoder.mPipedInputStream.close();
              decoder.mPipedOutputStream.close();
            } catch (IOException closeException) {
              closeException.printStackTrace();
            }
            decoder.mPipedInputStream = null;
            decoder.mPipedOutputStream = null;
            decoder.isWorking = false;
            break openStreams;
          }
          ByteDataBuffer buffer = new ByteDataBuffer();
          buffer.buffer = new byte[4096];
          buffer.capacity = 0;
          buffer.gapStart = 0;
          buffer.gapEnd = 0;
          decoder.mByteDataBuffer = buffer;
          MyAudioTrack16Bit oldEvents = decoder.mMyAudioTrack16Bit;
          if (oldEvents != null && oldEvents.handlers != null) {
            ((AudioTrack) oldEvents.handlers).release();
          }
          MyAudioTrack16Bit events = new MyAudioTrack16Bit();
          events.handlers = null;
          decoder.mMyAudioTrack16Bit = events;
          int bufferSize = AudioTrack.getMinBufferSize(4000, 4, 2) * 3;
          AudioTrack track = new AudioTrack(3, 4000, 4, 2, bufferSize, 1);
          events.handlers = track;
          track.play();
          decoder.isWorking = false;
        }
        CycleThread decodeThread = decoder.mDecodeThread;
        if (decodeThread != null) {
          if (!decodeThread.isCancel) {
            decodeThread.isCancel = true;
          }
          decoder.mDecodeThread = null;
        }
        if (decoder.mDecodeThread == null) {
          decoder.mDecodeThread = new LMTPDecoder$DecodeThread();
        }
        if (decoder.mInputThread != null) {
          decoder.mInputThread.isCancel = true;
        }
        LMTPDecoder$InputThread inputThread = new LMTPDecoder$InputThread();
        inputThread.buffer = new byte[107];
        decoder.mInputThread = inputThread;
        CycleThread newDecodeThread = decoder.mDecodeThread;
        if (newDecodeThread != null) {
          newDecodeThread.start();
        }
        CycleThread newInputThread = decoder.mInputThread;
        if (newInputThread != null) {
          newInputThread.start();
        }
        decoder.isWorking = true;
  
        if (DocCallback.measurmentsHeartBreakArr.size() == 0 || DocCallback.measurmentsTocoArr.size() == 0)
          Stopwatch.start();
        break;
      }
      
      case 20: {
        String raw = Convert(byteArray);
        
        String serial = raw.contains("=") ? raw.split("=")[1] : raw;
        
        GmateCallback.localCallback.onExploreDevice(
          GmateCallback.localMacAddress,
          "SerialNumber",
          serial
        );
        
        GmateCallback.localCollector.addInfo(
          "SerialNumber",
          serial
        );
        
        if (CacheService.getLastObservation(serial) == null || CacheService.getLastObservation(serial).isEmpty())
          DeviceService.getLastEffectiveTime(GmateConnect.class, serial);
        else
          GmateCallback.getModelNumber();
        break;
      }
      
      case 21: {
        String model = Convert(byteArray);
        GmateCallback.localCallback.onExploreDevice(
          GmateCallback.localMacAddress,
          "ModelNumber",
          model
        );
  
        GmateCallback.localCollector.addInfo(
          "ModelNumber",
          model
        );
        
        GmateCallback.localManager.notify(
          GmateCallback.localDevice,
          "00001808-0000-1000-8000-00805f9b34fb",
          "00002a18-0000-1000-8000-00805f9b34fb",
          new ELTANotifyCallback(8));
        
        break;
      }
      case 22: {
        OneTouchCallback.startTimer();
        OneTouchCallback.logBytes("RX", "READ_SERIAL_NUMBER", byteArray);
        OneTouchCallback.serialNumber = OneTouchCallback.readString(byteArray);
        LogService.i("OneTouch serialNumber=" + OneTouchCallback.serialNumber +
            " | mac=" + OneTouchCallback.localMacAddress);
        
        OneTouchCallback.localCollector.addInfo(
          "SerialNumber",
          OneTouchCallback.serialNumber
        );
        OneTouchCallback.localCallback.onExploreDevice(
          OneTouchCallback.localMacAddress,
          "SerialNumber",
          OneTouchCallback.serialNumber
        );
        
        // device type is derived from the first letter of the serial number
        String serialNumber = OneTouchCallback.serialNumber;
        int deviceType = serialNumber != null && !serialNumber.isEmpty() ?
          serialNumber.charAt(0) == 'F' ? 2 :
            serialNumber.charAt(0) == 'G' ? 1 :
              serialNumber.charAt(0) == 'K' ? 3 :
                serialNumber.charAt(0) == 'P' ? 4 :
                  serialNumber.charAt(0) == 'Z' ? 0 : 5 :
          5;
        OneTouchCallback.deviceType = deviceType;
        LogService.i("OneTouch deviceType=" + OneTouchCallback.deviceType +
            " | serialNumber=" + OneTouchCallback.serialNumber);
        OneTouchCallback.localManager.read(
          OneTouchCallback.localDevice,
          "0000180a-0000-1000-8000-00805f9b34fb",
          "00002a24-0000-1000-8000-00805f9b34fb",
          new ANDReadCallback(23));
        break;
      }
      default: {
        OneTouchCallback.startTimer();
        OneTouchCallback.logBytes("RX", "READ_MODEL_NUMBER", byteArray);
        OneTouchCallback.modelNumber = OneTouchCallback.readString(byteArray);
        LogService.i("OneTouch modelNumber=" + OneTouchCallback.modelNumber +
            " | serialNumber=" + OneTouchCallback.serialNumber);
        
        OneTouchCallback.localCollector.addInfo(
          "ModelNumber",
          OneTouchCallback.modelNumber
        );
        OneTouchCallback.localCallback.onExploreDevice(
          OneTouchCallback.localMacAddress,
          "ModelNumber",
          OneTouchCallback.modelNumber
        );
        OneTouchCallback.startBridge();
        break;
      }
    }
  }
}
