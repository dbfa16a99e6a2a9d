/*
 * Reads an index, a timestamp and a one-byte reading at fixed offsets from a raw notification.
 * Each getter recomputes from the array, which must hold at least 11 bytes.
 */
package ru.DaldeTec.SDK;

import java.util.Calendar;
import java.util.Date;

public class BluetoothARCRAYParser {
    // Members
    private final byte[] mValue;
    private int index;
    private Date dateTime;
    private double value;

    public BluetoothARCRAYParser(byte[] data){
        mValue = data;
    }

    public int getIndex() {
        index = mValue[1] & 0xFF;
        return index;
    }

    public Date getDateTime() {
        byte[] dates = new byte[7];
        System.arraycopy(mValue, 3, dates, 0, 7);

        Calendar calendar = Calendar.getInstance();
        // The year is two bytes, low byte first: 232 and 7 give 7*256+232 = 2024. Month is reduced
        // by one because Calendar months start at 0.
        int year = (dates [1] & 0xFF) * 256 + (dates [0] & 0xFF);
        int month = (dates [2] & 0xFF) - 1;
        int day = (dates [3] & 0xFF);
        int hour = (dates [4] & 0xFF);
        int minute = (dates [5] & 0xFF);
        int second = (dates [6] & 0xFF);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, 0);

        dateTime = calendar.getTime();
        return dateTime;
    }

    public double getValue() {
        // Unsigned byte read as tenths: 56 gives 5.6.
        value = (mValue[10] & 0xFF) /10.0;
        return value;
    }
}
