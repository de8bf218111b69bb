package com.prinedex.reginapro;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.LiveFolders;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import java.net.URISyntaxException;

/**
 * Rows of a live folder's provider, each shown as its icon over its name.
 */
class FolderCursorAdapter extends CursorAdapter {

	FolderCursorAdapter(Context context, FolderElement folder, Cursor cursor) {
		super(context, cursor, true);
	}

	/** Queries the live folder's content URI, ordered by name. */
	static Cursor createCursor(Context context, FolderElement folder) {
		return context.getContentResolver().query(folder.getIconUri(), null, null, null,
				LiveFolders.NAME + " ASC");
	}

	void close() {
		changeCursor(null);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER_HORIZONTAL);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		FolderItemTag tag = new FolderItemTag();
		tag.itemId = cursor.getLong(cursor.getColumnIndexOrThrow(LiveFolders._ID));
		// A row without an intent opens the folder's intent with the row id appended.
		String intent = getString(cursor, LiveFolders.INTENT);
		tag.isFolder = intent == null;
		if (intent != null) {
			try {
				tag.intent = Intent.parseUri(intent, 0);
			} catch (URISyntaxException e) {
				tag.isFolder = true;
			}
		}

		Drawable icon = null;
		int bitmapIndex = cursor.getColumnIndex(LiveFolders.ICON_BITMAP);
		if (bitmapIndex != -1 && !cursor.isNull(bitmapIndex)) {
			byte[] data = cursor.getBlob(bitmapIndex);
			icon = new BitmapDrawable(context.getResources(), BitmapFactory.decodeByteArray(data, 0, data.length));
		} else if (getString(cursor, LiveFolders.ICON_PACKAGE) != null) {
			try {
				Resources res = context.getPackageManager().getResourcesForApplication(
						getString(cursor, LiveFolders.ICON_PACKAGE));
				icon = res.getDrawable(res.getIdentifier(getString(cursor, LiveFolders.ICON_RESOURCE), null, null));
			} catch (Exception e) {
				icon = null;
			}
		}
		if (icon == null) {
			icon = LauncherUtils.getDefaultIcon(context);
		}
		TextView text = (TextView) view;
		text.setText(getString(cursor, LiveFolders.NAME));
		text.setCompoundDrawablesWithIntrinsicBounds(null,
				new BitmapDrawable(context.getResources(), LauncherUtils.renderScaledDrawable(context, icon)), null, null);
		view.setTag(tag);
	}

	private static String getString(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index == -1 ? null : cursor.getString(index);
	}
}
