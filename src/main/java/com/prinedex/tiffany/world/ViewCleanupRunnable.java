/*
 * Second step of the chain begun by ViewSwapRunnable. It removes the overlay and frees resources,
 * then posts ResetFlagsRunnable as the final step.
 */
package com.prinedex.tiffany.world;

class ViewCleanupRunnable implements Runnable {

	final ViewSwapRunnable parent;
	
	ViewCleanupRunnable(ViewSwapRunnable par) {
		parent = par;
	}
	
	@Override
	public void run() {
		//remove the overlay, recycle owned bitmaps and release the layers
		parent.owner.overlayContainer.removeView(parent.owner.overlayView);
		if (parent.owner.overlayContainer.getParent() != null) {
			parent.owner.rootView.removeView(parent.owner.overlayContainer);
		}
		for (int i = 0; i < 2; i++) {
			// Only the first two bitmaps are checked, and of those only the ones flagged in
			// ownsBitmaps are recycled.
			if (parent.owner.bitmaps[i] != null && parent.owner.ownsBitmaps[i]) {
				parent.owner.bitmaps[i].recycle();
			}
		}
		// If layers is null, nothing is released, but the flags are still reset.
		if (parent.layers != null) {
			for (int j = 0; j < parent.layers.length; j++) {
				parent.layers[j].release();
			}			
		}
		parent.owner.handler.post(new ResetFlagsRunnable(this));
	}
}
