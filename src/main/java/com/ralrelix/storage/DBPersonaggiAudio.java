/*
 * Stores PersonaggiAudio objects in the SQLite table personaggi_audio, each serialized whole into
 * a blob next to its id and people id, and rebuilds them by deserializing those blobs. The
 * constructor opens a writable database through DBHelper. createRecord, selectAll and dropData
 * reuse or reopen that connection, and close shuts the helper.
 */
package com.ralrelix.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.ralrelix.model.PersonaggiAudio;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.lang3.SerializationUtils;

public class DBPersonaggiAudio {
	private SQLiteDatabase database;
	private DBHelper dbHelper;

	public DBPersonaggiAudio(Context context) throws IOException {
		try {
			this.dbHelper = new DBHelper(context);
			this.database = dbHelper.getWritableDatabase();
		} catch (Exception e) {
			// Any failure while opening is rethrown as a bare IOException, so the original cause
			// is not kept.
			throw new IOException();
		}
	}

	/**
	 * There is no primary key, so inserting the same id twice keeps both rows.
	 */
	public static String createTableString() {
		return "CREATE TABLE personaggi_audio(id integer, people_id integer, data blob);";
	}

	public long createRecord(PersonaggiAudio item) {
		byte[] serializedData = SerializationUtils.serialize(item);

		ContentValues values = new ContentValues();
		values.put("id", item.getId());
		values.put("people_id", item.getPeopleId());
		values.put("data", serializedData);

		database = dbHelper.getWritableDatabase();

		// Returns the new row id, or -1 if SQLite rejects the row.
		return database.insert("personaggi_audio", null,
				values);
	}

	public ArrayList<PersonaggiAudio> selectAll() {
		if (database == null || !database.isOpen())
			database = dbHelper.getWritableDatabase();
		
		if (database != null && database.isOpen() ) {

			ArrayList<PersonaggiAudio> list = new ArrayList<PersonaggiAudio>();
	
			// The query is distinct over id, people_id and data, so only fully identical rows
			// collapse into one; the highest ids come first.
			Cursor cursor = database.query(true,
					"personaggi_audio",
					new String[] { "id", "people_id",
							"data" }, null, null, null, null,
					"id DESC", null);
	
			if (cursor != null) {
	
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
						.moveToNext()) {
	
					// column 2 holds the serialized object
					PersonaggiAudio item = (PersonaggiAudio) SerializationUtils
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
			database.delete("personaggi_audio", null, null);
		} catch (SQLiteException se) {
			se.printStackTrace();
		}
	}

	public void close() {
		dbHelper.close();
	}

}
