/*
 * CaptureActivity… no: CalendarFragment calls this from setDay; a click on a day cell passes its
 * onDaySelectedListener.
 */
package com.cp.journey.calendar;

import android.text.format.Time;

/**
 * Told when a day of the calendar is picked: the day (local midnight) and its entry, or null
 * when nothing was tracked that day.
 */
public interface DayChangeCallback {

    void onDayChanged(Time day, DayInfo dayInfo);
}
