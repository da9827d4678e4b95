package com.cp.journey.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a meal option in the API response.
 */
public final class MealOption {
	
	public ArrayList<Food> foods;
	private JSONObject json;

	/**
	 * Constructs a new {@link MealOption} from the given JSON object.
	 * @param json the JSON object
	 * @return the new {@link MealOption}
	 */
	public static MealOption fromJson(final JSONObject json) {
		final MealOption mealOption = new MealOption();
		
		// A null argument leaves foods null and json unset.
		if (json != null) {
			mealOption.json = json;
			
			final ArrayList<Food> foods = new ArrayList<Food>();
			JSONArray foodsArray;
			try {
				
				// If foods is missing or an entry isn't an object, the list keeps the entries
				// parsed before it and is still assigned below.
				foodsArray = json.getJSONArray("foods");
				
				final int entryCount = foodsArray.length();
				for (int j = 0; j < entryCount; j++) {
					final JSONObject foodObj = foodsArray.getJSONObject(j);
					final Food food = new Food();
					if (foodObj != null) {
						food.json = foodObj;
						food.foodName = foodObj.optString("food");
						food.quantity = foodObj.optString("quantity");
						food.title = foodObj.optString("title");
					}
					foods.add(food);
				}
			} catch (final JSONException e) {
				e.printStackTrace();
			}
			
			mealOption.foods = foods;
		}
		
		return mealOption;
	}

	@Override
	public String toString() {
		return this.json != null ? this.json.toString() : null;
	}

}
