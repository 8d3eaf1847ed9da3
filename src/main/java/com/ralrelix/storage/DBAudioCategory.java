/*
 * Caches AudioCategory objects as serialized blobs in the audiocategory table, keyed by a
 * caller-given id and ordered by each category's index. DBHelper.onCreate uses createTableString
 * to build the table. The constructor opens the database, and close releases it.
 */
package com.ralrelix.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.ralrelix.model.AudioCategory;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.lang3.SerializationUtils;

public class DBAudioCategory {
	private SQLiteDatabase database;
	private DBHelper dbHelper;

	public DBAudioCategory(Context context) throws IOException {
		try {
		    dbHelper = new DBHelper(context);
		    database = dbHelper.getWritableDatabase();
		} catch (Exception sqle) {
			throw new IOException();
		}
	}
	
	public static String createTableString()
	{
		// id is the primary key, so a second insert with an id already stored fails, and insert
		// returns -1 instead of replacing the row.
		return "CREATE TABLE audiocategory(id integer primary key unique,audioIndex integer, data blob);";
	}

	/**
	 * The category's getIndex() is stored beside the blob so selectAll can order rows in SQL.
	 */
	public long createRecord(int id, AudioCategory audioCategory) {
		byte[] serialObj = SerializationUtils.serialize(audioCategory);

		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("audioIndex", audioCategory.getIndex());
		values.put("data", serialObj);

		database = dbHelper.getWritableDatabase();
		return database.insert("audiocategory", null, values);
	}

	/**
	 * Sorted by audioIndex ascending, so index 1 comes before index 4. The blob is at cursor index
	 * 2 because the columns are id, audioIndex, data. The list is empty for an empty table and
	 * null only when the database is still not open.
	 */
	public ArrayList<AudioCategory> selectAll() {
		ArrayList<AudioCategory> list = null;
		Cursor c;
		

		if (database == null || !database.isOpen()) 
			database = dbHelper.getWritableDatabase();

				
				if (database != null && database.isOpen()) {
					list = new ArrayList<AudioCategory>();
					String[] cols = new String[] { "id", "audioIndex", "data" };
				
					c = database.query(true, "audiocategory", cols, null, null, null, null, "audioIndex ASC", null);

					if (c != null) {
						c.moveToFirst();
					     
					      while (!c.isAfterLast()) {
					      
					    	  AudioCategory a = (AudioCategory)SerializationUtils.deserialize(c.getBlob(2));
					    	  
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
			database.delete("audiocategory", null, null);
		} catch (SQLiteException sqle) {
			sqle.printStackTrace();
		}
	}

	public void close() {
		dbHelper.close();
	}
	
	
}
