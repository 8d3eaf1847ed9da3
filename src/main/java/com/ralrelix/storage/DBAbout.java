/*
 * Keeps About objects as serialized blobs in the one-column about table of the shared DBHelper
 * database and reads one back. DBHelper.onCreate uses createTableString to build the table. The
 * constructor opens the database, and close releases it.
 */
package com.ralrelix.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.ralrelix.model.About;

import java.io.IOException;

import org.apache.commons.lang3.SerializationUtils;

public class DBAbout {
	private SQLiteDatabase database;
	private DBHelper dbHelper;

	/**
	 * Any failure while opening the database is turned into an IOException, so callers handle a
	 * single checked exception type.
	 */
	public DBAbout(Context context) throws IOException {
		try {
		    dbHelper = new DBHelper(context);
		    database = dbHelper.getWritableDatabase();
		} catch (Exception sqle) {
			throw new IOException();
		}
	}
	
	public static String createTableString()
	{
		return "CREATE TABLE about(data blob);";
	}

	public long createRecord(About about) {
		byte[] serialObj = SerializationUtils.serialize(about);

		ContentValues values = new ContentValues();
		values.put("data", serialObj);

		database = dbHelper.getWritableDatabase();
		return database.insert("about", null, values);
	}

	/**
	 * Deserializes every row but keeps only the object from the last row the cursor visits; with
	 * no ORDER BY, that depends on the order SQLite returns. An empty table skips the loop and
	 * returns null.
	 */
	public About selectLast() {
		About a = null;
		Cursor c;	

		if (database == null || !database.isOpen()) 
			database = dbHelper.getWritableDatabase();

				
				if (database != null && database.isOpen()) {

					String[] cols = new String[] { "data" };
				
					c = database.query(true, "about", cols, null, null, null, null, null, null);

					if (c != null) {
						c.moveToFirst();
					     
					      while (!c.isAfterLast()) {
					    	  a = (About)SerializationUtils.deserialize(c.getBlob(0));
					    	  c.moveToNext();
					      }
					     
					      c.close();
					}
				}
					
		return a;
	}
	
	/**
	 * Removes every row but keeps the table; an SQLiteException is printed and swallowed.
	 */
	public void dropData() {

		try {
			database = dbHelper.getWritableDatabase();
			database.delete("about", null, null);
		} catch (SQLiteException sqle) {
			sqle.printStackTrace();
		}
	}

	public void close() {
		dbHelper.close();
	}
	
	
}
