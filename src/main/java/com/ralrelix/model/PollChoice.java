/*
 * Holds one answer option of a poll, with its id, position, title and result values, and builds a
 * list of them from the "choices" JSON array that Poll.parseJson passes in.
 */
package com.ralrelix.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PollChoice implements Serializable {
	private int id;
	private int index;
	private String title;
	/**
	 * resultInt, resultPercent and result keep the values read from "result_int", "result_percent"
	 * and "result" as they are; nothing here derives one from another.
	 */
	private int resultInt;
	private int resultPercent;
	private String result;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setResultInt(int resultInt) {
		this.resultInt = resultInt;
	}
	public int getResultPercent() {
		return resultPercent;
	}
	public void setResultPercent(int resultPercent) {
		this.resultPercent = resultPercent;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	
	/**
	 * A key missing from an element leaves that field at 0 or null. A JSONException stops the loop
	 * and returns the choices built before the failing element, so the list may be shorter than
	 * the array but is never null. An empty array gives an empty list.
	 */
	public static ArrayList<PollChoice> parseJson(JSONArray json) {
		
		ArrayList<PollChoice> arrayList = new ArrayList<PollChoice>();
			
        try {
            for (int i = 0; i < json.length(); i++) {
            	
            	JSONObject jo = json.getJSONObject(i);
            	
            	PollChoice choice = new PollChoice();
            	
            	if (jo.has("id"))
            		choice.setId(jo.getInt("id"));

            	if (jo.has("index"))
            		choice.setIndex(jo.getInt("index"));
            	
            	if (jo.has("result_int"))
            		choice.setResultInt(jo.getInt("result_int"));
            	
            	if (jo.has("result_percent"))
            		choice.setResultPercent(jo.getInt("result_percent"));
            	
            	if (jo.has("result"))
            		choice.setResult(jo.getString("result"));
                	
            	if (jo.has("title"))
            		choice.setTitle(jo.getString("title"));        
           
            	arrayList.add(choice);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return arrayList;
	}
	
	
	
}
