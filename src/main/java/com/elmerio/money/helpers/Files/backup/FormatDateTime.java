/*
 * Formats a backup's date as the device's medium date, a space, then its time.
 */
package com.elmerio.money.helpers.Files.backup;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;

/**
 * A backup's date and time, in the device's formats.
 */
public class FormatDateTime {
    private final java.text.DateFormat dateFormat;
    private final java.text.DateFormat timeFormat;

    public FormatDateTime(Context context) {
        // Both formats follow the device's locale and its 12- or 24-hour setting.
        dateFormat = DateFormat.getMediumDateFormat(context);
        timeFormat = DateFormat.getTimeFormat(context);
    }

    public String format(Date date) {
        return dateFormat.format(date) + " " + timeFormat.format(date);
    }
}
