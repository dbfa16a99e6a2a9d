/*
 * Measures wall-clock time since start() using one static start time shared by all callers.
 * getElapsedTime reports seconds with millisecond precision: 1234 ms gives "1.234" and then 1.234.
 */
package ru.DaldeTec.SDK.Utils;

import java.util.Locale;

public class Stopwatch {
    private static long startTime = 0;

    public static void start() {
        startTime = System.currentTimeMillis();
    }

    public static Double getElapsedTime() {
        long elapsedTime = System.currentTimeMillis() - startTime;
        // Форматируем время в секунды и миллисекунды
        long seconds = elapsedTime / 1000;
        long milliseconds = elapsedTime % 1000;
        // Округляем до трех знаков после запятой
        String roundedTime = String.format(Locale.ENGLISH, "%d.%03d", seconds, milliseconds);
        return Double.parseDouble(roundedTime);
    }

    public static void reset() {
        // With a zero start, getElapsedTime measures from the epoch until start() runs again.
        startTime = 0;
    }
}
