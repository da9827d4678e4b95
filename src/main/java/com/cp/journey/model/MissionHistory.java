/*
 * Parses a mission's history JSON into its id, name, question, start date and a list of calendar
 * DayInfo entries, one per event. parseDate turns yyyy-MM-dd strings into Time values in the
 * current timezone. Each event date then becomes a Julian day that serves as both start and end of
 * a single-day DayInfo. A JSON error is printed, and the fields set before it are kept.
 */
package com.cp.journey.model;

import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cp.journey.calendar.DayInfo;

/**
 * This class represents a history of events related to a single mission.
 */
public final class MissionHistory {
	
	/**
	 * Shared by every parseDate call; it parses in the default timezone.
	 */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	
    public int id;
    public String name;
    public String question;
    public ArrayList<DayInfo> events;
    public Time startDate;
    private JSONObject json;

    /**
     * Parses a yyyy-MM-dd date into a {@link Time} in the current timezone.
     * @return the parsed time, or <code>null</code> if the date can't be parsed
     */
    private static Time parseDate(final String date) {
        Time time = null;

        try {
            final Date actualDate = DATE_FORMAT.parse(date);
            final long timeInMillis = actualDate.getTime();

            // The parsed instant is loaded into a Time, switched to the current timezone and
            // normalized with DST ignored, so its fields read as local time.
            time = new Time();
            time.set(timeInMillis);
            time.switchTimezone(Time.getCurrentTimezone());
            time.normalize(true);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return time;
    }
    
    public static MissionHistory fromJson(final JSONObject json) {
        final MissionHistory missionHistory = new MissionHistory();

        if (json != null) {
            missionHistory.json = json;

            try{
                missionHistory.id = json.optInt("user_mission_id");
                missionHistory.name = json.getString("name");
                missionHistory.question = json.getString("question");
                missionHistory.startDate = parseDate(json.getString("start_date"));

                missionHistory.events = new ArrayList<DayInfo>();
                final JSONArray events = json.getJSONArray("events");

                // Events are read from last to first, so the list is the reverse of the JSON
                // order; JSON dates A, B, C give the list C, B, A.
                for (int i = events.length() - 1; i >= 0; i--) {
                    final JSONObject eventJson = (JSONObject) events.get(i);
                    final Time time = parseDate(eventJson.getString("date"));

                    // An event whose date fails to parse is skipped instead of stopping the whole
                    // history.
                    if (time != null) {
                        final DayInfo dayInfo = new DayInfo();
                        // The local millis and the Time's GMT offset give the Julian day of the
                        // calendar date in the current zone.
                        dayInfo.startDay = Time.getJulianDay(time.toMillis(true), time.gmtoff);
                        dayInfo.endDay = dayInfo.startDay;
                        dayInfo.label = eventJson.getString("label");
                        dayInfo.value = eventJson.getString("value");

                        missionHistory.events.add(dayInfo);
                    }
                }
            } catch (final JSONException e){
                e.printStackTrace();
            }
        }

        return missionHistory;
    }
    
    @Override
    public String toString() {
    	return this.json != null ? this.json.toString() : null;
    }

}
