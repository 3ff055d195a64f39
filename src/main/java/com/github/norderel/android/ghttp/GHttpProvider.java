/*
 * Exposes one SQLite table of cached HTTP request data through the ContentProvider interface,
 * under the authority supplied by Configuration. Each public method first resolves the Uri with
 * matchUri, which lazily builds a matcher for the table path and for the table path plus a numeric
 * id. query, update and delete then pass the caller's selection and the matched id to
 * buildSelection to form the WHERE clause. The nested DatabaseHelper owns the schema and is
 * created in onCreate, which must run before any data method. Inserts, queries that find rows, and
 * updates stamp access_time (and update_time where data is written) with the current millis.
 */
package com.github.norderel.android.ghttp;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.github.norderel.android.aimee.util.StringUtils;
import com.github.norderel.android.logger.Logger;

import config.Configuration;
import sql.Selection;
import sql.SelectionBuilder;

public class GHttpProvider extends ContentProvider {

	/**
	 * Also the path segment registered in matchUri, so the path caches names the whole table and
	 * caches/<id> names one row.
	 */
	private static final String TABLE_NAME = "caches";
	/**
	 * MIME type that getType returns for the whole-table Uri.
	 */
	private static final String CONTENT_TYPE_DIR = ContentResolver.CURSOR_DIR_BASE_TYPE
			+ "/cache";
	/**
	 * MIME type that getType returns for a single-row Uri.
	 */
	private static final String CONTENT_TYPE_ITEM = ContentResolver.CURSOR_ITEM_BASE_TYPE
			+ "/cache";

	// UriMatcher stuff
	private static final int URI_CACHES = 1;
	/**
	 * Codes returned by matchUri; any other Uri yields UriMatcher.NO_MATCH.
	 */
	private static final int URI_CACHE_ID = 2;

	/**
	 * Null until the first matchUri call; volatile so the double-checked locking there hands a
	 * fully built matcher to other threads.
	 */
	private volatile UriMatcher uriMatcher;
	private static final String DATABASE_NAME = "ghttp.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, which drops and recreates the table and
	 * discards every cached row.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Assigned in onCreate; every data method calls getWritableDatabase on it.
	 */
	private SQLiteOpenHelper dbHelper = null;

	/**
	 * This class helps open, create, and upgrade the database file.
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper {
		/**
		 * Instantiates a new database helper.
		 * 
		 * @param context
		 *            the context
		 */
		public DatabaseHelper(Context context) {
			// A null factory makes SQLite use its default cursor factory.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Recreate table.
		 * 
		 * @param db
		 *            the db
		 */
		private void recreateTable(SQLiteDatabase db) {
			// Dropping first means a fresh install and any version change end with the same empty
			// schema.
			try {
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
				db.execSQL("CREATE TABLE " + TABLE_NAME + "("
						+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ "key VARCHAR(500) NOT NULL, " // 请求关键字
						+ "data BLOB NOT NULL, "
						+ "cache_strategy INTEGER NOT NULL, " // 缓存策略
						+ "expires LONG NOT NULL, " // 数据过期时间
						+ "update_time LONG NOT NULL, " // 数据更新时间
						+ "access_time LONG NOT NULL, "
						+ "auth_level INTEGER NOT NULL DEFAULT 0)");
			} catch (SQLException e) {
				Logger.error("couldn't create table in " + TABLE_NAME + " database");
				// Rethrown after logging so opening the database fails rather than leaving it
				// without the table.
				throw e;
			}
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Logger.info("populating new database");
			// Creation runs through onUpgrade from version 0, so the schema is built in one place.
			onUpgrade(db, 0, DATABASE_VERSION);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Logger.info("Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");

			recreateTable(db);
		}
	}

	/**
	 * <p>
	 * Build a simple {@link SelectionBuilder} to match the requested
	 * {@link Uri}. This is usually enough to support {@link #insert},
	 * {@link #update}, and {@link #delete} operations.
	 * </p>
	 * 
	 * @param uri
	 *            selection uri
	 * @param selection
	 *            selection casulse
	 * @param selectionArgs
	 *            selectionArgs
	 * @param match
	 *            UriMatcher
	 * @return Selection
	 */
	private Selection buildSelection(Uri uri, String selection,
			Object[] selectionArgs, int match) {
		SelectionBuilder builder = new SelectionBuilder();
		if (!TextUtils.isEmpty(selection))
			builder.add(new Selection(selection, selectionArgs));
		switch (match) {
		case URI_CACHES:
			break;
		case URI_CACHE_ID:
			// For the path caches/42, getPathSegments() is [caches, 42], so get(1) is "42" and the
			// id clause binds that value.
			builder.add(new Selection(BaseColumns._ID + " = ?", uri
					.getPathSegments().get(1)));
			break;
		default:
			break;
		}
		// Returning null lets callers pass a null selection and args, which SQLite treats as
		// matching every row: the table Uri with no selection covers the whole table.
		if (builder.isEmpty())
			return null;
		return builder.build();
	}

	private int matchUri(Uri uri) {
		// The outer check skips locking once the matcher exists; the inner check stops two threads
		// from both building it.
		if (uriMatcher == null) {
			synchronized (this) {
				if (uriMatcher == null) {
					// While Configuration has no authority, every provider method fails with this
					// exception.
					if (StringUtils.isEmpty(Configuration.getInstance().getAuthority()))
						throw new IllegalArgumentException("The Configuration.AUTHORITY is empty.");
					UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
					matcher.addURI(Configuration.getInstance().getAuthority(),
							TABLE_NAME, URI_CACHES);
					matcher.addURI(Configuration.getInstance().getAuthority(),
							TABLE_NAME + "/#", URI_CACHE_ID);
					// Assigned only after both patterns are added, so no thread sees a partly
					// built matcher.
					uriMatcher = matcher;
				}
			}
		}
		return uriMatcher.match(uri);
	}

	/* (non-Javadoc)
	 * @see android.content.ContentProvider#delete(android.net.Uri, java.lang.String, java.lang.String[])
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count;
		final int match = matchUri(uri);
		switch (match) {
		case URI_CACHES:
		case URI_CACHE_ID:
			final Selection buildSelection = buildSelection(uri, selection,
					selectionArgs, match);
			String bs = null;
			String[] bsa = null;
			if (buildSelection != null) {
				bs = buildSelection.getSelection();
				bsa = buildSelection.getSelectionArgs();
			}
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// A null clause here deletes every row; count is the number of rows removed.
			count = db.delete(TABLE_NAME, bs, bsa);
			// Observers of the request Uri are notified even when count is 0.
			getContext().getContentResolver().notifyChange(uri, null);
			break;
		case UriMatcher.NO_MATCH:
			Logger.info("deleting unknown/invalid URI: " + uri);
			throw new IllegalArgumentException("Cannot delete URI: " + uri);
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		return count;
	}

	/* (non-Javadoc)
	 * @see android.content.ContentProvider#getType(android.net.Uri)
	 */
	@Override
	public String getType(Uri uri) {
		switch (matchUri(uri)) {
		case URI_CACHES:
			return CONTENT_TYPE_DIR;
		case URI_CACHE_ID:
			return CONTENT_TYPE_ITEM;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
	}

	/* (non-Javadoc)
	 * @see android.content.ContentProvider#insert(android.net.Uri, android.content.ContentValues)
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long rowId;
		// Only the table Uri accepts inserts; a single-row Uri is rejected below.
		switch (matchUri(uri)) {
		case URI_CACHES:
			// Only the listed columns are copied; any other keys in values are ignored.
			ContentValues cv = new ContentValues();
			cv.put("key",
					values.getAsString("key"));
			cv.put("cache_strategy",
					values.getAsInteger("cache_strategy"));
			byte[] data = values.getAsByteArray("data");
			// An empty array is treated like an absent one, so data is left out of the row.
			if (data != null && data.length > 0)
				cv.put("data", data);
			/* 
			 * 过期时间处理，如果前台没有给定过期时间，那么存入数据库的就为0
			 */
			Long expires = values.getAsLong("expires");
			if (expires == null)
				cv.put("expires", 0);
			else
				cv.put("expires", expires);
			// One timestamp for both columns, so a new row starts with update_time equal to
			// access_time.
			Long l = System.currentTimeMillis();
			cv.put("update_time", l);
			cv.put("access_time", l);
			/* 
			 * 安全级别处理
			 */
			Integer level = values.getAsInteger("auth_level");
			// A missing level is stored as 0, the value of RequestAuth.PUBLIC.
			if (level == null)
				cv.put("auth_level", 0);
			else
				cv.put("auth_level", level);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			rowId = db.insert(TABLE_NAME, null, cv);
			// SQLiteDatabase.insert returns -1 on failure and AUTOINCREMENT ids start at 1, so a
			// positive id means success.
			if (rowId > 0) {
				// Built from Configuration's content Uri rather than the incoming one; row id 7
				// appends /7 to it.
				Uri noteUri = ContentUris.withAppendedId(
						Configuration.getInstance().getContentUri(), rowId);
				getContext().getContentResolver().notifyChange(noteUri, null);
				return noteUri;
			}
			// Reaching this break means the insert failed, so control falls to the error log and a
			// null return.
			break;
		case URI_CACHE_ID:
		case UriMatcher.NO_MATCH:
			Logger.info("calling insert on an unknown/invalid URI: " + uri);
			throw new IllegalArgumentException("Unknown/Invalid URI " + uri);
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		Logger.error("Failed to insert row into " + uri);
		return null;
	}

	/* (non-Javadoc)
	 * @see android.content.ContentProvider#onCreate()
	 */
	@Override
	public boolean onCreate() {
		dbHelper = new DatabaseHelper(getContext());
		return true;
	}

	/* (non-Javadoc)
	 * @see android.content.ContentProvider#query(android.net.Uri, java.lang.String[], java.lang.String, java.lang.String[], java.lang.String)
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		final int match = matchUri(uri);
		switch (match) {
		case URI_CACHES:
		case URI_CACHE_ID:
			final Selection buildSelection = buildSelection(uri, selection,
					selectionArgs, match);
			String bs = null;
			String[] bsa = null;
			if (buildSelection != null) {
				bs = buildSelection.getSelection();
				bsa = buildSelection.getSelectionArgs();
			}
			// A writable handle is needed because a query that finds rows also writes access_time.
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor c = db.query(TABLE_NAME, projection, bs, bsa, null, null,
					sortOrder);
			if (c != null) {
				// Tell the cursor what Uri to watch, so it knows when its
				// source data changes
				c.setNotificationUri(getContext().getContentResolver(), uri);
				if (c.getCount() > 0) {
					ContentValues cv = new ContentValues();
					cv.put("access_time",
							System.currentTimeMillis());
					// Uses the same clause as the query, so every matched row gets its access_time
					// refreshed; no change notification is sent for this write.
					db.update(TABLE_NAME, cv, bs, bsa);
				}
			}
			return c;
		case UriMatcher.NO_MATCH:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
	}

	/* (non-Javadoc)
	 * @see android.content.ContentProvider#update(android.net.Uri, android.content.ContentValues, java.lang.String, java.lang.String[])
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		final int match = matchUri(uri);
		int count;
		switch (match) {
		case URI_CACHES:
		case URI_CACHE_ID:
			break;
		case UriMatcher.NO_MATCH:
			Logger.info("updating unknown/invalid URI: " + uri);
			throw new IllegalArgumentException("Cannot update URI: " + uri);
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		String key = values.getAsString("key");
		if (key != null)
			cv.put("key", key);
		byte[] data = values.getAsByteArray("data");
		// Strategy, expires and auth_level are only written together with non-empty data; with
		// values holding only cache_strategy, just access_time changes.
		if (data != null && data.length > 0) {
			cv.put("data", data);
			// 更新数据时，也要更新缓存方式
			cv.put("update_time",
					System.currentTimeMillis());
			Integer strategy = values
					.getAsInteger("cache_strategy");
			if (strategy != null)
				cv.put("cache_strategy", strategy);
			/* 
			 * 过期时间处理，如果前台没有给定过期时间，那么存入数据库的就为0
			 */
			Long expires = values.getAsLong("expires");
			if (expires != null)
				cv.put("expires", expires);
			else
				cv.put("expires", 0);
			Integer level = values.getAsInteger("auth_level");
			if (level != null)
				cv.put("auth_level", level);
			else
				cv.put("auth_level", 0);
		}
		// Always set, so cv is never empty and even a call with no usable values touches the
		// matched rows.
		cv.put("access_time", System.currentTimeMillis());
		final Selection buildSelection = buildSelection(uri, selection,
				selectionArgs, match);
		String bs = null;
		String[] bsa = null;
		if (buildSelection != null) {
			bs = buildSelection.getSelection();
			bsa = buildSelection.getSelectionArgs();
		}
		count = db.update(TABLE_NAME, cv, bs, bsa);
		// Observers are notified only when at least one row changed.
		if (count > 0)
			getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

}
