/*
 * Hosts the launcher's app widgets under one host id, and makes every widget view a
 * ReginaAppWidgetHostView instead of the framework's default.
 */
package com.prinedex.reginapro;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

/**
 * The launcher's widget host; its views are ReginaAppWidgetHostViews.
 */
class ReginaAppWidgetHost extends AppWidgetHost {

	ReginaAppWidgetHost(Context context, int hostId) {
		super(context, hostId);
	}

	@Override
	protected AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
		return new ReginaAppWidgetHostView(context);
	}
}
