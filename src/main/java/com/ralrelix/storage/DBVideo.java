/*
 * Stores Video objects in the SQLite table video, each serialized into a blob under a
 * caller-chosen id, with the video's index copied into categoryIndex for sorting. The constructor
 * opens a writable database through DBHelper, and each method reopens it if close was called.
 */
package com.ralrelix.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.ralrelix.model.Video;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.lang3.SerializationUtils;

public class DBVideo {
	private SQLiteDatabase database;
	private DBHelper dbHelper;

	public DBVideo(Context context) throws IOException {
		try {
			this.dbHelper = new DBHelper(context);
			this.database = dbHelper.getWritableDatabase();
		} catch (Exception e) {
			throw new IOException();
		}
	}

	public static String createTableString() {
		// The layout matches the photo table: a unique id, categoryIndex for sorting and a blob
		// for the object.
		return "CREATE TABLE video(id integer primary key unique,categoryIndex integer, data blob);";
	}

	public long createRecord(int id, Video item) {
		byte[] serializedData = SerializationUtils.serialize(item);

		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("categoryIndex", item.getIndex());
		values.put("data", serializedData);

		database = dbHelper.getWritableDatabase();

		return database.insert("video", null, values);
	}

	public ArrayList<Video> selectAll() {
		if (database == null || !database.isOpen())
			database = dbHelper.getWritableDatabase();

		if (database != null && database.isOpen())  {

			ArrayList<Video> list = new ArrayList<Video>();
	
			// Sorted by categoryIndex descending, the reverse of the photo table, so the highest
			// index comes first; for example, indexes 1, 3, 2 come back as 3, 2, 1.
			Cursor cursor = database.query(true, "video",
					new String[] { "id", "categoryIndex",
							"data" }, null, null, null, null,
					"categoryIndex DESC", null);
	
			if (cursor != null) {
	
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
						.moveToNext()) {
	
					// column 2 holds the serialized object
					Video item = (Video) SerializationUtils.deserialize(cursor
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
			// A null where clause removes every row but keeps the table, so createRecord can be
			// called again right away.
			database.delete("video", null, null);
		} catch (SQLiteException se) {
			se.printStackTrace();
		}
	}

	public void close() {
		dbHelper.close();
	}

}
