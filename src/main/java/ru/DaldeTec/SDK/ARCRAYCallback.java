/*
 * Talks to a BLE device through a FastBle BleManager. Each static method sends one read, write,
 * notify or indicate request on a service and characteristic pair, then calls
 * DeviceService.setWait with a per-step argument. Results come back on the library's asynchronous
 * callbacks and go to the shared static callback, the collector and LogService: serial and model
 * strings, battery level and parsed measurements. Measurement notifications are the only place
 * records are decoded, so the subscription from setNotifyMeasurement must be active for a getData
 * request to yield any stored record. Requests target ARCRAYConnect.localDevice, not this class's
 * own device field.
 */
package ru.DaldeTec.SDK;

import android.util.Log;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleIndicateCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import ru.DaldeTec.SDK.BLE.BluetoothCollector;
import ru.DaldeTec.SDK.BLE.BluetoothMeasurements;

public class ARCRAYCallback {

    /**
     * Static state shared by every method and callback. Nothing in this class assigns it, so
     * localManager must be set before any method is called, and localCallBack and localCollector
     * before any result arrives, because the callbacks dereference them directly.
     */
    static DeviceCallBack localCallBack;
    static BluetoothCollector localCollector;
    static BleManager localManager;
    static BleDevice localDevice;
    /**
     * Sent as the first argument of every onExploreDevice report, so each value is tagged with the
     * same device address.
     */
    static String localMacAddress;


    /**
     * Each group lists a service UUID, then the UUIDs of characteristics read, written or
     * subscribed under that service.
     */
    static final String GENERIC_SERVICE_UUID = "00001800-0000-1000-8000-00805f9b34fb";
    static final String DEVICE_NAME_UUID = "00002a00-0000-1000-8000-00805f9b34fb";
    static final String APPEARANCE_UUID = "00002a01-0000-1000-8000-00805f9b34fb";
    static final String PPCP_UUID = "00002a04-0000-1000-8000-00805f9b34fb";
    static final String ALERT_LEVEL_UUID = "00002aa6-0000-1000-8000-00805f9b34fb";

    static final String DEVICE_SERVICE_UUID = "0000180a-0000-1000-8000-00805f9b34fb";
    static final String MODEL_NUMBER_UUID = "00002a24-0000-1000-8000-00805f9b34fb";
    static final String SERIAL_NUMBER_UUID = "00002a25-0000-1000-8000-00805f9b34fb";
    static final String FIRMWARE_REVISION_UUID = "00002a26-0000-1000-8000-00805f9b34fb";
    static final String HARDWARE_REVISION_UUID = "00002a27-0000-1000-8000-00805f9b34fb";
    static final String SOFTWARE_REVISION_UUID = "00002a28-0000-1000-8000-00805f9b34fb";
    static final String MANUFACTURER_NAME_UUID = "00002a29-0000-1000-8000-00805f9b34fb";
    static final String PNP_ID_UUID = "00002a50-0000-1000-8000-00805f9b34fb";

    static final String GLUCOSE_SERVICE_UUID = "00001808-0000-1000-8000-00805f9b34fb";
    static final String GLUCOSE_MEASUREMENT_UUID = "00002a18-0000-1000-8000-00805f9b34fb";
    static final String GLUCOSE_MEASUREMENT_CONTEXT_UUID = "00002a34-0000-1000-8000-00805f9b34fb";
    static final String GLUCOSE_FEATURE_UUID = "00002a51-0000-1000-8000-00805f9b34fb";
    static final String RECORD_ACCESS_CONTROL_POINT_UUID = "00002a52-0000-1000-8000-00805f9b34fb";

    static final String BATTERY_SERVICE_UUID = "0000180f-0000-1000-8000-00805f9b34fb";
    static final String BATTERY_LEVEL_UUID = "00002a19-0000-1000-8000-00805f9b34fb";


    /**
     * Writes the two-byte array below to the record access control point of the glucose service.
     * The write callbacks do nothing, so a failed write is not reported, and any records that
     * follow are handled only by the listener that setNotifyMeasurement registers.
     */
    static void getData() {

        byte[] data = new byte[] {1, 1};

        // Request to the record access control point
        localManager.write(
                ARCRAYConnect.localDevice,
                GLUCOSE_SERVICE_UUID,
                RECORD_ACCESS_CONTROL_POINT_UUID,
                data,
                new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {

                    }

                    @Override
                    public void onWriteFailure(BleException exception) {

                    }
                }
        );

        DeviceService.setWait(180);

    }

    /**
     * Turns on indications for the record access control point; its handlers are empty, so
     * indicated data from that characteristic is received but not used here.
     */
    static void setIndicate() {
        localManager.indicate(ARCRAYConnect.localDevice,
                GLUCOSE_SERVICE_UUID,
                RECORD_ACCESS_CONTROL_POINT_UUID,
                new BleIndicateCallback() {

                    @Override
                    public void onIndicateSuccess() {
                    }

                    @Override
                    public void onIndicateFailure(BleException exception) {

                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {

                    }
                });

        DeviceService.setWait(200);
    }

    /**
     * Subscribes to glucose measurement notifications; each notification is treated as one record,
     * parsed, reported field by field, logged and stored.
     */
    static void setNotifyMeasurement() {
        localManager.notify(ARCRAYConnect.localDevice,
                GLUCOSE_SERVICE_UUID,
                GLUCOSE_MEASUREMENT_UUID,
                new BleNotifyCallback() {

                    @Override
                    public void onCharacteristicChanged(byte[] data) {

                        StringBuilder strLog = new StringBuilder("Collect Measurement\n");

                        Map<String, Object> list = new HashMap<>();

                        // The parser reads fixed offsets up to index 10, so a notification shorter
                        // than 11 bytes throws inside this callback when getDateTime or getValue
                        // runs.
                        BluetoothARCRAYParser parser = new BluetoothARCRAYParser(data);
                        int resultIndex = parser.getIndex();
                        Date resultDateTime = parser.getDateTime();
                        double resultValueGlu = parser.getValue();



                        // Each field goes to the callback under its own key, in the order Index,
                        // TimeStamp, Glucose, before the record is stored.
                        localCallBack.onExploreDevice(localMacAddress, "Index", resultIndex);
                        strLog.append("Index: ").append(resultIndex).append("\n");
                        localCallBack.onExploreDevice(localMacAddress, "TimeStamp", resultDateTime);
                        strLog.append("TimeStamp: ").append(resultDateTime).append("\n");
                        localCallBack.onExploreDevice(localMacAddress, "Glucose", resultValueGlu);
                        strLog.append("Glucose: ").append(resultValueGlu).append("\n");
                        // The stored map holds only the glucose value; the index is reported but
                        // not kept, and the timestamp is passed to BluetoothMeasurements directly.
                        list.put("Glucose", resultValueGlu);
                        localCollector.addInfo(new BluetoothMeasurements(resultDateTime, list));
                        LogService.i(strLog.toString());
                    }

                    @Override
                    public void onNotifySuccess() {
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                    }
                });

        DeviceService.setWait(200);
    }

    /**
     * Subscribes to the measurement context characteristic; the change handler is empty, so its
     * data is not parsed or stored.
     */
    static void setNotifyMeasurementContext() {
        localManager.notify(ARCRAYConnect.localDevice,
                GLUCOSE_SERVICE_UUID,
                GLUCOSE_MEASUREMENT_CONTEXT_UUID,
                new BleNotifyCallback() {

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                    }

                    @Override
                    public void onNotifySuccess() {
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                    }
                });

        DeviceService.setWait(200);
    }



    /**
     * Reads the serial number from the device information service and decodes it as UTF-8. The
     * string is reported, logged and stored under SerialNumber, then passed with
     * ARCRAYConnect.class to DeviceService.getLastEffectiveTime. The wait after this read uses
     * 500, longer than the other steps.
     */
    static void getSerial() {

        localManager.read(
                ARCRAYConnect.localDevice,
                DEVICE_SERVICE_UUID,
                SERIAL_NUMBER_UUID,
                new BleReadCallback() {

                    @Override
                    public void onReadSuccess(byte[] data) {
                        String serialNumber = new String(data, StandardCharsets.UTF_8);
                        localCallBack.onExploreDevice(localMacAddress, "SerialNumber", serialNumber);
                        LogService.i("SerialNumber"+serialNumber);
                        localCollector.addInfo("SerialNumber", serialNumber);

                        // Runs only inside a successful read, so a failed serial read skips this
                        // lookup.
                        DeviceService.getLastEffectiveTime(ARCRAYConnect.class, serialNumber);
                    }

                    @Override
                    public void onReadFailure(BleException exception) {
                    }
                });

        DeviceService.setWait(500);
    }

    /**
     * Reads the model number as a UTF-8 string; unlike the serial read, it stores the value before
     * reporting it, and a failure is logged as a warning under the myLogs tag.
     */
    static void getDisplay() {

        localManager.read(
                ARCRAYConnect.localDevice,
                DEVICE_SERVICE_UUID,
                MODEL_NUMBER_UUID,
                new BleReadCallback() {

                    @Override
                    public void onReadSuccess(byte[] data) {
                        String modelNumber = new String(data, StandardCharsets.UTF_8);
                        localCollector.addInfo("ModelNumber", modelNumber);

                        localCallBack.onExploreDevice(localMacAddress, "ModelNumber", modelNumber);
                        LogService.i("ModelNumber"+modelNumber);
                    }

                    @Override
                    public void onReadFailure(BleException exception) {

                        Log.w("myLogs", exception.toString());

                    }
                });

        DeviceService.setWait(200);
    }

    static void getBattery() {
        localManager.read(
                ARCRAYConnect.localDevice,
                BATTERY_SERVICE_UUID,
                BATTERY_LEVEL_UUID,
                new BleReadCallback() {

                    @Override
                    public void onReadSuccess(byte[] data) {
                        // Uses the first character that BluetoothCollector.Convert returns; an
                        // empty result would throw StringIndexOutOfBoundsException from charAt(0).
                        char response = BluetoothCollector.Convert(data).charAt(0);
                        // The callback and the log get the character's code as an int, while the
                        // collector's info map keeps the char itself.
                        localCallBack.onExploreDevice(localMacAddress, "BatteryLevel", (int) response);
                        localCollector.info.put("BatteryLevel", response);
                        LogService.i("BatteryLevel" + (int) response);
                    }

                    @Override
                    public void onReadFailure(BleException exception) {
                    }
                });

        DeviceService.setWait(200);
    }
}
