/*
 * Builds the rows of a scrollable widget's list from a content query whose URI, projection,
 * selection, arguments and sort order all come from extras of the widget's request Intent. The
 * constructor reads the row-binding arrays and runs the first query; requery swaps in a fresh
 * cursor, and getView moves that cursor to each row and copies columns into views of the inflated
 * item layout. Views flagged as clickable get this adapter as their listener, and onClick
 * broadcasts the view id and row position back to the widget's provider component.
 */
package mobi.zalrefen.android.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Rows of a scrollable widget: the widget's query on its data URI, each row inflated from the
 * widget's item layout with cursor columns bound to views (EXTRA_VIEW_IDS, EXTRA_VIEW_TYPES,
 * EXTRA_CURSOR_INDICES). Views marked in EXTRA_VIEW_CLICKABLE report their own clicks.
 */
public class WidgetListAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Every extra and action name read or sent here is this prefix plus a fixed suffix.
	 */
	static final String P = ScrollableWidgetIntent.ACTION_PREFIX;
	/**
	 * Type codes compared against entries of EXTRA_VIEW_TYPES in getView; a code other than these
	 * four leaves its view untouched.
	 */
	static final int TYPE_TEXT = 100;
	static final int TYPE_IMAGE_BLOB = 101;
	static final int TYPE_IMAGE_URI = 102;
	static final int TYPE_IMAGE_RESOURCE = 103;

	/**
	 * Used for the content query, for inflating rows and for loading images through the cache.
	 */
	final Context remoteContext;
	final Intent request;
	final ComponentName provider;
	final int appWidgetId;
	final int dummyViewId;
	/**
	 * Parallel arrays where entry i names one view, how to fill it and which cursor column to
	 * read; getView walks viewIds, so the other two must be at least as long.
	 */
	final int[] viewIds, viewTypes, cursorIndices;
	/**
	 * Null when the extra is absent, which getView treats as no clickable views.
	 */
	final boolean[] viewClickable;
	/**
	 * OR of all viewClickable entries, so it is false when the array is missing or all false.
	 */
	boolean clickable;
	/**
	 * Null until a query returns a cursor; getCount then reports no rows.
	 */
	Cursor cursor;

	public WidgetListAdapter(Context remoteContext, Intent intent, ComponentName provider, int appWidgetId,
			int dummyViewId) {
		this.remoteContext = remoteContext;
		this.request = intent;
		this.provider = provider;
		this.appWidgetId = appWidgetId;
		this.dummyViewId = dummyViewId;
		viewIds = intent.getIntArrayExtra(P + "EXTRA_VIEW_IDS");
		viewTypes = intent.getIntArrayExtra(P + "EXTRA_VIEW_TYPES");
		cursorIndices = intent.getIntArrayExtra(P + "EXTRA_CURSOR_INDICES");
		viewClickable = intent.getBooleanArrayExtra(P + "EXTRA_VIEW_CLICKABLE");
		// The null check in the loop condition keeps a missing extra from failing here.
		for (int i = 0; viewClickable != null && i < viewClickable.length; i++) {
			clickable |= viewClickable[i];
		}
		// Querying at construction means getCount is correct before the first refresh.
		requery();
	}

	void requery() {
		// The new cursor is fetched first, and only then is the old one closed and replaced; a
		// null result leaves cursor null and the list empty.
		Cursor c = remoteContext.getContentResolver().query(Uri.parse(request.getStringExtra(P + "EXTRA_DATA_URI")),
				request.getStringArrayExtra(P + "EXTRA_PROJECTION"), request.getStringExtra(P + "EXTRA_SELECTION"),
				request.getStringArrayExtra(P + "EXTRA_SELECTION_ARGUMENTS"), request.getStringExtra(P + "EXTRA_SORT_ORDER"));
		if (cursor != null) {
			cursor.close();
		}
		cursor = c;
	}

	@Override
	public int getCount() {
		return cursor == null ? 0 : cursor.getCount();
	}

	@Override
	public Object getItem(int position) {
		// Rows are bound straight from the cursor, so no item objects exist.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the row's position, not a column value, so it names a different row after a
		// requery changes the order.
		return position;
	}

	View newView(ViewGroup parent) {
		// Inflated against the parent for layout parameters but not attached, as an adapter row
		// must be; a missing layout extra falls back to 0.
		return LayoutInflater.from(remoteContext).inflate(request.getIntExtra(P + "EXTRA_ITEM_LAYOUT_ID", 0), parent, false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its old content, which the loop below overwrites for every listed
		// view.
		View row = convertView != null ? convertView : newView(parent);
		// Positions the cursor on this row before any column is read.
		cursor.moveToPosition(position);
		for (int i = 0; i < viewIds.length; i++) {
			View v = row.findViewById(viewIds[i]);
			int column = cursorIndices[i];
			switch (viewTypes[i]) {
			case TYPE_TEXT:
				((TextView) v).setText(cursor.getString(column));
				break;
			case TYPE_IMAGE_BLOB:
				// A null blob clears the image rather than keeping a recycled row's picture.
				byte[] data = cursor.getBlob(column);
				((ImageView) v).setImageBitmap(data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length));
				break;
			case TYPE_IMAGE_URI:
				((ImageView) v).setImageBitmap(WidgetCacheManager.getInstance().getImage(remoteContext, appWidgetId,
						cursor.getString(column)));
				break;
			case TYPE_IMAGE_RESOURCE:
				((ImageView) v).setImageResource(cursor.getInt(column));
				break;
			}
			// The tag is reset on every bind, so a recycled view reports its current row; for a
			// view clicked in row 3 onClick sends EXTRA_ITEM_POS 3.
			if (viewClickable != null && viewClickable[i]) {
				v.setTag(position);
				v.setOnClickListener(this);
			}
		}
		return row;
	}

	/** A click on a clickable view goes back to the widget as ACTION_VIEW_CLICK. */
	@Override
	public void onClick(View v) {
		// Targeted at the provider component, so only that widget's receiver gets the click, along
		// with the widget id and the clicked view's id.
		v.getContext().sendBroadcast(new Intent(P + "ACTION_VIEW_CLICK").setComponent(provider)
				.putExtra(P + "EXTRA_APPWIDGET_ID", appWidgetId).putExtra(P + "EXTRA_VIEW_ID", v.getId())
				.putExtra(P + "EXTRA_ITEM_POS", (Integer) v.getTag()));
	}
}
