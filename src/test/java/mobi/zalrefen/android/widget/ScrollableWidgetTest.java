/*
 * Checks the launcher's scrollable-widget broadcast protocol under Robolectric. A widget app's
 * content provider supplies rows, and a ReginaLauncher activity hosts a widget placed through its
 * add-widget flow. Start and close requests are broadcast, and the replies are read back from the
 * shadow application. One test turns a placed widget's text view into a two-row list and then
 * closes it; the other checks refusals for a missing or unknown widget id.
 */
package mobi.zalrefen.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RemoteViews;

import com.prinedex.reginapro.AndroidWidgetElement;
import com.prinedex.reginapro.ReginaLauncher;

import hosts.ScrollingWidgetApp;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScrollableWidgetTest {
    /**
     * The prefix shared by the protocol's action and extra names.
     */
    private static final String P = "mobi.zalrefen.android.hpp.";
    private final Application app = RuntimeEnvironment.getApplication();
    private ReginaLauncher launcher;

    @Before
    public void setUp() {
        // Registers the widget app's provider under its authority before the launcher starts, so
        // the data URI resolves for the inserts below.
        Robolectric.buildContentProvider(ScrollingWidgetApp.class).create(ScrollingWidgetApp.AUTHORITY);
        launcher = Robolectric.buildActivity(ReginaLauncher.class).setup().get();
    }

    /**
     * Clears earlier broadcasts, sends the request, then idles the main looper so receivers run
     * and their replies are recorded. The list returned still holds the request itself, which is
     * why callers take the last entry.
     */
    private List<Intent> send(Intent request) {
        shadowOf(app).clearBroadcastIntents();
        app.sendBroadcast(request);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getBroadcastIntents();
    }

    /**
     * Walks the add-widget flow in order: install a provider, start the pick, read the id the
     * launcher allocated, bind that id, then return RESULT_OK so the launcher places the widget.
     */
    private int placeWidget(ComponentName provider) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = provider;
        info.initialLayout = android.R.layout.simple_list_item_1;
        shadowOf(AppWidgetManager.getInstance(app)).addInstalledProvider(info);
        launcher.startAddWidget();
        Intent pick = shadowOf(launcher).getNextStartedActivityForResult().intent;
        // Gives -1 if the pick intent carried no widget id.
        int id = pick.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(id, provider);
        shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        return id;
    }

    @Test
    public void startTurnsTheWidgetViewIntoAListAndCloseEndsIt() {
        ComponentName provider = new ComponentName(app, ScrollingWidgetApp.class);
        app.getContentResolver().insert(Uri.parse(ScrollingWidgetApp.DATA_URI), row("first"));
        app.getContentResolver().insert(Uri.parse(ScrollingWidgetApp.DATA_URI), row("second"));
        int id = placeWidget(provider);
        AndroidWidgetElement element = (AndroidWidgetElement) launcher.getElementLocator().getCurrentWorkspace()
                .findWidgetElement(id);
        // The system hands the widget app's layout to the host view.
        element.getWidgetView().updateAppWidget(new RemoteViews(app.getPackageName(), android.R.layout.simple_list_item_1));

        // android.R.id.text1 is the view in simple_list_item_1 that the start request asks to turn
        // into a list.
        List<Intent> replies = send(ScrollingWidgetApp.start(app.getPackageName(), id, android.R.id.text1));
        Intent reply = replies.get(replies.size() - 1);
        // The error-message extra serves as the assertion message, so a refusal shows its reason
        // and not just the wrong action.
        assertEquals(reply.getStringExtra(P + "EXTRA_ERROR_MESSAGE"), P + "ACTION_FINISH", reply.getAction());
        assertEquals(provider, reply.getComponent());
        ListView list = (ListView) element.getWidgetView().findViewById(android.R.id.text1);
        // Two rows were inserted, so the adapter must hold both.
        assertEquals(2, list.getAdapter().getCount());

        replies = send(ScrollingWidgetApp.close(id));
        assertEquals(P + "ACTION_FINISH", replies.get(replies.size() - 1).getAction());
        // Close must also empty the provider's static widgetCache; because it is static, a
        // leftover entry would carry into other tests.
        assertTrue(ScrollableWidgetProvider.widgetCache.isEmpty());
    }

    @Test
    public void requestsWithoutOrWithUnknownWidgetIdAreRefused() {
        // A start request with no widget id gets no reply: the only broadcast recorded is the
        // request itself.
        assertEquals(1, send(new Intent(P + "ACTION_SCROLL_WIDGET_START")).size());

        // placeWidget never allocated 77, so the lookup fails with an error broadcast that names
        // the id.
        List<Intent> replies = send(ScrollingWidgetApp.start(app.getPackageName(), 77, android.R.id.text1));
        Intent reply = replies.get(replies.size() - 1);
        assertEquals(P + "ERROR_SCROLL_CURSOR", reply.getAction());
        assertEquals("Cannot find app widget with id: 77", reply.getStringExtra(P + "EXTRA_ERROR_MESSAGE"));
    }

    private static ContentValues row(String title) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        return values;
    }
}
