/*
 * Represents one news article and parses a JSON array of articles, each with optional photos. A
 * date parsed from "dd. MM. yyyy, HH:mm" text is shown again by getDateString with only day, month
 * and year. NewsPhoto.parseJSON builds the photo list, and getCoverPhoto takes the first photo
 * from it.
 */
package com.ralrelix.model;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class News implements Serializable {
	
	private int		id;
	private String	title;
	private Date	date;
	private String	url;
	private String	embed;
	private int		categoryId;
	
	private ArrayList<NewsPhoto> photos;
	
	public News() {
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public ArrayList<NewsPhoto> getPhotos() {
		return photos;
	}

	public void setPhotos(ArrayList<NewsPhoto> photos) {
		this.photos = photos;
	}

	public Date getDate() {
		return date;
	}
	
	/**
	 * Returns "" when no date was set or the parse failed, so callers can display the result
	 * without a null check.
	 */
	public String getDateString() {
		Date d = getDate();
		if(d == null)
			return "";
		else {
			// A new formatter is made per call, and it uses the device's default time zone; the
			// time of day is left out.
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd. MM. yyyy", Locale.US);
			return dateFormat.format(d); 
		}
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getEmbed() {
		return embed;
	}

	public void setEmbed(String embed) {
		this.embed = embed;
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

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	
	public String formatTrackingString() {
		return title + " [[" + id + "]]";
	}

	/**
	 * On a JSONException this returns the articles added so far instead of null; an error inside
	 * one article drops that article and every one after it.
	 */
	public static ArrayList<News> parseJson(String json) {
		ArrayList<News> result = new ArrayList<News>();
		
		try {
			JSONArray jNews = new JSONArray(json);
			
			for (int i = 0; i < jNews.length(); i++) {
				JSONObject jArticle = jNews.getJSONObject(i);
				
				News newNews = new News();
			
				if (jArticle.has("embed"))
					newNews.setEmbed(jArticle.getString("embed"));
				
				if (jArticle.has("id"))
					newNews.setId(jArticle.getInt("id"));
				
				if (jArticle.has("title"))
					newNews.setTitle(jArticle.getString("title"));
					
				// A date that does not match the pattern leaves date null but keeps the article; a
				// string with no ", HH:mm" part fails this pattern.
				if (jArticle.has("date")) {
					try {
						String dateString = jArticle.getString("date");
						SimpleDateFormat dateFormat = new SimpleDateFormat("dd. MM. yyyy, HH:mm", Locale.US);
						Date date = dateFormat.parse(dateString);
						newNews.setDate(date);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				if (jArticle.has("url") && !jArticle.isNull("url"))
					newNews.setUrl(jArticle.getString("url"));
				
				// photos becomes null if NewsPhoto.parseJSON hits an error, and stays null if
				// there is no "photos" key.
				if (jArticle.has("photos"))
					newNews.setPhotos(NewsPhoto.parseJSON(jArticle.getJSONArray("photos")));
					
				if (jArticle.has("category_id"))
					newNews.setCategoryId(jArticle.getInt("category_id"));
				
				result.add(newNews);
			}

		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Gives the full-size "photo" value of the first photo, or null if there are no photos or that
	 * photo had no "photo" key.
	 */
	public String getCoverPhoto() {
		if (getPhotos() != null && getPhotos().size() >= 1)
			return getPhotos().get(0).getPhoto();
		else
			return null;
	}

}
