/*
 * Closes the backup or restore progress dialog and shows the failure message as a short toast.
 */
package com.prinedex.reginapro;

class BackupResultRunnable implements Runnable {

	final BackupListener owner;
	final boolean success;
	final String message;
	
	BackupResultRunnable(BackupListener owner, boolean success, String message)
	{
		this.owner = owner;
		this.success = success;
		this.message = message;
	}
	
	@Override
	public void run()
	{
		// success holds BackupListener's isBackup flag: true closes the backup progress dialog,
		// false the restore one.
		if(success) {
			owner.launcher.dismissBackupProgress();
		}
		else {
			owner.launcher.dismissRestoreProgress();
		}

		LauncherUtils.makeShortToast(owner.launcher, message);		
	}
		
}
