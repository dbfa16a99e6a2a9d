/*
 * Broadcast receiver that, when the active network is connected, asks the service holding a
 * context to resend its cached data.
 */
package ru.DaldeTec.SDK;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtils extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // The sticky broadcast delivered at registration is skipped, so only later connectivity
        // changes trigger a resend.
        if (isInitialStickyBroadcast())
            return;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (DeviceService.context != null && ConciergeService.context == null)
                    DeviceService.reSendCache();
                else if (ConciergeService.context != null && DeviceService.context == null) {
                    ConciergeService.reSendCache();
                } else if (ConciergeService.context != null && DeviceService.context != null) {
                    DeviceService.reSendCache();
                }
            }
        }
    }
}
