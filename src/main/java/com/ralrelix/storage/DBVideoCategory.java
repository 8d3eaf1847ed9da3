/*
 * Keeps VideoCategory objects in the SQLite table videocategory as serialized blobs under a
 * caller-chosen id, copying the category's index into videoIndex so the rows can be returned in
 * index order. All access goes through one DBHelper opened in the constructor and reopened on
 * demand.
 */
package com.ralrelix.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.ralrelix.model.VideoCategory;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.lang3.SerializationUtils;

public class DBVideoCategory {
	/**
	 * Each method reassigns this from dbHelper, so it may point at a database closed by close();
	 * selectAll checks isOpen before using it.
	 */
	private SQLiteDatabase database;
	private DBHelper dbHelper;

	public DBVideoCategory(Context context) throws IOException {
		try {
			this.dbHelper = new DBHelper(context);
			this.database = dbHelper.getWritableDatabase();
		} catch (Exception e) {
			throw new IOException();
		}
	}

	public static String createTableString() {
		return "CREATE TABLE videocategory(id integer primary key unique,videoIndex integer, data blob);";
	}

	public long createRecord(int id, VideoCategory item) {
		byte[] serializedData = SerializationUtils.serialize(item);

		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("videoIndex", item.getIndex());
		values.put("data", serializedData);

		database = dbHelper.getWritableDatabase();

		return database.insert("videocategory", null,
				values);
	}

	public ArrayList<VideoCategory> selectAll() {
		if (database == null || !database.isOpen())
			database = dbHelper.getWritableDatabase();

		if (database != null && database.isOpen()) {
			ArrayList<VideoCategory> list = new ArrayList<VideoCategory>();
	
			// Ascending by videoIndex, the index each item reported when it was stored; for
			// example, 2, 0, 1 are read back as 0, 1, 2.
			Cursor cursor = database.query(true,
					"videocategory", new String[] {
							"id", "videoIndex",
							"data" }, null, null, null, null,
					"videoIndex ASC", null);
	
			if (cursor != null) {
	
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
						.moveToNext()) {
	
					// column 2 holds the serialized object
					VideoCategory item = (VideoCategory) SerializationUtils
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
			database.delete("videocategory", null, null);
		} catch (SQLiteException se) {
			se.printStackTrace();
		}
	}

	/**
	 * Closing the helper closes its database; a later createRecord, selectAll or dropData calls
	 * getWritableDatabase and opens it again.
	 */
	public void close() {
		dbHelper.close();
	}

}
