/*
 * Formats a date as an ISO 8601 string with seconds and a zone offset, in the device's default
 * time zone.
 */
package ru.DaldeTec.SDK;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public abstract class TimeService {


    public static String convertToZonedTime(Date date) {
        // A null date is replaced by the current time instead of causing a failure.
        if (date == null) {
            LogService.w("TimeStamp is null, set current Time on phone");
            date = new Date();
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
        return sdf.format(cal.getTime());

    }
}
