package mobi.zalrefen.android.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

/**
 * A WidgetListAdapter whose rows are built from the RemoteViews passed as
 * EXTRA_ITEM_LAYOUT_REMOTEVIEWS instead of a layout id.
 */
public class RemoteViewsAdapter extends WidgetListAdapter {

	public RemoteViewsAdapter(Context remoteContext, Intent intent, ComponentName provider, int appWidgetId,
			int dummyViewId) {
		super(remoteContext, intent, provider, appWidgetId, dummyViewId);
	}

	@Override
	View newView(ViewGroup parent) {
		return ((RemoteViews) request.getParcelableExtra(P + "EXTRA_ITEM_LAYOUT_REMOTEVIEWS")).apply(remoteContext, parent);
	}
}
