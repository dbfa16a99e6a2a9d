package ru.DaldeTec.SDK.devicesync.bluetooth.packet;

/**
 * Reassembly state of the meter's answer to one command, filled by the notify callback:
 * packetsPayload collects the packets without their header bytes until receivedPackets reaches
 * totalPackets; result is the answer's status (0 = success) and stays -1 until one is read.
 */
public final class PacketsParser {
    public int receivedPackets;
    public int totalPackets;
    public byte[] packetsPayload;
    public int result = -1;
}
