/*
 * Builds a Meal from a JSON object, copying its nutrient fields as strings (empty when a key is
 * absent) and turning the nested meal_options object into a MealOptions whose options come from
 * the keys "1", "2" and so on. A null JSON gives a Meal whose fields are all null.
 */
package com.cp.journey.model;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Represents a meal in the API response.
 */
public final class Meal {

	public String fats;
	public String carbs;
	public String name;
	public String fruits;
	public String calories;
	public String vegetables;
	public String proteins;
	public MealOptions mealOptions;
	private JSONObject json;

	/**
	 * Constructs a new {@link Meal} from the given JSON object.
	 * @param json the JSON object
	 * @return the new {@link Meal}
	 */
	public static Meal fromJson(final JSONObject json) {
		final Meal meal = new Meal();
		
		if (json != null) {
			meal.json = json;
			meal.fats = json.optString("fats");
			meal.carbs = json.optString("carbs");
			meal.name = json.optString("name");
			meal.fruits = json.optString("fruits");
			meal.calories = json.optString("calories");
			meal.vegetables = json.optString("vegetables");
			meal.proteins = json.optString("proteins");
			
			// Meal options
			final JSONObject mealOptionObj = json.optJSONObject("meal_options");
			// When json is non-null a MealOptions is always attached; if meal_options is absent,
			// its options list stays null.
			final MealOptions mealOptions = new MealOptions();
			if (mealOptionObj != null) {
				mealOptions.json = mealOptionObj;
				// Options
				final ArrayList<MealOption> options = new ArrayList<MealOption>();
				// Options are keyed by consecutive numbers from 1, and the scan stops at the first
				// missing number; with keys 1, 2 and 4 only two options are read.
				int count = 1;
				JSONObject optionObj = mealOptionObj.optJSONObject(String.valueOf(count));
				while (optionObj != null) {
					options.add(MealOption.fromJson(optionObj));
					optionObj = mealOptionObj.optJSONObject(String.valueOf(++count));
				}
				mealOptions.options = options;
			}
			meal.mealOptions = mealOptions;
		}
		
		return meal;
	}
	
	@Override
	public String toString() {
		return this.json != null ? this.json.toString() : null;
	}
	
}
