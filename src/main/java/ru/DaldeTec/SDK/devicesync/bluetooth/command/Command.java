package ru.DaldeTec.SDK.devicesync.bluetooth.command;

import ru.DaldeTec.SDK.devicesync.bluetooth.packet.PacketsBuilder;
import ru.DaldeTec.SDK.devicesync.bluetooth.packet.PacketsParser;
import ru.DaldeTec.SDK.devicesync.util.CrcUtils;

/**
 * One request to the meter and the state of its answer. A command is sent as a frame cut into
 * packets (packetsBuilder), or, when packetsBuilder is null, read from serviceUuid /
 * characteristicUuid. The frame is 0x02, its whole length, two zero bytes, the type, the
 * arguments, 0x03 and the CRC (CrcUtils.crc16), the same layout the meter's answer is checked
 * against, where the type's place holds the status. deviceType is set by CommandQueue.
 */
public class Command {
    private final int type;
    public int deviceType;
    public String serviceUuid;
    public String characteristicUuid;
    public PacketsBuilder packetsBuilder;
    public final PacketsParser packetsParser = new PacketsParser();
    protected byte[] arguments;

    public Command(int type, byte[] arguments) {
        this.type = type;
        setProperties(arguments, false);
    }

    public int getType() {
        return type;
    }

    /**
     * Sets the arguments and builds the packets again; with readFromCharacteristic the command is
     * read from its characteristic instead and has no packets.
     */
    public void setProperties(byte[] arguments, boolean readFromCharacteristic) {
        this.arguments = arguments;
        this.packetsBuilder = readFromCharacteristic ? null : new PacketsBuilder(buildFrame());
    }

    public byte[] buildFrame() {
        int length = arguments.length + 8;
        byte[] frame = new byte[length];
        frame[0] = 0x02;
        frame[1] = (byte) length;
        frame[4] = (byte) type;
        System.arraycopy(arguments, 0, frame, 5, arguments.length);
        frame[length - 3] = 0x03;
        byte[] body = new byte[length - 2];
        System.arraycopy(frame, 0, body, 0, body.length);
        byte[] crc = CrcUtils.crc16(body);
        frame[length - 2] = crc[0];
        frame[length - 1] = crc[1];
        return frame;
    }
}
