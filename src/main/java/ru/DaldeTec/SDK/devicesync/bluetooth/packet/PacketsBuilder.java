package ru.DaldeTec.SDK.devicesync.bluetooth.packet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Cuts a command frame into packets (see Packet for the header byte). OneTouchCallback.changeState
 * sends them one by one: currentPacketIndex is the next one to send, currentPacket the one that
 * waits for the meter's acknowledgement.
 */
public final class PacketsBuilder {
    private static final int PAYLOAD_SIZE = 19;

    public final List<Packet> packets = new ArrayList<>();
    public int currentPacketIndex;
    public Packet currentPacket;

    public PacketsBuilder(byte[] frame) {
        int count = (frame.length + PAYLOAD_SIZE - 1) / PAYLOAD_SIZE;
        for (int i = 0; i < count; i++) {
            int from = i * PAYLOAD_SIZE;
            int to = Math.min(frame.length, from + PAYLOAD_SIZE);
            byte[] data = new byte[to - from + 1];
            data[0] = (byte) (i == 0 ? count : 0x40 | i);
            System.arraycopy(Arrays.copyOfRange(frame, from, to), 0, data, 1, to - from);
            packets.add(new Packet(data));
        }
    }
}
