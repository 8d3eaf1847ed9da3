/*
 * Persists Poll objects in the SQLite table poll as serialized blobs keyed by a caller-supplied
 * id, with no other columns. Reading returns all polls in ascending id order. dropData empties the
 * table but keeps it, and close releases the helper until the next call reopens the database.
 */
package com.ralrelix.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.ralrelix.model.Poll;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.lang3.SerializationUtils;

public class DBPoll {
	private SQLiteDatabase database;
	private DBHelper dbHelper;

	public DBPoll(Context context) throws IOException {
		try {
			this.dbHelper = new DBHelper(context);
			this.database = dbHelper.getWritableDatabase();
		} catch (Exception e) {
			throw new IOException();
		}
	}

	public static String createTableString() {
		return "CREATE TABLE poll(id integer primary key unique,data blob);";
	}

	/**
	 * Because id is the primary key, storing a poll under an id already in the table fails and
	 * returns -1, so reloading the same ids needs dropData first.
	 */
	public long createRecord(int id, Poll item) {
		byte[] serializedData = SerializationUtils.serialize(item);

		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("data", serializedData);

		database = dbHelper.getWritableDatabase();

		return database.insert("poll", null, values);
	}

	public ArrayList<Poll> selectAll() {
		if (database == null || !database.isOpen())
			database = dbHelper.getWritableDatabase();

		if (database != null && database.isOpen()) {
			ArrayList<Poll> list = new ArrayList<Poll>();
	
			Cursor cursor = database.query(true, "poll",
					new String[] { "id", "data" }, null,
					null, null, null, "id ASC", null);
	
			if (cursor != null) {
	
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
						.moveToNext()) {
	
					// column 1 holds the serialized object
					Poll item = (Poll) SerializationUtils.deserialize(cursor
							.getBlob(1));
					list.add(item);
				}
				cursor.close();
			}
	
			return list;
		} else {
			return null;
		}
	}

	/**
	 * Only SQLiteException is caught and printed, so a failed delete leaves the rows in place and
	 * the caller is not told.
	 */
	public void dropData() {
		try {
			database = dbHelper.getWritableDatabase();
			database.delete("poll", null, null);
		} catch (SQLiteException se) {
			se.printStackTrace();
		}
	}

	public void close() {
		dbHelper.close();
	}

}
