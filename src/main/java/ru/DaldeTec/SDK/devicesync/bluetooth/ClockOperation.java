/*
 * An Operation that sends a single ReadDieIdCommand built from the clock value fixed at
 * construction. Its replies are ignored, and getResponse always returns null, so it hands no
 * decoded data back through getResponse.
 */
package ru.DaldeTec.SDK.devicesync.bluetooth;

import ru.DaldeTec.SDK.OneTouchCallback$ContinueWith;
import ru.DaldeTec.SDK.devicesync.bluetooth.command.Command;
import ru.DaldeTec.SDK.devicesync.bluetooth.command.impl.ReadDieIdCommand;

public final class ClockOperation extends Operation {
    public final long clock;

    public ClockOperation(OneTouchCallback$ContinueWith callback, long clock) {
        super(callback);
        this.clock = clock;
    }

    @Override
    public Object getResponse() {
        return null;
    }

    @Override
    public Command[] getCommands() {
        return new Command[]{new ReadDieIdCommand(clock)};
    }

    @Override
    public void onCommandResult(byte[] result, Command cmd) {
    }
}
