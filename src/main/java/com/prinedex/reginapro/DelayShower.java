/*
 * Records whether this runnable has run. run sets a flag, clearFlag resets it, and isTriggered
 * returns it while logging the value and the calling thread.
 */
package com.prinedex.reginapro;

import android.util.Log;

class DelayShower implements Runnable {

	final ReginaLauncher launcher;
	
	DelayShower(ReginaLauncher launcher)
	{
		this.launcher = launcher;
	}
	
	private boolean triggered = false;
	@Override
	public void run() {
		Log.i("DelayShower", "DelayShower Triggered");
		triggered = true;
	}

	
	public void clearFlag() {
		Log.i("DelayShower", "Flag Cleared");
		triggered = false;
	}

	public boolean isTriggered() {
		Log.i("DelayShower", "Get flag will return " + triggered);
		Log.i("DelayShower", "Thread:" + Thread.currentThread());
		return triggered;
	}
}
