package com.ralrelix.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Photo implements Serializable {
	
	private int id;
	private int index;
	private int categoryId;
	private String thumb;
	private String photo;

	public Photo() {
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
	
	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	
	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	
	/**
	 * The full-size image; getThumb is the small one for the grid.
	 */
	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
	
	/**
	 * Photos have no title, so the thumbnail URL labels them. Example: "<thumb> [[5]]".
	 */
	public String formatTrackingString() {
		return thumb + " [[" + id + "]]";
	}
	
	/**
	 * Never returns null. On a JSONException the photos parsed before the failure are returned.
	 */
	public static ArrayList<Photo> parseJson(String json) {
		ArrayList<Photo> result = new ArrayList<Photo>();
		
		try {
			JSONArray jPhotos = new JSONArray(json);
			
			for (int i = 0; i < jPhotos.length(); i++) {
				JSONObject jPhoto = jPhotos.getJSONObject(i);
				
				Photo photo = new Photo();
				
				if (jPhoto.has("id") && !jPhoto.isNull("id"))
					photo.setId(jPhoto.getInt("id"));
				
				if (jPhoto.has("index") && !jPhoto.isNull("index"))
					photo.setIndex(jPhoto.getInt("index"));
				
				if (jPhoto.has("category_id") && !jPhoto.isNull("category_id"))
					photo.setCategoryId(jPhoto.getInt("category_id"));
				
				if (jPhoto.has("thumb") && !jPhoto.isNull("thumb"))
					photo.setThumb(jPhoto.getString("thumb"));
				
				if (jPhoto.has("photo") && !jPhoto.isNull("photo"))
					photo.setPhoto(jPhoto.getString("photo"));
				
				result.add(photo);
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
}
