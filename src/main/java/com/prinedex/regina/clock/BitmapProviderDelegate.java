/*
 * Lets the scene ask the owner widget for back-center bitmaps through the BitmapProvider2
 * interface, using an index.
 */
package com.prinedex.regina.clock;

import android.graphics.Bitmap;

import com.prinedex.tiffany.world.BitmapProvider2;

/**
 * Forwards every index to the owner's renderBackCenter.
 */
class BitmapProviderDelegate implements BitmapProvider2 {
	final ClockWidget owner;

	BitmapProviderDelegate(ClockWidget owner) {
		this.owner = owner;
	}

	@Override
	public Bitmap getBitmap(int index) {
		return owner.renderBackCenter(index);
	}
}
