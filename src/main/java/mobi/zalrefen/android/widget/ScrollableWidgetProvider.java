/*
 * Handles scroll broadcasts from home screen widgets. Each broadcast carries a widget id, and the
 * receiver finds that widget's host view in the launcher's workspaces. It then dispatches on the
 * action to start, select, close or clear image cache, and replies with a FINISH broadcast, or an
 * ERROR broadcast carrying a message. Starting a scroll puts a list view in place of a dummy view
 * in the widget and attaches a cached or new adapter. The adapter lives in the static widgetCache,
 * keyed by the data URI string, and has a content observer; closing unregisters the observer and
 * drops the entry. As scroll listener, it refreshes the widget's panel once a scroll settles.
 */
package mobi.zalrefen.android.widget;

import android.appwidget.AppWidgetHostView;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.prinedex.reginapro.ReginaLauncher;
import com.prinedex.reginapro.AndroidWidgetElement;
import com.prinedex.reginapro.BaseElement;
import com.prinedex.reginapro.DebugLog;
import com.prinedex.reginapro.WorkspaceControlManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Broadcast receiver for receiving messages send by scrollable widget
 * 
 * This Broadcastreceiver is responsible for handling the scroll request for
 * widgets.
 */

public class ScrollableWidgetProvider extends BroadcastReceiver implements
		AbsListView.OnScrollListener {
	private static final boolean debugEnabled = false;
	private static final boolean verboseEnabled = false;

	private static final String TAG = "ScrollableWidgetProvider";

	/**
	 * Set on every scroll state change; true only while the list is idle.
	 */
	protected boolean isIdle;
	/**
	 * Set when a list leaves the idle state and cleared when it comes back to idle, so the panel
	 * refresh runs once per scroll.
	 */
	protected boolean scrollPending = false;

	ReginaLauncher launcher;
	/**
	 * Filled by findHostViewById, which appends each panel it finds; findPanel searches it.
	 */
	private ArrayList panels; // a copy reference from the workspace elements.

	/**
	 * Static, so cached adapters and observers outlive any one receiver instance; keys are data
	 * URI strings.
	 */
	static HashMap widgetCache = new HashMap();

	public ScrollableWidgetProvider(ReginaLauncher launcher) {
		this.launcher = launcher;
		panels = new ArrayList();
	}

	/**
	 * Detaches every cached list view from its adapter but keeps the entries, so a later start can
	 * reattach their adapters. Always returns false.
	 */
	public synchronized boolean clearAll() {
		for (Iterator iter = widgetCache.values().iterator(); iter.hasNext();) {
			WidgetCacheEntry entry = (WidgetCacheEntry) iter.next();
			if (entry.listView != null)
				entry.listView.setAdapter(null);
			entry.listView = null;
		}

		WidgetCacheManager.getInstance().clear();
		return false;
	}


	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		DebugLog.info(TAG, "onReceive: " + intent, true);

		// The standard widget id extra is tried first, then the custom one; -1 marks a missing id.
		int widgetId = intent.getIntExtra("appWidgetId", -1);
		if (widgetId < 0) {
			widgetId = intent.getIntExtra(
					"mobi.zalrefen.android.hpp.EXTRA_APPWIDGET_ID", -1);
		}
		if (widgetId < 0) {
			Log.e(TAG, "Scroll Provider cannot get a legal widget id");
			return;
		}

		// Any action not matched below keeps this text and is answered with an error broadcast.
		String mesg = "unknow action";
		AppWidgetHostView view = findHostViewById(widgetId);
		// This error reply keeps the intent's own component, since the host view and thus its
		// provider are unknown.
		if (view == null) {
			launcher
					.sendBroadcast(intent
							.setAction(
									"mobi.zalrefen.android.hpp.ERROR_SCROLL_CURSOR")
							.putExtra(
									"mobi.zalrefen.android.hpp.EXTRA_ERROR_MESSAGE",
									"Cannot find app widget with id: "
											+ widgetId));
			return;
		}

		ComponentName provider = view.getAppWidgetInfo().provider;
		if (TextUtils.equals(action,
				"mobi.zalrefen.android.hpp.ACTION_SCROLL_WIDGET_START")) {
			mesg = startScroll(context, intent, view);
		}
		// Custom Action involving scrolling to specified item
		else if (TextUtils
				.equals(
						action,
						"mobi.zalrefen.android.hpp.ACTION_SCROLL_WIDGET_SELECT_ITEM")) {
			mesg = selectItem(context, intent, view);
		}
		// Finish the scrolling session and clean up
		else if (TextUtils.equals(action,
				"mobi.zalrefen.android.hpp.ACTION_SCROLL_WIDGET_CLOSE")) {
			mesg = closeScroll(context, intent, view);
		}
		// Clear the image cache if it exists
		else if (TextUtils
				.equals(
						action,
						"mobi.zalrefen.android.hpp.ACTION_SCROLL_WIDGET_CLEAR_IMAGE_CACHE")) {
			mesg = WidgetCacheManager.getInstance().clearImageCache(context,
					widgetId);
		}

		// A null message means success. Either way the incoming intent is reused, its component
		// set to the widget's provider and its action replaced.
		if (null == mesg) {
			intent.setComponent(provider);
			launcher
					.sendBroadcast(intent
							.setAction("mobi.zalrefen.android.hpp.ACTION_FINISH"));
		} else { // reply with a error mesg.
			intent.setComponent(provider);
			launcher
					.sendBroadcast(intent
							.setAction(
									"mobi.zalrefen.android.hpp.ERROR_SCROLL_CURSOR")
							.putExtra(
									"mobi.zalrefen.android.hpp.EXTRA_ERROR_MESSAGE",
									mesg));
		}
	}

	/**
	 * Returns null on success or an error message; any exception becomes its message. The list
	 * view comes from, in order of preference, the dummy view if it already is an AbsListView, a
	 * passed RemoteViews, a passed layout id, or a new default ListView.
	 */
	private synchronized String startScroll(Context context, Intent intent,
			AppWidgetHostView view) {
		int dummyViewId = intent.getIntExtra(
				"mobi.zalrefen.android.hpp.EXTRA_VIEW_ID", -1);
		// Zero or negative ids are rejected as missing.
		if (dummyViewId <= 0)
			return "Dummy view id needed.";

		ComponentName provider = view.getAppWidgetInfo().provider;
		int widgetId = view.getAppWidgetId();
		AbsListView listView = null;

		// A package context with CONTEXT_IGNORE_SECURITY lets RemoteViews and layouts from the
		// widget's app resolve against that app's resources.
		try {
			// Get the remote context from AppWidgetHostView
			Context gc = launcher.createPackageContext(view.getAppWidgetInfo().provider.getPackageName(), 
					Context.CONTEXT_IGNORE_SECURITY);
			// Try to find the original view from the view hierachy.
			{
				boolean replaced = false;

				View originalView= view.findViewById(dummyViewId);
				if (originalView== null)
					return "Dummy view needed.";
				if (originalView instanceof AbsListView) {
					listView = (AbsListView) originalView;
				} else if (intent
						.hasExtra("mobi.zalrefen.android.hpp.EXTRA_LISTVIEW_REMOTEVIEWS")) {// Replace
																								// with
																								// the
																								// passed
																								// remote
																								// views
					android.widget.RemoteViews rv = (android.widget.RemoteViews) intent
							.getParcelableExtra("mobi.zalrefen.android.hpp.EXTRA_LISTVIEW_REMOTEVIEWS");
					View ov = rv.apply(gc, null);
					if (!(ov instanceof AbsListView)) {
						return "could not create AbsListView from the passed RemoteViews";
					} else {
						listView = (AbsListView) ov; // AbsListView is an
														// abstract super-class
														// of ListView and
														// GridView
					}
					replaced = replaceView(view, dummyViewId, listView);
					if (!replaced)
						return "Cannot replace the dummy with the list view inflated from the passed RemoteViews.";
				} else { // Replace with a passed list view layout resource id
					int layoutId = intent
							.getIntExtra(
									"mobi.zalrefen.android.hpp.EXTRA_LISTVIEW_LAYOUT_ID",
									-1);
					if (layoutId <= 0) {
						listView = createListView(view, dummyViewId);
						if (listView == null)
							return "Cannot create the default list view.";
					} else {
						View ov = LayoutInflater.from(gc).inflate(
								layoutId, null);
						if (!(ov instanceof AbsListView)) {
							return "Cannot inflate a list view from the passed layout resource id.";
						} else {
							listView = (AbsListView) ov; // AbsListView is an
															// abstract
															// super-class of
															// ListView and
															// GridView
							replaced = replaceView(view, dummyViewId, listView);
							if (!replaced)
								return "Cannot replace the dummy with the list view inflated from the passed layout resource id.";
						}
					}
				}
			}

			// Check and recreate AbsListView's adapter
			String dataId = intent
					.getStringExtra("mobi.zalrefen.android.hpp.EXTRA_DATA_URI");
			// A cached entry keeps its adapter and observer, so restarting the same data URI does
			// not register a second observer.
			WidgetCacheEntry entry = (WidgetCacheEntry) widgetCache.get(dataId);
			if (entry == null) {
				entry = new WidgetCacheEntry(this);
				BaseAdapter adapter;
				if (intent
						.hasExtra("mobi.zalrefen.android.hpp.EXTRA_ITEM_LAYOUT_REMOTEVIEWS")) {
					adapter = new RemoteViewsAdapter(gc, intent, provider,
							widgetId, dummyViewId);
				} else {
					adapter = new WidgetListAdapter(gc, intent, provider,
							widgetId, dummyViewId);
				}

				ScrollAdapterCallback callback = new ScrollAdapterCallback(this,
						adapter);
				// The observer is registered on the data URI with descendants included, so changes
				// under it reach the adapter through the callback.
				entry.observer = new WidgetDataObserver(entry.handler, callback);
				Uri dataUri = Uri.parse(intent.getStringExtra("mobi.zalrefen.android.hpp.EXTRA_DATA_URI") );
				context.getContentResolver().registerContentObserver(dataUri,
						true, entry.observer);
				entry.adapter = adapter;
				DebugLog.debug(TAG,
						"makeScrollable : recreate listview adapter", true);
			} else {
				DebugLog.debug(TAG, "makeScrollable : restore listview adapter",
						true);
			}// If AbsListView's adapter needs to be recreated or the cache is
				// restoring
			listView.setAdapter(entry.adapter);

			// Item clicks are handled here only for a WidgetListAdapter that does not report
			// itself clickable.
			if (entry.adapter instanceof WidgetListAdapter) {
				WidgetListAdapter wadapter = (WidgetListAdapter) (entry.adapter);
				if (!wadapter.clickable) {
					listView.setOnItemClickListener(new ItemClickHandler(this,
							provider, widgetId, dummyViewId));
				}
			}// If the listView is to be made clickable
			// Set the list view no longer focusable for avoiding receiving key
			// events.

			listView.setFocusableInTouchMode(false);
			listView.setOnScrollListener(this);

			entry.appWidgetId = widgetId;
			entry.listView = listView;
			// Entries for new and cached adapters are both stored again, pointing them at the
			// current list view and widget id.
			widgetCache.put(dataId, entry);

			// Scroll to the specified item
			int selectedItem = intent
					.getIntExtra(
							"mobi.zalrefen.android.hpp.EXTRA_LISTVIEW_POSITION",
							-1);
			// Negative positions, including a missing extra, leave the current scroll position
			// unchanged.
			if (selectedItem >= 0) {
				listView.setSelection(selectedItem);
			}
		} catch (Exception e) {
			return e.getMessage();
		}
		return null;
	}

	/**
	 * Missing positions default to 0, and an unknown data URI does nothing and still counts as
	 * success.
	 */
	private String selectItem(Context context, Intent intent,
			AppWidgetHostView view) {
		try {
			String dataId = intent
					.getStringExtra("mobi.zalrefen.android.hpp.EXTRA_DATA_URI");
			int selectedItem = intent
					.getIntExtra(
							"mobi.zalrefen.android.hpp.EXTRA_LISTVIEW_POSITION",
							0);
			WidgetCacheEntry entry = (WidgetCacheEntry) widgetCache.get(dataId);
			if (entry != null) {
				entry.listView.setSelection(selectedItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return e.getMessage();
		}
		return null;
	}

	/**
	 * Unregisters the observer and removes the cache entry, so the next start for this URI builds
	 * a new adapter. An unknown URI is a successful no-op.
	 */
	private synchronized String closeScroll(Context context, Intent intent,
			AppWidgetHostView view) {
		try {
			String dataUri= intent.getStringExtra("mobi.zalrefen.android.hpp.EXTRA_DATA_URI");
			WidgetCacheEntry entry= (WidgetCacheEntry)widgetCache.get(dataUri);
			if(entry!= null) {
				entry.listView= null;
				context.getContentResolver().unregisterContentObserver(entry.observer);
				entry.handler= null;
				entry.observer= null;
				widgetCache.remove(dataUri);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			return e.getMessage();
		}
		return null;
	}

	/**
	 * A cache color hint of 0 lets the list draw over a transparent widget background. Returns
	 * null when no view with that id is found.
	 */
	ListView createListView(AppWidgetHostView view, int originViewId) {
		ListView listView= new ListView(launcher);
		listView.setCacheColorHint(0);
		boolean replaced= replaceView(view, originViewId, listView);
		if(! replaced) return null;
		return listView;
	}

    /**
     * Searches depth-first for the target id and puts the replacement at the same index, with the
     * same id and layout params. A match at one level stops the scan of that level; matches in
     * subtrees are combined with OR.
     */
    boolean replaceView(ViewGroup parent, int targetViewId, View replacement) {
            boolean replaced= false;

            int childCount= parent.getChildCount();
            for(int i= childCount- 1; i>= 0; i--) {
                    View child= parent.getChildAt(i);
                    int childId= child.getId();
                    if(childId== targetViewId) {        // Found and replace it
                            parent.removeView(child);
                            replacement.setId(targetViewId);
                            parent.addView(replacement, i, child.getLayoutParams());
                            replaced= true;
                            break;
                    }
                    if(child instanceof ViewGroup) {
                            replaced |= replaceView((ViewGroup)child, targetViewId, replacement);
                    }
            }
            return replaced;
    }

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * SCROLL_STATE_IDLE is 0 and the touch and fling states are higher. For example, touch scroll
	 * sets scrollPending; the next idle clears it and refreshes the panel once; a further idle
	 * does nothing.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		isIdle= (scrollState== AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		if(scrollPending && scrollState== AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			scrollPending= false;
			View v= findHostView(view);
			AndroidWidgetElement panel= findPanel(v);
			if(panel!= null) {
				panel.scheduleCacheUpdate();
				panel.getWorkspace().updateThumb(0.5f);
			}
		}
		if(scrollState> AbsListView.OnScrollListener.SCROLL_STATE_IDLE ) {
			scrollPending= true;
		}
		DebugLog.debug(TAG, "onScrollStateChanged() scrollState=" + scrollState, true);
	}

	/**
	 * Walks up the parents until it reaches an AppWidgetHostView, so the list view must sit inside
	 * one.
	 */
	private View findHostView(View v) {
		if(v instanceof AppWidgetHostView ) {
			return v;
		} else {
			return findHostView( (View)v.getParent() );
		}
	}
	
	/**
	 * Matches by equality of the panel's widget view with the host view; returns null if no
	 * recorded panel matches.
	 */
	private AndroidWidgetElement findPanel(View hostView){
		AndroidWidgetElement panel= null;
		final int N= panels.size();
		for(int i= 0; i< N; i++){
			panel= (AndroidWidgetElement)panels.get(i);
			if(panel.getWidgetView().equals(hostView) ) {
				return panel;
			}
		}
		return null; 
	}
	
	/**
	 * Checks each workspace in turn and takes the first AndroidWidgetElement with the widget id.
	 * It makes that element interactive and records it for findPanel before returning its view.
	 */
	private AppWidgetHostView findHostViewById(int widgetId){
		WorkspaceControlManager manager = launcher.getElementLocator();
		int N = manager.getCurrentHolder().getChildCount();
		for(int i = 0; i < N; i++){
			BaseElement element = manager.getCurrentWorkspaceAt(i).findWidgetElement(widgetId);
			if(element != null && element instanceof AndroidWidgetElement){
				AndroidWidgetElement panel= (AndroidWidgetElement)element;
				panels.add(panel);
				panel.setInteractive(true);
				return panel.getWidgetView();
			}
		}
		return null;
	}
}
