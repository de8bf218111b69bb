/*
 * Stand-in for a third-party app widget that scrolls on the launcher through the mobi.zalrefen.android.hpp API.
 * As the widget app it keeps its rows in a content provider (DATA_URI, register it with Robolectric's
 * buildContentProvider under AUTHORITY) and builds the ACTION_SCROLL_WIDGET_* broadcasts it sends, with
 * RemoteViews for the row layout; the replies (ACTION_FINISH / ERROR_SCROLL_CURSOR) come back to its provider.
 */
package hosts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;

public class ScrollingWidgetApp extends ContentProvider {
    public static final String AUTHORITY = "hosts.scrollingwidget";
    public static final String DATA_URI = "content://" + AUTHORITY + "/items";
    private static final String P = "mobi.zalrefen.android.hpp.";

    private final List<String> rows = new ArrayList<>();

    /** Asks the launcher to turn the widget's view viewId into a list of this app's rows. */
    public static Intent start(String packageName, int appWidgetId, int viewId) {
        return request("ACTION_SCROLL_WIDGET_START", appWidgetId).putExtra(P + "EXTRA_VIEW_ID", viewId)
                .putExtra(P + "EXTRA_ITEM_LAYOUT_REMOTEVIEWS",
                        new RemoteViews(packageName, android.R.layout.simple_list_item_1))
                .putExtra(P + "EXTRA_PROJECTION", new String[] {"_id", "title"})
                .putExtra(P + "EXTRA_VIEW_IDS", new int[] {android.R.id.text1})
                .putExtra(P + "EXTRA_VIEW_TYPES", new int[] {100})
                .putExtra(P + "EXTRA_CURSOR_INDICES", new int[] {1});
    }

    public static Intent selectItem(int appWidgetId, int position) {
        return request("ACTION_SCROLL_WIDGET_SELECT_ITEM", appWidgetId).putExtra(P + "EXTRA_LISTVIEW_POSITION", position);
    }

    public static Intent close(int appWidgetId) {
        return request("ACTION_SCROLL_WIDGET_CLOSE", appWidgetId);
    }

    private static Intent request(String action, int appWidgetId) {
        return new Intent(P + action).putExtra(P + "EXTRA_APPWIDGET_ID", appWidgetId).putExtra(P + "EXTRA_DATA_URI", DATA_URI);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "title"});
        for (int i = 0; i < rows.size(); i++) {
            cursor.addRow(new Object[] {i, rows.get(i)});
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        rows.add(values.getAsString("title"));
        getContext().getContentResolver().notifyChange(uri, null);
        return Uri.withAppendedPath(uri, String.valueOf(rows.size() - 1));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd.hosts.item";
    }
}
