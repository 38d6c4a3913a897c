/*
 * Exposes the single SQLite table named in Const to ContentResolver callers, opening it through
 * one SQLiteOpenHelper built in onCreate. Every method ignores the URI's path and works on the
 * whole table, so callers pick rows only through selection and its arguments.
 */
package com.om.dualclock;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Content provider over the dualclock table described in Const. Selection and arguments are
 * passed through to SQLite as given.
 */
public class DataContentProvider extends ContentProvider {
	public static final Uri DATA_URI = Const.DATA_URI;
	/** Data of the widget's tap intents; its type opens WCCities. */
	public static final Uri INTENT_URI = DATA_URI;
	/**
	 * Returned by getType for every URI; a tap intent resolves its type through this, and that is
	 * how it reaches WCCities.
	 */
	static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.om.dualclock";

	/**
	 * Host.fillDatabase reaches the database through this field; the file is opened on the first
	 * getReadableDatabase or getWritableDatabase call.
	 */
	SQLiteOpenHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		mOpenHelper = new SQLiteOpenHelper(getContext(), Const.DATABASE_NAME, null, Const.DATABASE_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL(Const.CREATE_TABLE_WC);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				onCreate(db);
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return mOpenHelper.getReadableDatabase().query(Const.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return CONTENT_TYPE;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// insertOrThrow raises SQLException on failure instead of returning -1, so a full database
		// reaches the caller as SQLiteFullException; on success the new row id is appended to the
		// given URI.
		return ContentUris.withAppendedId(uri, mOpenHelper.getWritableDatabase().insertOrThrow(Const.TABLE_NAME, null, values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mOpenHelper.getWritableDatabase().delete(Const.TABLE_NAME, selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return mOpenHelper.getWritableDatabase().update(Const.TABLE_NAME, values, selection, selectionArgs);
	}
}
