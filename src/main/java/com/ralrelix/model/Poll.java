/*
 * Holds one poll read from a JSON array, with its choices, dates and id, and builds display
 * strings for it. parseJson turns each array element into a Poll and hands its "choices" array to
 * PollChoice.parseJson. getVoteString combines the poll end time with a per-poll flag that
 * userAlreadyVotedForPoll reads from the app's shared preferences. That flag is looked up by id,
 * so the id chosen during parsing must stay stable for a vote to be remembered.
 */
package com.ralrelix.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrelix.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Poll implements Serializable {
	
	
	private int id;
	private String token;
	private String question;	
	private String title;
	/**
	 * The three dates hold the integers read from JSON; getVoteString treats pollEndDate as
	 * seconds since the epoch.
	 */
	private int startDate;
	private int endDate;
	private int pollEndDate;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	private ArrayList<PollChoice> choices;
	
	public String getQuestion() {
		return question;
	}
	public void setQuestion(String question) {
		this.question = question;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getStartDate() {
		return startDate;
	}
	public void setStartDate(int d) {
		this.startDate = d;
	}
	public int getEndDate() {
		return endDate;
	}
	public void setEndDate(int d) {
		this.endDate = d;
	}
	public int getPollEndDate() {
		return pollEndDate;
	}
	public void setPollEndDate(int pollEndDate) {
		this.pollEndDate = pollEndDate;
	}
	
	/**
	 * Uses the title when it is non-null and non-empty, otherwise the question, and appends the id
	 * in double brackets; title "Cup" with id 7 gives "Cup [[7]]", and an empty title with
	 * question "Who?" gives "Who? [[7]]".
	 */
	public String formatTrackingString() {
		if (title != null && !title.contentEquals("")) 
			return title +" ["+"["+id+"]"+"]";
		else
			return question +" ["+"["+id+"]"+"]";	
	}
	public ArrayList<PollChoice> getChoices() {
		if (choices == null)
			return new ArrayList<PollChoice>();
		return choices;
	}
	public void setChoices(ArrayList<PollChoice> choices) {
		this.choices = choices;
	}
	/**
	 * A key missing from an element leaves that field at null or 0. A JSONException, from
	 * malformed text or a value of the wrong type, ends the loop; polls added before the failing
	 * element are still returned, so the list may be partial or empty but is never null.
	 */
	public static ArrayList<Poll> parseJson(String jsonList) {
		
		ArrayList<Poll> arrayList = new ArrayList<Poll>();
				
        try {
            JSONArray json = new JSONArray(jsonList);
            
            for (int i = 0; i < json.length(); i++) {
            	
            	JSONObject jo = json.getJSONObject(i);
            	
            	Poll poll = new Poll();
            	
            	if (jo.has("question"))
            		poll.setQuestion(jo.getString("question"));

            	if (jo.has("token"))
            		poll.setToken(jo.getString("token"));
            	
            	if (jo.has("title"))
            		poll.setTitle(jo.getString("title"));
            	
            	if (jo.has("start_date"))
            		poll.setStartDate(jo.getInt("start_date"));
            	
            	if (jo.has("end_date"))
            		poll.setEndDate(jo.getInt("end_date"));
            	
            	if (jo.has("poll_end_date"))
            		poll.setPollEndDate(jo.getInt("poll_end_date"));
            	
            	if (jo.has("choices")) 
            	{
            		JSONArray choices = jo.getJSONArray("choices");
            		poll.setChoices(PollChoice.parseJson(choices));
            	}
           
            	// Without an "id" key the start date becomes the id, so two such polls with the
            	// same start date share one already-voted flag.
            	if (jo.has("id")) 
            		poll.setId(jo.getInt("id"));
            	else 
            		poll.setId(poll.getStartDate());
            	
            	arrayList.add(poll);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return arrayList;
	}
	
    /**
     * Reads a boolean stored under "PollAlreadyVotedFor_" plus the id and defaults to false when
     * it was never set; id 42 looks up "PollAlreadyVotedFor_42".
     */
    public boolean userAlreadyVotedForPoll(Context context)
    {
    	SharedPreferences prefs = context.getSharedPreferences(
			      "RALRELIX_SHARED_PREFERENCES", Context.MODE_PRIVATE);      
    	
        if (prefs != null && 
        		prefs.getBoolean("PollAlreadyVotedFor_"+getId(), false))
        	return true;
        	
    	return false;
    }
    
	public String getVoteString(Context context) {
		
		Date now = new Date();
		
		Date d = new Date();
		d.setTime(getPollEndDate()*1000);
    	if (d == null)
    		return "";
    	
    	String pollEnd = "";
    	
    	// The end time is converted from seconds to milliseconds to compare with the clock; an end
    	// of 0, as left when "poll_end_date" is absent, is already past and gives the ended text.
    	if (now.getTime() > getPollEndDate()*1000L)
    		pollEnd = context.getString(R.string.poll_ended);
    	else {
    		Date endDate = new Date();
    		endDate.setTime(getPollEndDate()*1000L);
    		SimpleDateFormat formatter = new SimpleDateFormat("d MMMM, yyyy", Locale.getDefault());
    		String dateString = formatter.format(endDate);
    		pollEnd = context.getString(R.string.poll_voting_ends_on)+dateString;
    	}
    	
        // Checked last so the already-voted text replaces both the ended text and the end-date
        // text.
        if (userAlreadyVotedForPoll(context) == true)
        	pollEnd = context.getString(R.string.poll_already_voted);
    	
		return pollEnd;
	}
}
