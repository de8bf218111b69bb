package mobi.zalrefen.android.widget;

import android.database.ContentObserver;
import android.os.Handler;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * One scrolling session of a widget: its list view, adapter and data observer, kept by data URI.
 */
class WidgetCacheEntry {
	final ScrollableWidgetProvider owner;
	AbsListView listView;
	BaseAdapter adapter;
	ContentObserver observer;
	Handler handler = new Handler();
	int appWidgetId;

	WidgetCacheEntry(ScrollableWidgetProvider owner) {
		this.owner = owner;
	}
}
