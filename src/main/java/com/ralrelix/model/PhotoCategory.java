package com.ralrelix.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoCategory implements Serializable {
	
	private int id;
	private String title;
	private int index;
	private String cover;

	public PhotoCategory() {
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
	
	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}
	
	public String formatTrackingString() {
		return title + " [[" + id + "]]";
	}
	
	/**
	 * Never returns null. On a JSONException the categories parsed before the failure are returned.
	 */
	public static ArrayList<PhotoCategory> parseJson(String json) {
		ArrayList<PhotoCategory> result = new ArrayList<PhotoCategory>();
		
		try {
			JSONArray jCategories = new JSONArray(json);
			
			for (int i = 0; i < jCategories.length(); i++) {
				JSONObject jCategory = jCategories.getJSONObject(i);
				
				PhotoCategory category = new PhotoCategory();
				
				if (jCategory.has("id") && !jCategory.isNull("id"))
					category.setId(jCategory.getInt("id"));
				
				if (jCategory.has("title") && !jCategory.isNull("title"))
					category.setTitle(jCategory.getString("title"));
				
				if (jCategory.has("index") && !jCategory.isNull("index"))
					category.setIndex(jCategory.getInt("index"));
				
				if (jCategory.has("cover") && !jCategory.isNull("cover"))
					category.setCover(jCategory.getString("cover"));
				
				result.add(category);
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
}
