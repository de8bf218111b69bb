/*
 * Content provider over one SQLite database. Each call turns its URI, and any selection, into a
 * table and where clause through UriQuery, then runs the query, insert, bulk insert, delete or
 * update on the writable database. Single queries and writes lock on the database object, while a
 * bulk insert runs inside one transaction instead. Writes that change rows send a change
 * notification on the URI unless its notify parameter says otherwise. The database version passed
 * to the helper depends on whether the running package is the configured pro package.
 */
package com.prinedex.reginapro;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

public class ReginaProvider extends ContentProvider {
	private static final String tag = "ReginaProvider";
	public static final String databaseName = "regina_launcher.db";
	static final String authority = "com.prinedex.reginapro.settings";
	static final String bindSourcesPath = "com.prinedex.reginapro.settings.bindsources";
	static final String bindTargetsPath = "com.prinedex.reginapro.settings.bindtargets";
	static final String favoritesTable = "favorites";
	static final String secretComponentNamesTable = "secret_component_names";
	static final String notifyParam = "notify";

	static final Uri appWidgetResetUri = Uri
			.parse("content://com.prinedex.reginapro.settings/appWidgetReset");
	private SQLiteOpenHelper dbHelper;
	private int databaseVersion;

	@Override
	public boolean onCreate() {
		final String packageName = getContext().getPackageName();
		final String reginaPkgName = getContext().getString(
				R.string.regina_pro_pkg_name);
		// Version 11 when this package's name equals the pro package name string resource, and 10
		// otherwise.
		databaseVersion = (packageName.compareTo(reginaPkgName) == 0) ? 11 : 10;
		dbHelper = new ReginaDatabaseHelper(getContext(), databaseVersion);
		return false;
	}

	// Closes the database; the next call reopens the file as it is then.
	@Override
	public void shutdown() {
		dbHelper.close();
	}

	@Override
	public String getType(Uri uri) {
		final UriQuery query = new UriQuery(uri, null, null);
		// With no selection taken from the URI the type is the cursor dir prefix plus the table
		// name, and with one it is the cursor item prefix plus the table name.
		return TextUtils.isEmpty(query.selection) ? "vnd.android.cursor.dir/"
				+ query.table : "vnd.android.cursor.item/" + query.table;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		final UriQuery query = new UriQuery(uri, selection, selectionArgs);
		final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(query.table);

		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		synchronized (db) {
			final Cursor result = qb.query(db, projection, query.selection,
					query.selectionArgs, null, null, sortOrder);
			// Ties the cursor to the request URI, so a later change notified on that URI reaches
			// it.
			result.setNotificationUri(getContext().getContentResolver(), uri);
			return result;
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		final UriQuery query = new UriQuery(uri);
		final SQLiteDatabase db = dbHelper.getWritableDatabase();

		synchronized (db) {
			final long rowId = db.insert(query.table, null, values);
			Uri result = null;
			// db.insert returns -1 when the insert fails; in that case null is returned and
			// nothing is notified.
			if (rowId > 0) {
				result = ContentUris.withAppendedId(uri, rowId);
				// The notification goes out on the URI with the new row id appended, not on the
				// plain request URI.
				notifyIfRequested(result);
			}
			return result;
		}
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		final UriQuery query = new UriQuery(uri);
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		// All rows go in one transaction. The first failed insert returns 0 before
		// setTransactionSuccessful is reached, so endTransaction rolls back every row inserted so
		// far and no notification is sent.
		db.beginTransaction();
		try {
			for (ContentValues v : values) {
				long rowId = db.insert(query.table, null, v);
				if (rowId < 0) {
					return 0;
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		notifyIfRequested(uri);
		// On success the count is simply the number of values given, since every insert succeeded.
		return values.length;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		final UriQuery query = new UriQuery(uri, selection, selectionArgs);
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		synchronized (db) {
			final int count = db.delete(query.table, query.selection,
					query.selectionArgs);
			if (count > 0) {
				notifyIfRequested(uri);
			}
			return count;
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		final UriQuery query = new UriQuery(uri, selection, selectionArgs);
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		synchronized (db) {
			final int count = db.update(query.table, values, query.selection,
					query.selectionArgs);
			if (count > 0) {
				notifyIfRequested(uri);
			}
			return count;
		}
	}

	private void notifyIfRequested(final Uri uri) {
		final String notify = uri.getQueryParameter(notifyParam);
		// Notification is on by default. It is skipped only when notify is present with a value
		// other than "true", as with notify=false.
		if ((notify == null) || "true".equals(notify)) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
	}

	/**
	 * Builds a where clause matching any of the ids, walking the array from the end. For example,
	 * items "_id" with ids {3, 7} gives "_id=7 OR _id=3". An empty array gives an empty string.
	 */
	static String buildOrClause(String items, int[] ids) {
		final StringBuilder selectWhere = new StringBuilder();
		for (int i = ids.length - 1; i >= 0; i--) {
			selectWhere.append(items).append("=").append(ids[i]);
			if (i > 0) {
				selectWhere.append(" OR ");
			}
		}
		return selectWhere.toString();
	}
}
