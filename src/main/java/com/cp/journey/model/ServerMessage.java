/*
 * Turns a server message, given as a JSON string or object, into an id, a text and a timestamp in
 * milliseconds. A missing timestamp is filled with the start of the current local day and written
 * back into the JSON.
 */
package com.cp.journey.model;

import android.text.TextUtils;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a server message.
 */
public final class ServerMessage {
	
	public int id;
	public String message;
	public long timestamp;
	private JSONObject json;

	public static ServerMessage fromJson(final String json){
		// Empty or null input returns null; a string that fails to parse still yields a
		// ServerMessage with default fields, because the null object is passed on.
		ServerMessage serverMessage = null;
		
		if(!TextUtils.isEmpty(json)){
			JSONObject jsonObject = null;
			
			try{
				jsonObject = new JSONObject(json);
			} catch (final JSONException e){
				e.printStackTrace();
			}
			
			serverMessage = fromJson(jsonObject);
		}
		
		return serverMessage;
	}
	
	public static ServerMessage fromJson(final JSONObject json){
		final ServerMessage serverMessage = new ServerMessage();
		
		try {
			if(json != null){
				serverMessage.id = json.getInt("id");
				serverMessage.message = json.getString("message");
				
				if(json.has("timestamp")){
					serverMessage.timestamp = json.optLong("timestamp");
				} else {
					// If no timestamp is included in the message, the start of
					// the current day is used
					final Calendar cal = Calendar.getInstance();
					cal.set(Calendar.HOUR_OF_DAY, 0);
					cal.set( Calendar.MINUTE, 0);
					cal.set( Calendar.SECOND, 0);
					cal.set( Calendar.MILLISECOND, 0);
					serverMessage.timestamp = cal.getTimeInMillis();
					
					// Add timestamp to the json object
					json.put("timestamp", serverMessage.timestamp);
				}
				
				// json is stored only after the other fields parse; if id or message is missing,
				// toString returns null.
				serverMessage.json = json;
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		
		return serverMessage;
	}
	
	@Override
	public String toString() {
		return this.json != null ? this.json.toString() : null;
	}

}
