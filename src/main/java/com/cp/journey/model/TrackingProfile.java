package com.cp.journey.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a tracking profile.
 */
public final class TrackingProfile {

	private String name;
	private String type;
	
	/**
	 * Constructs a new {@link TrackingProfile} from the given JSON object.
	 * @param json the JSON object
	 * @return the new {@link TrackingProfile}
	 */
	public static TrackingProfile fromJson(final JSONObject json) {
		final TrackingProfile trackingProfile = new TrackingProfile();
		try {
			if (json != null) {
				// name is read before type, so a missing name also leaves type null, and
				// getTrackingType then returns unknown.
				trackingProfile.name = json.getString("name");
				trackingProfile.type = json.getString("type");
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return trackingProfile;
	}

	/**
	 * Returns the {@link TrackingKind} of this mission's tracking profile.
	 * @return a {@link TrackingKind}, {@link TrackingKind#unknown} if the type is missing or not recognized
	 */
	public TrackingKind getTrackingType() {
		TrackingKind type = null;
		
		// instantiate based on type in response
		try {
			// Matching is by exact constant name. Null and unrecognized strings both yield
			// unknown.
			type = TrackingKind.valueOf(this.type);
		} catch (IllegalArgumentException e) {
			type = TrackingKind.unknown;
		} catch (NullPointerException e) {
			type = TrackingKind.unknown;
		}
		
		return type;
	}
	
}
