package com.ralrelix.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One person of the personaggi module. PersonaggiAudio entries point to it through their people
 * id.
 */
public class PersonaggiPeople implements Serializable {
	
	private int id;
	private String name;
	private String iconUrl;

	public PersonaggiPeople() {
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	
	public String formatTrackingString() {
		return name + " [[" + id + "]]";
	}
	
	/**
	 * Never returns null. On a JSONException the people parsed before the failure are returned.
	 */
	public static ArrayList<PersonaggiPeople> parseJson(String json) {
		ArrayList<PersonaggiPeople> result = new ArrayList<PersonaggiPeople>();
		
		try {
			JSONArray jPeople = new JSONArray(json);
			
			for (int i = 0; i < jPeople.length(); i++) {
				JSONObject jPerson = jPeople.getJSONObject(i);
				
				PersonaggiPeople person = new PersonaggiPeople();
				
				if (jPerson.has("id") && !jPerson.isNull("id"))
					person.setId(jPerson.getInt("id"));
				
				if (jPerson.has("name") && !jPerson.isNull("name"))
					person.setName(jPerson.getString("name"));
				
				if (jPerson.has("icon_url") && !jPerson.isNull("icon_url"))
					person.setIconUrl(jPerson.getString("icon_url"));
				
				result.add(person);
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
}
