/*
 * Opens the app's single SQLite database, "autogolDB" at schema version 7; each DB* storage class
 * builds its own helper for it. onCreate creates all fourteen tables from each class's
 * createTableString. onUpgrade drops them all and recreates them, so raising the version discards
 * every cached row.
 */
package com.ralrelix.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context) {
		super(context, "autogolDB", null, 7);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DBVideoCategory.createTableString());
		db.execSQL(DBVideo.createTableString());
		db.execSQL(DBPhotoCategory.createTableString());
		db.execSQL(DBPhoto.createTableString());
		db.execSQL(DBNewsCategory.createTableString());
		db.execSQL(DBNews.createTableString());
		db.execSQL(DBAudioCategory.createTableString());
		db.execSQL(DBAudio.createTableString());
		db.execSQL(DBPoll.createTableString());
		db.execSQL(DBAbout.createTableString());
		db.execSQL(DBAppSettings.createTableString());
		db.execSQL(DBAppWall.createTableString());
		db.execSQL(DBPersonaggiPeople.createTableString());
		db.execSQL(DBPersonaggiAudio.createTableString());
	}

	/**
	 * The dropped names must match every table onCreate creates; a table left out would survive,
	 * and its CREATE TABLE would then fail because the table already exists.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion != newVersion) {
			db.execSQL("DROP TABLE IF EXISTS video");
			db.execSQL("DROP TABLE IF EXISTS videocategory");
			db.execSQL("DROP TABLE IF EXISTS photo");
			db.execSQL("DROP TABLE IF EXISTS photocategory");
			db.execSQL("DROP TABLE IF EXISTS news");
			db.execSQL("DROP TABLE IF EXISTS newscategory");
			db.execSQL("DROP TABLE IF EXISTS audio");
			db.execSQL("DROP TABLE IF EXISTS audiocategory");
			db.execSQL("DROP TABLE IF EXISTS poll");
			db.execSQL("DROP TABLE IF EXISTS about");
			db.execSQL("DROP TABLE IF EXISTS appsettings");
			db.execSQL("DROP TABLE IF EXISTS appwall");
			db.execSQL("DROP TABLE IF EXISTS personaggi_people");
			db.execSQL("DROP TABLE IF EXISTS personaggi_audio");
			onCreate(db);
		}
	}
}
