/*
 * Shows a short toast with the folder_depth_limit string on the launcher when run.
 */
package com.prinedex.reginapro;

class FolderDepthLimitToast2 implements Runnable {

	final ReginaLauncher launcher;
	
	FolderDepthLimitToast2(ReginaLauncher launcher)
	{
		this.launcher = launcher;
	}
	
	@Override
	public void run() {
		LauncherUtils.makeShortToast(launcher, launcher.getResources().getString(R.string.folder_depth_limit));
	}

}
