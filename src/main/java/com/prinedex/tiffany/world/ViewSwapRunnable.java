/*
 * First step of a posted swap chain: if both frames exist and the owner is not animating, it shows
 * the next frame over the current one. It then always posts ViewCleanupRunnable with these layers.
 */
package com.prinedex.tiffany.world;

import android.view.View;

class ViewSwapRunnable implements Runnable {

	final EffectView owner;
	final BitmapSource[] layers;
	
	ViewSwapRunnable(EffectView eff, BitmapSource[] lays) {
		owner = eff;
		layers = lays;
	}
	
	@Override
	public void run() {
		if (owner.frames[owner.currentIndex] != null && owner.frames[owner.nextIndex] != null) {
			if (!owner.animating) {
				owner.frames[owner.nextIndex].bringToFront();
				owner.frames[owner.nextIndex].setVisibility(View.VISIBLE);
				owner.frames[owner.currentIndex].setVisibility(View.INVISIBLE);						
			}
		}
		owner.handler.post(new ViewCleanupRunnable(this));
	}
}
