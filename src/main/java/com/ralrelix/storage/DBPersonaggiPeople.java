/*
 * Keeps PersonaggiPeople objects in the SQLite table personaggi_people as serialized blobs keyed
 * by the item's id. The constructor opens a writable database via DBHelper, and each later call
 * reopens it if needed. selectAll rebuilds every object from its blob, dropData empties the table,
 * and close releases the helper.
 */
package com.ralrelix.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.ralrelix.model.PersonaggiPeople;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.lang3.SerializationUtils;

public class DBPersonaggiPeople {
	private SQLiteDatabase database;
	private DBHelper dbHelper;

	public DBPersonaggiPeople(Context context) throws IOException {
		try {
			this.dbHelper = new DBHelper(context);
			this.database = dbHelper.getWritableDatabase();
		} catch (Exception e) {
			throw new IOException();
		}
	}

	public static String createTableString() {
		return "CREATE TABLE personaggi_people(id integer, data blob);";
	}

	public long createRecord(PersonaggiPeople item) {
		// SerializationUtils writes the whole object graph, so any field of the item that is not
		// serializable makes this throw.
		byte[] serializedData = SerializationUtils.serialize(item);

		ContentValues values = new ContentValues();
		values.put("id", item.getId());
		values.put("data", serializedData);

		database = dbHelper.getWritableDatabase();

		// Without a primary key, duplicate ids are stored as separate rows; the result is the row
		// id, or -1 on failure.
		return database.insert("personaggi_people", null,
				values);
	}

	public ArrayList<PersonaggiPeople> selectAll() {
		if (database == null || !database.isOpen())
			database = dbHelper.getWritableDatabase();

		if (database != null && database.isOpen()) {

			ArrayList<PersonaggiPeople> list = new ArrayList<PersonaggiPeople>();
	
			Cursor cursor = database.query(true,
					"personaggi_people", new String[] {
							"id", "data" }, null, null,
					null, null, "id DESC", null);
	
			if (cursor != null) {
	
				// For an empty table moveToFirst fails and isAfterLast is already true, so the
				// loop body never runs and the list stays empty.
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
						.moveToNext()) {
	
					// column 1 holds the serialized object
					PersonaggiPeople item = (PersonaggiPeople) SerializationUtils
							.deserialize(cursor.getBlob(1));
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
			database.delete("personaggi_people", null, null);
		} catch (SQLiteException se) {
			se.printStackTrace();
		}
	}

	public void close() {
		dbHelper.close();
	}

}
