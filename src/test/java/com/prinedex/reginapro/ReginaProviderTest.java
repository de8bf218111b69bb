/*
 * Tests ReginaProvider through a ContentResolver as another app would use it: that the provider is
 * exported, and that insert, getType, update, query and delete work on ItemUris. A second test
 * checks that a row with an unknown column is refused, by insert and by bulkInsert, and that a
 * bulk insert holding one bad row keeps none of its rows.
 */
package com.prinedex.reginapro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReginaProviderTest {
	private ContentResolver resolver;

	@Before
	public void setUp() {
		// Registers the provider under its authority so the resolver sends ItemUris calls to it.
		Robolectric.setupContentProvider(ReginaProvider.class, ReginaProvider.authority);
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
	}

	/**
	 * Every test row has uid 3 and itemType 0, so the query filter on uid = 3 below matches only
	 * these rows.
	 */
	private static ContentValues item(String title) {
		ContentValues v = new ContentValues();
		v.put("title", title);
		v.put("itemType", 0);
		v.put("uid", 3);
		return v;
	}

	/**
	 * Counts every item row and closes the cursor.
	 */
	private int count() {
		Cursor c = resolver.query(ItemUris.CONTENT_URI, null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	/** Job 72: another app finds the provider by its authority (exported) and works on it through a resolver. */
	@Test
	public void queryInsertUpdateDeleteItems() {
		assertTrue(RuntimeEnvironment.getApplication().getPackageManager()
				.resolveContentProvider(ReginaProvider.authority, 0).exported);
		Uri uri = resolver.insert(ItemUris.CONTENT_URI, item("Mail"));
		// parseId reads the id from the last segment of the URI insert returned.
		long id = ContentUris.parseId(uri);
		resolver.insert(ItemUris.CONTENT_URI, item("Phone"));
		// The collection URI gives the dir type and a single row's URI the item type.
		assertEquals("vnd.android.cursor.dir/favorites", resolver.getType(ItemUris.CONTENT_URI));
		assertEquals("vnd.android.cursor.item/favorites", resolver.getType(uri));

		ContentValues v = new ContentValues();
		v.put("elementX", 1.5f);
		// Only the Mail row gets elementX = 1.5, so the filter elementX > 1 below matches it
		// alone.
		assertEquals(1, resolver.update(ItemUris.getItemUri(id, true), v, null, null));
		Cursor c = resolver.query(ItemUris.CONTENT_URI, null, "uid = 3 and elementX > 1", null, null);
		c.moveToFirst();
		assertEquals("Mail", c.getString(c.getColumnIndexOrThrow("title")));
		assertEquals(1, c.getCount());
		c.close();

		// The notified list is cleared so only what the delete notifies is counted.
		shadowOf(resolver).getNotifiedUris().clear();
		// With false as getItemUri's second argument the delete notifies no URI, as the next
		// assertion checks.
		assertEquals(1, resolver.delete(ItemUris.getItemUri(id, false), null, null));
		assertEquals(0, shadowOf(resolver).getNotifiedUris().size());
		// Phone is the one row left of the two inserted.
		assertEquals(1, count());
	}

	@Test
	public void badRowsInsertNothing() {
		ContentValues bad = new ContentValues();
		bad.put("noSuchColumn", 1);
		// An unknown column makes insert return null instead of a row URI.
		assertNull(resolver.insert(ItemUris.CONTENT_URI, bad));
		// The bulk insert returns 0, and the count below shows the good Mail row was not kept
		// either.
		assertEquals(0, resolver.bulkInsert(ItemUris.CONTENT_URI,
				new ContentValues[] { item("Mail"), bad }));
		assertEquals(0, count());
	}
}
