package com.cp.journey.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class Mission {

	public int userMissionId;
    public String name;
    public int habit;
    public boolean selected;
    public String pillar;
    public String question;
    public String todaysValue;
    public String todaysLabel;
    public String trackingValue;
    public String trackingLabel;
    public String trackingTargetValue;
    public String trackingTargetLabel;
    public int trackingProgress;
    public TrackingProfile trackingProfile;
    /** Flag indicating whether this mission is complete or not. */
    public boolean complete;
    /** Flag indicating whether a progress bar should be shown for this mission or not. */
    public boolean showProgressBar;
    /** Flag indicating whether this is a continuing mission or not. */
    private boolean continuing;
    /** The type of this mission (one time or ongoing). */
    private String type;
    /** The progress bar label. */
    private String progressBarLabel;    
    /** The number of points associated with this mission. */
    private int points;
    /** The mission ID. */
    private int missionId;
    private JSONObject json;

    /**
     * Returns an empty Mission for null input. Required fields use get*, and the first missing one
     * stops parsing. Earlier fields keep their values, later ones keep their defaults, and json is
     * set regardless.
     */
    public static Mission fromJson(final JSONObject json) {
        final Mission mission = new Mission();

        if (json != null) {
            mission.json = json;

            try{
                mission.userMissionId = json.optInt("user_mission_id");
                mission.name = json.getString("name");
                mission.habit = json.optInt("habit");
                mission.pillar = json.getString("pillar");
                // Absent is_selected means true. If it is present but not convertible to a
                // boolean, optBoolean yields false.
                boolean selected = true;
                // Default to true if is_selected isn't present in json
                if (json.has("is_selected")) {
                	selected = json.optBoolean("is_selected");
                }
                mission.selected = selected;
                mission.trackingTargetLabel = json.getString("tracking_target_label");
                mission.question = json.getString("question");
                mission.progressBarLabel = json.getString("progress_bar_label");
                mission.trackingLabel = json.getString("tracking_label");
                mission.todaysLabel = json.getString("todays_label");
                mission.missionId = json.optInt("mission_id");
                mission.trackingTargetValue = json.getString("tracking_target_value");
                mission.points = json.optInt("points");
                mission.todaysValue = json.getString("todays_value");
                mission.trackingProgress = json.optInt("tracking_progress");
                mission.trackingValue = json.getString("tracking_value");
                mission.showProgressBar = json.getBoolean("show_progress_bar");
                mission.continuing = json.getBoolean("is_continuing");
                mission.type = json.getString("type");
                // tracking_profile must be an object. complete is read after it, so a missing
                // profile also leaves complete false.
                mission.trackingProfile = TrackingProfile.fromJson(json.getJSONObject("tracking_profile"));
                mission.complete = json.getBoolean("complete");
            } catch (final JSONException e){
                e.printStackTrace();
            }
        }

        return mission;
    }
    
    /**
	 * Getter to return progress bar label in upper case.
	 * @return String containing progress bar label in upper case, 
	 * null if progress bar label is null
	 */
	public String getUpperProgressBarLabel() {
		String upperProgressBarLabel = null;
		if (this.progressBarLabel != null) {
			// toUpperCase uses the device's default locale, so the result can vary with the device
			// language.
			upperProgressBarLabel = this.progressBarLabel.toUpperCase();
		}
		return upperProgressBarLabel;
	}

	/**
	 * Returns the {@link ContinuityType} of this mission.
	 * @return a {@link ContinuityType}, {@link ContinuityType#unknown} if the type is missing or not recognized
	 */
	public ContinuityType getType() {
		ContinuityType type = null;
		
		// instantiate based on type in response
		try {
			// valueOf matches constant names exactly and case-sensitively. For example, "onetime"
			// matches but "OneTime" gives unknown. A null type throws NullPointerException, which
			// also maps to unknown.
			type = ContinuityType.valueOf(this.type);
		} catch (IllegalArgumentException e) {
			type = ContinuityType.unknown;
		} catch (NullPointerException e) {
			type = ContinuityType.unknown;
		}
		
		return type;
	}

	/**
	 * @return true if this is a one time mission
	 */
	public boolean isOneTime() {
		return ContinuityType.onetime.equals(this.getType());
	}

	/**
	 * @return true if this mission is of a known type, false if not
	 */
	public boolean hasKnownType() {
		// A type string of "unknown" also maps to unknown, so such a mission counts as not known.
		return !ContinuityType.unknown.equals(this.getType());
	}
	
	@Override
    public String toString() {
    	return this.json != null ? this.json.toString() : null;
    }
}
