// Stand-in for the Sinocare CGM SDK (vendor library, not served by any registry), written from the
// callers in ru.DaldeTec.SDK (SinocareConnect, SinocareCallbacks): only the members they use.
package com.sinocare.cgm.cgm_sdk.network;

public interface BindCgmCallback {
    void onCgmBindSuccess(String deviceCode);

    void onCgmBindFailed(int code, String message);
}
