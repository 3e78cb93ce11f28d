/*
 * One shared SQLiteOpenHelper built on the application context; its constructor opens a writable
 * database, so db is ready once getInstance returns.
 */
package com.pelvano.screenshot.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database. userRecord caches the logged-in member for UserDbManager.
 */
public class DbHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "screenshot.db";
	private static final int DB_VERSION = 1;
	private static DbHelper dbHelper;
	public SQLiteDatabase db;

	/**
	 * synchronized so two threads cannot build two helpers; the application context keeps the
	 * singleton from holding an activity.
	 */
	public static synchronized DbHelper getInstance(Context context) {
		if (dbHelper == null) {
			dbHelper = new DbHelper(context.getApplicationContext());
		}
		return dbHelper;
	}

	private DbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		db = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first created, so a column change here reaches
		// existing installs only through a new DB_VERSION.
		db.execSQL("create table if not exists userRecord (_id integer primary key autoincrement, userId integer, "
				+ "nick text, image text, memberType integer, typeStr text, memberExpireTime text, statusStr text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
