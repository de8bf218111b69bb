package com.prinedex.reginapro;

import android.content.Context;

/**
 * Shows a short toast; posted to the UI thread.
 */
class ShowToastRunnable implements Runnable {
	final Context context;
	final String message;

	ShowToastRunnable(Context context, String message) {
		this.context = context;
		this.message = message;
	}

	@Override
	public void run() {
		LauncherUtils.makeShortToast(context, message);
	}
}
