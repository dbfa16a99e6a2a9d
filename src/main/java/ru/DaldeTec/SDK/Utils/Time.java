/*
 * Formats the current or a given time in three independent ways, each logging its result. The
 * first is a fixed-prefix hex byte frame built from local calendar fields. The second is a UTC
 * text stamp ending in Z, and the third is local ISO-8601 text with an offset.
 */
package ru.DaldeTec.SDK.Utils;

import android.util.Log;

import com.clj.fastble.utils.HexUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Time {
    /**
     * Обработка и конвертация текущего времени в массив базовых значений
     * @return  массив байт
     */
    public static byte[] getCurrentTime(){
        String time ="080101";
        Calendar calendar = Calendar.getInstance();
        // Each field is two lowercase hex digits. For example, 2024-03-05 14:07:09 gives
        // "0801011803050e0709", which is nine bytes. Years before 2000 or after 2255 no longer fit
        // in two digits.
        time += String.format("%02x", calendar.get(Calendar.YEAR) - 2000);
        time += String.format("%02x", calendar.get(Calendar.MONTH) + 1);
        time += String.format("%02x", calendar.get(Calendar.DAY_OF_MONTH));
        // HOUR runs 0–11, so adding 12 for PM yields the 24-hour value.
        if (calendar.get(Calendar.AM_PM) == 0) {
            time += String.format("%02x", calendar.get(Calendar.HOUR));
        } else {
            time += String.format("%02x", (calendar.get(Calendar.HOUR) + 12));
        }
        time += String.format("%02x", calendar.get(Calendar.MINUTE));
        time += String.format("%02x", calendar.get(Calendar.SECOND));
        Log.i("myLogs", time);
        return HexUtil.hexStringToBytes(time);
    }

    public static String convertToUTC(Date date) {
        // Fields are read in GMT, so 14:07:09 local time at UTC+3 becomes 11:07:09Z. The year is
        // not zero-padded.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/GMT"));

        cal.setTime(date);
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(cal.get(Calendar.YEAR)).append("-");
        stringBuilder.append(String.format(Locale.US, "%02d", cal.get(Calendar.MONTH) + 1)).append("-");
        stringBuilder.append(String.format(Locale.US, "%02d", cal.get(Calendar.DAY_OF_MONTH))).append("T");
        if (cal.get(Calendar.AM_PM) == 0) {
            stringBuilder.append(String.format(Locale.US, "%02d", cal.get(Calendar.HOUR))).append(":");
        } else {
            stringBuilder.append(String.format(Locale.US, "%02d", (cal.get(Calendar.HOUR) + 12))).append(":");
        }
        stringBuilder.append(String.format(Locale.US, "%02d", cal.get(Calendar.MINUTE))).append(":");
        stringBuilder.append(String.format(Locale.US, "%02d", cal.get(Calendar.SECOND))).append('Z');

        Log.i("myLogs", stringBuilder.toString());
        return stringBuilder.toString();
    }

    public static String convertToZonedTime(Date date){
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        // XXX prints the offset as +03:00, or as Z when the offset is zero. The formatter uses the
        // default time zone, not the calendar's.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
        String zonedDateTime = simpleDateFormat.format(cal.getTime());
        Log.d("myLogs", zonedDateTime);
        return zonedDateTime;
    }

}
