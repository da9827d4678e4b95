/*
 * Builds the calendar view in code and redraws it completely on every change. draw empties the
 * grid and refills it from the month shown, today, firstDay, the picked day and the entries. All
 * day arithmetic uses Julian day numbers: julianDay turns local milliseconds into one, and timeOf
 * turns one back into a Time. update changes the data, while setDay and the arrows change the
 * month. draw returns early until onCreateView has made the grid.
 */
package com.cp.journey.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cp.journey.activity.base.BaseFragment;
import com.cp.journey.util.UiUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * A mission's history as a month of day cells. The days from the start date to today can be
 * picked, the days with a tracked value are marked, and the arrows move between the months of
 * that span. Day cells are TextViews tagged with their Julian day (an Integer).
 */
public final class CalendarFragment extends BaseFragment implements View.OnClickListener {

    /** Told when the user picks a day. */
    public DayChangeCallback onDaySelectedListener;

    /**
     * Never null after update, because a null list becomes an empty one. The list is scanned in
     * order, so where entries overlap, the first one covering a day wins.
     */
    private ArrayList<DayInfo> entries;
    /** Julian days of today, of the history's first day and of the picked day. */
    private int today;
    private int firstDay;
    private int selectedDay;
    /** The first day of the month shown. */
    private final Time month = new Time();
    private TextView title;
    private TextView prev;
    private TextView next;
    private LinearLayout grid;

    public CalendarFragment() {
        // No history, and now and the start both default to today, so today is the only day that
        // can be picked.
        this(null, null, 0L, null);
    }

    /**
     * A selectedTime of 0 picks today.
     */
    public CalendarFragment(final ArrayList<DayInfo> entries, final Time now, final long selectedTime,
            final Time startDate) {
        update(entries, now, startDate);
        selectedDay = selectedTime != 0 ? julianDay(selectedTime) : today;
        // Runs after update, so today is already set. The draw inside update returned early,
        // because no view exists yet.
        showMonth(selectedDay);
    }

    /**
     * Takes a new history and a new today. The picked day and the month shown stay.
     */
    public void update(final ArrayList<DayInfo> entries, Time now, final Time startDate) {
        this.entries = entries != null ? entries : new ArrayList<DayInfo>();
        if (now == null) {
            now = new Time();
            now.setToNow();
        }
        today = julianDay(now.toMillis(false));
        // The start can never be after today: a future start date gives firstDay = today, leaving
        // exactly one open day.
        firstDay = startDate != null ? Math.min(today, julianDay(startDate.toMillis(false))) : today;
        draw();
    }

    /**
     * Shows the month of the given day. select makes it the picked day, animate fades the month in,
     * and callback, when not null, is told about the day.
     */
    public void setDay(final long millis, final boolean animate, final boolean select,
            final DayChangeCallback callback) {
        final int day = julianDay(millis);
        // Without select the highlight stays where it is, so a month can be shown without changing
        // the picked day.
        if (select)
            selectedDay = day;
        showMonth(day);
        draw();
        if (animate && grid != null) {
            final AlphaAnimation fade = new AlphaAnimation(0f, 1f);
            fade.setDuration(200);
            grid.startAnimation(fade);
        }
        if (callback != null)
            callback.onDayChanged(timeOf(day), getDayInfo(day));
    }

    /**
     * Local midnight of the picked day, in milliseconds.
     */
    public long getSelectedTime() {
        return timeOf(selectedDay).toMillis(false);
    }

    /**
     * The entry covering the given Julian day, or null.
     */
    private DayInfo getDayInfo(final int day) {
        // Inclusive at both ends: an entry with startDay 10 and endDay 12 covers days 10, 11 and
        // 12.
        for (DayInfo info : entries)
            if (info.startDay <= day && day <= info.endDay)
                return info;
        return null;
    }

    @Override
    public View onCreateView(final LayoutInflater infl, final ViewGroup container) {
        final Context c = infl.getContext();
        final LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        final LinearLayout bar = row(c);
        prev = cell(c, "\u2039");
        title = cell(c, "");
        next = cell(c, "\u203a");
        // A weight of 5 against the arrows' 1 each gives the title five sevenths of the bar's
        // width.
        title.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 5f));
        title.setTypeface(Typeface.DEFAULT_BOLD);
        prev.setOnClickListener(this);
        next.setOnClickListener(this);
        bar.addView(prev);
        bar.addView(title);
        bar.addView(next);
        grid = new LinearLayout(c);
        grid.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        root.addView(grid);
        // draw needs the grid, title and arrows made above, so it runs only after them.
        rootView = root;
        draw();
        return rootView;
    }

    @Override
    public void onClick(final View v) {
        if (v == prev || v == next) {
            // normalize(true) carries any overflow: month 11 plus one becomes month 0 of the next
            // year.
            month.month += v == prev ? -1 : 1;
            month.normalize(true);
            draw();
        } else {
            // Only open day cells get this listener, and each carries its Julian day as an Integer
            // tag.
            setDay(timeOf((Integer) v.getTag()).toMillis(false), false, true, onDaySelectedListener);
        }
    }

    private void showMonth(final int day) {
        final Time t = timeOf(day);
        // Day 1 of that month, normalized so that weekDay and the other fields are computed.
        month.set(1, t.month, t.year);
        month.normalize(true);
    }

    /** Redraws the month shown: a row of weekday names, then a row per week. */
    private void draw() {
        if (grid == null)
            return;
        final Context c = grid.getContext();
        // first and last are the Julian days of the month's first and last day; a 30-day month
        // starting on day J ends on day J + 29.
        final int first = julianDay(month.toMillis(false));
        final int last = first + month.getActualMaximum(Time.MONTH_DAY) - 1;
        title.setText(DateUtils.formatDateTime(c, month.toMillis(false), DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_YEAR));
        // An arrow is INVISIBLE rather than GONE when there is no open day beyond it, so the title
        // does not shift sideways.
        prev.setVisibility(first > firstDay ? View.VISIBLE : View.INVISIBLE);
        next.setVisibility(last < today ? View.VISIBLE : View.INVISIBLE);
        grid.removeAllViews();
        // Time.weekDay counts from Sunday = 0, Calendar's days from Sunday = 1.
        final int weekStart = Calendar.getInstance().getFirstDayOfWeek() - 1;
        LinearLayout row = row(c);
        // (weekStart + i) % 7 + 1 converts back to Calendar's numbering: with weekStart 1, i = 6
        // gives 7 % 7 + 1 = 1, so Sunday comes last.
        for (int i = 0; i < 7; i++)
            row.addView(cell(c, DateUtils.getDayOfWeekString((weekStart + i) % 7 + 1,
                    DateUtils.LENGTH_SHORTEST)));
        grid.addView(row);
        final int green = c.getResources().getColor(com.cp.journey.R.color.journey_green);
        // The first row starts on the week's first day, up to six days before the month. With
        // weekStart 1 and a month beginning on a Wednesday (weekDay 3), (3 - 1 + 7) % 7 = 2 blank
        // cells come first. Rows continue while their first day is within the month.
        for (int week = first - (month.weekDay - weekStart + 7) % 7; week <= last; week += 7) {
            row = row(c);
            for (int day = week; day < week + 7; day++) {
                final boolean inMonth = day >= first && day <= last;
                final TextView v = cell(c, inMonth ? String.valueOf(day - first + 1) : "");
                row.addView(v);
                if (!inMonth)
                    continue;
                // Days before firstDay or after today are drawn grey, are disabled and have no
                // click listener.
                final boolean open = day >= firstDay && day <= today;
                final DayInfo info = getDayInfo(day);
                v.setTag(day);
                v.setEnabled(open);
                if (open)
                    v.setOnClickListener(this);
                v.setTextColor(!open ? Color.LTGRAY : day == today ? green : Color.DKGRAY);
                if (info != null && !TextUtils.isEmpty(info.value)) {
                    // A tracked day: bold on a light shade of green, its label read out.
                    v.setTypeface(Typeface.DEFAULT_BOLD);
                    // Keeps green's RGB and sets its alpha to 0x40, about a quarter opaque.
                    v.setBackgroundColor(green & 0x00ffffff | 0x40000000);
                    v.setContentDescription(info.label);
                }
                // Applied last, so the picked day's solid green overrides both the tracked shade
                // and the today colour.
                if (day == selectedDay) {
                    v.setBackgroundColor(green);
                    v.setTextColor(Color.WHITE);
                }
            }
            grid.addView(row);
        }
    }

    private static LinearLayout row(final Context c) {
        final LinearLayout row = new LinearLayout(c);
        row.setOrientation(LinearLayout.HORIZONTAL);
        return row;
    }

    private static TextView cell(final Context c, final String text) {
        final TextView v = new TextView(c);
        v.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        v.setGravity(Gravity.CENTER);
        final int pad = UiUtils.dpToPx(c, 8);
        v.setPadding(0, pad, 0, pad);
        v.setText(text);
        return v;
    }

    private static int julianDay(final long millis) {
        final Time t = new Time();
        t.set(millis);
        // The gmtoff of a Time set to these milliseconds gives the local day rather than the UTC
        // one.
        return Time.getJulianDay(millis, t.gmtoff);
    }

    /** Local midnight of a Julian day. */
    private static Time timeOf(final int day) {
        final Time t = new Time();
        t.setJulianDay(day);
        return t;
    }
}
