/*
 * Runs the announcement screens and polling service against a local GraphApiServer under
 * Robolectric. setUp starts a fresh server, points the app's stored graph preference at its URL
 * and clears the helper's static session, and tearDown stops the server. Tests add notes on the
 * server, build activities or the service, then drive the main looper until asynchronous results
 * appear. The checks cover list order and opening a note, the no-network exit, likes and comments
 * including failures, and notifications raised by polling.
 */
package com.prinedex.regina.announcement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prinedex.reginapro.R;

import hosts.GraphApiServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementTest {
    /**
     * Application context shared by preference setup and the notification manager lookup.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private GraphApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new GraphApiServer(AnnouncementApiHelper.getLocalizedAppId());
        com.a.a.f.server = server.url();
        // The session is static, so it is cleared to keep state from an earlier test out of this
        // one.
        AnnouncementApiHelper.session = null;
        // commit writes synchronously, so the URL is stored before any activity reads it.
        app.getSharedPreferences(app.getString(R.string.regina_pref_name), 0).edit()
                .putString("regina.announcement.graph", server.url()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about five seconds, idling the main looper each
     * pass so posted callbacks run; the final assert fails the test on timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The activity is done loading once its progress bar is GONE; every message test waits for
     * that before acting.
     */
    private AnnouncementMessageActivity openMessage(String id) throws InterruptedException {
        Intent intent = new Intent().putExtra("ID", id).putExtra("MESSAGE", "<b>hello</b>");
        AnnouncementMessageActivity activity = Robolectric.buildActivity(AnnouncementMessageActivity.class, intent)
                .setup().get();
        waitFor(() -> activity.findViewById(R.id.progressBar2).getVisibility() == android.view.View.GONE);
        return activity;
    }

    private static String likes(Activity activity) {
        return ((TextView) activity.findViewById(R.id.like_status)).getText().toString();
    }

    @Test
    public void listShowsNotesNewestFirstAndOpensOne() throws Exception {
        server.addNote("Old", "first");
        String id = server.addNote("New", "second");
        AnnouncementListActivity activity = Robolectric.buildActivity(AnnouncementListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.announcement_listview);
        // The adapter is set only after the asynchronous load, so its absence means loading is not
        // finished.
        waitFor(() -> list.getAdapter() != null);

        assertEquals(2, list.getAdapter().getCount());
        assertEquals("New", ((AnnouncementItem) list.getAdapter().getItem(0)).getSubject());
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnnouncementMessageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("ID"));
    }

    @Test
    public void listWithoutNetworkApologisesAndCloses() throws Exception {
        // Stopping the server before the activity starts makes its load fail, which should show
        // the sorry toast and finish the activity.
        server.stop();
        AnnouncementListActivity activity = Robolectric.buildActivity(AnnouncementListActivity.class).setup().get();
        waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.sorry_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void likeCommentAndDeleteOwnComment() throws Exception {
        String id = server.addNote("Note", "text");
        AnnouncementMessageActivity activity = openMessage(id);
        waitFor(() -> likes(activity).equals(activity.getString(R.string.zeor_man_likes)));

        activity.findViewById(R.id.like_button).performClick();
        // The one-like text is the one_man_likes format filled with "1", matched against the
        // server's count of 1.
        waitFor(() -> likes(activity).equals(String.format(activity.getString(R.string.one_man_likes), "1")));
        assertEquals(1, server.likeCount(id));

        ((EditText) activity.findViewById(R.id.new_comment)).setText("Nice");
        activity.findViewById(R.id.add_comment_button).performClick();
        ViewGroup comments = activity.findViewById(R.id.dynamic_comment_area);
        // A posted comment appears as one row with three children; the third, index 2, is clicked
        // below to delete it.
        waitFor(() -> comments.getChildCount() == 1 && ((ViewGroup) comments.getChildAt(0)).getChildCount() == 3);
        assertEquals("Nice", server.comments(id).get(0).getString("message"));

        ((ViewGroup) comments.getChildAt(0)).getChildAt(2).performClick();
        // Checked without waitFor, so the delete must reach the server during the click itself.
        assertEquals(0, server.comments(id).size());
        assertEquals(activity.getString(R.string.delete_comment), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyCommentIsStillPosted() throws Exception {
        String id = server.addNote("Note", "text");
        AnnouncementMessageActivity activity = openMessage(id);
        // login(0) is called directly before posting, in place of tapping through a login screen.
        activity.login(0);
        activity.findViewById(R.id.add_comment_button).performClick();
        // Nothing was typed, so the posted message must be the empty string.
        assertEquals("", server.comments(id).get(0).getString("message"));
        assertEquals(activity.getString(R.string.add_comment), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedCommentKeepsTheTextAndShowsNoSuccess() throws Exception {
        String id = server.addNote("Note", "text");
        AnnouncementMessageActivity activity = openMessage(id);
        activity.login(0);
        // The server stops after login, so the post fails; the typed text must remain and the
        // success toast must not be the latest.
        server.stop();
        EditText comment = activity.findViewById(R.id.new_comment);
        comment.setText("Nice");
        activity.findViewById(R.id.add_comment_button).performClick();
        assertEquals("Nice", comment.getText().toString());
        assertNotEquals(activity.getString(R.string.add_comment), ShadowToast.getTextOfLatestToast());
    }

    /** Job 67: the launcher's start starts the polling service. */
    @Test
    public void launcherStartsPolling() {
        Robolectric.buildActivity(com.prinedex.reginapro.ReginaLauncher.class).setup();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AnnouncementPollingService.class.getName(), start.getComponent().getClassName());
    }

    @Test
    public void pollingNotifiesEachNewNoteOnceAndSkipsEmptyRounds() throws Exception {
        // Creates the service and delivers one start command with flags 0 and start id 1.
        ServiceController<AnnouncementPollingService> service =
                Robolectric.buildService(AnnouncementPollingService.class).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // Advancing the looper clock eight hours lets scheduled polls run; with no notes none may
        // notify.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(8));
        assertEquals(0, shadowOf(nm).size());

        String id = server.addNote("Note", "text");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(8));
        // The new note raises notification id 1, whose content intent carries that note's ID.
        assertEquals(1, shadowOf(nm).size());
        Intent open = shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntent();
        assertEquals(id, open.getStringExtra("ID"));

        // After cancelAll another eight hours pass with no new note, and none may come back, so a
        // note is notified only once.
        nm.cancelAll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(8));
        assertEquals(0, shadowOf(nm).size());

        id = server.addNote("Next", "text");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(8));
        // A later note reuses notification id 1 and carries the new ID.
        assertEquals(id, shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntent().getStringExtra("ID"));
        service.destroy();
    }
}
