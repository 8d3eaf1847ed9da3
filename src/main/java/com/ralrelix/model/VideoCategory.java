package com.ralrelix.model;

import java.util.ArrayList;

public class VideoCategory extends Category {

	public static ArrayList<VideoCategory> parseJson(String json) {
		return parseJson(json, VideoCategory.class);
	}
}
