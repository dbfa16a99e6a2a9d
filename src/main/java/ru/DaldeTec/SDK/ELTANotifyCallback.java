/*
 * Turns BLE notifications from several devices into readings, with kind choosing the flow: 0
 * parses ELTA text replies, 1 ARCRAY records, 3 to 7 the AccuChekCallback and ContourCallback
 * measurement, context and clock characteristics, 8 Gmate, 9 Jamr and other kinds the OneTouch
 * packet bridge; kind 2 is ignored. Each flow uses static fields of its device's Callback and
 * Connect classes, reports values through onExploreDevice and stores BluetoothMeasurements in the
 * collector. Successful subscriptions chain the next one (3 to 4, 5 to 6 to 7). Several flows
 * restart a watchdog per packet and disconnect once a cached or already-seen reading returns.
 */
package ru.DaldeTec.SDK;

import android.util.Log;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import ru.DaldeTec.SDK.measurement.GlucoseMeasurementContext;

import com.clj.fastble.callback.BleNotifyCallback;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;


import org.slf4j.event.LevelUtilsKt;

import ru.DaldeTec.SDK.BLE.BluetoothMeasurements;
import ru.DaldeTec.SDK.devicesync.bluetooth.command.Command;
import ru.DaldeTec.SDK.devicesync.bluetooth.packet.Packet;
import ru.DaldeTec.SDK.devicesync.bluetooth.packet.PacketsParser;
import ru.DaldeTec.SDK.devicesync.util.Constants;
import ru.DaldeTec.SDK.devicesync.util.CrcUtils;
import ru.DaldeTec.SDK.measurement.GlucoseMeasurement;

public final class ELTANotifyCallback extends BleNotifyCallback {
    // selects which device's notification handling runs
    public final int kind;

    public ELTANotifyCallback(int kind) {
        this.kind = kind;
    }

    /**
     * A subscription is on, so the session takes its next step, as the failure branches below do
     * without the step that failed: Accu-Chek 3 → context 4 → RACP (IndicateCallback 3); Contour
     * 5 → context 6 → clock 7 → clock write; OneTouch (10) sends the first queued command.
     */
    @Override
    public void onNotifySuccess() {
        LogService.i("Notify success: " + kind);
        // Kinds without a case here (0, 1, 2, 8, 9 and any other) only log on success.
        switch (kind) {
            // The context subscription is requested from inside the measurement subscription's
            // success, so the two requests go out one after the other rather than together.
            case 3:
                AccuChekCallback.localManager.notify(AccuChekCallback.localDevice, "00001808-0000-1000-8000-00805f9b34fb",
                        "00002a34-0000-1000-8000-00805f9b34fb", new ELTANotifyCallback(4));
                return;
            case 4:
                LogService.i("Accu-Chek subscribe RACP");
                AccuChekCallback.localManager.indicate(AccuChekCallback.localDevice, "00001808-0000-1000-8000-00805f9b34fb",
                        "00002a52-0000-1000-8000-00805f9b34fb", new IndicateCallback(3));
                return;
            case 5:
                // setWait is called before every Contour subscription request, both in this chain
                // and in the failure fallbacks.
                ContourCallback.setWait();
                ContourCallback.localManager.notify(ContourCallback.localDevice, "00001808-0000-1000-8000-00805f9b34fb",
                        "00002a34-0000-1000-8000-00805f9b34fb", new ELTANotifyCallback(6));
                return;
            case 6:
                ContourCallback.setWait();
                ContourCallback.localManager.notify(ContourCallback.localDevice, "00000000-0002-11E2-9E96-0800200C9A66",
                        "00001026-0002-11E2-9E96-0800200C9A66", new ELTANotifyCallback(7));
                return;
            case 7:
                ContourCallback.requestClockWrite("clock notify success");
                return;
            case 10:
                OneTouchCallback.onBridgeNotificationsEnabled();
                return;
        }
    }

    /**
     * Failures that end the session (kinds 3, 5 and the fallback) report to the listener and
     * disconnect. Failures on the context or clock steps move on to the next step instead (4 to
     * the indication, 6 to the clock, 7 to an indication). Kinds 0 and 8 only tell their listener,
     * 1 and 2 are dropped silently and 9 is only logged. Any kind outside 0 to 9 reaches the
     * OneTouch code after the switch.
     */
    @Override
    public void onNotifyFailure(BleException exception) {
        switch (kind) {
            case 0:
                // The BLE error text is wrapped in an Exception for the listener, and no
                // disconnect is requested for this kind.
                ELTACallback.localCallback.onException(ELTACallback.localMacAddress, new Exception(exception.toString()));
                return;
            case 1:
            case 2:
                return;
            case 3:
                LogService.i("Accu-Chek glucose measurement notify failed: " + exception);
                AccuChekCallback.localCallback.onException(
                        AccuChekCallback.localMacAddress,
                        new Exception("Failed to notify glucose measurement: " + exception));
                // rightDisconnect is cleared before disconnecting, as in the other disconnecting
                // failure paths of this method. The end-of-records and cache-match paths in
                // onCharacteristicChanged set it true instead.
                AccuChekConnect.rightDisconnect = false;
                AccuChekCallback.localManager.disconnect(AccuChekCallback.localDevice);
                return;
            case 4:
                LogService.i("Accu-Chek glucose measurement context notify failed: " + exception + ". Continue without context.");
                LogService.i("Accu-Chek subscribe RACP");
                // Context is optional, so the flow continues with the indication on the next
                // characteristic, handled by IndicateCallback kind 3.
                AccuChekCallback.localManager.indicate(
                        AccuChekCallback.localDevice,
                        "00001808-0000-1000-8000-00805f9b34fb",
                        "00002a52-0000-1000-8000-00805f9b34fb",
                        new IndicateCallback(3)
                );
                return;
            case 5:
                LogService.i("Contour glucose measurement notify failed: " + exception);
                ContourCallback.localCallback.onException(
                        ContourCallback.localMacAddress,
                        new Exception("Failed to notify Contour glucose measurement: " + exception)
                );
                ContourConnect.rightDisconnect = false;
                ContourCallback.localManager.disconnect(ContourCallback.localDevice);
                return;
            case 6:
                LogService.i("Contour glucose measurement context notify failed: " + exception + ". Continue without context.");
                LogService.i("Contour subscribe clock | service=00000000-0002-11E2-9E96-0800200C9A66 | characteristic=00001026-0002-11E2-9E96-0800200C9A66");
                ContourCallback.setWait();
                ContourCallback.localManager.notify(
                        ContourCallback.localDevice,
                        "00000000-0002-11E2-9E96-0800200C9A66",
                        "00001026-0002-11E2-9E96-0800200C9A66",
                        new ELTANotifyCallback(7)
                );
                return;
            case 7:
                // If notifications cannot be enabled on the clock characteristic, indications are
                // tried on the same characteristic, continued by IndicateCallback kind 4.
                LogService.i("Contour clock notify failed: " + exception + ". Try indicate.");
                LogService.i("Contour indicate clock | service=00000000-0002-11E2-9E96-0800200C9A66 | characteristic=00001026-0002-11E2-9E96-0800200C9A66");
                ContourCallback.setWait();
                ContourCallback.localManager.indicate(
                        ContourCallback.localDevice,
                        "00000000-0002-11E2-9E96-0800200C9A66",
                        "00001026-0002-11E2-9E96-0800200C9A66",
                        new IndicateCallback(4)
                );
                return;
            case 8:
                // Only reported to the listener; no disconnect is requested for this kind.
                GmateCallback.localCallback.onException(GmateCallback.localMacAddress, new Exception("Failed to notify glucose measurement: " + exception.toString()));
                return;
            case 9:
                Log.i("PPMA_SDK", exception.toString());
                return;
        }
        // default: OneTouchCallback notify failed
        OneTouchCallback.localCallback.onException(OneTouchCallback.localMacAddress, new Exception("Failed to notify OneTouch bridge TX: " + exception));
        LogService.i("OneTouch bridge TX notify failed: " + exception);
        OneTouchConnect.rightDisconnect = false;
        OneTouchCallback.localManager.disconnect(OneTouchCallback.localDevice);
    }

    /**
     * Every case returns inside the switch. Parse errors in kinds 3 to 6 are caught and only
     * logged, without telling the listener. The ELTA branch stops requesting records when a
     * timestamp or number is bad.
     */
    @Override
    public void onCharacteristicChanged(byte[] data) {
        switch (kind) {
            case 0:
                // Once records 0 to 999 have been accepted, itter is 1000 and the next reply
                // disconnects instead of being parsed. Past that point the three-digit %03d
                // request number would need four digits.
                if (ELTAConnect.itter > 999) {
                    ELTACallback.localManager.disconnect(ELTACallback.localDevice);
                    ELTAConnect.rightDisconnect = true;
                    LogService.i("Disconnect by itter");
                } else {
                    String value = new String(data, StandardCharsets.UTF_8);

                    String cmd = "time.";
                    // A reply containing "time." while withoutSendData is set disconnects with
                    // rightDisconnect false. The same reply is still processed further below.
                    if (value.contains(cmd) & ELTAConnect.withoutSendData) {
                        ELTAConnect.rightDisconnect = false;
                        ELTACallback.localManager.disconnect(ELTACallback.localDevice);
                    }

                    // A PIN prompt reports 6, 6 and "PinCode: " through notifyStatus, then
                    // disconnects. None of the prefix branches run for that reply.
                    if (value.contains("enter pincode first")) {
                        LevelUtilsKt.notifyStatus(ELTACallback.localCallback,
                                ELTACallback.localMacAddress, 6, 6, "PinCode: ");
                        ELTACallback.localManager.disconnect(ELTACallback.localDevice);
                    } else {
                        String command = "ser.";
                        if (value.startsWith(command)) {
                            // replaceFirst takes a regex whose dot matches any character.
                            // startsWith above guarantees the first match is the leading "ser.",
                            // so "ser.A1234" leaves "A1234".
                            ELTACallback.serial = value.replaceFirst("ser.", "");

                            // With no cached observation for this serial,
                            // DeviceService.getLastEffectiveTime is called with ELTAConnect.class
                            // and the serial, and getRDS is not called from this branch. With a
                            // cached observation, reading starts at once with the current itter.
                            boolean noCachedObservation = CacheService.getLastObservation(ELTACallback.serial).equals("");
                            if (noCachedObservation) {
                                try {
                                    DeviceService.getLastEffectiveTime(ELTAConnect.class, ELTACallback.serial);
                                } catch (Exception e) {
                                    Log.i("PPMA_SDK", e.getMessage());
                                }
                            } else {
                                ELTACallback.getRDS();
                            }

                            // The serial reaches the listener and the collector whether or not a
                            // cached observation exists.
                            ELTACallback.localCallback.onExploreDevice(
                                    ELTACallback.localMacAddress, "SerialNumber", ELTACallback.serial);
                            ELTACallback.localCollector.addInfo(
                                    "SerialNumber", ELTACallback.serial);
                            LogService.i("SerialNumber: " + ELTACallback.serial);
                        }

                        String battery = "b";
                        if (value.startsWith(battery)) {
                            // The reply is expected as "b<battery>.t<temperature>": "b87.t23"
                            // splits into "b87" and "t23", giving 87 and 23. Without a dot, the
                            // battery level is still reported and the index error on the
                            // temperature part is caught and only logged.
                            String[] batteryTemperatureArray = value.split("\\.");
                            try {

                                String batteryValue = batteryTemperatureArray[0].replaceFirst(
                                        "b", "");
                                ELTACallback.localCallback.onExploreDevice(
                                        ELTACallback.localMacAddress, "BatteryLevel", batteryValue);
                                LogService.i("BatteryLevel: " + batteryValue);
                                ELTACallback.localCollector.addInfo(
                                        "BatteryLevel", batteryValue);


                                String temperatureValue = batteryTemperatureArray[1].replaceFirst(
                                        "t", "");
                                ELTACallback.localCallback.onExploreDevice(
                                        ELTACallback.localMacAddress, "TemperatureLevel",
                                        temperatureValue);
                                LogService.i("TemperatureLevel: " + temperatureValue);
                                ELTACallback.localCollector.addInfo(
                                        "TemperatureLevel", temperatureValue);
                            } catch (Exception e) {
                                LogService.w(e.getMessage());
                            }
                        }

                        String rds = "rd";
                        if (value.startsWith(rds)) {

                            // extraInfo collects Date (the raw 12 time digits), Temperature and
                            // Glucose for the collector entry.
                            HashMap<String, Object> extraInfo = new HashMap<>();

                            StringBuilder response = new StringBuilder();
                            response.append("Collect Measurement:\nTimeStamp: ");
                            // After "rd" come 12 digits of yyMMddHHmmss in UTC, 3 temperature
                            // digits and the glucose digits. For example, 12 time digits followed
                            // by "236054" give temperature 23.6 and glucose 5.4.
                            String measurement = value.replaceFirst(rds, "");

                            // Если в строке только нули
                            if (measurement.replaceAll("0", "").length() == 0) {
                                // An empty remainder also passes the check above, so a bare "rd"
                                // reply ends the session the same way.
                                ELTAConnect.rightDisconnect = true;
                                ELTACallback.localManager.disconnect(ELTACallback.localDevice);

                            } else if (measurement.length() < 17) {
                                LogService.w("Invalid measurement: " + value);
                            } else {

                                String timeStamp = measurement.substring(0, 12);
                                String temp = measurement.substring(12, 15);
                                String glick = measurement.substring(15);

                                SimpleDateFormat unformattedParser =
                                        new SimpleDateFormat("yyMMddHHmmss", Locale.ENGLISH);
                                // This pattern is the layout of Date.toString, and the cached last
                                // observation is parsed with it.
                                SimpleDateFormat formattedParser =
                                        new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy",
                                                Locale.ENGLISH);
                                // Both formats use UTC, so the device's clock digits and the
                                // cached text are read on the same time base.
                                formattedParser.setTimeZone(TimeZone.getTimeZone("UTC"));
                                unformattedParser.setTimeZone(TimeZone.getTimeZone("UTC"));

                                try {

                                    Date timeStampDate, lastCallbackDate;

                                    // An empty cache gives null here. The flag below tests the
                                    // cache first, so before and compareTo are only reached with a
                                    // parsed date.
                                    lastCallbackDate = (
                                            CacheService.getLastObservation(ELTACallback.serial).equals("")
                                    ) ? null : formattedParser.parse(
                                            CacheService.getLastObservation(ELTACallback.serial)
                                    );
                                    // SimpleDateFormat is lenient by default, so out-of-range
                                    // digits roll over rather than fail; only text that is not a
                                    // date throws ParseException.
                                    timeStampDate = unformattedParser.parse(timeStamp);

                                    ELTACallback.localCallback.onExploreDevice(ELTACallback.localMacAddress,
                                            "TimeStamp", timeStampDate);

                                    extraInfo.put("Date", timeStamp);
                                    // A record is rejected when the cache holds a date and the
                                    // record's time is not later than it (earlier with a known
                                    // serial, or equal). A rejected record ends the session as a
                                    // normal stop with rightDisconnect true.
                                    boolean flag = (!CacheService.getLastObservation(
                                            ELTACallback.serial).equals("") && ((timeStampDate.before(
                                                    lastCallbackDate) && ELTACallback.serial != null) || timeStampDate.compareTo(
                                            lastCallbackDate) == 0));

                                    if (flag) {
                                        LogService.i("Disconnect by cache");
                                        ELTAConnect.rightDisconnect = true;
                                        ELTACallback.localManager.disconnect(ELTACallback.localDevice);
                                    } else {
                                        // Only the first accepted record of the session (itter 0)
                                        // sets lastEffectiveTime.
                                        if (ELTAConnect.itter == 0) {
                                            ELTAConnect.lastEffectiveTime = timeStampDate;
                                        }
                                        response.append(timeStampDate);
                                        response.append("\nTemperature: ");

                                        // A dot goes after the second digit of each field: "236"
                                        // becomes 23.6 and "0123" becomes 1.23.
                                        temp = new StringBuilder(temp).insert(2, '.').toString();
                                        glick = new StringBuilder(glick).insert(2, '.').toString();

                                        double temperatureValue = Double.valueOf(temp);
                                        double glickValue = Double.valueOf(glick);

                                        ELTACallback.localCallback.onExploreDevice(
                                                ELTACallback.localMacAddress,
                                                "Temperature", temperatureValue);
                                        response.append(temperatureValue);
                                        response.append("\nGlucose: ");

                                        extraInfo.put("Temperature", temperatureValue);

                                        ELTACallback.localCallback.onExploreDevice(
                                                ELTACallback.localMacAddress,
                                                "Glucose", glickValue);
                                        response.append(glickValue);
                                        response.append("\n");

                                        extraInfo.put("Glucose", glickValue);

                                        BluetoothMeasurements searchMeasurement =
                                                new BluetoothMeasurements(timeStampDate, extraInfo);
                                        ELTACallback.localCollector.addInfo(searchMeasurement);

                                        LogService.i(response.toString());
                                        // The counter is advanced before the next request, so
                                        // getRDS asks for the following record number. The timer
                                        // restart then gives that reply another 30 seconds.
                                        ELTAConnect.itter += 1;
                                        ELTACallback.getRDS();

                                        // startTimer cancels and rebuilds the timer itself.
                                        // Because of this guard, no watchdog is started here while
                                        // the timer field is null.
                                        if (ELTACallback.timer != null) {
                                            ELTACallback.timer.cancel();
                                            ELTACallback.startTimer();
                                        }
                                    }

                                } catch (ParseException parseException) {
                                    LogService.e(parseException.toString());
                                    return;
                                } catch (NumberFormatException numberFormatException) {
                                    LogService.e(numberFormatException.toString());
                                    return;
                                }
                            }
                        }
                    }

                }
                return;
            case 1:
                // Byte 10 is the last byte read, so shorter values are skipped; a null value is
                // logged with length -1.
                if (data == null || data.length < 11) {
                    LogService.i("ARCRAY measurement skipped | valueLength=" + (data == null ? -1 : data.length));
                    return;
                }
                HashMap<String, Object> extraInfoARCRAY = new HashMap<>();
                // Byte 1 is the index. Bytes 3 to 9 hold the time: a two-byte little-endian year,
                // then 1-based month, day, hour, minute and second, on a local-time Calendar with
                // its milliseconds cleared.
                int index = data[1] & 0xFF;

                byte[] timestamp = new byte[7];
                System.arraycopy(data, 3, timestamp, 0, 7);
                Calendar effectiveDateTime = Calendar.getInstance();
                int year = ((timestamp[1] & 0xFF) * 0x100) + (timestamp[0] & 0xFF);
                int month = (timestamp[2] & 0xFF) - 1;
                int day = timestamp[3] & 0xFF;
                int hour = timestamp[4] & 0xFF;
                int minute = timestamp[5] & 0xFF;
                int second = timestamp[6] & 0xFF;
                effectiveDateTime.set(Calendar.YEAR, year);
                effectiveDateTime.set(Calendar.MONTH, month);
                effectiveDateTime.set(Calendar.DAY_OF_MONTH, day);
                effectiveDateTime.set(Calendar.HOUR_OF_DAY, hour);
                effectiveDateTime.set(Calendar.MINUTE, minute);
                effectiveDateTime.set(Calendar.SECOND, second);
                effectiveDateTime.set(Calendar.MILLISECOND, 0);
                Date effectiveDate = effectiveDateTime.getTime();

                // Byte 10 is an unsigned value in tenths: 0x36 (54) gives 5.4.
                double glucoseValue = (data[10] & 0xFF) / 10.0d;

                // This branch reports through ANDConnectState's listener, address and collector.
                // Only Glucose goes into the stored extra map, while Index goes to the listener
                // alone.
                ANDConnectState.localCallBack.onExploreDevice(ANDConnectState.localMacAddress,
                        "Index", index);
                ANDConnectState.localCallBack.onExploreDevice(ANDConnectState.localMacAddress,
                        "TimeStamp", effectiveDate);

                String date = String.valueOf(effectiveDate);
                ANDConnectState.localCallBack.onExploreDevice(ANDConnectState.localMacAddress,
                        "Glucose", glucoseValue);
                extraInfoARCRAY.put("Glucose", glucoseValue);

                BluetoothMeasurements searchMeasurement = new BluetoothMeasurements(effectiveDate, extraInfoARCRAY);
                ANDConnectState.localCollector.addInfo(searchMeasurement);

                String measurementLog = "Collect Measurement\nIndex: " + index + "\nTimeStamp: " +
                        date + "\nGlucose: " + glucoseValue + "\n";
                LogService.i(measurementLog);

                return;
            case 2:
                return;
            case 3:
                // startTimer is called before parsing, so it also runs for values the parser
                // rejects.
                AccuChekCallback.startTimer();
                AccuChekCallback.logBytes("RX", "GLUCOSE_MEASUREMENT", data);
                try {
                    GlucoseMeasurement glucoseMeasurement = new GlucoseMeasurement(data);
                    LogService.i("Accu-Chek glucose measurement parsed by original parser | measurement="
                            + glucoseMeasurement + " | timestamp=" + glucoseMeasurement.timestamp);
                    float rawValue = glucoseMeasurement.value;
                    // Any unit code other than 2 is divided by 18.0182: 97.3 becomes about 5.40.
                    if (glucoseMeasurement.unit != 2) {
                        rawValue = rawValue / 18.0182f;
                    }
                    Double value = null;
                    // The value must be finite and in (0, 60] after conversion, and it is rounded
                    // to one decimal: 5.449 gives round(54.49) = 54, so 5.4. Anything else leaves
                    // value null, and the reading is only logged.
                    if (!Float.isNaN(rawValue) && !Float.isInfinite(rawValue) && rawValue > 0 && rawValue <= 60) {
                        double rounded = Math.round(rawValue * 10.0);
                        value = rounded / 10.0;
                    }
                    if (value == null) {
                        LogService.i("Accu-Chek glucose skipped: original parser value is null");
                        AccuChekCallback.logObjectStructure(glucoseMeasurement);
                    } else {
                        Date usedTimeStamp = glucoseMeasurement.timestamp;
                        // A missing device time is replaced by the receive time, which then also
                        // takes part in the lastEffectiveTime update below.
                        if (usedTimeStamp == null) {
                            usedTimeStamp = Calendar.getInstance().getTime();
                        }
                        // lastEffectiveTime only moves forward, keeping the latest reading time in
                        // whatever order records arrive.
                        if (AccuChekConnect.lastEffectiveTime == null || usedTimeStamp.after(AccuChekConnect.lastEffectiveTime)) {
                            AccuChekConnect.lastEffectiveTime = usedTimeStamp;
                        }
                        HashMap<String, Object> extraInfoAccuChek = new HashMap<>();
                        // Date is stored as the Date.toString text of the time used.
                        extraInfoAccuChek.put("Glucose", value);
                        extraInfoAccuChek.put("Date", usedTimeStamp.toString());
                        // The sequence number is looked up under two field names. When neither
                        // yields a value, it is left out of both the stored entry and the listener
                        // calls.
                        Integer sequenceNumber = AccuChekCallback.extractIntegerValue(
                                glucoseMeasurement,
                                "sequenceNumber",
                                "mSequenceNumber"
                        );
                        if (sequenceNumber != null) {
                            extraInfoAccuChek.put("SequenceNumber", sequenceNumber);
                        }
                        BluetoothMeasurements searchMeasurementAccuChek =
                                new BluetoothMeasurements(usedTimeStamp, extraInfoAccuChek);
                        AccuChekCallback.localCollector.addInfo(searchMeasurementAccuChek);
                        AccuChekCallback.localCallback.onExploreDevice(
                                AccuChekCallback.localMacAddress,
                                "Glucose",
                                value
                        );
                        AccuChekCallback.localCallback.onExploreDevice(
                                AccuChekCallback.localMacAddress,
                                "TimeStamp",
                                usedTimeStamp
                        );
                        if (sequenceNumber != null) {
                            AccuChekCallback.localCallback.onExploreDevice(
                                    AccuChekCallback.localMacAddress,
                                    "SequenceNumber",
                                    sequenceNumber
                            );
                        }
                    }
                } catch (Exception e) {
                    // Parse errors are only logged; the listener is not told and the session
                    // continues.
                    LogService.i("Accu-Chek glucose measurement parse failed | error=" + e.getMessage());
                }
                return;
            case 4:
                AccuChekCallback.startTimer();
                AccuChekCallback.logBytes("RX", "GLUCOSE_MEASUREMENT_CONTEXT", data);
                try {
                    // The context is parsed only for the log; nothing from it reaches the listener
                    // or the collector.
                    GlucoseMeasurementContext context = GlucoseMeasurementContext.from(data);
                    if (context == null) {
                        LogService.i("Accu-Chek glucose measurement context is null");
                    } else {
                        LogService.i("Accu-Chek glucose measurement context parsed by original parser | context="
                                + context);
                    }
                } catch (Exception e) {
                    LogService.i("Accu-Chek glucose measurement context parse failed | error=" + e.getMessage());
                }
                return;
            case 5:
                ContourCallback.startTimer();
                ContourCallback.logBytes("RX", "GLUCOSE_MEASUREMENT", data);
                try {
                    GlucoseMeasurement contourMeasurement = new GlucoseMeasurement(data);
                    int sequenceNumber = contourMeasurement.sequenceNumber;
                    Date measurementTime = contourMeasurement.timestamp;
                    float rawValue = contourMeasurement.value;
                    // Same unit conversion, range check and rounding as kind 3.
                    if (contourMeasurement.unit != 2) {
                        rawValue = rawValue / 18.0182f;
                    }
                    Double contourValue = null;
                    if (!Float.isNaN(rawValue) && !Float.isInfinite(rawValue) && rawValue > 0 && rawValue <= 60) {
                        double rounded = Math.round(rawValue * 10.0);
                        contourValue = rounded / 10.0;
                    }
                    if (contourValue == null) {
                        LogService.i("Contour glucose skipped: invalid value | measurement=" + contourMeasurement);
                    } else {
                        // The key joins serial, sequence number, measurement time in epoch
                        // milliseconds and the rounded value, for example "SN|12|<millis>|5.4". An
                        // add that returns false marks a reading already handled, which is then
                        // only logged.
                        String measurementKey = ContourCallback.serialNumber + "|" +
                                sequenceNumber + "|" + measurementTime.getTime() + "|" + contourValue;
                        if (!ContourCallback.processedMeasurements.add(measurementKey)) {
                            LogService.i("Contour duplicate measurement skipped" +
                                    " | key=" + measurementKey +
                                    " | sequenceNumber=" + sequenceNumber +
                                    " | measurementTime=" + measurementTime +
                                    " | glucose=" + contourValue);
                        } else {
                            // Two times are kept. MeasurementTime and Date hold the device time in
                            // epoch milliseconds as text, while EffectiveDateTime holds the
                            // receive time.
                            Date receivedTime = Calendar.getInstance().getTime();
                            HashMap<String, Object> extraInfoContour = new HashMap<>();
                            extraInfoContour.put("Glucose", contourValue);
                            extraInfoContour.put("MeasurementTime", String.valueOf(measurementTime.getTime()));
                            extraInfoContour.put("EffectiveDateTime", String.valueOf(receivedTime.getTime()));
                            extraInfoContour.put("Date", String.valueOf(measurementTime.getTime()));
                            extraInfoContour.put("SequenceNumber", sequenceNumber);
                            BluetoothMeasurements searchMeasurementContour =
                                    new BluetoothMeasurements(measurementTime, extraInfoContour);
                            ContourCallback.localCollector.addInfo(searchMeasurementContour);
                            if (ContourConnect.lastEffectiveTime == null || measurementTime.after(ContourConnect.lastEffectiveTime)) {
                                ContourConnect.lastEffectiveTime = measurementTime;
                            }
                            ContourCallback.localCallback.onExploreDevice(
                                    ContourCallback.localMacAddress,
                                    "Glucose",
                                    contourValue
                            );
                            ContourCallback.localCallback.onExploreDevice(
                                    ContourCallback.localMacAddress,
                                    "MeasurementTime",
                                    measurementTime
                            );
                            ContourCallback.localCallback.onExploreDevice(
                                    ContourCallback.localMacAddress,
                                    "EffectiveDateTime",
                                    receivedTime
                            );
                            ContourCallback.localCallback.onExploreDevice(
                                    ContourCallback.localMacAddress,
                                    "SequenceNumber",
                                    sequenceNumber
                            );
                            LogService.i("Contour glucose accepted"
                                    + " | serialNumber=" + ContourCallback.serialNumber
                                    + " | glucoseMmol=" + contourValue
                                    + " | measurementTime=" + measurementTime
                                    + " | effectiveDateTime=" + receivedTime);
                        }
                    }
                } catch (Exception e) {
                    LogService.i("Contour glucose measurement parse failed | error=" + e.getMessage());
                }
                return;
            case 6:
                ContourCallback.startTimer();
                ContourCallback.logBytes("RX", "GLUCOSE_MEASUREMENT_CONTEXT", data);
                try {
                    // As in kind 4, the context is only logged.
                    GlucoseMeasurementContext context = GlucoseMeasurementContext.from(data);
                    if (context == null) {
                        LogService.i("Contour glucose measurement context is null");
                    } else {
                        LogService.i("Contour glucose measurement context parsed | context=" + context);
                    }
                } catch (Exception e) {
                    LogService.i("Contour glucose measurement context parse failed | error=" + e.getMessage());
                }
                return;
            // Clock notifications only restart the timer and are logged; their values are not
            // parsed.
            case 7:
                ContourCallback.startTimer();
                ContourCallback.logBytes("RX", "CONTOUR_CLOCK_NOTIFY", data);
                return;
            case 8:
                handleGmateNotification(data);
                return;
            case 9:
                handleJamrNotification(data);
                return;
            // Used for kind 10 and every other kind outside 0 to 9. Values of two or more bytes
            // are fragments of the current command's reply, and a single byte is an
            // acknowledgement of the packet last sent.
            default:
                OneTouchCallback.startTimer();
                OneTouchCallback.logBytes("RX", "NOTIFY_BRIDGE_TX", data);
                OneTouchCallback.logBytes("RX", "ON_NOTIFICATION_RAW", data);
                // Without a queue or a current command there is nothing to match the value
                // against, so it is dropped after logging.
                if (OneTouchCallback.commandQueue == null || OneTouchCallback.commandQueue.currentCommand() == null) {
                    LogService.i("OneTouch notification skipped | commandQueue=" + OneTouchCallback.commandQueue + " | valueLength=" + (data == null ? -1 : data.length));
                    return;
                }
                // A value of one byte or fewer is handled as an acknowledgement in the else
                // branch.
                if (data.length > 1) {
                    Packet packet = new Packet(data);
                    LogService.i("OneTouch packet | state=" + OneTouchCallback.state +
                            " | type=" + packet.type +
                            " | d=" + packet.sequence +
                            " | dataLength=" + data.length +
                            " | data=" + OneTouchCallback.formatHexString(data) +
                            " | ack=" + OneTouchCallback.formatHexString(packet.ack));
                    // Type 1 with sequence 1 may be any length up to 20, and type 1 with a higher
                    // sequence must be exactly 20 bytes. Type 1 below 1, type 2 below 1, any other
                    // type and any value over 20 bytes are invalid, and the state moves with code
                    // 1.
                    if (data.length <= 0 || data.length > 20 || (packet.type == 1 ? (packet.sequence <= 1 || data.length != 20) && packet.sequence != 1 : packet.type != 2 || packet.sequence < 1)) {
                        LogService.i("OneTouch invalid packet | value=" + OneTouchCallback.formatHexString(data));
                        OneTouchCallback.changeState(null, 1);
                    } else {
                        Command command = OneTouchCallback.commandQueue.currentCommand();
                        PacketsParser parser = command.packetsParser;
                        // The first byte of each fragment is a header and is dropped. The first
                        // fragment's header gives totalPackets, and later fragments are appended,
                        // so two 20-byte fragments yield a 38-byte payload.
                        parser.receivedPackets += 1;
                        byte[] data2 = Arrays.copyOfRange(data, 1, data.length);
                        // receivedPackets was already incremented, so a count above 1 means this
                        // is not the first fragment of the reply.
                        if (parser.receivedPackets > 1) {
                            if (parser.packetsPayload != null) {
                                if (data2 != null) {
                                    byte[] tempArray = new byte[parser.packetsPayload.length + data2.length];
                                    System.arraycopy(parser.packetsPayload,
                                            0, tempArray, 0, parser.packetsPayload.length);
                                    System.arraycopy(data2, 0, tempArray, parser.packetsPayload.length, data2.length);
                                    data2 = tempArray;
                                } else {
                                    data2 = parser.packetsPayload;
                                }
                            }
                            parser.packetsPayload = data2;
                        } else {
                            parser.totalPackets = data[0];
                            parser.packetsPayload = data2;
                        }
                        LogService.i("OneTouch packets parser | receivedPackets=" + parser.receivedPackets +
                                " | totalPackets=" + parser.totalPackets +
                                " | result=" + parser.result);
                        // Until receivedPackets equals totalPackets, the state moves with code 3
                        // further below and the next fragment is awaited.
                        if (parser.totalPackets == parser.receivedPackets) {
                            boolean payloadComplete = parser.packetsPayload != null && parser.packetsPayload.length > 4;
                            // map the status byte of the assembled payload to a parser result code
                            if (payloadComplete) switch (parser.packetsPayload[4]) {
                                case 6:
                                    parser.result = 0;
                                    break;
                                case 7:
                                    parser.result = 1;
                                    break;
                                case 8:
                                    parser.result = 2;
                                    break;
                                case 9:
                                    parser.result = 3;
                                    break;
                                case 10:
                                    parser.result = 4;
                                    break;
                                case 15:
                                    parser.result = 5;
                                    break;
                                // Status bytes not listed leave the previous result in place.
                                default:
                                    break;
                            }
                            // Only result 0 with a payload longer than 4 bytes goes on to the
                            // frame check; everything else yields null data.
                            if (parser.result == 0 && payloadComplete) {

                                byte[] p = parser.packetsPayload;

                                boolean crcOk = false;

                                // The frame must start with 0x02, carry its total length in byte
                                // 1, have 0x03 third from the end and end with a CRC16 of all
                                // bytes before it. Arrays.equals compares the two CRC bytes in the
                                // order CrcUtils.crc16 returns them.
                                if (p[0] == 0x02 && p.length == (p[1] & 0xFF)) {
                                    if (p[p.length - 3] == 0x03) {
                                        byte[] payloadForCrc = new byte[p.length - 2];
                                        System.arraycopy(p, 0, payloadForCrc, 0, payloadForCrc.length);

                                        byte[] crc = CrcUtils.crc16(payloadForCrc);

                                        byte[] rx = {p[p.length - 2], p[p.length - 1]};
                                        crcOk = java.util.Arrays.equals(crc, rx);
                                    }
                                }

                                if (crcOk) {

                                    // A 12-byte frame yields bytes 5 to 8, four bytes of data. An
                                    // 8-byte frame yields an empty, non-null array.
                                    if (p.length >= 8) {

                                        int dataLen = p.length - 8;          // срезаем 5 сверху и (3+2) снизу

                                        byte[] parserData = new byte[dataLen];

                                        System.arraycopy(p, 5, parserData, 0, dataLen);
                                        data = parserData;
                                    } else {
                                        data = null;
                                    }
                                } else {
                                    data = null;
                                }
                            } else {
                                data = null;
                            }
                            OneTouchCallback.logBytes("RX", "PACKETS_PARSER_DATA", data);
                            if (data == null) {
                                // Result 3 maps to error 8, result 4 to 9 and anything else to 6.
                                // Error 8 is not raised: the code carries on with null data, skips
                                // the command result and still moves the state with code 2.
                                int error = parser.result == 3 ? 8
                                        : parser.result == 4 ? 9 : 6;
                                LogService.i("OneTouch parser data null | result=" + parser.result + " | error=" + String.valueOf(error));
                                if (error != 8) {
                                    OneTouchCallback.changeState(packet, 1);
                                    OneTouchCallback.errorCallback.onError(error);
                                    return;
                                }
                            }
                            Command command2 = OneTouchCallback.commandQueue.currentCommand();
                            // For a type 1 command, each two-byte unit of the data becomes one
                            // character via Constants.toInt, and the trimmed text is kept as
                            // dieId.
                            if (command2.getType() == 1 && data != null) {
                                StringBuilder sb = new StringBuilder();
                                int i = 0;
                                while (i < data.length) {
                                    sb.append((char) Constants.toInt(data, i, 2));
                                    i += 2;
                                }
                                OneTouchCallback.dieId = sb.toString().trim();
                                LogService.i("OneTouch dieId=" + OneTouchCallback.dieId);
                            }
                            if (data != null) {
                                // Only non-null data reaches onCommandResult, and
                                // changeState(packet, 2) follows in either case.
                                OneTouchCallback.errorCallback.operation.onCommandResult(data, command2);
                                LogService.i("OneTouch value updated | command=" + String.valueOf(command2.getType()) + " | data=" + OneTouchCallback.formatHexString(data));
                            }
                            OneTouchCallback.changeState(packet, 2);
                            return;
                        }
                        OneTouchCallback.changeState(packet, 3);
                    }
                } else {
                    Command command3 = OneTouchCallback.commandQueue.currentCommand();
                    // A lone byte must equal the first ack byte of the builder's currentPacket. A
                    // mismatch, a null anywhere in that chain or an empty value raises error 6.
                    if (data.length != 1 || command3 == null || command3.packetsBuilder == null || command3.packetsBuilder.currentPacket == null || data[0] != command3.packetsBuilder.currentPacket.ack[0]) {
                        LogService.i("OneTouch invalid acknowledgement | value=" + OneTouchCallback.formatHexString(data));
                        OneTouchCallback.errorCallback.onError(6);
                    } else {
                        LogService.i("OneTouch ACK received | ack=" + OneTouchCallback.formatHexString(data) + " | command=" + String.valueOf(command3.getType()));
                        // A matching acknowledgement moves the state with code 4 and no packet.
                        OneTouchCallback.changeState(null, 4);
                    }
                }
                return;
        }
    }

    /** Парсер Jamr */
    private void handleJamrNotification(byte[] data) {
        // The Jamr cache is read with a null key and must hold the minute number as decimal text;
        // an empty cache gives 0.
        DeviceCallBack callBack = JamrCallback.localCallback;

        int lastCache = !CacheService.getLastObservation(null).equals(
                ""
        ) ? Integer.parseInt(
                CacheService.getLastObservation(null)
        ) : 0;

        // Only 20-byte values whose byte 4 is 0x1C or 0xB1 are readings; all others are dropped
        // without a callback.
        if (data.length != 20) return;

        int avg = data[4] & 0xFF;

        if (avg != 0x1C && avg != 0xB1) return;

        // Bytes 6, 8 and 12 are reported as systolic, diastolic and pulse. Bytes 14 to 18 give the
        // year offset from 2000, then month, day, hour and minute.
        int ichi  = data[6]  & 0xFF;
        int ni    = data[8]  & 0xFF;
        int san   = data[12] & 0xFF;
        int year  = (data[14] & 0xFF) + 2000;
        int month =  data[15] & 0xFF;
        int day   =  data[16] & 0xFF;
        int hour  =  data[17] & 0xFF;
        int min   =  data[18] & 0xFF;
        // A mixed-radix count with room for every month, day, hour and minute, so equal numbers
        // mean the same minute. Bytes 1, 2, 3, 4, 5 give ((((1*13+2)*32+3)*24+4)*60+5 = 695765.
        int you   = ((((year - 2000) * 13 + month) * 32 + day) * 24 + hour) * 60 + min; // one number per minute


        String new_cache = String.valueOf(you);

        // A reading whose minute equals the cached one ends the session. Only equality is tested,
        // and rightDisconnect is not set on this path.
        if (you == lastCache) {
            LogService.i("Disconnect by cache");
            BleDevice bleDevice = JamrCallback.localDevice;
            JamrConnect.localManager.disconnect(bleDevice);
        } else {
            // Seconds are fixed at 30 because no seconds byte is read, and the time is local.
            // Milliseconds are left from Calendar.getInstance, because set() does not clear them.
            Calendar timestamp  = Calendar.getInstance();
            timestamp.set(year, (month - 1),
                    day, hour, min, 30);

            callBack.onExploreDevice(JamrCallback.localMacAddress,
                    "Timestamp",
                    timestamp.getTime());

            callBack.onExploreDevice(
                    JamrCallback.localMacAddress, "Systolic", ichi);

            callBack.onExploreDevice(
                    JamrCallback.localMacAddress, "Diastolic", ni);

            callBack.onExploreDevice(
                    JamrCallback.localMacAddress, "Pulse", san);

            // The collector gets the same three values, timed by the timestamp built above.
            HashMap<String, Object> extraInfo = new HashMap<>();
            extraInfo.put("Systolic", ichi);
            extraInfo.put("Diastolic", ni);
            extraInfo.put("Pulse", san);

            BluetoothMeasurements searchMeasurement = new BluetoothMeasurements(
                    timestamp.getTime(), extraInfo);

            if (!extraInfo.isEmpty())JamrCallback.localCollector.addInfo(searchMeasurement);

        }
    }

    /**
     * Restarts the 30-second ELTATimerTask(6) watchdog on every notification, short or not, then
     * decodes one record. The record holds flags in byte 0, the time in bytes 3 to 9, an optional
     * signed minute offset and an optional 16-bit concentration.
     */
    private void handleGmateNotification(byte[] data) {
        if (GmateCallback.timer != null) {
            GmateCallback.timer.cancel();
        }

        GmateCallback.timer = new Timer();
        GmateCallback.timer.schedule(new ELTATimerTask(6), 30000);

        // Values under 10 bytes hold no complete timestamp and are ignored after the timer
        // restart.
        if (data != null && data.length >= 10) {
            int flag = data[0];
            boolean isOffsetPresent = (flag & 0x01) > 0;
            boolean isConcentrationValuePresent = (flag & 0x02) > 0;
            // Bit 2 selects the multiplier below: 1000 when set, 100000 when clear.
            boolean isUnitKgL = (flag & 0x04) > 0;
            int offset = 3;
            // The year is two little-endian bytes; month, day, hour, minute and second follow one
            // byte each, with month 1-based.
            int year = ((data[offset + 1] & 0xFF) << 8) | (data[offset] & 0xFF);
            int month = (data[offset + 2] & 0xFF);
            int day = (data[offset + 3] & 0xFF);
            int hour = (data[offset + 4] & 0xFF);
            int minute = (data[offset + 5] & 0xFF);
            int second = (data[offset + 6] & 0xFF);
            offset += 7;

            short offsetValue = 0;
            if (isOffsetPresent) {
                // If the offset flag is set but its two bytes are missing, the record is dropped.
                if (data.length < offset + 2) {
                    return;
                }
                // The offset is a signed 16-bit minute count: bytes 0xF6, 0xFF give -10, moving
                // the time ten minutes back.
                offsetValue = (short) (((data[offset + 1] & 0xFF) << 8) | (data[offset] & 0xFF));
                offset += 2;
            }

            Calendar effectiveTime = Calendar.getInstance();
            // Milliseconds are cleared so the timestamp compares exactly with lastEffectiveTime
            // below.
            effectiveTime.clear(Calendar.MILLISECOND);
            effectiveTime.set(year, month - 1, day, hour, minute, second);
            if (isOffsetPresent) {
                effectiveTime.add(Calendar.MINUTE, (int) offsetValue);
            }
            Date timeStamp = effectiveTime.getTime();

            // A time equal to the stored lastEffectiveTime ends the session as a normal stop with
            // rightDisconnect true, before any value is reported.
            if (GmateConnect.lastEffectiveTime != null &&
                    timeStamp.compareTo(GmateConnect.lastEffectiveTime) == 0) {
                LogService.i("last effective time equal got timeStamp. Disconnecting.");
                GmateConnect.rightDisconnect = true;
                GmateCallback.localManager.disconnect(GmateCallback.localDevice);
                return;
            }

            // lastEffectiveTime is advanced even when the record carries no concentration.
            if (GmateConnect.lastEffectiveTime == null ||
                    timeStamp.after(GmateConnect.lastEffectiveTime)) {
                GmateConnect.lastEffectiveTime = timeStamp;
            }

            if (isConcentrationValuePresent) {
                // A concentration flag without two more bytes leaves the time recorded but reports
                // nothing.
                if (data.length >= offset + 2) {
                    int mantissaRaw = data[offset] & 255;
                    // The two bytes form a little-endian 16-bit value: a signed 4-bit exponent on
                    // top and a signed 12-bit mantissa below. Bytes 0x36, 0xB0 make 0xB036, so
                    // exponent 11-16 = -5 and mantissa 54.
                    int exponentRaw = ((data[offset + 1] & 255) << 8 | mantissaRaw) >> 12;
                    mantissaRaw = (mantissaRaw | (data[offset + 1] & 255) << 8) & 4095;
                    int exponent = exponentRaw >= 8 ? exponentRaw - 16 : exponentRaw;
                    int mantissa = mantissaRaw >= 2048 ? mantissaRaw - 4096 : mantissaRaw;
                    int multiplier = isUnitKgL ? 1000 : 100000;
                    // With exponent -5 and mantissa 54, the 100000 multiplier gives 54.0. The 1000
                    // multiplier gives 0.54, rounded to one decimal as 0.5.
                    double value = Math.round(mantissa * Math.pow(10.0, (double) exponent) * (double) multiplier * 10.0) / 10.0;
                    HashMap<String, Object> extra = new HashMap<>();
                    extra.put("Glucose", value);
                    // Only Glucose goes into the stored extra map; the timestamp is the
                    // BluetoothMeasurements time.
                    BluetoothMeasurements searchMeasurement = new BluetoothMeasurements(timeStamp, extra);
                    GmateCallback.localCollector.addInfo(searchMeasurement);
                    GmateCallback.localCallback.onExploreDevice(GmateCallback.localMacAddress,
                            "Glucose", value);
                    GmateCallback.localCallback.onExploreDevice(GmateCallback.localMacAddress, "TimeStamp", timeStamp);
                }
            }
        }
    }

    private void onNotifySuccessArcrayA() {
        return;
    }

    private void onCharacteristicChangedArcrayB(byte[] data) {
        return;

    }

    private void onNotifySuccessArcrayB() {
        return;
    }

    private void onNotifyFailureArcrayA(BleException e) {
    }

    private void onNotifyFailureArcrayB(BleException e) {
    }
}
