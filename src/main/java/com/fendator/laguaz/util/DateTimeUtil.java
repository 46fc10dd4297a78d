/*
 * Holds two static time helpers: one formats a millisecond duration as minutes:seconds, and the
 * other reads the default time zone offset and returns its hour part with the sign flipped.
 */
package com.fendator.laguaz.util;

import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateTimeUtil {
    /**
     * Example: 125000 ms gives minute 2 and second 5, so the result is "02:05"; minutes are not
     * capped, so 3600000 ms gives "60:00", and zero or negative input gives "00:00".
     */
    public static String getDurationTimeText(long duration) {
        String textDuration = "";
        if (duration > 0) {
            long minute = TimeUnit.MILLISECONDS.toMinutes(duration);
            // The seconds remainder is total seconds minus the whole minutes in seconds, e.g. 125
            // − 120 = 5.
            long second = TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration));
            if (second < 10)
                textDuration += "0" + second;
            else
                textDuration += second;
            if (minute < 10)
                textDuration = "0" + minute + ":" + textDuration;
            else
                textDuration = minute + ":" + textDuration;
        } else {
            textDuration = "00:00";
        }
        return textDuration;
    }

    // Returns the local UTC offset in whole hours with its sign inverted
    public static Long timeZoneLocal() {
        TimeZone tz = TimeZone.getDefault();
        Long timeLocal = null;
        Log.d("tzdebug", "timezone: " + tz.getDisplayName(false, TimeZone.SHORT));
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(tz.getDisplayName(false, TimeZone.SHORT)), Locale.getDefault());
        Date currentLocalTime = calendar.getTime();
        // SimpleDateFormat formats in its own default time zone, so "Z" yields the default zone's
        // offset now, such as "+0700", whatever zone the Calendar was given.
        DateFormat date = new SimpleDateFormat("Z");
        // "+0700" takes substring(1,3) = "07" and becomes −7; minutes are dropped, so "+0530"
        // gives −5.
        if (date.format(currentLocalTime).substring(0, 1).equals("+"))
            timeLocal = Long.valueOf("-" + date.format(currentLocalTime).substring(1, 3));
        // "-0500" becomes "+05", which parses to 5.
        if (date.format(currentLocalTime).substring(0, 1).equals("-"))
            timeLocal = Long.valueOf("+" + date.format(currentLocalTime).substring(1, 3));

        Log.d("tzdebug", "timeFomat: " + timeLocal);
        return timeLocal;
    }
}
