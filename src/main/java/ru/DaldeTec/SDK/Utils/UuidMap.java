/*
 * Holds Bluetooth LE service, characteristic and descriptor UUIDs as strings for other SDK code to
 * look up. Most follow the standard Bluetooth base UUID, with a 16-bit value in the first group.
 * The ContourService, ContourClock and the two custom entries use their own full 128-bit values.
 */
package ru.DaldeTec.SDK.Utils;

public class UuidMap {
    /**
     * Only these three constants are final. Every field after them is a plain public static String
     * that any code can reassign.
     */
    public static final String JAMR_SERVICE_UUID  = "000018F0-0000-1000-8000-00805f9b34fb";
    public static final String JAMR_NOTIFY_UUID = "00002AF0-0000-1000-8000-00805f9b34fb"; // get notified
    public static final String JAMR_WRITE_UUID = "00002AF1-0000-1000-8000-00805f9b34fb"; // write to


    /**
     * Hex letter case differs between entries (0000180A versus 00002a19), and UUID.toString()
     * yields lowercase. A case-sensitive String.equals check against such text therefore fails for
     * the uppercase entries, while UUID.fromString accepts either case.
     */
    public static String GenericAccess = "00001800-0000-1000-8000-00805f9b34fb";
    public static String GenericAttribute = "00001801-0000-1000-8000-00805f9b34fb";
    public static String DeviceInformation = "0000180A-0000-1000-8000-00805f9b34fb";
    public static String BatteryService = "0000180F-0000-1000-8000-00805f9b34fb";
    public static String BloodPressure = "00001810-0000-1000-8000-00805f9b34fb";
    public static String ContourService = "00000000-0002-11E2-9E96-0800200C9A66";
    public static String Glucose = "00001808-0000-1000-8000-00805f9b34fb";


    public static String CustomService = "233bf000-5a34-1b6d-975c-000d5690abe4";
    public static String DeviceName = "00002a00-0000-1000-8000-00805f9b34fb";
    public static String Appearance = "00002a01-0000-1000-8000-00805f9b34fb";
    public static String PeripheralPrivacyFlag = "00002a02-0000-1000-8000-00805f9b34fb";
    public static String ReconnectionAddress = "00002a03-0000-1000-8000-00805f9b34fb";
    public static String PeripheralPreferredConnectionParameters = "00002a04-0000-1000-8000-00805f9b34fb";
    public static String ServiceChanged = "00002a05-0000-1000-8000-00805f9b34fb";

    public static String SystemID = "00002a23-0000-1000-8000-00805f9b34fb";
    public static String ModelNumber = "00002a24-0000-1000-8000-00805f9b34fb";
    public static String SerialNumber = "00002a25-0000-1000-8000-00805f9b34fb";
    public static String FirmwareRevision = "00002a26-0000-1000-8000-00805f9b34fb";
    public static String HardwareRevision = "00002a27-0000-1000-8000-00805f9b34fb";
    public static String SoftwareRevision = "00002a28-0000-1000-8000-00805f9b34fb";
    public static String ManufacturerName = "00002a29-0000-1000-8000-00805f9b34fb";
    public static String Certificate = "00002a2a-0000-1000-8000-00805f9b34fb";

    public static String CustomProperties = "233bf001-5a34-1b6d-975c-000d5690abe4";

    public static String BatteryLevel = "00002a19-0000-1000-8000-00805f9b34fb";

    public static String BloodPressureMeasurement = "00002a35-0000-1000-8000-00805f9b34fb";
    public static String BloodPressureFeature = "00002a49-0000-1000-8000-00805f9b34fb";

    /**
     * These two use the base UUID suffix written in uppercase, with 16-bit values FFF0 and FFF1.
     */
    public static String HeartPressureMeasurement = "0000FFF0-0000-1000-8000-00805F9B34FB";
    public static String HeartPressure = "0000FFF1-0000-1000-8000-00805F9B34FB";

    public static String GlucoseMeasurement = "00002A18-0000-1000-8000-00805f9b34fb";
    public static String ContourClock = "00001026-0002-11E2-9E96-0800200C9A66";
    public static String DeviceTime = "00002a08-0000-1000-8000-00805f9b34fb";
    /**
     * Both descriptor constants hold the same string, the standard client characteristic
     * configuration descriptor 0x2902. Comparing against one therefore also matches the other.
     */
    public static String Descriptors_BloodPressureMeasurement = "00002902-0000-1000-8000-00805f9b34fb";
    public static String Descriptors_ServiceChanged = "00002902-0000-1000-8000-00805f9b34fb";

}
