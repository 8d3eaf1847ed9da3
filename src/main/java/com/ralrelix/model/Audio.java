/*
 * Represents one audio track and parses a JSON array of them. It implements IAudioProvider, so
 * playback code can read the title, file, image and tracking text. parseJson makes one Audio per
 * array element and sets a field only when its key is present and not JSON null. Elements without
 * an id get their array position as the id.
 */
package com.ralrelix.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Audio implements IAudioProvider, Serializable {
	
	private int id;
	private String title;
	private String subtitle;
	private int index;
	private String format;
	private String audiofile;
	private String image;
	/**
	 * Stays false unless "can_share" is present and non-null.
	 */
	private boolean canShare = false;
	private int categoryId;

	public Audio() {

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
	
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	
	public String getFormat() {
		return format;
	}
	
	public void setFormat(String format) {
		this.format = format;
	}

	public String getAudiofile() {
		return audiofile;
	}
	
	public void setAudiofile(String audiofile) {
		this.audiofile = audiofile;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setCanShare(boolean canShare) {
		this.canShare = canShare;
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

	/**
	 * Built from the title and id, e.g. title "Intro" with id 5 gives "Intro [[5]]"; a null title
	 * prints as "null".
	 */
	public String formatTrackingString() {
		return title + " [[" + id + "]]";
	}
	
	/**
	 * Adds the play length after the id, e.g. "Intro" with id 5 and 30 gives "Intro [[5, 30]]".
	 */
	public String formatTrackingString(int length_of_play) {
		return title + " [[" + id + ", " + length_of_play + "]]";
	}
	
	/**
	 * Never returns null: on a JSONException it returns the tracks parsed before the failure,
	 * which may be none.
	 */
	public static ArrayList<Audio> parseJson(String json) {
		ArrayList<Audio> audios = new ArrayList<Audio>();
		
		try {
			JSONArray jAudios = new JSONArray(json);
			
			for (int i = 0; i < jAudios.length(); i++) {
				JSONObject jAudio = jAudios.getJSONObject(i);
				
				Audio newAudio = new Audio();

				// The fallback id is the array index, so a third element without an id gets 2;
				// this can match a real id on another element.
				if (jAudio.has("id") && !jAudio.isNull("id"))
					newAudio.setId(jAudio.getInt("id"));
				else
					newAudio.setId(i);
					
				if (jAudio.has("index") && !jAudio.isNull("index"))
					newAudio.setIndex(jAudio.getInt("index"));
				
				if (jAudio.has("title"))
					newAudio.setTitle(jAudio.getString("title"));

				if (jAudio.has("subtitle") && !jAudio.isNull("subtitle"))
					newAudio.setSubtitle(jAudio.getString("subtitle"));

				if (jAudio.has("can_share") && !jAudio.isNull("can_share"))
					newAudio.setCanShare(jAudio.getBoolean("can_share"));

				if (jAudio.has("audiofile") && !jAudio.isNull("audiofile"))
					newAudio.setAudiofile(jAudio.getString("audiofile"));
				
				if (jAudio.has("image") && !jAudio.isNull("image"))
					newAudio.setImage(jAudio.getString("image"));
				
				if (jAudio.has("format") && !jAudio.isNull("format"))
					newAudio.setFormat(jAudio.getString("format"));
				
				if (jAudio.has("category_id") && !jAudio.isNull("category_id"))
					newAudio.setCategoryId(jAudio.getInt("category_id"));
					
				audios.add(newAudio);
			}

		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		
		return audios;
	}

	
}
