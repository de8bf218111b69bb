/*
 * After a successful backup, closes the matching progress dialog and toasts success. It then opens
 * the store page for the package named by regina_pro_pkg_name and finishes the launcher activity.
 */
package com.prinedex.reginapro;

import android.content.Intent;
import android.net.Uri;

class BackupSuccessRunnable implements Runnable {

	final BackupListener owner;
	final boolean success;
	
	BackupSuccessRunnable(BackupListener owner, boolean success)
	{
		this.owner = owner;
		this.success = success;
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
		
		LauncherUtils.makeShortToast(owner.launcher, owner.launcher.getString(R.string.rls_toast_msg_backup_success));

		//launch Market 
		Intent marketIntent = new Intent(Intent.ACTION_VIEW);
		// Needed to start an activity outside the caller's task stack.
		marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		marketIntent.setData(Uri.parse("market://details?id="
				+ owner.launcher.getString(R.string.regina_pro_pkg_name)));
		owner.launcher.startActivity(marketIntent);
		owner.launcher.finish();
	}
		
}
