/*
 * Both days are inclusive, and CalendarFragment marks an entry only when its value is non-empty.
 */
package com.cp.journey.calendar;

/**
 * One entry of a mission's history: the Julian days it covers, its label and the tracked value.
 */
public final class DayInfo {

    public int startDay;
    public int endDay;
    public String label;
    public String value;
}
