/*
 * Reads two counters from the meter. getCommands sends two ReadDieIdCommand requests, of types 7
 * and 4, with empty payloads. onCommandResult stores each reply as an int chosen by the command
 * type, and getResponse packs both into a GlucoseCounterOperation$Response, which
 * GlucoseRecordsOperation uses to build its requests. A counter whose reply has not arrived reads
 * 0.
 */
package ru.DaldeTec.SDK.devicesync.bluetooth;

import ru.DaldeTec.SDK.devicesync.bluetooth.command.Command;
import ru.DaldeTec.SDK.devicesync.bluetooth.command.impl.ReadDieIdCommand;
import ru.DaldeTec.SDK.devicesync.util.Constants;

public final class GlucoseCounterOperation extends Operation {
    public int glucoseRecordCounter;
    public int testCounter;

    public GlucoseCounterOperation(OperationListener source) {
        super(source);
    }

    @Override
    public Object getResponse() {
        return new GlucoseCounterOperation$Response(this.glucoseRecordCounter, this.testCounter);
    }

    @Override
    public Command[] getCommands() {
        Command rc3 = new ReadDieIdCommand(7, (byte) 0);
        rc3.setProperties(new byte[0], false);
        Command rc4 = new ReadDieIdCommand(4, (byte) 0);
        rc4.setProperties(new byte[0], false);
        return new Command[]{rc3, rc4};
    }

    @Override
    public void onCommandResult(byte[] result, Command cmd) {
        int type = cmd.getType();
        if (type == 7) {
            this.glucoseRecordCounter = Constants.toInt(result, 0, result.length);
        } else if (type == 4) {
            this.testCounter = Constants.toInt(result, 0, result.length);
        }

    }
}
