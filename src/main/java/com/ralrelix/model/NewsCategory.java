package com.ralrelix.model;

import java.util.ArrayList;

public class NewsCategory extends Category {

	public static ArrayList<NewsCategory> parseJson(String json) {
		return parseJson(json, NewsCategory.class);
	}
}
