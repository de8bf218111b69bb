/*
 * Tests live folders end to end: a table provider under hosts.livefolder holds two rows, and the
 * tests drive the launcher's add flow by clicking the menu and dialog and answering each started
 * activity with a made-up result. The checks cover the saved database row, the folder's list
 * filled from the provider, folders coming back after a new HomeFixture reads the same database,
 * and what a tap on each row starts. LiveFolder.sContentList is static and filled on its own, so
 * tests wait on it with HomeFixture.await before reading its adapter.
 */
package com.prinedex.reginapro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.LiveFolders;

import hosts.TableProvider;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LiveFolderTest {

	/**
	 * Rows are inserted at this URI and the folder is created with it as its data, so the folder
	 * lists exactly the two rows start() puts there.
	 */
	private final Uri uri = Uri.parse("content://hosts.livefolder/people");

	/** The launcher started, with a live-folder provider of two rows: Bob, and Ann who dials tel:1. */
	private HomeFixture start() throws Exception {
		// The provider is registered before HomeFixture starts the launcher, under the same
		// authority as the URI above.
		Robolectric.buildContentProvider(TableProvider.class).create("hosts.livefolder");
		HomeFixture home = new HomeFixture();
		ContentValues row = new ContentValues();
		row.put("name", "Bob");
		// Bob has a null intent, so a tap on his row has no intent of its own to start.
		row.putNull("intent");
		home.launcher.getContentResolver().insert(uri, row);
		// The same ContentValues is reused: put replaces both name and intent, so the second row
		// is Ann with the dial intent.
		row.put("name", "Ann");
		// toUri(0) turns the intent into the string stored in the intent column.
		row.put("intent", new Intent(Intent.ACTION_DIAL, Uri.parse("tel:1")).toUri(0));
		home.launcher.getContentResolver().insert(uri, row);
		return home;
	}

	/** Add > Shortcut > Live folders > another app's folder of the given name and icon extra; the picker's intent. */
	private Intent addLiveFolder(ReginaLauncher launcher, String name, Parcelable icon) {
		// Menu item 11 opens the dialog whose add_shortcut_btn is clicked next.
		shadowOf(launcher).clickMenuItem(11);
		ShadowDialog.getLatestDialog().findViewById(R.id.add_shortcut_btn).performClick();
		// The first result answers the activity the button started, naming the live folders group
		// by its string, which makes the launcher start a picker.
		shadowOf(launcher).receiveResult(shadowOf(launcher).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra(Intent.EXTRA_SHORTCUT_NAME, launcher.getString(R.string.group_live_folders)));
		// The picker's intent is kept so a test can check what it was asked to list.
		Intent pick = shadowOf(launcher).getNextStartedActivity();
		// Picking an activity with ACTION_CREATE_LIVE_FOLDER makes the launcher start it; its
		// answer is the next result below.
		shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK, new Intent(LiveFolders.ACTION_CREATE_LIVE_FOLDER).setClassName("hosts", "hosts.People"));
		// The folder's answer: the data URI to read rows from, its name, an icon extra that may be
		// null, and the base intent for rows without one.
		shadowOf(launcher).receiveResult(shadowOf(launcher).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri)
				.putExtra(LiveFolders.EXTRA_LIVE_FOLDER_NAME, name)
				.putExtra(LiveFolders.EXTRA_LIVE_FOLDER_ICON, icon)
				.putExtra(LiveFolders.EXTRA_LIVE_FOLDER_BASE_INTENT, new Intent(Intent.ACTION_VIEW, Uri.parse("content://people"))));
		return pick;
	}

	/** Job 37: Add > Shortcut > Live folders > another app's folder places it and opens with its rows. */
	@Test
	public void addedLiveFolderIsPlacedAndOpens() throws Exception {
		HomeFixture home = start();
		ReginaLauncher launcher = home.launcher;
		Intent pick = addLiveFolder(launcher, "People", null);
		// The picker is asked to list activities that answer ACTION_CREATE_LIVE_FOLDER.
		assertEquals(LiveFolders.ACTION_CREATE_LIVE_FOLDER, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		// Exactly one row of itemType 3 titled People is saved for the added folder.
		assertEquals(1, launcher.getContentResolver().query(ItemUris.CONTENT_URI, null, "itemType = 3 and title = 'People'", null, null).getCount());

		home.element(LiveFolderElement.class).open();
		// await polls until the list has an adapter, because opening the folder fills it later;
		// its count of 2 is one entry per provider row.
		home.await(() -> LiveFolder.sContentList.getAdapter() != null);
		assertEquals(2, LiveFolder.sContentList.getAdapter().getCount());
	}

	/** Job 37: live folders with no icon or a bad one (shown with the default folder icon), and one added in an open folder, are live folders again after a restart. */
	@Test
	public void liveFoldersComeBackAfterRestart() throws Exception {
		HomeFixture home = start();
		ReginaLauncher launcher = home.launcher;
		// The icon resource names the launcher's own package but a resource it does not have.
		Intent.ShortcutIconResource bad = new Intent.ShortcutIconResource();
		bad.packageName = launcher.getPackageName();
		bad.resourceName = "no such icon";
		addLiveFolder(launcher, "People", null);
		addLiveFolder(launcher, "Friends", bad);
		// Tapping the folder opens it, so the third live folder is added inside it instead of on
		// the screen.
		UserFolderElement folder = home.element(UserFolderElement.class);
		home.tap(home.find(folder));
		addLiveFolder(launcher, "Inside", null);
		// All three live folders are saved as itemType 3 rows, including the one in the folder.
		assertEquals(3, launcher.getContentResolver().query(ItemUris.CONTENT_URI, null, "itemType = 3", null, null).getCount());

		// A second fixture is a new start reading the rows the first one saved.
		HomeFixture again = new HomeFixture();
		Set<String> live = new HashSet<>();
		// Titles are gathered on every poll into a set, so repeats do not count; only People and
		// Friends are on the screen, the third is inside the folder.
		again.await(() -> {
			for (Object o : again.launcher.getElementLocator().getCurrentWorkspace().getElements()) {
				if (o instanceof LiveFolderElement) {
					live.add(((LiveFolderElement) o).getTitle2());
				}
			}
			return live.size() == 2;
		});
		assertEquals(new HashSet<>(Arrays.asList("People", "Friends")), live);
		again.tap(again.find(again.element(UserFolderElement.class)));
		// After the folder is opened again, its slot 4 holds a live folder element.
		assertTrue(again.element(UserFolderElement.class).getHolder().getElements()[4] instanceof LiveFolderElement);
	}

	@Test
	public void rowsOpenTheirIntentOrTheFolderIntentWithTheirId() throws Exception {
		HomeFixture home = start();
		ReginaLauncher launcher = home.launcher;
		// The folder is built straight from the element factory, skipping the menu flow, with a 48
		// by 48 blank bitmap as its icon.
		LiveFolderElement folder = launcher.getElementFactory().buildLiveFolder(
				new Intent(Intent.ACTION_VIEW, Uri.parse("content://people")), uri,
				new BitmapDrawable(launcher.getResources(), Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)),
				null, "People", -1);
		folder.open();
		home.await(() -> LiveFolder.sContentList.getAdapter() != null);
		FolderCursorAdapter adapter = (FolderCursorAdapter) LiveFolder.sContentList.getAdapter();
		assertEquals(2, adapter.getCount());

		// Row position 0 is Ann, inserted second, whose own dial intent is started with its tel:1
		// data.
		folder.liveFolder.onItemClick(null, adapter.getView(0, null, LiveFolder.sContentList), 0, 0);
		assertEquals("tel:1", shadowOf(launcher).getNextStartedActivity().getDataString());
		folder.liveFolder.onItemClick(null, adapter.getView(1, null, LiveFolder.sContentList), 1, 0);
		assertEquals("content://people/1", shadowOf(launcher).getNextStartedActivity().getDataString());
	}
}
