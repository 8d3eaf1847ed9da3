/*
 * Represents one photo attached to a news article, parsed from the JSON array that News.parseJson
 * passes in. Each element may give a title, thumbnail and full photo value, and each missing key
 * leaves its field null.
 */
package com.ralrelix.model;

import com.ralrelix.config.Config;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsPhoto implements Serializable {
	private String photo;
	private String thumbnail;
	private String title;
	
	public NewsPhoto() {
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getPhoto() {
		return photo;
	}
	
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	
	/**
	 * Unlike the list parsers for audio and news, this returns null on any error and drops the
	 * photos already parsed, so callers must handle null.
	 */
	public static ArrayList<NewsPhoto> parseJSON(JSONArray jPhotos) {
		
		ArrayList<NewsPhoto> photos;
		
		try {
			photos = new ArrayList<NewsPhoto>();
			
			for( int p=0; p < jPhotos.length(); p++ ) {
				JSONObject jPhoto = jPhotos.getJSONObject(p);
				
				NewsPhoto newPhoto = new NewsPhoto();
				
				if (jPhoto.has("title"))
					newPhoto.setTitle(jPhoto.getString("title"));
				
				if (jPhoto.has("thumbnail"))
					newPhoto.setThumbnail(jPhoto.getString("thumbnail"));
				
				if (jPhoto.has("photo"))
					newPhoto.setPhoto(jPhoto.getString("photo"));
				
				photos.add(newPhoto);
			}
		}
		catch (JSONException e) {
			if (Config.TEST_MODE) 
				e.printStackTrace();
			// Even a single element that is not a JSON object makes the result null, not a shorter
			// list.
			photos = null;
		}
		
		return photos;
	}
}
