package com.prinedex.reginapro;

class BackupRestoreCallback implements BackupListener2 {

    final ReginaLauncherSettings settings;

    BackupRestoreCallback(ReginaLauncherSettings settings) {
        this.settings = settings;
    }

    /**
     * Dismisses the progress dialog on the UI thread: its OnShowListener caches it there, and a task
     * that ends first would find nothing to dismiss.
     */
    private void dismissProgress(final boolean isBackup) {
        settings.mHandler.post(new Runnable() {
            public void run() {
                // 4 is the backup progress dialog and 5 the restore one.
                settings.mDialogFactory.dismissDialog(isBackup ? 4 : 5);
            }
        });
    }

    @Override
    public void onFailure(boolean isBackup, String errMsg) {
        dismissProgress(isBackup);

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
        dismissProgress(isBackup);

        settings.mHandler.post(new ShowBackupResultRunnable(this, isBackup));

    }
}
