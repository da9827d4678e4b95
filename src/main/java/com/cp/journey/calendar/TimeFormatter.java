/*
 * Formats a Time as a short, localized date with the weekday and without the year, using
 * DateUtils.
 */
package com.cp.journey.calendar;

import android.content.Context;
import android.text.format.DateUtils;
import android.text.format.Time;

public final class TimeFormatter {

    /**
     * A short date label in the device's locale, for example "Mon, Dec 14".
     */
    public static String formatDate(final Context context, final Time time) {
        // FORMAT_NO_YEAR leaves the year out even for dates in other years.
        return DateUtils.formatDateTime(context, time.toMillis(false), DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_NO_YEAR);
    }
}
