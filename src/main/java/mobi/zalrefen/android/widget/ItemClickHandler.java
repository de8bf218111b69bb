/*
 * Forwards a row click in a scrolling widget's list as a broadcast addressed to the widget's
 * provider component. The broadcast carries the widget id, the view id and the clicked position,
 * each extra prefixed like the action.
 */
package mobi.zalrefen.android.widget;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * A click on a row of a scrolling widget goes back to the widget as ACTION_ITEM_CLICK.
 */
class ItemClickHandler implements AdapterView.OnItemClickListener {
	final ScrollableWidgetProvider owner;
	final ComponentName provider;
	final int appWidgetId;
	final int dummyViewId;

	ItemClickHandler(ScrollableWidgetProvider owner, ComponentName provider, int appWidgetId, int dummyViewId) {
		this.owner = owner;
		this.provider = provider;
		this.appWidgetId = appWidgetId;
		this.dummyViewId = dummyViewId;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		String p = ScrollableWidgetIntent.ACTION_PREFIX;
		// setComponent makes the intent explicit, so only the provider receives it.
		parent.getContext().sendBroadcast(new Intent(p + "ACTION_ITEM_CLICK").setComponent(provider)
				.putExtra(p + "EXTRA_APPWIDGET_ID", appWidgetId).putExtra(p + "EXTRA_VIEW_ID", dummyViewId)
				.putExtra(p + "EXTRA_ITEM_POS", position));
	}
}
