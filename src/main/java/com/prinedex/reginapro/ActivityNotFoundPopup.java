/*
 * Shows a short toast with the activity_not_found string on the launcher when run.
 */
package com.prinedex.reginapro;

class ActivityNotFoundPopup implements Runnable {

	final ReginaLauncher launcher;

	ActivityNotFoundPopup(ReginaLauncher launcher)
	{
		this.launcher = launcher;
	}
	
	@Override
	public void run() {
		LauncherUtils.makeShortToast(launcher, launcher.getString(R.string.activity_not_found));
	}

}
