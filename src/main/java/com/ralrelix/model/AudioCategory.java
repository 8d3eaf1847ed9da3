package com.ralrelix.model;

import java.util.ArrayList;

public class AudioCategory extends Category {

	public static ArrayList<AudioCategory> parseJson(String json) {
		return parseJson(json, AudioCategory.class);
	}
}
