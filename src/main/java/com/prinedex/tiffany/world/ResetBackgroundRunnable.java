/*
 * Makes the overlay container's background fully transparent and swaps the frames. It then posts
 * RemoveOverlayViewsRunnable, so the overlay views are removed in a later handler message.
 */
package com.prinedex.tiffany.world;

import android.graphics.Color;
import android.view.View;

//clears the overlay background and brings the next frame to the front
class ResetBackgroundRunnable implements Runnable {

	final EffectView owner;
	
	ResetBackgroundRunnable(EffectView eff) {
		owner = eff;
	}
	
	@Override
	public void run() {
		owner.overlayContainer.setBackgroundColor(Color.argb(0, 0, 0, 0));
		// The frame swap runs only when both frames exist, but the overlay removal is posted
		// either way.
		if (owner.frames[owner.currentIndex] != null && owner.frames[owner.nextIndex] != null) {
			owner.frames[owner.nextIndex].bringToFront();
			owner.frames[owner.nextIndex].setVisibility(View.VISIBLE);
			owner.frames[owner.currentIndex].setVisibility(View.INVISIBLE);						
		}
		owner.handler.post(new RemoveOverlayViewsRunnable(this));			

	}
}
