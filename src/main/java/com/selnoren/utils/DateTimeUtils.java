/*
 * Formats the current time, or a given epoch-millisecond timestamp, with the caller's pattern in
 * the device's default locale and time zone.
 */
package com.selnoren.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

    public static String getCurrentDate(String format) {
        return getFormattedDatetime(format, System.currentTimeMillis());
    }

    public static String getFormattedDatetime(String format, long timestamp) {
        // A new formatter is made on each call, so any thread may call these methods.
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(timestamp));
    }
}
