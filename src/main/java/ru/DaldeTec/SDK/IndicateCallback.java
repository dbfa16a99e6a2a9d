/*
 * Routes the events of one BLE indicate subscription into device-specific static state, with the
 * branch chosen by the classId given at construction. On success it either writes a request for
 * all records or triggers a clock write. Incoming data is either parsed into a blood pressure
 * record for a collector or piped into a decoder stream. On failure it retries, reports and
 * disconnects, or falls back, depending on classId. The branches reach the device sessions only
 * through static fields of other callback and connect classes, so those fields must be set before
 * the subscription fires.
 */
package ru.DaldeTec.SDK;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.clj.fastble.exception.BleException;

import com.clj.fastble.callback.BleIndicateCallback;

import java.util.HashMap;

import ru.DaldeTec.SDK.BLE.BluetoothMeasurements;

// One indicate callback shared by several devices; classId selects the device-specific handling
public final class IndicateCallback extends BleIndicateCallback
{
    /**
     * Fixed at construction. Values 0 to 6 pick a branch in each handler, and onIndicateFailure
     * sends any other value to the Gmate callback.
     */
    public final int classId;

    public IndicateCallback(int classId)
    {
        this.classId = classId;
    }

    /**
     * An indication is on: the record access control point (3 Accu-Chek, 5 Contour) takes the
     * request for all stored records (op code 1, operator 1, as ARCRAYCallback.getData writes it),
     * which the meter answers on Glucose Measurement; the Contour clock (4) is written.
     */
    @Override
    public final void onIndicateSuccess() {
        LogService.i("Indicate success: " + classId);
        byte[] allRecords = {1, 1};
        // classIds 0, 1, 2 and 6, and any unknown id, do nothing here beyond the log line above.
        if (classId == 3) {
            AccuChekCallback.localManager.write(AccuChekCallback.localDevice, "00001808-0000-1000-8000-00805f9b34fb",
                    "00002a52-0000-1000-8000-00805f9b34fb", allRecords, new ANDWriteCallback(3));
        } else if (classId == 4) {
            ContourCallback.requestClockWrite("clock indicate success");
        } else if (classId == 5) {
            ContourCallback.localManager.write(ContourCallback.localDevice, "00001808-0000-1000-8000-00805f9b34fb",
                    "00002a52-0000-1000-8000-00805f9b34fb", allRecords, new ANDWriteCallback(5));
        }
    }

    /**
     * classId 0 is the fetal monitor's stream: the bytes go into the decoder's pipe, which its
     * input thread reads. classId 1 is the A&D tonometer's Blood Pressure Measurement: each record
     * is kept in the session's collector, which goes to the callback on disconnect.
     */
    @Override
    public final void onCharacteristicChanged(byte[] data) {
        // Only classId 1 parses the data. A null record, whether from another class or from
        // parseMeasurement returning null, adds nothing to the collector.
        OmronCallback.MeasurementRecord record = classId == 1 ? OmronCallback.Companion.parseMeasurement(data) : null;
        if (record != null) {
            HashMap<String, Object> values = new HashMap<>();
            values.put("Systolic", record.getSys());
            values.put("Diastolic", record.getDia());
            values.put("Pulse", record.getPulse());
            ANDCallback.localCollector.addInfo(new BluetoothMeasurements(record.getDateTimeIso(), values));
        }
        // Data that arrives before the pipe exists is dropped by the null check. A write failure
        // is only logged, so that chunk is lost to the reader.
        if (classId == 0 && DocCallback.decoder.mPipedOutputStream != null) {
            try {
                DocCallback.decoder.mPipedOutputStream.write(data);
            } catch (java.io.IOException e) {
                LogService.w(e.getMessage());
            }
        }
    }

    private final void onCharacteristicChangedArcray(byte[] data) {}

    private final void onIndicateFailureArcray(BleException exception) {}

    private final void onIndicateSuccessAnd() {}

    private final void onIndicateSuccessArcray() {}

    @Override
    public final void onIndicateFailure(BleException exception)
    {
        switch (classId) {
            case 0: {
                Log.i("PPMA_SDK", exception.toString());
                // The count allows two retries. With a count of 0 or 1 it is incremented and
                // SGConnectRunnable(13) is posted on the main thread after 700 ms. At a count of 2
                // it is reset, the exception is reported, and the device is disconnected and
                // reconnected.
                int indicateRetryCount = SGCallback.indicateRetryCount;
                if (indicateRetryCount < 2) {
                    SGCallback.indicateRetryCount = indicateRetryCount + 1;
                    new Handler(Looper.getMainLooper())
                            .postDelayed(new SGConnectRunnable(13), 700L);
                } else {
                    SGCallback.indicateRetryCount = 0;
                    SGCallback.localCallBack.onException(SGCallback.localMacAddress,
                            new Exception("\u041e\u0448\u0438\u0431\u043a\u0430 \u0438\u043d\u0434\u0438\u043a\u0430\u0446\u0438\u0438"));
                    DOCConnect.reconnectState = true;
                    SGCallback.localManager.disconnect(SGCallback.localDevice);
                    try {
                        // Blocks the calling thread for 800 ms between the disconnect and the
                        // reconnect. An interrupt only shortens the wait.
                        Thread.sleep(800);
                    } catch (InterruptedException ignored) {
                    }
                    DOCConnect.reconnect(SGCallback.localDevice.getDevice());
                }
                return;
            }
            case 1:
                LogService.i(exception.toString());
                return;
            case 2:
                break;
            case 3:
                // If the Accu-Chek record access control point cannot be subscribed, the session
                // ends. The caller gets the exception, rightDisconnect is cleared, and then the
                // device is disconnected.
                LogService.i("Accu-Chek RACP indicate failed: " + exception);
                AccuChekCallback.localCallback.onException(AccuChekCallback.localMacAddress,
                        new Exception("Failed to indicate RACP: " + exception));
                AccuChekConnect.rightDisconnect = false;
                AccuChekCallback.localManager.disconnect(AccuChekCallback.localDevice);
                break;
            case 4:
                LogService.i("Contour clock indicate failed: " + exception + ". Try direct clock write.");
                // Unlike 3 and 5, a failed clock indication does not end the session. The clock
                // write is requested just as the success path would request it.
                ContourCallback.requestClockWrite("clock indicate failed direct write");
                return;
            case 5:
                LogService.i("Contour RACP indicate failed: " + exception);
                ContourCallback.localCallback.onException(ContourCallback.localMacAddress,
                        new Exception("Failed to indicate Contour RACP: " + exception));
                ContourConnect.rightDisconnect = false;
                ContourCallback.localManager.disconnect(ContourCallback.localDevice);
                return;
            case 6: {
                Log.i("PPMA_SDK", exception.toString());
                return;
            }
            // A classId outside 0 to 6 is reported to GmateCallback's callback, with no retry or
            // disconnect.
            default:
                GmateCallback.localCallback.onException(GmateCallback.localMacAddress,
                        new Exception("Failed to indicate RACP: " + exception.toString()));
                return;
        }
    }
}
