package com.prinedex.tiffany.world;

/**
 * Listener for page visibility changes.
 */
public interface PageVisibilityListener {

	/**
	 * Both callbacks report a page index together with the forward flag.
	 */
	void onPageShown(int index, boolean forward);

	void onPageHidden(int index, boolean forward);
}
