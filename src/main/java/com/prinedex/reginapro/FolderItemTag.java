package com.prinedex.reginapro;

import android.content.Intent;

/**
 * Tag of a live-folder row: the row's own intent, or with isFolder the folder's intent plus the
 * row id.
 */
class FolderItemTag {
	boolean isFolder;
	long itemId;
	Intent intent;
}
