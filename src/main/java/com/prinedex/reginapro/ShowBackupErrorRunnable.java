/*
 * Shows a backup or restore error message as a short toast on the settings screen.
 * BackupRestoreCallback posts it to the UI handler on failure.
 */
package com.prinedex.reginapro;

class ShowBackupErrorRunnable implements Runnable {

    final BackupRestoreCallback parent;
    final String message;


    ShowBackupErrorRunnable(BackupRestoreCallback parent, String message) {
        this.parent = parent;
        this.message = message;
    }


    @Override
    public void run() {
        LauncherUtils.makeShortToast(parent.settings, message);        
    }
        
}
