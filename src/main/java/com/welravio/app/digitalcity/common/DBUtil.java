/*
 * Stores DownLoadItem records in one SQLite table through an SQLiteOpenHelper created per DBUtil
 * instance, which opens the database on the first getReadableDatabase or getWritableDatabase call.
 * Reads turn each matching row into a new item. add writes the whole item as an insert-or-replace
 * keyed on key. The update methods change only the status or only the two size columns of the row
 * with the item's key.
 */
package com.welravio.app.digitalcity.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welravio.app.digitalcity.bean.DownLoadItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载项的数据库：每项一行，以key区分，type区分视频下载与动态下载
 */
public class DBUtil {
	/**
	 * Changing the file name makes the helper start over with a new, empty database.
	 */
	private static final String DB_NAME = "download.db";
	/**
	 * Raising the version would run the empty onUpgrade and leave the old schema and rows as they
	 * are.
	 */
	private static final int DB_VERSION = 1;
	private static final String TABLE = "download";

	private SQLiteOpenHelper mHelper;

	/**
	 * The helper is given the application context, so it never holds on to an Activity.
	 */
	public DBUtil(Context context) {
		mHelper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// key is the primary key, so a second row with the same key conflicts; the two
				// sizes are INTEGER columns holding byte counts that are read back with getLong.
				db.execSQL("CREATE TABLE " + TABLE + " (key TEXT PRIMARY KEY, path TEXT, status TEXT,"
						+ " thumbnails TEXT, title TEXT, totalSize INTEGER, downloadSize INTEGER,"
						+ " url TEXT, type TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public List<DownLoadItem> findAllWithType(String type) {
		List<DownLoadItem> list = new ArrayList<DownLoadItem>();
		// A null column list selects every column; the type is a bound argument, so only rows
		// whose type equals it exactly are returned.
		Cursor c = mHelper.getReadableDatabase().query(TABLE, null, "type = ?", new String[] { type },
				null, null, null);
		try {
			// Columns are looked up by name, so their order in the table does not matter.
			while (c.moveToNext()) {
				DownLoadItem item = new DownLoadItem();
				item.setKey(c.getString(c.getColumnIndex("key")));
				item.setPath(c.getString(c.getColumnIndex("path")));
				item.setStatus(c.getString(c.getColumnIndex("status")));
				item.setThumbnails(c.getString(c.getColumnIndex("thumbnails")));
				item.setTitle(c.getString(c.getColumnIndex("title")));
				item.setTotalSize(c.getLong(c.getColumnIndex("totalSize")));
				item.setDownloadSize(c.getLong(c.getColumnIndex("downloadSize")));
				item.setUrl(c.getString(c.getColumnIndex("url")));
				item.setType(c.getString(c.getColumnIndex("type")));
				list.add(item);
			}
		} finally {
			// Closed in finally, so the cursor is released even when a getter throws.
			c.close();
		}
		return list;
	}

	public void add(DownLoadItem item) {
		ContentValues values = new ContentValues();
		values.put("key", item.getKey());
		values.put("path", item.getPath());
		values.put("status", item.getStatus());
		values.put("thumbnails", item.getThumbnails());
		values.put("title", item.getTitle());
		values.put("totalSize", item.getTotalSize());
		values.put("downloadSize", item.getDownloadSize());
		values.put("url", item.getUrl());
		values.put("type", item.getType());
		// With CONFLICT_REPLACE an existing row with the same key is removed and this one stored,
		// so add also works as a full overwrite.
		mHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void updateDownloadItemStatus(DownLoadItem item) {
		ContentValues values = new ContentValues();
		values.put("status", item.getStatus());
		// Only the status column is written; a key with no row updates nothing and raises no
		// error.
		mHelper.getWritableDatabase().update(TABLE, values, "key = ?", new String[] { item.getKey() });
	}

	public void updateDownloadItemSize(DownLoadItem item) {
		ContentValues values = new ContentValues();
		values.put("totalSize", item.getTotalSize());
		values.put("downloadSize", item.getDownloadSize());
		// Writes just the two byte counts, which DownloadManager does on every progress report, so
		// all other columns keep their stored values.
		mHelper.getWritableDatabase().update(TABLE, values, "key = ?", new String[] { item.getKey() });
	}

	public void deleteByKey(String key) {
		mHelper.getWritableDatabase().delete(TABLE, "key = ?", new String[] { key });
	}

	/**
	 * Removes every row of one type, for example all video downloads, and leaves rows of other
	 * types untouched.
	 */
	public void deleteAllByType(String type) {
		mHelper.getWritableDatabase().delete(TABLE, "type = ?", new String[] { type });
	}
}
