/*
 * Shows a long success toast on the settings screen, choosing the backup or restore text by its
 * flag. BackupRestoreCallback posts it through the settings handler after queueing the progress
 * dialog's dismissal, so the dismissal runs first.
 */
package com.prinedex.reginapro;

import android.widget.Toast;

class ShowBackupResultRunnable implements Runnable {

    final BackupRestoreCallback parent;
    final boolean isBackup;

    ShowBackupResultRunnable(BackupRestoreCallback parent, boolean isBackup) {
        this.parent = parent;
        this.isBackup = isBackup;
    }

    @Override
    public void run() {
        if (isBackup) {
            LauncherUtils.makeToast(parent.settings, 
                    parent.settings.getString(R.string.rls_toast_msg_backup_success), Toast.LENGTH_LONG);
        } else {
            LauncherUtils.makeToast(parent.settings, 
                    parent.settings.getString(R.string.rls_toast_msg_restore_success), Toast.LENGTH_LONG);
        }

    }    
}
