package com.prinedex.reginapro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import hosts.TableProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveFolderTest {

	@Test
	public void rowsOpenTheirIntentOrTheFolderIntentWithTheirId() throws Exception {
		Robolectric.buildContentProvider(TableProvider.class).create("hosts.livefolder");
		HomeFixture home = new HomeFixture();
		ReginaLauncher launcher = home.launcher;
		Uri uri = Uri.parse("content://hosts.livefolder/people");
		ContentValues row = new ContentValues();
		row.put("name", "Bob");
		row.putNull("intent");
		launcher.getContentResolver().insert(uri, row);
		row.put("name", "Ann");
		row.put("intent", new Intent(Intent.ACTION_DIAL, Uri.parse("tel:1")).toUri(0));
		launcher.getContentResolver().insert(uri, row);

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
