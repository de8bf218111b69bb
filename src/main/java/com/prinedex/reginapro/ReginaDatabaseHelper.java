package com.prinedex.reginapro;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens regina_launcher.db and creates its tables: favorites (the launcher items) and
 * secret_component_names (the apps hidden in the secret workspace).
 */
class ReginaDatabaseHelper extends SQLiteOpenHelper {

	ReginaDatabaseHelper(Context context, int version) {
		super(context, ReginaProvider.databaseName, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + ReginaProvider.favoritesTable + " ("
				+ "_id INTEGER PRIMARY KEY, title TEXT, intent TEXT, uid INTEGER,"
				+ " container INTEGER, elementX REAL, elementY REAL, elementZ REAL,"
				+ " elementWidth2D INTEGER, elementHeight2D INTEGER, packageName TEXT,"
				+ " packagePath TEXT, className TEXT, itemType INTEGER,"
				+ " appWidgetId INTEGER NOT NULL DEFAULT -1, rowNum INTEGER, uri TEXT,"
				+ " iconType INTEGER, icon BLOB, iconPackage TEXT, iconResource TEXT)");
		db.execSQL("CREATE TABLE " + ReginaProvider.secretComponentNamesTable
				+ " (_id INTEGER PRIMARY KEY, packageName TEXT, className TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The free (10) and Pro (11) databases share one schema, so moving to Pro keeps every row.
	}
}
