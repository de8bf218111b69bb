/*
 * On confirmation, shows the backup progress dialog and starts a BackupTask on a new thread. Its
 * BackupListener posts the outcome back through the launcher's handler.
 */
package com.prinedex.reginapro;

import android.content.DialogInterface;

class BackupConfirmListener implements DialogInterface.OnClickListener {

	final BackupDialogClickListener owner;
	
	BackupConfirmListener(BackupDialogClickListener owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.launcher.showBackupProgress();
		BackupTask bt = new BackupTask(owner.launcher, true);
		bt.setListener(new BackupListener(owner.launcher));
		
		new Thread(bt).start();
		
	}

}
