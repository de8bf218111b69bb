package com.prinedex.reginapro;

import android.net.Uri;

/**
 * Table and selection of a provider URI: "/table" keeps the caller's selection, "/table/id"
 * selects that one row.
 */
class UriQuery {
	final String table;
	final String selection;
	final String[] selectionArgs;

	UriQuery(Uri uri, String selection, String[] selectionArgs) {
		table = uri.getPathSegments().get(0);
		if (uri.getPathSegments().size() == 2) {
			this.selection = "_id=?";
			this.selectionArgs = new String[] { uri.getPathSegments().get(1) };
		} else {
			this.selection = selection;
			this.selectionArgs = selectionArgs;
		}
	}

	UriQuery(Uri uri) {
		this(uri, null, null);
	}
}
