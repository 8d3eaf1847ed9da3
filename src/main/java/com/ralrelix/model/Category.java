package com.ralrelix.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the video, news, audio and photo categories share: an id, a title and a position, read from
 * the server's JSON array.
 */
public abstract class Category implements Serializable {
	
	private int id;
	private String title;
	private int index;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public int getIndex() {
		return index;
	}

	public String formatTrackingString() {
		return title + " [[" + id + "]]";
	}

	/**
	 * Reads one category's fields; a missing or null key keeps the default.
	 */
	protected void read(JSONObject jCategory) throws JSONException {
		if (jCategory.has("id") && !jCategory.isNull("id"))
			id = jCategory.getInt("id");

		if (jCategory.has("title") && !jCategory.isNull("title"))
			title = jCategory.getString("title");

		if (jCategory.has("index") && !jCategory.isNull("index"))
			index = jCategory.getInt("index");
	}

	/**
	 * Never returns null. On a JSONException the categories parsed before the failure are returned.
	 */
	protected static <T extends Category> ArrayList<T> parseJson(String json, Class<T> type) {
		ArrayList<T> result = new ArrayList<T>();
		
		try {
			JSONArray jCategories = new JSONArray(json);
			
			for (int i = 0; i < jCategories.length(); i++) {
				T category = type.newInstance();
				category.read(jCategories.getJSONObject(i));
				result.add(category);
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		catch (InstantiationException e) {
			throw new IllegalStateException(e);
		}
		catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		
		return result;
	}
}
