/*
 * Runnable that, when run, reports item's end to owner's listener if one is set at that moment.
 */
package com.prinedex.tiffany.world;

class ListenerNotifier implements Runnable {
	final Animation2 owner;
	final Animation2 item;

	ListenerNotifier(Animation2 owner, Animation2 item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void run() {
		if (owner.listener != null) {
			owner.listener.onAnimationEnd(item);
		}
	}
}
