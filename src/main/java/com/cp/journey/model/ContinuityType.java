package com.cp.journey.model;

/**
 * Represents the type of a mission.
 */
public enum ContinuityType {
	/**
	 * Constant names must match the server's type strings exactly. unknown is the fallback for
	 * anything else.
	 */
	onetime, ongoing, unknown;
}
