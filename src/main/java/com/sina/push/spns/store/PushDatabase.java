/*
 * Wraps the helper's SQLite database behind a process-wide singleton. Cached push messages are
 * inserted, looked up by id and capped at 100 rows by evicting the oldest, and preference values
 * are read and updated by key. Every method catches its own exceptions and falls back to a neutral
 * result: nothing written, false, -1 or an empty string. Cursors are closed in finally blocks
 * through closeCursor.
 */
package com.sina.push.spns.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.sina.push.spns.response.PushMsgPacket;

public class PushDatabase
{
	private static PushDatabase instance = null;
	private DatabaseHelper helper;

	private PushDatabase(Context context)
	{
		helper = new DatabaseHelper(this,context);
	}

	/**
	 * Synchronized so concurrent first calls build a single instance; only the first caller's
	 * Context is kept and later ones are ignored.
	 */
	public static synchronized PushDatabase getInstance(Context context)
	{
		if (null == instance)
		{
			instance = new PushDatabase(context);
		}
		return instance;
	}

	private void closeCursor(Cursor cursor)
	{
		try {
			if (cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void releaseDatabase(SQLiteDatabase db)
	{
	}

	/**
	 * Receives the database from DatabaseHelper.onCreate, which passes the one being created;
	 * failures are only printed.
	 */
	final void insertPreference(SQLiteDatabase sqlitedatabase, String key, String value)
	{
		try {
			ContentValues contentvalues = new ContentValues();
			contentvalues.put("key", key);
			contentvalues.put("value", value);
			sqlitedatabase.insert("sinapush_preference", null, contentvalues);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void insertPushData(PushMsgPacket pushmsgpacket)
	{
		SQLiteDatabase db = null;
		try
		{
			ContentValues contentvalues = new ContentValues();
			contentvalues.put("msgid", pushmsgpacket.getMsgId());
			contentvalues.put("msgdata", pushmsgpacket.getMsgData());
			contentvalues.put("cachetime", Long.valueOf(System.currentTimeMillis()));
			db = helper.getWritableDatabase();
			db.insert("pushdata", null, contentvalues);
		}catch (Exception e) {
			e.printStackTrace();
		} finally{
			releaseDatabase(db);
		}
	}

	/**
	 * Only changes an existing row; when no row has the key, the update matches nothing and the
	 * value is silently lost.
	 */
	public void updatePreference(String key, String value)
	{
		SQLiteDatabase sqlitedatabase = null;
		try {
			sqlitedatabase = helper.getWritableDatabase();
			ContentValues contentvalues = new ContentValues();
			contentvalues.put("value", value);
			sqlitedatabase.update("sinapush_preference", contentvalues, "key=?", new String[] {
					(new StringBuilder()).append("").append(key).toString()
			});
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			releaseDatabase(sqlitedatabase);
		}
	}

	/**
	 * Returns true if at least one cached row has this id. The count stays -1 when no row comes
	 * back, and any error also yields false.
	 */
	public boolean hasPushData(String msgId)
	{
		boolean rtValue = false;
		SQLiteDatabase sqlitedatabase = null;
		Cursor cursor = null;
		try
		{
			long count = -1L;
			String sql = "select count(*) from pushdata  where msgid = ?";
			sqlitedatabase = helper.getWritableDatabase();
			cursor = sqlitedatabase.rawQuery(sql, new String[] {String.valueOf(msgId)});

			if(cursor.moveToFirst()){
				count = cursor.getInt(0);
			}
        if (count > 0L)
        	rtValue=true;
        } catch (Exception e) {
        e.printStackTrace();
        }finally{
        	closeCursor(cursor);
        	releaseDatabase(sqlitedatabase);
        }
		return rtValue;
	}

	/**
	 * Returns the row count of the named table, or -1 on an SQLException; other exceptions are not
	 * caught here.
	 */
	public int countRows(String tablename)
	{
		SQLiteDatabase sqlitedatabase=null;
		Cursor cursor = null;
		int count = 0;
		try
		{
			int i = 0;
			String sql = "select count(*) from " + tablename;
			sqlitedatabase = helper.getWritableDatabase();
			cursor = sqlitedatabase.rawQuery(sql, null);
			if(cursor.moveToFirst()){
				i= cursor.getInt(0);
			}
			count = i;
		}
		catch(SQLException sqlexception)
		{
			sqlexception.printStackTrace();
			count = -1;
		}finally{
			closeCursor(cursor);
			releaseDatabase(sqlitedatabase);
		}
		return count;
	}

	/**
	 * Inserts first, then removes one oldest entry when the table exceeds 100 rows. Starting from
	 * 100 or fewer rows the cache stays at 100: the 101st insert evicts the row with the earliest
	 * cachetime.
	 */
	public void insertPushDataLimited(PushMsgPacket pushmsgpacket)
	{
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try{
			insertPushData(pushmsgpacket);
			int count = countRows("pushdata");
			if (count > 100){

				db = helper.getReadableDatabase();
				cursor = db.query("pushdata", null, null, null, null, null, "cachetime asc", "0,1");
				String msgId = "";
				// Column 0 is msgid because the query selects all columns in table order; deleting
				// by that id removes every row that shares it.
				if(cursor.moveToFirst())
					msgId = cursor.getString(0);
				Logger.debug("insertPushDataWithLimit");
				if (!TextUtils.isEmpty(msgId))
				{
					SQLiteDatabase writeDb = helper.getWritableDatabase();
					writeDb.delete("pushdata", "msgid=?", new String[] {msgId});
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}finally
		{
			closeCursor(cursor);
			releaseDatabase(db);
		}
	}

	public String getPreference(String key)
	{
		SQLiteDatabase db = null;
		Cursor cursor = null;
		Logger.debug((new StringBuilder()).append("SinaPushDB -> getValueByKey").append(key).toString());
		String rtValue = "";
		try{
			db = helper.getWritableDatabase();
			cursor = db.query("sinapush_preference", null, "key=?", new String[] {
					(new StringBuilder()).append("").append(key).toString()
			}, null, null, null);
			// A missing key returns an empty string, the same as a stored empty value or a
			// failure.
			if (cursor.getCount() == 0)
				return rtValue;

			if(cursor.moveToFirst()){
				rtValue = cursor.getString(cursor.getColumnIndex("value"));
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			rtValue = "";
		}finally
		{
			closeCursor(cursor);
			releaseDatabase(db);
		}

		return rtValue;
	}
}
