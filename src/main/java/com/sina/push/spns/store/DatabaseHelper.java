/*
 * Creates and versions the local SQLite store: one table caches pushed messages by id with their
 * data and cache time, the other holds key/value preference rows. On creation the preference keys
 * are seeded. Any version increase wipes both tables and rebuilds them.
 */
package com.sina.push.spns.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseHelper extends SQLiteOpenHelper
{
	final PushDatabase owner;
	public DatabaseHelper(PushDatabase pushdatabase, Context context)
	{
		super(context, "sinapush.db", null, 3);
		owner = pushdatabase;
	}

	@Override
	public void onCreate(SQLiteDatabase sqlitedatabase)
	{
		sqlitedatabase.execSQL("create table if not exists pushdata (msgid text,msgdata text,cachetime text)");
		sqlitedatabase.execSQL("create table if not exists sinapush_preference(key text,value text);");
		// Seeding matters because updatePreference in PushDatabase only updates rows that already
		// exist, so a key not inserted here can never be set.
		owner.insertPreference(sqlitedatabase, "key.aid", "");
		owner.insertPreference(sqlitedatabase, "key.need.report.aid", "1");
		owner.insertPreference(sqlitedatabase, "key.connection.type", String.valueOf(1));
		owner.insertPreference(sqlitedatabase, "key.is.pushservice.enable", "");
		owner.insertPreference(sqlitedatabase, "key.gsid", "");
		owner.insertPreference(sqlitedatabase, "key.uid", "");
		owner.insertPreference(sqlitedatabase, "key.gdid", "");
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqlitedatabase, int oldVersion, int newVersion)
	{
		if (newVersion > oldVersion)
		{
			sqlitedatabase.execSQL("DROP TABLE IF EXISTS pushdata");
			sqlitedatabase.execSQL("DROP TABLE IF EXISTS sinapush_preference");
			onCreate(sqlitedatabase);
		}
	}
}
