/*
 * Hands a status code to DataHandler and carries a device list with it; the constructor that takes
 * only a code leaves the list null, so callers must check getDevices for null.
 */
package ru.DaldeTec.SDK.model;

import java.util.ArrayList;

public class SinocareDeviceResponse extends DataHandler {
    private ArrayList<SinocareDevice> devices;
    public ArrayList<SinocareDevice> getDevices(){
        return this.devices;
    }
    public SinocareDeviceResponse(int code){
        super(code);
        this.devices = null;
    }
    public SinocareDeviceResponse(int code, ArrayList<SinocareDevice> devices){
        super(code);
        this.devices = devices;
    }

}
