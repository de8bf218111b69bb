package com.prinedex.reginapro;

import android.net.Uri;

/**
 * URIs of the launcher items in ReginaProvider's favorites table.
 */
public final class ItemUris {
	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ ReginaProvider.authority + "/" + ReginaProvider.favoritesTable);

	/**
	 * One item's URI; with notify false, ReginaProvider sends no change notification for it.
	 */
	public static Uri getItemUri(long id, boolean notify) {
		return Uri.parse("content://" + ReginaProvider.authority + "/"
				+ ReginaProvider.favoritesTable + "/" + id + "?"
				+ ReginaProvider.notifyParam + "=" + notify);
	}
}
