package com.prinedex.reginapro;

class BackupRestoreCallback implements BackupListener2 {

    final ReginaLauncherSettings settings;

    BackupRestoreCallback(ReginaLauncherSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onFailure(boolean isBackup, String errMsg) {
        // 4 is the backup progress dialog and 5 the restore one.
        int which = isBackup ? 4 : 5;
        settings.mDialogFactory.dismissDialog(which);

        // The toast goes through mHandler because this callback is reached from the task running
        // on mBackupThread.
        settings.mHandler.post(new ShowBackupErrorRunnable(this, errMsg));
    }

    @Override
    public void onSuccess(boolean isBackup) {
        // After a restore, prefs are reloaded and a restart flag is saved before the dialog is
        // dismissed.
        if (!isBackup) {
            // restore call.
            settings.initPrefs();
            settings.mPrefsEditor.putBoolean("regina.launcher.restart", true);
            settings.mPrefsEditor.commit();
        }
        int which = isBackup ? 4 : 5;
        settings.mDialogFactory.dismissDialog(which);

        settings.mHandler.post(new ShowBackupResultRunnable(this, isBackup));

    }
}
