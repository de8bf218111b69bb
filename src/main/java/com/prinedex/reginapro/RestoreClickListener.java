/*
 * Starts a restore from backup only after checks pass. With no backup files it shows a long toast
 * and stops; if the SD card is not mounted it stops without showing a dialog. Otherwise it asks
 * for confirmation, and OK goes to RestoreConfirmListener. Every path returns true, so the click
 * always counts as handled.
 */
package com.prinedex.reginapro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.Preference;
import android.widget.Toast;

class RestoreClickListener implements Preference.OnPreferenceClickListener {
    final ReginaLauncherSettings settings;

    RestoreClickListener(ReginaLauncherSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (!LauncherUtils.hasBackupFiles(settings)) {
            LauncherUtils.makeToast(settings,
                    settings.getString(R.string.rls_toast_msg_backup_file_not_exist), Toast.LENGTH_LONG);
        	return true;
        }
        
        // The mount check runs only once backup files are known to exist; a false result cancels
        // the restore quietly.
        if (!LauncherUtils.ensureSdCardMounted(settings)) {
        	return true;
        }

        AlertDialog dialog = new AlertDialog.Builder(settings).create();
        dialog.setTitle(settings.mContext.getString(R.string.rls_dialog_title_restore));
        dialog.setMessage(settings.mContext.getString(R.string.rls_dialog_msg_restore));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, settings.mContext
                .getString(android.R.string.ok), new RestoreConfirmListener(this));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, settings.mContext
                .getString(android.R.string.cancel), new RestoreCancelListener(this));
        dialog.show();
        return true;
    }
};
