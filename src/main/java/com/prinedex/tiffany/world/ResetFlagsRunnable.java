/*
 * Last step after ViewCleanupRunnable: clears the owner's flipInProgress and overlayPending flags
 * and sets its effect to null.
 */
package com.prinedex.tiffany.world;

class ResetFlagsRunnable implements Runnable {

	final ViewCleanupRunnable parent;
	
	ResetFlagsRunnable(ViewCleanupRunnable par) {
		parent = par;
	}
	
	@Override
	public void run() {
		parent.parent.owner.flipInProgress = false;
		parent.parent.owner.effect = null;
		parent.parent.owner.overlayPending = false;
	}
}
