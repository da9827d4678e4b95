package com.cp.journey.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Represents a list of exercises.
 */
public final class ExerciseList {
	
	public ArrayList<Exercise> exercises;
	private JSONArray json;

	/**
	 * Constructs a new {@link ExerciseList} from the given list.
	 * @param list the JSON array
	 * @return the new {@link ExerciseList}
	 */
	public static ExerciseList fromJson(final JSONArray list) {
		final ExerciseList exerciseList = new ExerciseList();
		if (list != null) {
			exerciseList.json = list;
			// An empty array gives an empty list. An element that isn't an object aborts parsing
			// and leaves exercises null.
			try {
				final ArrayList<Exercise> exercises = new ArrayList<Exercise>();
				if (list != null && list.length() > 0) {
					for (int i = 0; i < list.length(); i++)
						exercises.add(Exercise.fromJson(list.getJSONObject(i)));
				}
				exerciseList.exercises = exercises;
			} catch (final JSONException e) {
				e.printStackTrace();
			}
		}
		return exerciseList;
	}
	
	@Override
	public String toString() {
		return this.json != null ? this.json.toString() : null;
	}

}
