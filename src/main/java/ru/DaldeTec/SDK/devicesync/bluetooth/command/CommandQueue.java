package ru.DaldeTec.SDK.devicesync.bluetooth.command;

import java.util.Arrays;
import java.util.LinkedList;

/**
 * The commands of the running operation, in order. The head is the command in progress; it is
 * removed once the meter's answer is acknowledged (OneTouchCallback$5).
 */
public final class CommandQueue {
    public final LinkedList<Command> commands;

    public CommandQueue(Command[] commands, int deviceType) {
        this.commands = new LinkedList<>(Arrays.asList(commands));
        for (Command command : commands) {
            command.deviceType = deviceType;
        }
    }

    public Command currentCommand() {
        return commands.peek();
    }
}
