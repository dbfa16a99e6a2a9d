package ru.DaldeTec.SDK.devicesync.bluetooth.packet;

/**
 * One BLE write or notification of at most 20 bytes. Byte 0 is the header: in the first packet of
 * a message it is the number of packets (type 1, sequence = that number), in the others 0x40 plus
 * the packet's index (type 2, sequence = index). The rest is a slice of the message frame.
 */
public final class Packet {
    public final byte[] data;
    public final int type;
    public final int sequence;
    /** The one-byte acknowledgement of this packet: its header with the top bit set. */
    public final byte[] ack;

    public Packet(byte[] data) {
        this.data = data;
        int header = data.length > 0 ? data[0] & 0xFF : 0;
        this.type = (header & 0x40) != 0 ? 2 : 1;
        this.sequence = header & 0x3F;
        this.ack = new byte[]{(byte) (0x80 | (header & 0x7F))};
    }
}
