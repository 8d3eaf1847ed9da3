package com.ralrelix.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One app advertised on the app wall. index and stars stay null when the server leaves them out.
 */
public class AppWall implements Serializable {
	
	private Integer index;
	private String title;
	private String desc;
	private String icon;
	private String price;
	private Integer stars;
	private String url;

	public AppWall() {
	}
	
	public Integer getIndex() {
		return index;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
	
	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
	
	public Integer getStars() {
		return stars;
	}

	public void setStars(Integer stars) {
		this.stars = stars;
	}
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	/**
	 * App wall items have no id, so the index takes its place. Example: "Quiz [[2]]".
	 */
	public String formatTrackingString() {
		return title + " [[" + index + "]]";
	}
	
	/**
	 * Never returns null. On a JSONException the items parsed before the failure are returned.
	 */
	public static ArrayList<AppWall> parseJson(String json) {
		ArrayList<AppWall> result = new ArrayList<AppWall>();
		
		try {
			JSONArray jItems = new JSONArray(json);
			
			for (int i = 0; i < jItems.length(); i++) {
				JSONObject jItem = jItems.getJSONObject(i);
				
				AppWall item = new AppWall();
				
				if (jItem.has("index") && !jItem.isNull("index"))
					item.setIndex(jItem.getInt("index"));
				
				if (jItem.has("title") && !jItem.isNull("title"))
					item.setTitle(jItem.getString("title"));
				
				if (jItem.has("desc") && !jItem.isNull("desc"))
					item.setDesc(jItem.getString("desc"));
				
				if (jItem.has("icon") && !jItem.isNull("icon"))
					item.setIcon(jItem.getString("icon"));
				
				if (jItem.has("price") && !jItem.isNull("price"))
					item.setPrice(jItem.getString("price"));
				
				if (jItem.has("stars") && !jItem.isNull("stars"))
					item.setStars(jItem.getInt("stars"));
				
				if (jItem.has("url") && !jItem.isNull("url"))
					item.setUrl(jItem.getString("url"));
				
				result.add(item);
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
}
