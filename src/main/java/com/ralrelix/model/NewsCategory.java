package com.ralrelix.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsCategory implements Serializable {
	
	private int id;
	private String title;
	private int index;

	public NewsCategory() {
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
	
	public String formatTrackingString() {
		return title + " [[" + id + "]]";
	}
	
	/**
	 * Never returns null. On a JSONException the categories parsed before the failure are returned.
	 */
	public static ArrayList<NewsCategory> parseJson(String json) {
		ArrayList<NewsCategory> result = new ArrayList<NewsCategory>();
		
		try {
			JSONArray jCategories = new JSONArray(json);
			
			for (int i = 0; i < jCategories.length(); i++) {
				JSONObject jCategory = jCategories.getJSONObject(i);
				
				NewsCategory category = new NewsCategory();
				
				if (jCategory.has("id") && !jCategory.isNull("id"))
					category.setId(jCategory.getInt("id"));
				
				if (jCategory.has("title") && !jCategory.isNull("title"))
					category.setTitle(jCategory.getString("title"));
				
				if (jCategory.has("index") && !jCategory.isNull("index"))
					category.setIndex(jCategory.getInt("index"));
				
				result.add(category);
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
}
