package com.prinedex.reginapro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.LiveFolders;

import hosts.TableProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LiveFolderTest {

	private final Uri uri = Uri.parse("content://hosts.livefolder/people");

	/** The launcher started, with a live-folder provider of two rows: Bob, and Ann who dials tel:1. */
	private HomeFixture start() throws Exception {
		Robolectric.buildContentProvider(TableProvider.class).create("hosts.livefolder");
		HomeFixture home = new HomeFixture();
		ContentValues row = new ContentValues();
		row.put("name", "Bob");
		row.putNull("intent");
		home.launcher.getContentResolver().insert(uri, row);
		row.put("name", "Ann");
		row.put("intent", new Intent(Intent.ACTION_DIAL, Uri.parse("tel:1")).toUri(0));
		home.launcher.getContentResolver().insert(uri, row);
		return home;
	}

	/** Job 37: Add > Shortcut > Live folders > another app's folder places it and opens with its rows. */
	@Test
	public void addedLiveFolderIsPlacedAndOpens() throws Exception {
		HomeFixture home = start();
		ReginaLauncher launcher = home.launcher;
		shadowOf(launcher).clickMenuItem(11);
		ShadowDialog.getLatestDialog().findViewById(R.id.add_shortcut_btn).performClick();
		shadowOf(launcher).receiveResult(shadowOf(launcher).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra(Intent.EXTRA_SHORTCUT_NAME, launcher.getString(R.string.group_live_folders)));
		Intent pick = shadowOf(launcher).getNextStartedActivity();
		assertEquals(LiveFolders.ACTION_CREATE_LIVE_FOLDER, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK, new Intent(LiveFolders.ACTION_CREATE_LIVE_FOLDER).setClassName("hosts", "hosts.People"));
		shadowOf(launcher).receiveResult(shadowOf(launcher).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri)
				.putExtra(LiveFolders.EXTRA_LIVE_FOLDER_NAME, "People")
				.putExtra(LiveFolders.EXTRA_LIVE_FOLDER_BASE_INTENT, new Intent(Intent.ACTION_VIEW, Uri.parse("content://people"))));
		assertEquals(1, launcher.getContentResolver().query(ItemUris.CONTENT_URI, null, "itemType = 3 and title = 'People'", null, null).getCount());

		home.element(LiveFolderElement.class).open();
		home.await(() -> LiveFolder.sContentList.getAdapter() != null);
		assertEquals(2, LiveFolder.sContentList.getAdapter().getCount());
	}

	@Test
	public void rowsOpenTheirIntentOrTheFolderIntentWithTheirId() throws Exception {
		HomeFixture home = start();
		ReginaLauncher launcher = home.launcher;
		LiveFolderElement folder = launcher.getElementFactory().buildLiveFolder(
				new Intent(Intent.ACTION_VIEW, Uri.parse("content://people")), uri,
				new BitmapDrawable(launcher.getResources(), Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)),
				null, "People", -1);
		folder.open();
		home.await(() -> LiveFolder.sContentList.getAdapter() != null);
		FolderCursorAdapter adapter = (FolderCursorAdapter) LiveFolder.sContentList.getAdapter();
		assertEquals(2, adapter.getCount());

		folder.liveFolder.onItemClick(null, adapter.getView(0, null, LiveFolder.sContentList), 0, 0);
		assertEquals("tel:1", shadowOf(launcher).getNextStartedActivity().getDataString());
		folder.liveFolder.onItemClick(null, adapter.getView(1, null, LiveFolder.sContentList), 1, 0);
		assertEquals("content://people/1", shadowOf(launcher).getNextStartedActivity().getDataString());
	}
}
