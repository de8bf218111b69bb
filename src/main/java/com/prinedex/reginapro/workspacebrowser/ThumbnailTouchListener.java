/*
 * Supplies bitmaps by asking the owning WorkspaceBrowser2 to render the thumbnail for a stored
 * index and slot; the surface id passed in is not used.
 */
package com.prinedex.reginapro.workspacebrowser;

import android.graphics.Bitmap;

import com.prinedex.tiffany.world.BitmapProvider2;

class ThumbnailTouchListener implements BitmapProvider2  {
	
	/**
	 * Stays -1 when the one-argument constructor is used.
	 */
	private int index=-1;
	private int slot;
	final WorkspaceBrowser2 browser;

	
	public ThumbnailTouchListener(WorkspaceBrowser2 browser) {
		this.browser=browser;
		index=-1;
	}
	
	public ThumbnailTouchListener(WorkspaceBrowser2 browser,int index, int slot) {
		this.browser=browser;
		this.index=index;
		this.slot=slot;
	}
	

	@Override
	public Bitmap getBitmap(int surfaceid) {	
		return browser.renderThumbnail(index, slot);
	}



}
