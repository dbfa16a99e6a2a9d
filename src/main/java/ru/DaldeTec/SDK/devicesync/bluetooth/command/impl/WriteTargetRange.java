package ru.DaldeTec.SDK.devicesync.bluetooth.command.impl;

import ru.DaldeTec.SDK.devicesync.bluetooth.command.Command;

/**
 * Writes one target-range bound: which bound, then the value in mg/dL, 2 bytes little-endian.
 * The meter answers with the stored value (TargetRangeOperation, type 12).
 */
public final class WriteTargetRange extends Command {

    public WriteTargetRange(int which, int value) {
        super(12, new byte[]{(byte) which, (byte) value, (byte) (value >> 8)});
    }
}
