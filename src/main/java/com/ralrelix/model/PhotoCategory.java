package com.ralrelix.model;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoCategory extends Category {
	
	private String cover;

	public String getCover() {
		return cover;
	}

	@Override
	protected void read(JSONObject jCategory) throws JSONException {
		super.read(jCategory);
		if (jCategory.has("cover") && !jCategory.isNull("cover"))
			cover = jCategory.getString("cover");
	}

	public static ArrayList<PhotoCategory> parseJson(String json) {
		return parseJson(json, PhotoCategory.class);
	}
}
