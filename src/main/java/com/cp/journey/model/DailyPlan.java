package com.cp.journey.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a daily plan in the API response.
 */
public final class DailyPlan {
	
	public String calorieGoal;
	public ArrayList<Meal> meals;
	private String fuel;
	private JSONObject json;

	/**
	 * Constructs a new {@link DailyPlan} from the given JSON object.
	 * @param json the JSON object
	 * @return the new {@link DailyPlan}
	 */
	public static DailyPlan fromJson(final JSONObject json) {
		final DailyPlan dailyPlan = new DailyPlan();
		// json must not be null. optString on null throws NullPointerException, which the
		// JSONException handler does not catch.
		dailyPlan.json = json;
		try {
			
			dailyPlan.fuel = json.optString("fuel");
			dailyPlan.calorieGoal = json.optString("calorie_goal");
			
			final ArrayList<Meal> meals = new ArrayList<Meal>();
			// A missing meals array throws and leaves meals null, while fuel and calorieGoal are
			// already set.
			final JSONArray mealsArray = json.getJSONArray("meals");
			if (mealsArray != null && mealsArray.length() > 0) {
				for (int i = 0; i < mealsArray.length(); i++) {
					meals.add(Meal.fromJson(mealsArray.getJSONObject(i)));
				}
			}
			dailyPlan.meals = meals;
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return dailyPlan;
	}
	
	@Override
	public String toString() {
		return json != null ? json.toString() : null;
	}

}
