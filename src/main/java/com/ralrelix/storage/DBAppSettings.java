/*
 * Keeps AppSettings objects as serialized blobs in the one-column appsettings table of the shared
 * DBHelper database and reads one back. DBHelper.onCreate uses createTableString to build the
 * table. The constructor opens the database, and close releases it.
 */
package com.ralrelix.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.ralrelix.model.AppSettings;

import java.io.IOException;

import org.apache.commons.lang3.SerializationUtils;

public class DBAppSettings {
	private SQLiteDatabase database;
	private DBHelper dbHelper;

	/**
	 * Any failure while opening the database is turned into an IOException for the caller.
	 */
	public DBAppSettings(Context context) throws IOException {
		try {
		    dbHelper = new DBHelper(context);
		    database = dbHelper.getWritableDatabase();
		} catch (Exception sqle) {
			throw new IOException();
		}
	}
	
	public static String createTableString()
	{
		return "CREATE TABLE appsettings(data blob);";
	}

	/**
	 * A null argument returns -1, the same value SQLiteDatabase.insert gives for a failed insert,
	 * so callers check one result.
	 */
	public long createRecord(AppSettings appSettings) {
		if (appSettings == null)
			return -1;
		
		byte[] serialObj = SerializationUtils.serialize(appSettings);

		ContentValues values = new ContentValues();
		values.put("data", serialObj);

		database = dbHelper.getWritableDatabase();
		return database.insert("appsettings", null, values);
	}

	/**
	 * Keeps only the object from the last row the cursor visits, with no ORDER BY deciding which
	 * that is. An empty table leaves the loop unentered and returns null.
	 */
	public AppSettings selectLast() {
		AppSettings a = null;
		Cursor c;	

		if (database == null || !database.isOpen()) 
			database = dbHelper.getWritableDatabase();

				
				if (database != null && database.isOpen()) {

					String[] cols = new String[] { "data" };
				
					c = database.query(true, "appsettings", cols, null, null, null, null, null, null);

					if (c != null) {
						c.moveToFirst();
					     
					      while (!c.isAfterLast()) {
					    	  a = (AppSettings)SerializationUtils.deserialize(c.getBlob(0));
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
			database.delete("appsettings", null, null);
		} catch (SQLiteException sqle) {
			sqle.printStackTrace();
		}
	}

	public void close() {
		dbHelper.close();
	}
	
	
}
