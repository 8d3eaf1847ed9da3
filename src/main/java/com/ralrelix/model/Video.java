package com.ralrelix.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Video implements Serializable {
	
	private int id;
	private int index;
	private int categoryId;
	private String title;
	private String url;
	private String cover;
	private String shareUrl;

	public Video() {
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
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}
	
	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	
	public String formatTrackingString() {
		return title + " [[" + id + "]]";
	}
	
	/**
	 * Example: title "Goal", id 3 and 95 give "Goal [[3, 95]]".
	 */
	public String formatTrackingString(int length_of_play) {
		return title + " [[" + id + ", " + length_of_play + "]]";
	}
	
	/**
	 * Never returns null. On a JSONException the videos parsed before the failure are returned.
	 */
	public static ArrayList<Video> parseJson(String json) {
		ArrayList<Video> result = new ArrayList<Video>();
		
		try {
			JSONArray jVideos = new JSONArray(json);
			
			for (int i = 0; i < jVideos.length(); i++) {
				JSONObject jVideo = jVideos.getJSONObject(i);
				
				Video video = new Video();
				
				if (jVideo.has("id") && !jVideo.isNull("id"))
					video.setId(jVideo.getInt("id"));
				
				if (jVideo.has("index") && !jVideo.isNull("index"))
					video.setIndex(jVideo.getInt("index"));
				
				if (jVideo.has("category_id") && !jVideo.isNull("category_id"))
					video.setCategoryId(jVideo.getInt("category_id"));
				
				if (jVideo.has("title") && !jVideo.isNull("title"))
					video.setTitle(jVideo.getString("title"));
				
				if (jVideo.has("url") && !jVideo.isNull("url"))
					video.setUrl(jVideo.getString("url"));
				
				if (jVideo.has("cover") && !jVideo.isNull("cover"))
					video.setCover(jVideo.getString("cover"));
				
				if (jVideo.has("share_url") && !jVideo.isNull("share_url"))
					video.setShareUrl(jVideo.getString("share_url"));
				
				result.add(video);
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
}
