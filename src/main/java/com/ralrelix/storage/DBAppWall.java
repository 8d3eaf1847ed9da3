/*
 * Caches AppWall objects as serialized blobs in the appwall table, each with a caller-given
 * integer id, and returns them sorted by that id. DBHelper.onCreate uses createTableString to
 * build the table. The constructor opens the database, and close releases it.
 */
package com.ralrelix.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.ralrelix.model.AppWall;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.lang3.SerializationUtils;

public class DBAppWall {
	private SQLiteDatabase database;
	private DBHelper dbHelper;

	public DBAppWall(Context context) throws IOException {
		try {
		    dbHelper = new DBHelper(context);
		    database = dbHelper.getWritableDatabase();
		} catch (Exception sqle) {
			throw new IOException();
		}
	}
	
	public static String createTableString()
	{
		// The id column has no key or unique constraint, so inserting the same id twice stores two
		// rows.
		return "CREATE TABLE appwall(id integer,data blob);";
	}

	public long createRecord(int id, AppWall appWall) {
		byte[] serialObj = SerializationUtils.serialize(appWall);

		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("data", serialObj);

		database = dbHelper.getWritableDatabase();
		return database.insert("appwall", null, values);
	}

	/**
	 * Rows come back in ascending id order, so ids 3, 1, 2 are returned as 1, 2, 3. The blob is
	 * read at cursor index 1 because the column array is id, then data. The list is empty for an
	 * empty table and null only when the database is still not open after reopening.
	 */
	public ArrayList<AppWall> selectAll() {
		ArrayList<AppWall> list = null;
		Cursor c;
		

		if (database == null || !database.isOpen()) 
			database = dbHelper.getWritableDatabase();

				
				if (database != null && database.isOpen()) {
					list = new ArrayList<AppWall>();
					String[] cols = new String[] { "id", "data" };
				
					c = database.query(true, "appwall", cols, null, null, null, null, "id ASC", null);

					if (c != null) {
					      c.moveToFirst();
					     
					      while (!c.isAfterLast()) {
					    	  AppWall a = (AppWall)SerializationUtils.deserialize(c.getBlob(1));
					    	  
					    	  list.add(a);
					    	  
					    	  c.moveToNext();
					      }
					     
					      c.close();
					}
				}
					

		return list;
	}
	
	/**
	 * Removes every cached row but keeps the table; an SQLiteException is printed and swallowed.
	 */
	public void dropData() {

		try {
			database = dbHelper.getWritableDatabase();
			database.delete("appwall", null, null);
		} catch (SQLiteException sqle) {
			sqle.printStackTrace();
		}
	}

	public void close() {
		dbHelper.close();
	}
	
	
}
