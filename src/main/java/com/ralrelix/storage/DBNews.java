/*
 * Caches News objects as serialized blobs in the news table, keyed by a caller-given id and sorted
 * by the item's date. DBHelper.onCreate uses createTableString to build the table. The constructor
 * opens the database, and close releases it.
 */
package com.ralrelix.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.ralrelix.model.News;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.lang3.SerializationUtils;

public class DBNews {
	private SQLiteDatabase database;
	private DBHelper dbHelper;

	public DBNews(Context context) throws IOException {
		try {
		    dbHelper = new DBHelper(context);
		    database = dbHelper.getWritableDatabase();
		} catch (Exception sqle) {
			throw new IOException();
		}
	}
	
	public static String createTableString()
	{
		// id is the primary key, so inserting an id already present fails, and insert returns -1
		// instead of overwriting.
		return "CREATE TABLE news(id integer primary key unique,newsIndex integer, data blob);";
	}

	public long createRecord(int id, News news) {
		byte[] serialObj = SerializationUtils.serialize(news);

		ContentValues values = new ContentValues();
		values.put("id", id);
		// newsIndex is the news date in whole seconds, truncated; a date 5,500 ms after the epoch
		// stores 5. getDate() must not be null here.
		values.put("newsIndex", (int) (news.getDate().getTime()/1000));
		values.put("data", serialObj);

		database = dbHelper.getWritableDatabase();
		return database.insert("news", null, values);
	}

	/**
	 * Sorted by newsIndex descending, so the latest date comes first. The blob is at cursor index
	 * 2 after id and newsIndex. The list is empty for an empty table and null only when the
	 * database is still not open.
	 */
	public ArrayList<News> selectAll() {
		ArrayList<News> list = null;
		Cursor c;
		

		if (database == null || !database.isOpen()) 
			database = dbHelper.getWritableDatabase();

				
				if (database != null && database.isOpen()) {
					list = new ArrayList<News>();
					String[] cols = new String[] { "id", "newsIndex", "data" };
				
					c = database.query(true, "news", cols, null, null, null, null, "newsIndex DESC", null);

					if (c != null) {
						c.moveToFirst();
					     
					      while (!c.isAfterLast()) {
					      
					    	  News a = (News)SerializationUtils.deserialize(c.getBlob(2));
					    	  
					    	  list.add(a);
					    	  
					    	  c.moveToNext();
					      }
					     
					      c.close();
					}
				}
					

		return list;
	}
	
	/**
	 * Removes every row but keeps the table; an SQLiteException is printed and swallowed.
	 */
	public void dropData() {

		try {
			database = dbHelper.getWritableDatabase();
			database.delete("news", null, null);
		} catch (SQLiteException sqle) {
			sqle.printStackTrace();
		}
	}

	public void close() {
		dbHelper.close();
	}
	
	
}
