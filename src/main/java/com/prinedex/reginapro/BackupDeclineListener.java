package com.prinedex.reginapro;

import android.content.DialogInterface;

/**
 * Negative button of the backup confirmation: closes it without a backup.
 */
class BackupDeclineListener implements DialogInterface.OnClickListener {
	final BackupDialogClickListener owner;

	BackupDeclineListener(BackupDialogClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
