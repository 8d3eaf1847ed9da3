/*
 * Caches NewsCategory objects as serialized blobs in the newscategory table, keyed by a
 * caller-given id and ordered by each category's index. DBHelper.onCreate uses createTableString
 * to build the table. The constructor opens the database, and close releases it.
 */
package com.ralrelix.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.ralrelix.model.NewsCategory;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.lang3.SerializationUtils;

public class DBNewsCategory {
	private SQLiteDatabase database;
	private DBHelper dbHelper;

	public DBNewsCategory(Context context) throws IOException {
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
		// instead of replacing the stored category.
		return "CREATE TABLE newscategory(id integer primary key unique,newsIndex integer, data blob);";
	}

	/**
	 * The category's getIndex() goes into newsIndex so selectAll can order rows in SQL without
	 * deserializing them.
	 */
	public long createRecord(int id, NewsCategory newsCategory) {
		byte[] serialObj = SerializationUtils.serialize(newsCategory);

		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("newsIndex", newsCategory.getIndex());
		values.put("data", serialObj);

		database = dbHelper.getWritableDatabase();
		return database.insert("newscategory", null, values);
	}

	/**
	 * Sorted by newsIndex ascending, so index 0 comes before index 3. The blob is at cursor index
	 * 2 because the columns are id, newsIndex, data. The list is empty for an empty table and null
	 * only when the database is still not open.
	 */
	public ArrayList<NewsCategory> selectAll() {
		ArrayList<NewsCategory> list = null;
		Cursor c;
		

		if (database == null || !database.isOpen()) 
			database = dbHelper.getWritableDatabase();

				
				if (database != null && database.isOpen()) {
					list = new ArrayList<NewsCategory>();
					String[] cols = new String[] { "id", "newsIndex", "data" };
				
					c = database.query(true, "newscategory", cols, null, null, null, null, "newsIndex ASC", null);

					if (c != null) {
						c.moveToFirst();
					     
					      while (!c.isAfterLast()) {
					      
					    	  NewsCategory a = (NewsCategory)SerializationUtils.deserialize(c.getBlob(2));
					    	  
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
			database.delete("newscategory", null, null);
		} catch (SQLiteException sqle) {
			sqle.printStackTrace();
		}
	}

	public void close() {
		dbHelper.close();
	}
	
	
}
