/*
 * Writes log lines to the Android log under the PPMA_SDK tag. Once an instance has been
 * constructed while a service context is available, it also stores each line in a
 * SharedPreferences file keyed by timestamp. The constructor is the only place that turns on
 * persistence. The static i, e and w methods check init and take the shared lock around each
 * write.
 */
package ru.DaldeTec.SDK;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

public final class LogService {


    public static SharedPreferences cacheLOG;
    public static boolean init = false;

    @SuppressLint("SimpleDateFormat")
    public final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.getDefault());
    public static final ReentrantLock lock = new ReentrantLock();


    public LogService(){
        // DeviceService's context takes priority. If neither context is set, init stays false and
        // logging goes only to the console.
        if (DeviceService.context != null) {
            cacheLOG = DeviceService.context.getSharedPreferences("SDK_CACHE_LOG", Context.MODE_PRIVATE);
            init = true;
        }
        else if (ConciergeService.context != null) {
            cacheLOG = ConciergeService.context.getSharedPreferences("SDK_CACHE_LOG", Context.MODE_PRIVATE);
            init = true;
        }
    }

    public static void i(String text) {
        Log.i("PPMA_SDK", text);
        if (init) {
            lock.lock();
            try {
                SharedPreferences.Editor editor = cacheLOG.edit();
                Date date = new Date();
                editor.putString(dateFormat.format(date), text).apply();
            } catch (Exception ex) {
                Log.i("PPMA_SDK", ex.getMessage());
            } finally {
                lock.unlock();
            }
        }
    }
    public static void e(String text) {
        Log.e("PPMA_SDK", text);
        if (init) {
            lock.lock();
            try {
                SharedPreferences.Editor editor = cacheLOG.edit();
                Date date = new Date();
                editor.putString(dateFormat.format(date), text).apply();
            } finally {
                lock.unlock();
            }
        }
    }
    public static void w(String text) {
        Log.w("PPMA_SDK", text);
        if (init) {
            lock.lock();
            try {
                SharedPreferences.Editor editor = cacheLOG.edit();
                Date date = new Date();
                editor.putString(dateFormat.format(date), text).apply();
            } finally {
                lock.unlock();
            }
        }
    }



}
