package com.cp.journey.model;

import org.json.JSONObject;

/**
 * Represents a food in the API response.
 */
public final class Food {
	
	public String title;
	public String quantity;
	public String foodName;
	/**
	 * Set by MealOption while parsing. toString returns null while unset.
	 */
	JSONObject json;

	@Override
	public String toString() {
		return this.json == null ? null : this.json.toString();
	}

}
