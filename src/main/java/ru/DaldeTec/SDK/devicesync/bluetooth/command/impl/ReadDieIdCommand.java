package ru.DaldeTec.SDK.devicesync.bluetooth.command.impl;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import ru.DaldeTec.SDK.devicesync.bluetooth.command.Command;
import ru.DaldeTec.SDK.devicesync.util.TimeUtils;

/**
 * The operations' plain commands: a command of a given type with one parameter byte (type 1 reads
 * the die id, 4 the test counter, 7 the glucose record counter, 10 a run of records), or the clock
 * command (type 11) with the phone's wall-clock time.
 */
public final class ReadDieIdCommand extends Command {

    public ReadDieIdCommand(int type, byte parameter) {
        super(type, new byte[]{parameter});
    }

    /**
     * Seconds since 2000-01-01 of the local wall-clock time, 4 bytes little-endian: the meter keeps
     * local time, which is how the records' times are read back (OneTouchCallback$7).
     */
    public ReadDieIdCommand(long clock) {
        super(11, toDeviceTime(clock));
    }

    private static byte[] toDeviceTime(long clock) {
        long local = clock + TimeZone.getDefault().getOffset(clock);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(local - TimeUtils.TIME_RANGE_START.toEpochMilli());
        return new byte[]{(byte) seconds, (byte) (seconds >> 8), (byte) (seconds >> 16), (byte) (seconds >> 24)};
    }
}
