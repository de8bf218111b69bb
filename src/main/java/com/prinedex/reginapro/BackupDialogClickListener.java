/*
 * Clicking the dialog button opens a second confirmation for the backup setting. Confirming starts
 * the backup through BackupConfirmListener; declining goes to BackupDeclineListener.
 */
package com.prinedex.reginapro;

import android.content.DialogInterface;

class BackupDialogClickListener implements DialogInterface.OnClickListener {

	final ReginaLauncher launcher;

	BackupDialogClickListener(ReginaLauncher launcher)
	{
		this.launcher = launcher;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		launcher.showConfirmDialog(launcher.getString(R.string.rls_dialog_title_backup_setting), 
								   launcher.getString(R.string.rls_dialog_msg_backup_setting), 
								   new BackupConfirmListener(this), 
								   new BackupDeclineListener(this));	
	}
}
