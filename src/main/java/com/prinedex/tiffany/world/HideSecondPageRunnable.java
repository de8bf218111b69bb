/*
 * Hides the second frame, then brings the first frame to the front and shows it.
 * ShowSecondPageListener posts it in second-page mode.
 */
package com.prinedex.tiffany.world;

import android.view.View;

class HideSecondPageRunnable implements Runnable {

	final ShowSecondPageListener parent;
	
	HideSecondPageRunnable(ShowSecondPageListener show) {
		parent = show;
	}
	
	@Override
	public void run() {
		parent.owner.frames[1].setVisibility(View.INVISIBLE);
		parent.owner.frames[0].bringToFront();
		parent.owner.frames[0].setVisibility(View.VISIBLE);					
	}
}
