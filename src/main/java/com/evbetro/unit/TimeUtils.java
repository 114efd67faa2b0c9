/*
 * Formats time left as days plus HH:mm:ss: 90061000 ms gives 1天01:01:01, and negatives give
 * 0天00:00:00.
 */
package com.evbetro.unit;

public class TimeUtils {
    // Milliseconds left -> d天HH:mm:ss
    public static String getCountTimeByLong(long millisLeft) {
        long seconds = Math.max(millisLeft, 0) / 1000;
        long days = seconds / 86400;
        long hours = seconds % 86400 / 3600;
        long minutes = seconds % 3600 / 60;
        return String.format("%d天%02d:%02d:%02d", days, hours, minutes, seconds % 60);
    }
}
