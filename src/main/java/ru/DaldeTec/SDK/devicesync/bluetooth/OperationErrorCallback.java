package ru.DaldeTec.SDK.devicesync.bluetooth;

/**
 * Reports an error of the running operation to its listener, once: a records read that already
 * holds records reports them, any other operation reports the error code.
 */
public final class OperationErrorCallback {
    public final Operation operation;
    private boolean reported;

    public OperationErrorCallback(Operation operation) {
        this.operation = operation;
    }

    public void onError(int errorMask) {
        if (reported) {
            return;
        }
        reported = true;
        if (operation instanceof GlucoseRecordsOperation
                && !((GlucoseRecordsOperation) operation).bloodGlucoseRecords.isEmpty()) {
            operation.listener.onFailButRetrievedSomeRecords(operation.getResponse());
        } else {
            operation.listener.onFailure(errorMask);
        }
    }
}
