package com.cp.journey.model;

/**
 * Represents the type of a tracking profile.
 */
public enum TrackingKind {
	
	/**
	 * Names must match tracking profile type strings exactly. unknown is the fallback.
	 */
	count, mission, rating, unknown, yesno;
	
}
