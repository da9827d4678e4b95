package com.cp.journey.model;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Represents meal options in the API response.
 */
public final class MealOptions {

	public ArrayList<MealOption> options;
	/**
	 * Package-private so Meal can set it, along with options, while parsing meal_options.
	 */
	JSONObject json;

	@Override
	public String toString() {
		return this.json != null ? this.json.toString() : null;
	}

}
