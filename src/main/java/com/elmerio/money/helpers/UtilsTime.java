package com.elmerio.money.helpers;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UtilsTime {

    /**
     * A message date as it is stored and sent: "yyyy-MM-dd HH:mm:ss"; null when it has another form.
     */
    public static Date parseDate(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /**
     * The time for a date of today, else the day, in the user's format; empty for no date.
     */
    public static String formatDate(Context context, Date date) {
        if (date == null) {
            return "";
        }
        return DateUtils.isToday(date.getTime()) ? DateFormat.getTimeFormat(context).format(date)
                : DateFormat.getDateFormat(context).format(date);
    }

    /** A duration in milliseconds as minutes and seconds, "m:ss". */
    public static String formatDuration(long millis) {
        return String.format(Locale.US, "%d:%02d", millis / 60000, millis / 1000 % 60);
    }

    /** The part done, in percent; 0 for no length. */
    public static int calculateProgress(long current, long total) {
        return total <= 0 ? 0 : (int) Math.min(100, current * 100 / total);
    }
}
