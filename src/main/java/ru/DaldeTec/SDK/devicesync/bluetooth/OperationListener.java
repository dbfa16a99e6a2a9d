package ru.DaldeTec.SDK.devicesync.bluetooth;

/**
 * Outcome of an Operation. A records read that fails after some records came in reports
 * onFailButRetrievedSomeRecords, which by default is handled like success.
 */
public abstract class OperationListener {

    public abstract void onSuccess(Object response);

    public abstract void onFailure(int errorMask);

    public void onFailButRetrievedSomeRecords(Object response) {
        onSuccess(response);
    }
}
