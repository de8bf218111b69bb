package com.prinedex.regina.announcement;

/**
 * Asks the user again for offline access and reloads the notes once
 * it has been granted.
 * */
class PermissionRequestTask implements Runnable {
	final NoteLoadTask loader;

	PermissionRequestTask(NoteLoadTask loader) {
		this.loader = loader;
	}

	/**
	 * NoteLoadTask posts this through runOnUiThread, and AuthListener handles the outcome.
	 */
	public void run() {
		loader.activity.facebook.a(loader.activity,
				new String[] { "offline_access" },
				new AuthListener(this));
	}
}
