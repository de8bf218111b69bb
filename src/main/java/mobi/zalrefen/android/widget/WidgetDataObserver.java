package mobi.zalrefen.android.widget;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches a scrolling widget's data URI and refreshes its list on change.
 */
class WidgetDataObserver extends ContentObserver {
	final ScrollAdapterCallback callback;

	WidgetDataObserver(Handler handler, ScrollAdapterCallback callback) {
		super(handler);
		this.callback = callback;
	}

	@Override
	public void onChange(boolean selfChange) {
		callback.run();
	}
}
