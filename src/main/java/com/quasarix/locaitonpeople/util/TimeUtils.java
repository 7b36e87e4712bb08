package com.quasarix.locaitonpeople.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    private static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** A millisecond timestamp as a date text; a null or empty format means "yyyy-MM-dd HH:mm:ss". */
    public static String timeStamp2Date(String timeStamp, String format) {
        if (format == null || format.isEmpty()) {
            format = DEFAULT_FORMAT;
        }
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(Long.parseLong(timeStamp.trim())));
    }

    /** Whether a "yyyy-MM-dd HH:mm:ss" date is still to come; an unreadable one counts as past. */
    public static boolean isNotOverTime(String date) {
        try {
            return new SimpleDateFormat(DEFAULT_FORMAT, Locale.CHINA).parse(date).after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
