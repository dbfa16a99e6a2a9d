package ru.DaldeTec.SDK.devicesync.bluetooth.command.impl;

import ru.DaldeTec.SDK.devicesync.bluetooth.command.Command;

/**
 * Reads the glucose record at index (2 bytes little-endian); the answer is parsed as type 8 in
 * GlucoseRecordsOperation.
 */
public final class ReadGlucoseRecordCommand extends Command {
    public final int index;

    public ReadGlucoseRecordCommand(int index) {
        super(8, new byte[]{(byte) index, (byte) (index >> 8)});
        this.index = index;
    }
}
