/*
 * Drives a mission's calendar in two ways: end to end through AppDriver against the server's
 * history, and directly through a CalendarFragment built from a hand-made entry. Both walk the
 * view tree with cells, which collects day cells by their Integer tag (a Julian day) and the month
 * arrows by their one-character text. cell then pages month by month until the wanted day is on
 * screen. Days are compared as Julian numbers relative to today(), so the expectations hold on any
 * date.
 */
package com.cp.journey;

import static com.cp.journey.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.text.format.Time;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cp.journey.calendar.CalendarFragment;
import com.cp.journey.calendar.DayInfo;
import com.cp.journey.calendar.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** A mission's calendar (anna's count mission 11: started 6 days ago, nothing tracked 3 days ago). */
@RunWith(AppTestRunner.class)
public class CalendarTest {
    static int today() {
        final Time now = new Time();
        now.setToNow();
        // Passing gmtoff makes the number count local days rather than UTC days.
        return Time.getJulianDay(now.toMillis(false), now.gmtoff);
    }

    static Time day(final int julianDay) {
        final Time time = new Time();
        time.setJulianDay(julianDay);
        return time;
    }

    /** The day cells (tagged with their Julian day) under the view; arrows gets the month arrows ‹ and ›. */
    static List<TextView> cells(final View view, final List<TextView> days, final List<TextView> arrows) {
        // Tagged cells are tested first, so a day cell is never taken for an arrow; callers treat
        // arrows index 0 as the way to earlier months and index 1 as later, which relies on tree
        // order.
        if (view.getTag() instanceof Integer) {
            days.add((TextView) view);
        } else if (view instanceof TextView && ((TextView) view).length() == 1
                && "\u2039\u203a".contains(((TextView) view).getText())) {
            arrows.add((TextView) view);
        }
        // The loop guard doubles as the type check: for a leaf view the loop body never runs and
        // the recursion ends.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            cells(((ViewGroup) view).getChildAt(i), days, arrows);
        }
        return days;
    }

    /** The cell of the day, going to its month with the arrows. */
    static TextView cell(final View calendar, final int julianDay) {
        final List<TextView> arrows = new ArrayList<>();
        final List<TextView> days = cells(calendar, new ArrayList<>(), arrows);
        for (final TextView cell : days) {
            if ((Integer) cell.getTag() == julianDay) {
                return cell;
            }
        }
        // Day not shown: if it lies before the first collected cell, click back, otherwise
        // forward, then search again. For example, with a month starting at day 100 and a search
        // for 95, arrow 0 is clicked. assertTrue fails the test if the arrow has no click
        // listener.
        assertTrue(arrows.get(julianDay < (Integer) days.get(0).getTag() ? 0 : 1).performClick());
        return cell(calendar, julianDay);
    }

    @Test
    public void calendarShowsTheHistoryPicksADayTracksItThereAndTodayReturns() {
        final AppDriver app = new AppDriver();
        final View page = app.missionDetails(0);
        final View calendar = page.findViewById(R.id.calc_fragment_lay);
        page.findViewById(R.id.view_calendar_btn).performClick();
        // Wait until the calendar is shown and has child views; reading cells earlier would find
        // none.
        app.waitFor(() -> calendar.isShown() && ((ViewGroup) calendar).getChildCount() > 0);
        final int today = today();
        assertEquals(TimeFormatter.formatDate(app.top(), day(today)).toUpperCase(), text(page, R.id.text_today));
        // Today's count for this mission is 2, the same as the last label below.
        assertEquals("2", text(page, R.id.edit_count));
        // Days -6 .. 0 can be picked and the tracked ones carry their labels, month by month back to the start.
        final String[] labels = {"5 glasses", "6 glasses", "4 glasses", null, "7 glasses", "8 glasses", "2 glasses"};
        for (boolean more = true; more; ) {
            final List<TextView> arrows = new ArrayList<>();
            for (final TextView cell : cells(calendar, new ArrayList<>(), arrows)) {
                // Relative day, so -2 means two days ago; cells outside -6 to 0 must be disabled
                // and unlabelled.
                final int d = (Integer) cell.getTag() - today;
                assertEquals(d >= -6 && d <= 0, cell.isEnabled());
                assertEquals(d >= -6 && d <= 0 ? labels[6 + d] : null, cell.getContentDescription());
            }
            // Stops at the first month whose back arrow is hidden, the mission's start month; the
            // && skips the click then.
            more = arrows.get(0).getVisibility() == View.VISIBLE && arrows.get(0).performClick();
        }

        cell(calendar, today - 2).performClick();
        // Picking two days ago loads that day's count, 7 from its label, and heads the page with
        // its date instead of today's.
        assertEquals("7", text(page, R.id.edit_count));
        assertEquals(TimeFormatter.formatDate(app.top(), day(today - 2)).toUpperCase(), text(page, R.id.text_today));
        ((TextView) page.findViewById(R.id.edit_count)).setText("3");
        app.key(page.findViewById(R.id.edit_count), KeyEvent.KEYCODE_ENTER);
        // Enter saves the count; 28 is the six tracked days with the new value, 5 + 6 + 4 + 3 + 8
        // + 2, so the wait also ensures the save finished before the label is read.
        app.waitFor(() -> "28".equals(text(page, R.id.text_progress_value)));
        assertEquals("3 glasses", cell(calendar, today - 2).getContentDescription());
        assertEquals("3", text(page, R.id.edit_count));
        cell(calendar, today - 3).performClick();
        // Three days ago has no entry, so the field is empty rather than 0.
        assertEquals("", text(page, R.id.edit_count));

        page.findViewById(R.id.today_day_btn).performClick();
        app.settle();
        assertFalse(calendar.isShown());
        // Today closes the calendar and brings back the TODAY heading and today's count.
        assertEquals("TODAY", text(page, R.id.text_today));
        assertEquals("2", text(page, R.id.edit_count));

        // Turned with the calendar open on a picked day: it opens again on today, under today's date.
        page.findViewById(R.id.view_calendar_btn).performClick();
        app.waitFor(calendar::isShown);
        cell(calendar, today - 2).performClick();
        // Recreation drops the picked day: the wait needs the calendar open again with today's 2,
        // not the picked day's 3.
        app.controller().recreate();
        app.waitFor(() -> app.page().findViewById(R.id.calc_fragment_lay).isShown() && "2".equals(text(app.page(), R.id.edit_count)));
        assertEquals(TimeFormatter.formatDate(app.top(), day(today)).toUpperCase(), text(app.page(), R.id.text_today));
    }

    @Test
    public void calendarOffersTheDaysFromTheStartToTodayAndMarksTrackedDays() {
        // No AppDriver here: Time.setToNow (in today() and in the calendar) reads Robolectric's clock, which
        // stays at 1 January 1970; whatever the day, a history of 40 days reaches back into an earlier month.
        final int today = today();
        final DayInfo week = new DayInfo();
        // One entry covering days -38 to -32; only its label is checked on cells.
        week.startDay = today - 38;
        week.endDay = today - 32;
        week.label = "Week one";
        week.value = "3";
        final ArrayList<DayInfo> entries = new ArrayList<>();
        entries.add(week);
        // Today and a start 40 days back bound the selectable range.
        final CalendarFragment calendar = new CalendarFragment(entries, day(today), 0L, day(today - 40));
        final Object[] picked = new Object[2];
        // Keeps the last picked time and entry so each click can be checked afterwards.
        calendar.onDaySelectedListener = (time, info) -> {
            picked[0] = time;
            picked[1] = info;
        };
        final View view = calendar.onCreateView(LayoutInflater.from(RuntimeEnvironment.getApplication()), null);
        final List<TextView> arrows = new ArrayList<>();
        final List<TextView> days = cells(view, new ArrayList<>(), arrows);
        // Today's month: days up to today can be picked, the start lies in an earlier month.
        assertEquals(View.VISIBLE, arrows.get(0).getVisibility());
        // Today's month is the newest: the forward arrow is hidden but keeps its space, while the
        // back arrow leads towards the start.
        assertEquals(View.INVISIBLE, arrows.get(1).getVisibility());
        for (final TextView cell : days) {
            // Every day of this month up to today lies inside the 40-day history, so only later
            // days are disabled.
            assertEquals((Integer) cell.getTag() <= today, cell.isEnabled());
        }
        // The first day of the month sits under its weekday.
        final ViewGroup week1 = (ViewGroup) days.get(0).getParent();
        assertEquals("1", days.get(0).getText().toString());
        // Turns the cell's column into a weekday: with Sunday as first day (Calendar value 1) and
        // column 3, (1 - 1 + 3) % 7 = 3, Wednesday in Time's numbering where 0 is Sunday.
        assertEquals(day((Integer) days.get(0).getTag()).weekDay,
                (java.util.Calendar.getInstance().getFirstDayOfWeek() - 1 + week1.indexOfChild(days.get(0))) % 7);

        assertTrue(cell(view, today - 40).isEnabled());
        assertNull(cell(view, today - 40).getContentDescription());
        // Day -40 is the first that can be picked and is untracked; -41 lies before the start.
        assertFalse(cell(view, today - 41).isEnabled());
        for (int d = 38; d >= 32; d--) {
            assertEquals("Week one", cell(view, today - d).getContentDescription());
        }
        // Day -31 is one past endDay, which shows the entry's range includes both ends.
        assertNull(cell(view, today - 31).getContentDescription());
        cell(view, today - 35).performClick();
        assertSame(week, picked[1]);
        // The picked Time must fall on the clicked Julian day, and getSelectedTime must report its
        // millis.
        assertEquals(today - 35, Time.getJulianDay(((Time) picked[0]).toMillis(false), ((Time) picked[0]).gmtoff));
        assertEquals(((Time) picked[0]).toMillis(false), calendar.getSelectedTime());
        cell(view, today - 39).performClick();
        // A day inside the history but outside every entry passes a null entry to the listener.
        assertNull(picked[1]);
    }
}
