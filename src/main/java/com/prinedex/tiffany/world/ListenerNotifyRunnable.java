package com.prinedex.tiffany.world;

// Notifies the owner's listener about the given animation.
class ListenerNotifyRunnable implements Runnable {
	final Animation2 owner;
	final Animation2 item;

	ListenerNotifyRunnable(Animation2 owner, Animation2 item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void run() {
		// The owner's listener is told that item started, not the owner.
		if (owner.listener != null) {
			owner.listener.onAnimationStart(item);
		}
	}
}
