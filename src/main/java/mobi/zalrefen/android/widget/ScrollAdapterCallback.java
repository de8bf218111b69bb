package mobi.zalrefen.android.widget;

import android.widget.BaseAdapter;

/**
 * Re-runs a scrolling list's query and redraws it; run when the widget's data changes.
 */
class ScrollAdapterCallback implements Runnable {
	final ScrollableWidgetProvider owner;
	final BaseAdapter adapter;

	ScrollAdapterCallback(ScrollableWidgetProvider owner, BaseAdapter adapter) {
		this.owner = owner;
		this.adapter = adapter;
	}

	@Override
	public void run() {
		((WidgetListAdapter) adapter).requery();
		adapter.notifyDataSetChanged();
	}
}
