/*
 * Represents one audio clip tied to a person by people id, and parses a JSON array of clips. It
 * implements IAudioProvider. The image is not stored: each call looks up the matching person
 * through State using the application instance. When the title is empty, the tracking text uses
 * the audio URL instead.
 */
package com.ralrelix.model;

import android.text.TextUtils;

import com.ralrelix.TwoManyApplication;
import com.ralrelix.config.Config;
import com.ralrelix.config.State;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonaggiAudio implements IAudioProvider, Serializable {
	
	private int id;
	private int peopleId;
	private String title;
	private String audioUrl;

	public PersonaggiAudio() {

	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public int getPeopleId() {
		return peopleId;
	}

	public void setPeopleId(int peopleId) {
		this.peopleId = peopleId;
	}

	public String getAudiofile() {
		return audioUrl;
	}
	
	public String getTitle() {
		return title;
	}
	
	/**
	 * The lookup runs on every call and returns null when no person has this peopleId, including
	 * when the JSON had no "people_id", which leaves it 0.
	 */
	public String getImage() {
		PersonaggiPeople personaggio = State.getPersonaggioByPeopleId(TwoManyApplication.getInstance(), peopleId);
		return personaggio != null ? personaggio.getIconUrl() : null;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}
	
	/**
	 * Uses audioUrl when the title is null or empty, e.g. title "" with URL "x.mp3" and id 7 gives
	 * "x.mp3 [[7]]".
	 */
	public String formatTrackingString() {
		return (TextUtils.isEmpty(title) ? audioUrl : title) + " [[" + id + "]]";
	}
	
	public String formatTrackingString(int length_of_play) {
		return  (TextUtils.isEmpty(title) ? audioUrl : title) + " [[" + id + ", " + length_of_play + "]]";
	}
	
	/**
	 * On a JSONException this returns the clips parsed before the failure rather than null.
	 */
	public static ArrayList<PersonaggiAudio> parseJson(String json) {
		ArrayList<PersonaggiAudio> result = new ArrayList<PersonaggiAudio>();
		
		try {
			JSONArray jAudios = new JSONArray(json);
			
			for(int i = 0; i < jAudios.length(); i++) {
				JSONObject jAudio = jAudios.getJSONObject(i);
				PersonaggiAudio audio = new PersonaggiAudio();
				
				if (jAudio.has("id"))
					audio.setId(jAudio.getInt("id"));
				
				if (jAudio.has("people_id"))
					audio.setPeopleId(jAudio.getInt("people_id"));
				
				// JSON null becomes "" so that TextUtils.isEmpty sends the tracking text to the
				// URL fallback; the same mapping to "" applies to "audio_file" below.
				if (jAudio.has("title"))
					audio.setTitle(jAudio.isNull("title") ? "" : jAudio.getString("title"));
					
				if (jAudio.has("audio_file"))
					audio.setAudioUrl(jAudio.isNull("audio_file") ? "" : jAudio.getString("audio_file"));
					
				result.add(audio);
			}
			
		} catch (JSONException e) {
			if (Config.TEST_MODE)
				e.printStackTrace();
		}
		
		return result;
	}
}
