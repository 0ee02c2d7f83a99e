/*
 * Creates the ldiom.db schema, a single idiom table, the first time the database is opened.
 */
package com.torvifen.ldiom.sqllite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyOpenHelper extends SQLiteOpenHelper {

	public MyOpenHelper(Context context) {
		// This is version 1, so onUpgrade runs only once this number is raised.
		super(context, "ldiom.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE idiom (_id INTEGER PRIMARY KEY AUTOINCREMENT, titleName TEXT, titleContent TEXT, titleState TEXT, titleUrl TEXT, titleTime TEXT, titleId INTEGER)");
		// titleId 即 _id，删除时按它查找
		db.execSQL("CREATE TRIGGER idiom_titleId AFTER INSERT ON idiom BEGIN UPDATE idiom SET titleId = NEW._id WHERE _id = NEW._id; END");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
