/*
 * Keeps data about a scanned Bluetooth device in one untyped map whose role depends on classId.
 * With classId 1 the map holds annotations keyed by annotation type, as built by merge; otherwise
 * it holds device details keyed by string, filled through the addInfo overloads. The int
 * constructor creates the map only for classIds other than 1, so addInfo and the size and get
 * lookups depend on which constructor built the instance.
 */
package ru.DaldeTec.SDK.BLE;


import java.lang.annotation.Annotation;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Содержит информацию со сканируемого Bluetooth устройства
 */
public final class BluetoothCollector {
    // 1 — набор аннотаций (результат merge), иначе — сведения об устройстве
    public final int classId;
    /**
     * Null when the int constructor is given classId 1; size, get and toString treat null as
     * empty, but the addInfo overloads do not.
     */
    public HashMap info;

    public BluetoothCollector(int classId) {
        this.classId = classId;
        switch (classId) {
            case 1:
                return;
            default:
                info = new HashMap();
                return;
        }
    }

    public static String Convert(byte[] byteArray) {
        String str = new String(byteArray, StandardCharsets.UTF_8);
        return str ;
    }

    /**
     * Returns target when source is null or empty, and source itself when target is null or empty,
     * so the result may be null or one of the inputs rather than a new object. Otherwise every
     * value in both maps must be an Annotation. Target's values go in first and source's second,
     * so on a shared annotation type the source wins: target {A: a1, B: b1} and source {A: a2}
     * give {A: a2, B: b1}.
     */
    public static BluetoothCollector merge (BluetoothCollector source, BluetoothCollector target) {
        if (source != null && source.info != null && !source.info.isEmpty()) {
            if (target != null && target.info != null && !target.info.isEmpty()) {
                HashMap result = new HashMap();
                Collection temp = target.info.values();
                for (Object oTemp : temp) {
                    Annotation aTemp = (Annotation) oTemp;
                    result.put(aTemp.annotationType(), aTemp);
                }

                temp = source.info.values();

                for (Object oTemp : temp) {
                    Annotation aTemp = (Annotation) oTemp;
                    result.put(aTemp.annotationType(), aTemp);
                }

                return new BluetoothCollector(result);
            } else {
                return source;
            }
        } else {
            return target;
        }
    }

    public BluetoothCollector(HashMap info) {
        this.classId = 1;
        this.info = info;
    }

    public int size() {
        return info == null ? 0 : info.size();
    }

    /**
     * Keys are annotation classes here, so on a map of device details keyed by strings this
     * returns null.
     */
    public Annotation get(Class cls) {
        return info == null ? null : (Annotation) info.get(cls);
    }

    @Override
    public String toString() {
        switch (classId) {
            case 1:
                return info == null ? "[null]" : info.toString();
            default:
                return super.toString();
        }
    }

    /**
     * Добавление информации об устройстве по UUID.
     * Известные SDK UUID заменяются на имена зарезервированных полей BluetoothCollector
     * @param sUUID содержимое UUID
     * @param array Содержимое получаемой информации
     */
    public void addInfo(String sUUID, byte[] array) {
        // The value is stored as UTF-8 text, the same as Convert gives; only the key may be
        // renamed below.
        String sInfo = new String(array, StandardCharsets.UTF_8);
        HashMap temp = info;
        if(sUUID.equalsIgnoreCase(""))
            sUUID = "DeviceName";
        else if(sUUID.equalsIgnoreCase(""))
            sUUID = "ManufacturerName";
        else if(sUUID.equalsIgnoreCase(""))
            sUUID = "ModelNumber";
        else if(sUUID.equalsIgnoreCase(""))
            sUUID = "SerialNumber";
        else if(sUUID.equalsIgnoreCase(""))
            sUUID = "BatteryLevel";
        else if(sUUID.equalsIgnoreCase(""))
            sUUID = "Appearance";
        else if(sUUID.equalsIgnoreCase(""))
            sUUID = "Certificate";
        else if(sUUID.equalsIgnoreCase(""))
            sUUID = "SoftwareRevision";
        else if(sUUID.equalsIgnoreCase(""))
            sUUID = "CustomProperties";
        else if(sUUID.equalsIgnoreCase(""))
            sUUID = "HardwareRevision";
        // Needs a non-null info, so on a collector built with classId 1 this throws
        // NullPointerException; an existing key is overwritten.
        temp.put(sUUID, sInfo);

    }

    /**
     * Записывает информацию об устройстве
     * @param sUUID UUID
     * @param sInfo Информация
     */
    public void addInfo(String sUUID, String sInfo) {
        HashMap temp = info;

        // Stores the pair as given and replaces any earlier value for the key; info must be
        // non-null.
        temp.put(sUUID, sInfo);

    }

    /**
     * Добавляет данные, полученные при выполнении запросов на устройство
     * @param measure Данные
     */
    public void addInfo(BluetoothMeasurements measure) {
        ArrayList list;
        HashMap temp = info;
        // Measurements collect in one ArrayList under the "Measurements" key, which is created on
        // the first call; later calls append in arrival order.
        boolean containsMeasurements = temp.containsKey("Measurements");
        if( !containsMeasurements) {
            list = new ArrayList();
            list.add(measure);
            temp.put("Measurements", list);
        } else { list = (ArrayList) temp.get("Measurements"); list.add(measure);}
    }
}
