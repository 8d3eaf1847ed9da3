/*
 * Saves PhotoCategory objects in the SQLite table photocategory as serialized blobs under a
 * caller-chosen id, with the category's index copied into photoIndex. selectAll returns them
 * ordered by that index, dropData clears the table, and close releases the helper until the next
 * call reopens it.
 */
package com.ralrelix.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.ralrelix.model.PhotoCategory;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.lang3.SerializationUtils;

public class DBPhotoCategory {
	private SQLiteDatabase database;
	private DBHelper dbHelper;

	public DBPhotoCategory(Context context) throws IOException {
		try {
			this.dbHelper = new DBHelper(context);
			this.database = dbHelper.getWritableDatabase();
		} catch (Exception e) {
			throw new IOException();
		}
	}

	public static String createTableString() {
		// photoIndex repeats item.getIndex() outside the blob so SQL can order on it; id is the
		// unique key.
		return "CREATE TABLE photocategory(id integer primary key unique,photoIndex integer, data blob);";
	}

	public long createRecord(int id, PhotoCategory item) {
		byte[] serializedData = SerializationUtils.serialize(item);

		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("photoIndex", item.getIndex());
		values.put("data", serializedData);

		database = dbHelper.getWritableDatabase();

		// Returns -1 instead of throwing when the id already exists, because insert reports
		// constraint failures through its return value.
		return database.insert("photocategory", null,
				values);
	}

	public ArrayList<PhotoCategory> selectAll() {
		if (database == null || !database.isOpen())
			database = dbHelper.getWritableDatabase();

		// This branch runs only if the reopen above produced an open database; otherwise the
		// method returns null, not an empty list, so callers must check for it.
		if (database != null && database.isOpen()) {
			ArrayList<PhotoCategory> list = new ArrayList<PhotoCategory>();
	
			Cursor cursor = database.query(true,
					"photocategory", new String[] {
							"id", "photoIndex",
							"data" }, null, null, null, null,
					"photoIndex ASC", null);
	
			if (cursor != null) {
	
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
						.moveToNext()) {
	
					// column 2 holds the serialized object
					PhotoCategory item = (PhotoCategory) SerializationUtils
							.deserialize(cursor.getBlob(2));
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
			database.delete("photocategory", null, null);
		} catch (SQLiteException se) {
			se.printStackTrace();
		}
	}

	public void close() {
		dbHelper.close();
	}

}
