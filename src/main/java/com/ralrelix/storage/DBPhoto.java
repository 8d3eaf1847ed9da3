/*
 * Saves Photo objects in the SQLite table photo, each as a serialized blob with a caller-chosen id
 * and the photo's index as categoryIndex, and loads them back sorted by that index. The
 * constructor opens a writable database via DBHelper, and later calls reopen it after close.
 */
package com.ralrelix.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.ralrelix.model.Photo;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.lang3.SerializationUtils;

public class DBPhoto {
	private SQLiteDatabase database;
	private DBHelper dbHelper;

	public DBPhoto(Context context) throws IOException {
		try {
			this.dbHelper = new DBHelper(context);
			this.database = dbHelper.getWritableDatabase();
		} catch (Exception e) {
			throw new IOException();
		}
	}

	public static String createTableString() {
		// id is the primary key, so a second insert with the same id is rejected rather than
		// replacing the row.
		return "CREATE TABLE photo(id integer primary key unique,categoryIndex integer, data blob);";
	}

	/**
	 * The row id comes from the caller, not from the Photo; categoryIndex is copied out of the
	 * object so queries can sort on it.
	 */
	public long createRecord(int id, Photo item) {
		byte[] serializedData = SerializationUtils.serialize(item);

		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("categoryIndex", item.getIndex());
		values.put("data", serializedData);

		database = dbHelper.getWritableDatabase();

		return database.insert("photo", null, values);
	}

	public ArrayList<Photo> selectAll() {
		if (database == null || !database.isOpen())
			database = dbHelper.getWritableDatabase();

		if (database != null && database.isOpen()) {
			ArrayList<Photo> list = new ArrayList<Photo>();
	
			// Sorted ascending by categoryIndex, so photos with smaller indexes come first; the
			// blob is still the only source of the returned objects.
			Cursor cursor = database.query(true, "photo",
					new String[] { "id", "categoryIndex",
							"data" }, null, null, null, null,
					"categoryIndex ASC", null);
	
			if (cursor != null) {
	
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
						.moveToNext()) {
	
					// column 2 holds the serialized object
					Photo item = (Photo) SerializationUtils.deserialize(cursor
							.getBlob(2));
					list.add(item);
				}
				cursor.close();
			}
	
			return list;
		} else {
			return null;
		}
	}

	public void dropData() {
		try {
			database = dbHelper.getWritableDatabase();
			database.delete("photo", null, null);
		} catch (SQLiteException se) {
			se.printStackTrace();
		}
	}

	public void close() {
		dbHelper.close();
	}

}
