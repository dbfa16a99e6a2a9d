/*
 * Reads stored glucose readings from a meter. The constructor picks the request commands once,
 * from the counts in a GlucoseCounterOperation response and the mode arguments. Each command's
 * reply is passed to onCommandResult, which decodes reply types 8, 9 and 10 into
 * BloodGlucoseRecord objects, filters them and appends the ones that pass to bloodGlucoseRecords.
 * getResponse, called after the replies, sorts the collected records newest first and wraps them
 * in a BloodGlucoseRecordResponse.
 */
package ru.DaldeTec.SDK.devicesync.bluetooth;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import ru.DaldeTec.SDK.devicesync.bluetooth.command.Command;
import ru.DaldeTec.SDK.devicesync.bluetooth.command.impl.ReadDieIdCommand;
import ru.DaldeTec.SDK.devicesync.bluetooth.command.impl.ReadGlucoseRecordCommand;
import ru.DaldeTec.SDK.devicesync.model.BloodGlucoseRecord;
import ru.DaldeTec.SDK.devicesync.model.BloodGlucoseRecordResponse;
import ru.DaldeTec.SDK.devicesync.model.BloodGlucoseValue;
import ru.DaldeTec.SDK.devicesync.util.Constants;
import ru.DaldeTec.SDK.devicesync.util.TimeUtils;

public final class GlucoseRecordsOperation extends Operation {
    public final Command[] commands;
    /**
     * Set to 0 by the constructor; onCommandResult keeps only records whose mTestType equals it.
     */
    public final Integer testType;
    /**
     * Grows across all onCommandResult calls and is never cleared, so records from every command
     * end up in one list.
     */
    public final ArrayList bloodGlucoseRecords;
    public final GlucoseCounterOperation$Response counterResponse;
    public static final Comparator COMPARATOR;

    public GlucoseRecordsOperation(OperationListener source, int counter, GlucoseCounterOperation$Response counterReponse,
            boolean readSingle, int startIndex) {
        super(source);
        this.bloodGlucoseRecords = new ArrayList();
        this.counterResponse = counterReponse;
        this.testType = 0;
        ArrayList commands = new ArrayList();
        // readSingle ignores counter and counterReponse and asks for the single record at index
        // 749.
        if (readSingle) {
            commands.add(new ReadGlucoseRecordCommand(749));
        } else if (counter != 3 && counter != 4) {
            int i;
            // Sends one command per stored record, newest index first: glucoseRecordCounter 3
            // gives indices 2, 1, 0, and 0 gives no commands. counterReponse must be non-null on
            // this path and on the batch path below.
            for (i = counterReponse.glucoseRecordCounter - 1; i >= 0; --i) {
                commands.add(new ReadGlucoseRecordCommand(i));
            }
        } else {
            // -1 means start from the first test, at index 1.
            if (startIndex == -1) {
                startIndex = 1;
            }

            int rem;
            int count;
            // записи запрашиваются пачками не более чем по 17
            for (rem = counterReponse.testCounter - startIndex + 1;
                    rem > 0; rem -= count) {
                // Example: testCounter 40 from index 1 gives batches (start 1, count 17), (18, 17)
                // and (35, 6); if startIndex is above testCounter, no batch is sent.
                count = rem < 17 ? rem : 17;
                Command command = new ReadDieIdCommand(10, (byte) count);
                // The payload is the start index as low byte then high byte, followed by the batch
                // size, which fits a byte because it is at most 17.
                command.setProperties(new byte[]{(byte) startIndex, (byte) (startIndex >> 8), (byte) count}, false);
                commands.add(command);
                startIndex += count;
            }
        }

        this.commands = (Command[]) commands.toArray(new Command[0]);
    }

    @Override
    public Object getResponse() {
        int counterTest = this.counterResponse.testCounter;
        if (!this.bloodGlucoseRecords.isEmpty()) {
            // Sorts the shared list in place, newest date first.
            Collections.sort(this.bloodGlucoseRecords, COMPARATOR);
            int anchor = ((BloodGlucoseRecord) this.bloodGlucoseRecords.get(0)).mAnchor;
        }

        return new BloodGlucoseRecordResponse(this.bloodGlucoseRecords);
    }

    @Override
    public Command[] getCommands() {
        return this.commands;
    }

    @Override
    public void onCommandResult(byte[] result, Command cmd) {
        // Decoded records are gathered here first and filtered at the end, so each call handles
        // only the reply to this one command.
        ArrayList response = new ArrayList();
        switch (cmd.getType()) {
            case 8:
                ReadGlucoseRecordCommand recordCommand = (ReadGlucoseRecordCommand) cmd;
                // A type 8 reply holds a seconds offset in bytes 0–3 and the value in bytes 4–5,
                // then one byte each for indicator, glucose type, battery level and read flag,
                // plus an optional device error byte. Replies shorter than 10 bytes add nothing.
                if (result.length >= 10) {
                    byte[] time = Arrays.copyOfRange(result, 0, 4);
                    int sequence = Constants.toInt(time, 0, time.length);
                    byte[] valueBytes = Arrays.copyOfRange(result, 4, 6);
                    int value = Constants.toInt(valueBytes, 0, valueBytes.length);
                    byte[] indicatorBytes = Arrays.copyOfRange(result, 6, 7);
                    int indicator = Constants.toInt(indicatorBytes, 0, indicatorBytes.length);
                    byte[] glucoseTypeBytes = Arrays.copyOfRange(result, 7, 8);
                    int glucoseType = Constants.toInt(glucoseTypeBytes, 0, glucoseTypeBytes.length);
                    byte[] batteryLevelBytes = Arrays.copyOfRange(result, 8, 9);
                    int batteryLevel = Constants.toInt(batteryLevelBytes, 0, batteryLevelBytes.length);
                    byte[] isReadBytes = Arrays.copyOfRange(result, 9, 10);
                    int isRead = Constants.toInt(isReadBytes, 0, isReadBytes.length);
                    int deviceError = 0;
                    if (result.length >= 11) {
                        byte[] deviceErrorBytes = Arrays.copyOfRange(result, 10, 11);
                        deviceError = Constants.toInt(deviceErrorBytes, 0, deviceErrorBytes.length);
                    }

                    BloodGlucoseValue bloodGlucoseValue = new BloodGlucoseValue(value, 0);
                    // The device time counts seconds after TimeUtils.TIME_RANGE_START: a sequence
                    // of 3600 gives that start plus 3,600,000 ms.
                    long date = TimeUnit.SECONDS
                            .toMillis((long) sequence) + TimeUtils.TIME_RANGE_START.toEpochMilli();
                    // Device error codes of 9 and above are treated as no error.
                    if (deviceError >= 9) {
                        deviceError = 0;
                    }

                    BloodGlucoseRecord record = new BloodGlucoseRecord(bloodGlucoseValue, date, 0, indicator,
                            glucoseType, deviceError, Integer.MIN_VALUE, (isRead == 1), 0,
                            (byte) batteryLevel);
                    response.add(record);
                }
                break;
            case 9:
                // A type 9 reply must be exactly 16 bytes. Bytes 0–1 are skipped, followed by
                // flags, test type (2 bytes), seconds offset (4), value (2), indicator, glucose
                // type, device error (2) and read flag.
                if (result.length == 16) {
                    byte[] flagsBytes = Arrays.copyOfRange(result, 2, 3);
                    int flags = Constants.toInt(flagsBytes, 0, flagsBytes.length);
                    byte[] testTypeBytes = Arrays.copyOfRange(result, 3, 5);
                    int testType = Constants.toInt(testTypeBytes, 0, testTypeBytes.length);
                    byte[] sequenceBytes = Arrays.copyOfRange(result, 5, 9);
                    int sequence = Constants.toInt(sequenceBytes, 0, sequenceBytes.length);
                    byte[] valueBytes = Arrays.copyOfRange(result, 9, 11);
                    int value = Constants.toInt(valueBytes, 0, valueBytes.length);
                    byte[] indicatorBytes = Arrays.copyOfRange(result, 11, 12);
                    int indicator = Constants.toInt(indicatorBytes, 0, indicatorBytes.length);
                    byte[] glucoseTypeBytes = Arrays.copyOfRange(result, 12, 13);
                    int glucoseType = Constants.toInt(glucoseTypeBytes, 0, glucoseTypeBytes.length);
                    byte[] deviceErrorBytes = Arrays.copyOfRange(result, 13, 15);
                    int deviceError = Constants.toInt(deviceErrorBytes, 0, deviceErrorBytes.length);
                    byte[] isReadBytes = Arrays.copyOfRange(result, 15, 16);
                    int isRead = Constants.toInt(isReadBytes, 0, isReadBytes.length);
                    byte contextInfo;
                    // For device types other than 3 and 4, byte 12 is carried as context info and
                    // the glucose type is reset to 0.
                    if (cmd.deviceType != 3 && cmd.deviceType != 4) {
                        contextInfo = (byte) glucoseType;
                        glucoseType = 0;
                    } else {
                        contextInfo = 0;
                    }

                    BloodGlucoseValue bloodGlucoseValue = new BloodGlucoseValue(value, 0);
                    long date = TimeUnit.SECONDS
                            .toMillis((long) sequence) + TimeUtils.TIME_RANGE_START.toEpochMilli();
                    response.add(new BloodGlucoseRecord(bloodGlucoseValue, date, flags, indicator, glucoseType,
                            deviceError, 0, (isRead == 1), testType, contextInfo));
                }
                break;
            case 10:
                ArrayList records = new ArrayList();
                // ответ состоит из записей по 14 байт
                if (result.length >= 14 &&
                        result.length % 14 == 0) {
                    for (int cur = 0; cur < result.length;
                            cur += 14) {
                        byte[] partial = new byte[14];
                        System.arraycopy(result, cur, partial, 0,
                                14);
                        byte[] testType = Arrays.copyOfRange(partial, 0, 2);
                        int testTypeValue = Constants.toInt(testType, 0, testType.length);
                        byte[] timeBytes = Arrays.copyOfRange(partial, 2, 6);
                        // Bytes 2–5 become the seconds offset for the date, and bytes 6–7
                        // (identifier) become the reading value.
                        int value = Constants.toInt(timeBytes, 0, timeBytes.length);
                        byte[] identifierBytes = Arrays.copyOfRange(partial, 6, 8);
                        int identifier = Constants.toInt(identifierBytes, 0, identifierBytes.length);
                        byte[] flagsBytes = Arrays.copyOfRange(partial, 8, 9);
                        int flags = Constants.toInt(flagsBytes, 0, flagsBytes.length);
                        byte[] indicatorBytes = Arrays.copyOfRange(partial, 9, 10);
                        int indicator = Constants.toInt(indicatorBytes, 0, indicatorBytes.length);
                        byte[] glucoseTypeBytes = Arrays.copyOfRange(partial, 10, 11);
                        int glucoseType = Constants.toInt(glucoseTypeBytes, 0, glucoseTypeBytes.length);
                        // The raw byte is kept as the unit code even when glucoseType is reset
                        // below for values of 12 or more.
                        byte unitCode = (byte) glucoseType;
                        if (glucoseType >= 12) {
                            glucoseType = 0;
                        }

                        byte[] errorCodeBytes = Arrays.copyOfRange(partial, 11, 13);
                        int errorCode = Constants.toInt(errorCodeBytes, 0, errorCodeBytes.length);
                        byte[] isReadBytes = Arrays.copyOfRange(partial, 13, 14);
                        int isRead = Constants.toInt(isReadBytes, 0, isReadBytes.length);
                        // A slice with read flag 2 and identifier 0 is skipped; any read flag
                        // other than 0 marks the record as read.
                        if (isRead != 2 || identifier != 0) {
                            BloodGlucoseValue value2 = new BloodGlucoseValue(identifier, 0);
                            long date = TimeUnit.SECONDS
                                    .toMillis((long) value) + TimeUtils.TIME_RANGE_START.toEpochMilli();
                            records.add(new BloodGlucoseRecord(value2, date, flags, indicator, glucoseType, errorCode, 0,
                                    isRead != 0, testTypeValue, unitCode));
                        }
                    }
                }

                response.addAll(records);
        }

        Iterator recordIterator = response.iterator();

        // Walks the decoded records and skips nulls and corrupted ones; the method returns when
        // the iterator runs out.
        while (true) {
            BloodGlucoseRecord bloodGlucoseRecord;
            do {
                do {
                    if (!recordIterator.hasNext()) {
                        return;
                    }

                    Object item = recordIterator.next();
                    BloodGlucoseRecord valueMg = (BloodGlucoseRecord) item;
                    bloodGlucoseRecord = valueMg;
                } while (bloodGlucoseRecord == null);
            } while (bloodGlucoseRecord.mIsCorrupted);

            if (this.testType == null || bloodGlucoseRecord.mTestType == this.testType) {
                int valueMg1;
                // Only device errors 0, 5 and 6 keep the raw value. Any other error gives -1, so
                // the record is dropped, as is any record with a negative raw value.
                if (bloodGlucoseRecord.mDeviceError != 0 && bloodGlucoseRecord.mDeviceError != 5 &&
                        ((BloodGlucoseRecord) bloodGlucoseRecord).mDeviceError != 6) {
                    valueMg1 = -1;
                } else {
                    valueMg1 = (bloodGlucoseRecord).mValue.mRawValue;
                }

                if (valueMg1 >= 0) {
                    this.bloodGlucoseRecords.add(bloodGlucoseRecord);
                }
            }
        }
    }

    static {
        // Orders by mDate and then reverses, so the latest record sorts first.
        Comparator comparator = Comparator.comparing((BloodGlucoseRecord record) -> record.mDate);
        COMPARATOR = comparator.reversed();
    }
}
