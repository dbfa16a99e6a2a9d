/*
 * Sends the meter's command frames over the streams that AcsmaConnect opens and decodes the
 * replies. The non-empty commands are framed as 0xAA, a length byte, a command code, any arguments
 * and a trailing CRC from calcCRC. Each method takes its reply from a single read of up to 1024
 * bytes. Results pass between steps through the static fields: getOffset fills offset, getSerial
 * fills serial, getCountObs fills count, and getRDS uses all three, so
 * AcsmaConnect.connectToDevice calls them in that order. Each method catches its own errors and
 * passes them to localCallback.onException with the current MAC address.
 */
package ru.DaldeTec.SDK;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.Timer;

import ru.DaldeTec.SDK.BLE.BluetoothCollector;
import ru.DaldeTec.SDK.BLE.BluetoothMeasurements;

public abstract class AcsmaCallback {

    /**
     * Set by AcsmaConnect.init, and the collector again by connect; readings and errors from this
     * class go out through them.
     */
    public static DeviceCallBack localCallback;
    public static BluetoothCollector localCollector;

    /**
     * AcsmaConnect.connect cancels this timer and replaces it before it schedules a 30-second
     * task.
     */
    public static Timer timer = new Timer();

    /**
     * Meter's UTC offset in seconds, decoded by getOffset and read by getRDS to place record
     * times; stays zero until getOffset succeeds.
     */
    public static int offset = 0;

    /**
     * Filled by getSerial; getRDS uses it as the CacheService key for the last saved observation.
     */
    public static String serial = null;
    /**
     * Filled by getCountObs and used as the loop bound in getRDS; it comes from one reply byte, so
     * it is 0 to 255.
     */
    public static int count = 0;

    /**
     * Returns one string per byte, and callers parse each one back with Integer.parseInt(..., 16);
     * the list is untyped, so callers cast or convert each element to String.
     */
    public static ArrayList bytesToHex(byte[] bytes) {
        var result = new ArrayList();

        for(Byte b:bytes) {
            result.add(String.format("",  b));
        }

        return result;
    }

    /**
     * Runs a shift-right CRC-8 over every byte except the first (the 0xAA header) and the last
     * (the slot the result is written into), so callers build the frame with a zero last byte and
     * store the CRC there. For each bit, a set low bit XORs in 0x18, shifts right and sets bit 7;
     * otherwise it shifts right and clears bit 7, which undoes the byte's sign extension. Example:
     * with the single payload byte 0x01, the first bit turns crc 0x01 into (0x19 >> 1) | 0x80 =
     * 0x8C.
     */
    public static byte calcCRC(byte[] data) {
        byte crc = 0x00; // CRC start value
        byte polynomial = 0x18; // CRC polynomial
        for (int index = 1; index < data.length - 1; ++index) {
            crc ^= (data[index]);
            for (int j = 8; j != 0; --j) {
                if ((crc & 0x01) != 0) crc = (byte)(((crc ^ polynomial) >> 1) | 0x80);
                else crc = (byte)((crc >> 1) & 0x7f);
            }
        }

        return crc;
    }

    /**
     * Sends command 0x13 and keeps the reply without its first two bytes and its last byte, so a
     * 10-byte reply yields 7 ASCII characters. The whole reply must arrive in one read. A read of
     * -1, or of fewer than three bytes, makes an array size negative, and the resulting exception
     * goes to onException.
     */
    public static void getSerial() {
        try {
            byte[] command = new byte[]{(byte) 0xAA, (byte) 0x03, 0x13,
                    (byte) 0x00};
            command[3] = calcCRC(command);

            AcsmaConnect.outputStream.write(command);
            AcsmaConnect.outputStream.flush();

            byte[] buf = new byte[1024];
            int len = AcsmaConnect.inputStream.read(buf);
            byte[] data = Arrays.copyOf(buf, len);

            var serialData = bytesToHex(data);

            byte[] serialAnswer = new byte[serialData.size() - 3];

            // Indexes 2 to size-2 go to positions 0 to size-4, which fills serialAnswer exactly.
            for(int i = 0; i < serialData.size(); i++) {
                if (i > 1 && i < serialData.size()-1) {
                    serialAnswer[i - 2] = (byte) Integer.parseInt((String) serialData.get(i), 16);
                }
            }
            serial = new String(serialAnswer, StandardCharsets.US_ASCII);

            localCollector.addInfo("SerialNumber", new String(serialAnswer, StandardCharsets.US_ASCII));
        } catch (Exception e) {
            localCallback.onException(AcsmaConnect.localMacAddress, e);
        }
    }

    /**
     * Sends an empty write, then only logs what one read returns; nothing from the reply is kept.
     */
    public static void getStatus() {
        try {

            byte[] command = {};
            AcsmaConnect.outputStream.write(command);
            AcsmaConnect.outputStream.flush();

            byte[] buf_in = new byte[1024];
            int len_in = AcsmaConnect.inputStream.read(buf_in);
            byte[] data_in = Arrays.copyOf(buf_in, len_in);

            LogService.i("Status Response: " + bytesToHex(data_in));

        } catch (Exception e) {
            localCallback.onException(AcsmaConnect.localMacAddress, e);
        }
    }

    /**
     * Decodes reply bytes 2 to 5 as a big-endian 32-bit value into offset; for example, 00 00 2A
     * 30 gives 10800, three hours east of UTC. connectToDevice runs this before setOffset, so it
     * reads the value the meter held before this session's update.
     */
    public static void getOffset() {
        try {

            byte[] command = {};
            AcsmaConnect.outputStream.write(command);
            AcsmaConnect.outputStream.flush();

            byte[] buf_in = new byte[1024];
            int len_in = AcsmaConnect.inputStream.read(buf_in);
            byte[] data_in = Arrays.copyOf(buf_in, len_in);

            var offsetAnswer = bytesToHex(data_in);

            int day = (Integer.parseInt((String) offsetAnswer.get(2), 16)) << 24;
            day |= Integer.parseInt((String) offsetAnswer.get(3), 16) << 16;
            day |= Integer.parseInt((String) offsetAnswer.get(4), 16) << 8;
            day |= Integer.parseInt((String) offsetAnswer.get(5), 16);
            offset = day;

            LogService.i("Offset Response: " + offsetAnswer + " Offset answer: " + day);

        } catch (Exception e) {
            localCallback.onException(AcsmaConnect.localMacAddress, e);
        }
    }

    public static void setOffset() {
        try {
            // Date.getTimezoneOffset gives minutes west of UTC, so multiplying by -60 gives
            // seconds east. A phone at UTC+3 gets -180 * -60 = 10800, which is sent big-endian as
            // 00 00 2A 30 after command 0x2B, with the CRC in byte 7.
            int offsetInSeconds = Calendar.getInstance().getTime().getTimezoneOffset() * -60;

            byte[] command = new byte[]{(byte) 0xAA, 0x07, 0x2B,
                    (byte) ((offsetInSeconds >> 24) & 0xFF), (byte) ((offsetInSeconds >> 16) & 0xFF),
                    (byte) ((offsetInSeconds >> 8) & 0xFF), (byte) (offsetInSeconds & 0xFF), (byte) 0x00};

            command[7] = calcCRC(command);

            AcsmaConnect.outputStream.write(command);
            AcsmaConnect.outputStream.flush();

            byte[] buf_in = new byte[1024];
            int len_in = AcsmaConnect.inputStream.read(buf_in);
            byte[] data_in = Arrays.copyOf(buf_in, len_in);

            LogService.i("SetOffset Response: " + bytesToHex(data_in));

        } catch (Exception e) {
            localCallback.onException(AcsmaConnect.localMacAddress, e);
        }
    }

    /**
     * Sends command 0x25 and takes the record count from reply byte 3 alone.
     */
    public static void getCountObs() {
        try {
            byte[] command = new byte[]{(byte) 0xAA, (byte) 0x03, 0x25,
                    (byte) 0x00};
            command[3] = calcCRC(command);

            AcsmaConnect.outputStream.write(command);
            AcsmaConnect.outputStream.flush();

            byte[] buf = new byte[1024];
            int len = AcsmaConnect.inputStream.read(buf);
            byte[] data = Arrays.copyOf(buf, len);

            var CountResponse = bytesToHex(data);

            LogService.i("Count Response: " + CountResponse);
            count = Integer.parseInt((String) CountResponse.get(3), 16);

            LogService.i(count + "");

        } catch (Exception e) {
            localCallback.onException(AcsmaConnect.localMacAddress, e);
        }
    }

    /**
     * Requests records 0 to count-1 with command 0x26 and hands each decoded record to the
     * callback and the collector. It disconnects with collect set and stops, either at the last
     * index or when a record's time equals the cached last observation for serial. The matching
     * record is still delivered. With count zero the loop never runs, and disconnect is not called
     * from here.
     */
    public static void getRDS() {
        int date = 0;

        if (!CacheService.getLastObservation(serial).equals("")) {
            date = Integer.parseInt(CacheService.getLastObservation(serial));
        }

        for (Integer i = 0; i < count; i++) {
            LogService.i(i + "");

            try {
                HashMap<String, Object> values = new HashMap<>();

                byte[] command = new byte[]{(byte) 0xAA, 0x05, 0x26,
                        (byte) 0x00, i.byteValue(), (byte) 0x00};
                command[5] = calcCRC(command);

                AcsmaConnect.outputStream.write(command);
                AcsmaConnect.outputStream.flush();

                byte[] buf = new byte[1024];
                int len = AcsmaConnect.inputStream.read(buf);
                byte[] data = Arrays.copyOf(buf, len);

                var obsData = bytesToHex(data);
                ArrayList dt = new ArrayList<>();

                // Each reply byte becomes an int from 0 to 255, read by position: 10 is systolic,
                // 12 diastolic, 13 pulse, and 16 to 21 run from year to second.
                for(int j = 0; j < obsData.size(); j++) {
                    dt.add(Integer.parseInt(String.valueOf(obsData.get(j)), 16));
                }

                // The meter's offset is in seconds (setOffset), either side of UTC.
                TimeZone timeZone = new SimpleTimeZone(offset * 1000, "GMT");
                Calendar timeZoneDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

                // The year comes in two digits, as setTime writes it.
                timeZoneDate.set((int) dt.get(16) + 2000, (int) dt.get(17) - 1, (int) dt.get(18), (int) dt.get(19), (int) dt.get(20), (int) dt.get(21));
                // set leaves the time uncomputed, so changing the zone here makes getTimeInMillis
                // read the fields in the meter's offset zone, not in UTC. With offset 10800, a
                // record showing 12:00:00 yields the epoch second for 09:00:00 UTC. The month had
                // 1 taken off because Calendar months start at 0.
                timeZoneDate.setTimeZone(timeZone);

                // Whole epoch seconds; the division drops the milliseconds that getInstance left
                // in the calendar.
                int time = (int) (timeZoneDate.getTimeInMillis() / 1000);

                Log.i("PPMA_SDK", i + " " + time);

                values.put("Systolic", (int) dt.get(10));
                values.put("Diastolic", (int) dt.get(12));
                values.put("Pulse", (int) dt.get(13));
                values.put("TimeStamp", time);

                localCallback.onExploreDevice(AcsmaConnect.localMacAddress, "Systolic", (int) dt.get(10));
                localCallback.onExploreDevice(AcsmaConnect.localMacAddress, "Diastolic", (int) dt.get(12));
                localCallback.onExploreDevice(AcsmaConnect.localMacAddress, "Pulse", (int) dt.get(13));
                localCallback.onExploreDevice(AcsmaConnect.localMacAddress, "Timestamp", timeZoneDate.getTime());

                BluetoothMeasurements measurements = new BluetoothMeasurements(timeZoneDate.getTime(), values);
                localCollector.addInfo(measurements);

                // Both sides are whole seconds, so a record matches only when the meter reports
                // exactly the cached second.
                if (!CacheService.getLastObservation(serial).equals("") && time == date) {
                    LogService.i("Disconnect by cache");

                    AcsmaConnect.disconnect(true);
                    break;
                }

                // processCollectedData later stores record 0's time in the cache.
                if (i == 0) {
                    AcsmaConnect.lastEffectiveTime = String.valueOf(time);
                }

                if (i == count - 1) {
                    AcsmaConnect.disconnect(true);
                    break;
                }
            } catch (Exception e) {
                // A failed record is reported, and the loop goes on to the next index.
                localCallback.onException(AcsmaConnect.localMacAddress, e);
            }
        }
    }

    /**
     * Sends the time (command 0x0C: hour, minute and second in UTC) and then the date (command
     * 0x0D: day, month and two-digit year from the default-zone calendar), 350 ms apart. No reply
     * is read.
     */
    public static void setTime() {

        Calendar cal = new GregorianCalendar();
        cal.setTime(new Date());

        Calendar tz = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

        int h = tz.get(Calendar.HOUR_OF_DAY);
        int m = tz.get(Calendar.MINUTE);
        int s = tz.get(Calendar.SECOND);

        try {

            byte[] time = new byte[]{(byte) 0xAA, (byte) 0x06, (byte) 0xC,
                    Byte.parseByte(String.valueOf(h)), Byte.parseByte(String.valueOf(m)), Byte.parseByte(String.valueOf(s)), (byte) 0x00};

            time[6] = calcCRC(time);

            // The year becomes two digits by deleting "20" from its decimal text, which matches
            // the +2000 that getRDS adds back.
            byte[] date = new byte[]{(byte) 0xAA, (byte) 0x06, (byte) 0xD,
                    Byte.parseByte(String.valueOf(cal.get(Calendar.DAY_OF_MONTH))), Byte.parseByte(String.valueOf(cal.get(Calendar.MONTH) + 1)),
                    Byte.parseByte(String.valueOf(cal.get(Calendar.YEAR)).replace("20","")), (byte) 0x00};

            date[6] = calcCRC(date);

            AcsmaConnect.outputStream.write(time);
            AcsmaConnect.outputStream.flush();

            setWait(350);

            AcsmaConnect.outputStream.write(date);
            AcsmaConnect.outputStream.flush();

        } catch (Exception e) {
            localCallback.onException(AcsmaConnect.localMacAddress, e);
        }

    }

    /**
     * Sleeps the calling thread; an interrupt is logged and swallowed, so the caller carries on as
     * if the wait had finished.
     */
    public static void setWait(int ms) {
        try {
            Thread.sleep(ms);
        }
        catch(InterruptedException ex) {
            LogService.w(ex.getMessage());
        }
    }
}
