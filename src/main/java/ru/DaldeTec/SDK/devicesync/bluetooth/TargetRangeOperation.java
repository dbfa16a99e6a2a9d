/*
 * Writes one target-range setting to the device. getCommands sends a single WriteTargetRange built
 * from the type and value fixed at construction. onCommandResult stores a type 12 reply, decoded
 * as one int over all its bytes, as the response. getResponse returns that int boxed, which is 0
 * until a type 12 reply arrives; replies of other types leave it unchanged.
 */
package ru.DaldeTec.SDK.devicesync.bluetooth;

import ru.DaldeTec.SDK.OneTouchCallback$ContinueWith;
import ru.DaldeTec.SDK.devicesync.bluetooth.command.Command;
import ru.DaldeTec.SDK.devicesync.bluetooth.command.impl.WriteTargetRange;
import ru.DaldeTec.SDK.devicesync.util.Constants;

public final class TargetRangeOperation extends Operation {
    public int response;
    public final int targetType;
    public final int targetValue;

    public TargetRangeOperation(OneTouchCallback$ContinueWith callback, int which, int readWriteTargetValue) {
        super(callback);
        this.targetType = which;
        this.targetValue = readWriteTargetValue;
    }

    @Override
    public Object getResponse() {
        return this.response;
    }

    @Override
    public Command[] getCommands() {
        return new Command[]{(Command) (new WriteTargetRange(this.targetType, this.targetValue))};
    }

    @Override
    public void onCommandResult(byte[] result, Command cmd) {
        if (cmd.getType() == 12) {
            this.response = Constants.toInt(result, 0, result.length);
        }

    }
}
