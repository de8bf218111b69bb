/*
 * Last step of the reset chain: removes the overlay views at the owner's current and next indices,
 * then removes the overlay container from the root view.
 */
package com.prinedex.tiffany.world;

class RemoveOverlayViewsRunnable implements Runnable {

	final ResetBackgroundRunnable parent;
	
	RemoveOverlayViewsRunnable(ResetBackgroundRunnable pa) {
		parent = pa;
	}
	
	@Override
	public void run() {
		parent.owner.overlayContainer.removeView(parent.owner.overlayViews[parent.owner.currentIndex]);
		parent.owner.overlayContainer.removeView(parent.owner.overlayViews[parent.owner.nextIndex]);
		parent.owner.rootView.removeView(parent.owner.overlayContainer);			
	}
}
