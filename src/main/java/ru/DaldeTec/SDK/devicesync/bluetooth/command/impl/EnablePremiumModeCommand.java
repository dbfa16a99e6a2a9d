package ru.DaldeTec.SDK.devicesync.bluetooth.command.impl;

import java.nio.charset.StandardCharsets;

import ru.DaldeTec.SDK.devicesync.bluetooth.command.Command;

/**
 * Type 0: sends the meter's die id back to it. OneTouchCallback.changeState puts in the die id
 * read from the meter (OneTouchCallback.dieId) before the packets go out.
 */
public final class EnablePremiumModeCommand extends Command {
    public String dieIdHexString;

    public EnablePremiumModeCommand(String dieId) {
        super(0, toBytes(dieId));
        this.dieIdHexString = dieId;
    }

    public void setDieId(String dieId) {
        this.dieIdHexString = dieId;
        setProperties(toBytes(dieId), false);
    }

    private static byte[] toBytes(String dieId) {
        return dieId == null ? new byte[0] : dieId.getBytes(StandardCharsets.US_ASCII);
    }
}
