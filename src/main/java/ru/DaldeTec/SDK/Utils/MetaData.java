/*
 * Reads the app's manifest meta-data bundle through PackageManager and copies every entry into a
 * new map of strings, logging each pair. When there is no bundle or the lookup fails, it logs the
 * case and returns the map empty, never null.
 */
package ru.DaldeTec.SDK.Utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Set;

public class MetaData {

    static HashMap<String,String> getMetaData(Context context){
        HashMap<String,String> mapData = new HashMap<>();
        ApplicationInfo ai = null;
        try {
            ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle aBundle = ai.metaData;
            if (aBundle != null) {
                Set<String> keys = aBundle.keySet();
                for (String key: keys) {
                    Object obj = aBundle.get(key);
                    Log.i("PPMA_SDK", key+":"+obj);
                    // String.valueOf turns numbers and booleans into text, and a null entry
                    // becomes the text "null".
                    mapData.put(key, String.valueOf(obj));
                }
            }else Log.w("PPMA_SDK","metadata is zero");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("PPMA_SDK",e.getMessage());
        }
        return mapData;
    }
}
