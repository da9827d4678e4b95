package com.cp.journey.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an exercise.
 */
public final class Exercise {
	
	/** The exercise ID. */
	private int exerciseId;
	/** Priority. */
	public int priority;
	/** Name. */
	public String name;
	/** Description. */
	public String description;
	/** Coaching keys. */
	public ArrayList<String> coachingKeys;
	/** The video URL. */
	public String videoUrl;
	/** The image URL. */
	public String imageUrl;
	/** The number of times to repeat the exercise. */
	public String repetitions;
	/** The number of sets of this exercise. */
	public String sets;
	private JSONObject json;

	/**
	 * Constructs a new {@link Exercise} from the given JSON object.
	 * @param json the JSON object
	 * @return the new {@link Exercise}
	 */
	public static Exercise fromJson(final JSONObject json) {
		final Exercise exercise = new Exercise();
		if (json != null) {
			exercise.json = json;
			// A missing or non-numeric id or priority defaults to 0. Missing string fields become
			// empty strings.
			exercise.exerciseId = json.optInt("id", 0);
			exercise.priority = json.optInt("priority", 0);
			exercise.name = json.optString("name");
			exercise.description = json.optString("description");
			exercise.videoUrl = json.optString("video_url");
			exercise.imageUrl = json.optString("image_url");
			exercise.repetitions = json.optString("repetitions");
			exercise.sets = json.optString("sets");
			
			final ArrayList<String> coachingKeys = new ArrayList<String>();
			final JSONArray keysArray;
			try {
				// coachingKeys is assigned only after every key has been read. A missing
				// coaching_keys array leaves it null, while the other fields are already set.
				keysArray = json.getJSONArray("coaching_keys");
				
				final int entryCount = keysArray.length();
				for (int j = 0; j < entryCount; j++) {
					coachingKeys.add(keysArray.getString(j));
				}
				
				exercise.coachingKeys = coachingKeys;
			} catch (final JSONException e) {
				e.printStackTrace();
			}
		}
		return exercise;
	}
	
	@Override
	public String toString() {
		return this.json != null ? this.json.toString() : null;
	}

}
