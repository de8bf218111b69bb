/*
 * Brings the owner's frame at nextIndex to the front and makes it visible. BounceAnimationListener
 * posts it after its last bounce step.
 */
package com.prinedex.tiffany.world;

import android.view.View;

class ShowFrontViewOnEndRunnable implements Runnable {

	final BounceAnimationListener parent;
	
	ShowFrontViewOnEndRunnable(BounceAnimationListener bounce) {
		parent = bounce;
	}
	
	@Override
	public void run() {
		parent.owner.frames[parent.owner.nextIndex].bringToFront();
		parent.owner.frames[parent.owner.nextIndex].setVisibility(View.VISIBLE);
	}
}
