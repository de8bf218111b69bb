/*
 * Starts a backup when the confirmation's OK is pressed. It shows the progress dialog, then runs a
 * BackupTask on a new thread, keeping both on the settings screen.
 */
package com.prinedex.reginapro;

import android.content.DialogInterface;

class BackupOkListener implements DialogInterface.OnClickListener {
    
    final BackupClickListener owner;
    

    BackupOkListener(BackupClickListener owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dialog 4 is the one BackupRestoreCallback dismisses when a backup ends.
        owner.settings.mDialogFactory.showDialog(4);

        owner.settings.mDialogs = new BackupTask(owner.settings, true);
        // The callback is set before the thread starts, so any result reaches it.
        owner.settings.mDialogs.setListener(new BackupRestoreCallback(owner.settings));
        owner.settings.mBackupThread = new Thread(owner.settings.mDialogs);
        owner.settings.mBackupThread.start();
    }
}
