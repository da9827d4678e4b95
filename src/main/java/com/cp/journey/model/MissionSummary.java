/*
 * Builds a summary of a user's missions from JSON: a point total and a list of Mission objects,
 * one for each element of the missions array, in array order.
 */
package com.cp.journey.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MissionSummary {

    private int points;
    public ArrayList<Mission> missions;
    private JSONObject json;

    public static MissionSummary fromJson(final JSONObject json) {
        final MissionSummary missionSummary = new MissionSummary();

        if (json != null) {
            missionSummary.json = json;

            try{
                // A missing or non-numeric points value throws before the missions are read, which
                // leaves missions null.
                missionSummary.points = json.getInt("points");

                final ArrayList<Mission> missions = new ArrayList<Mission>();
                final JSONArray missionsArray = json.getJSONArray("missions");

                // An empty array yields an empty list, not null.
                if (missionsArray != null && missionsArray.length() > 0) {
                    for (int i = 0; i < missionsArray.length(); i++) {
                        missions.add(Mission.fromJson(missionsArray.getJSONObject(i)));
                    }
                }

                missionSummary.missions = missions;
            } catch (final JSONException e){
                e.printStackTrace();
            }
        }

        return missionSummary;
    }
    
    @Override
    public String toString() {
    	return this.json != null ? this.json.toString() : null;
    }

}
