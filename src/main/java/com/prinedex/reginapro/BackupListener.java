/*
 * Receives the backup task's results on the worker thread and posts them, as runnables, to the
 * launcher's handler.
 */
package com.prinedex.reginapro;

class BackupListener implements BackupListener2 {

	final ReginaLauncher launcher;
	
	BackupListener(ReginaLauncher launcher)
	{
		this.launcher = launcher;
	}

	@Override
	public void onSuccess(boolean isBackup) {
		launcher.handler.post(new BackupSuccessRunnable(this, isBackup));
	}

	@Override
	public void onFailure(boolean isBackup, String message) {
		launcher.handler.post(new BackupResultRunnable(this, isBackup, message));
	}
}
