/*
 * Formats a date as the locale's short date followed by the time, using the 24-hour or 12-hour
 * clock according to the device setting held by the context.
 */
package com.GarroTro.backup;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Class for formatting a date and time string.
 */
public class DateTimeFormatter {

    private Context context;

    public DateTimeFormatter(Context context) {
        this.context = context;
    }

    /**
     * Example: 14:05 on a device set to 24-hour time gives the short date plus "14:05"; with
     * 12-hour time it gives the short date plus "02:05 PM" in an English locale.
     */
    public String formatDateTime(Date dateTime) {
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);

        DateFormat timeFormat;
        if (android.text.format.DateFormat.is24HourFormat(context)) {
            timeFormat = new SimpleDateFormat("HH:mm");
        } else {
            timeFormat = new SimpleDateFormat("hh:mm a");
        }

        return dateFormat.format(dateTime) + " " + timeFormat.format(dateTime);
    }
}
