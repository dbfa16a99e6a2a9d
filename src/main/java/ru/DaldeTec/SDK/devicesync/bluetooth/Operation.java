package ru.DaldeTec.SDK.devicesync.bluetooth;

import ru.DaldeTec.SDK.devicesync.bluetooth.command.Command;

/**
 * One exchange with the meter (OneTouchCallback.execute): its commands, what it makes of each
 * answer, and the response handed to the listener when all commands are done.
 */
public abstract class Operation {
    public final OperationListener listener;

    protected Operation(OperationListener listener) {
        this.listener = listener;
    }

    public abstract Object getResponse();

    public abstract Command[] getCommands();

    public abstract void onCommandResult(byte[] result, Command cmd);
}
