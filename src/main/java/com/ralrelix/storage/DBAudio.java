/*
 * Caches Audio objects as serialized blobs in the audio table, alongside each object's index, and
 * returns them sorted by that index. DBHelper.onCreate uses createTableString to build the table.
 * The constructor opens the database, and close releases it.
 */
package com.ralrelix.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.ralrelix.model.Audio;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.lang3.SerializationUtils;

public class DBAudio {
	private SQLiteDatabase database;
	private DBHelper dbHelper;

	public DBAudio(Context context) throws IOException {
		try {
		    dbHelper = new DBHelper(context);
		    database = dbHelper.getWritableDatabase();
		} catch (Exception sqle) {
			throw new IOException();
		}
	}
	
	public static String createTableString()
	{
		return "CREATE TABLE audio(audioIndex integer, data blob);";
	}

	/**
	 * audio.getIndex() is copied into its own column so selectAll can sort in SQL without
	 * deserializing. The column has no unique constraint, so equal indexes are all kept.
	 */
	public long createRecord(Audio audio) {
		byte[] serialObj = SerializationUtils.serialize(audio);

		ContentValues values = new ContentValues();
		values.put("audioIndex", audio.getIndex());
		values.put("data", serialObj);

		database = dbHelper.getWritableDatabase();
		return database.insert("audio", null, values);
	}

	/**
	 * Sorted by audioIndex descending, so index 5 comes before index 2. The blob is at cursor
	 * index 1 after audioIndex. The list is empty for an empty table and null only when the
	 * database cannot be opened.
	 */
	public ArrayList<Audio> selectAll() {
		ArrayList<Audio> list = null;
		Cursor c;
		

		if (database == null || !database.isOpen()) 
			database = dbHelper.getWritableDatabase();

				
				if (database != null && database.isOpen()) {
					list = new ArrayList<Audio>();
					String[] cols = new String[] { "audioIndex", "data" };
				
					c = database.query(true, "audio", cols, null, null, null, null, "audioIndex DESC", null);

					if (c != null) {
						c.moveToFirst();
					     
					      while (!c.isAfterLast()) {
					    	  Audio a = (Audio)SerializationUtils.deserialize(c.getBlob(1));
					    	  
					    	  list.add(a);
					    	  
					    	  c.moveToNext();
					      }
					     
					      c.close();
					}
				}
					

		return list;
	}
	
	/**
	 * Removes every row but keeps the table; an SQLiteException is printed and swallowed.
	 */
	public void dropData() {

		try {
			database = dbHelper.getWritableDatabase();
			database.delete("audio", null, null);
		} catch (SQLiteException sqle) {
			sqle.printStackTrace();
		}
	}

	public void close() {
		dbHelper.close();
	}
	
	
}
