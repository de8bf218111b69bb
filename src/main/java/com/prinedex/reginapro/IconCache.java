package com.prinedex.reginapro;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * App-list icons keyed by flattened component name, kept in app-list order. It holds at most
 * CAPACITY entries plus the reserved extra slots; entries past that are dropped from the end.
 */
class IconCache {
	static final int CAPACITY = 320;

	private final ArrayList<String> keys = new ArrayList<String>();
	private final HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
	private int limit = CAPACITY;

	synchronized Bitmap get(String key) {
		return bitmaps.get(key);
	}

	synchronized void put(String key, Bitmap bitmap) {
		put(keys.size(), key, bitmap);
	}

	synchronized void put(int index, String key, Bitmap bitmap) {
		remove(key);
		keys.add(Math.min(index, keys.size()), key);
		bitmaps.put(key, bitmap);
		trim();
	}

	synchronized int indexOf(String key) {
		return keys.indexOf(key);
	}

	synchronized void remove(String key) {
		if (bitmaps.remove(key) != null) {
			keys.remove(key);
		}
	}

	synchronized void clear() {
		keys.clear();
		bitmaps.clear();
	}

	/**
	 * Sets the room to CAPACITY plus extra entries.
	 */
	synchronized void reserve(int extra) {
		limit = CAPACITY + extra;
		trim();
	}

	private void trim() {
		while (keys.size() > limit) {
			bitmaps.remove(keys.remove(keys.size() - 1));
		}
	}
}
