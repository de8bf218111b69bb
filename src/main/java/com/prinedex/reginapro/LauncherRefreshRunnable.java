/*
 * Asks the launcher to post a world task, passing false and a null argument.
 */
package com.prinedex.reginapro;

class LauncherRefreshRunnable implements Runnable {

	final ReginaLauncher launcher;
	
	LauncherRefreshRunnable(ReginaLauncher launcher)
	{
		this.launcher = launcher;
	}
	
	@Override
	public void run() {
		launcher.postWorldTask(false, null);
	}

}
