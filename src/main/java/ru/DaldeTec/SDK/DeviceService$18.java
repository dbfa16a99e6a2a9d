/*
 * Handles the reply to DeviceService.getLastEffectiveTime by parsing the body as an ISO 8601 time
 * with offset, caching it for the serial and then letting the ELTA or Gmate session continue. If
 * the request fails or the body cannot be parsed, the chosen device's next step
 * (ELTACallback.getRDS or GmateCallback.getModelNumber) still runs.
 */
package ru.DaldeTec.SDK;

import android.util.Log;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class DeviceService$18 implements Callback {
    public final Class val$classConnect;
    public final String val$serial;

    public DeviceService$18(final Class classConnect, final String serial) {
        this.val$classConnect = classConnect;
        this.val$serial = serial;
    }

    @Override
    public void onFailure(final Call call, final IOException ex) {
        // The failure is reported with an empty address.
        DeviceService.localCallback.onException("", ex);
        final Class classConnect = this.val$classConnect;
        if (classConnect == ELTAConnect.class) {
            ELTACallback.getRDS();
        }
        if (classConnect == GmateConnect.class) {
            GmateCallback.getModelNumber();
        }
    }

    @Override
    public void onResponse(final Call call, final Response response) throws IOException {
        final Class classConnect = this.val$classConnect;
        // Read outside the try, so an IOException here leaves the method before the next device
        // step runs.
        final String string = response.body().string();
        try {
            // XXX accepts an offset such as +03:00 or a plain Z.
            final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.ROOT);
            // Same field layout as Date.toString, but the names are always English.
            final DateFormat dateFormatForPrint = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH);
            final Date date = dateFormat.parse(string);
            LogService.i("Время последнего измерения: " + date);
            final String serial = this.val$serial;
            if (classConnect == ELTAConnect.class) {
                // ELTA stores Date.toString, while Gmate formats the date explicitly with the
                // English pattern.
                CacheService.setLastObservation(serial, date.toString());
                ELTACallback.getRDS();
                return;
            }
            if (classConnect == GmateConnect.class) {
                Log.i("DEVICE_SDK", dateFormatForPrint.format(date));
                CacheService.setLastObservation(serial, dateFormatForPrint.format(date));
                GmateCallback.getModelNumber();
            }
        }
        catch (Exception ex) {
            // On a parse failure the connector's lastEffectiveTime is cleared and nothing is
            // cached.
            LogService.w(ex.getMessage());
            LogService.w("getLastEffectiveTime: null");
            if (classConnect == ELTAConnect.class) {
                ELTAConnect.lastEffectiveTime = null;
                ELTACallback.getRDS();
                return;
            }
            if (classConnect == GmateConnect.class) {
                GmateConnect.lastEffectiveTime = null;
                GmateCallback.getModelNumber();
            }
        }
    }
}
