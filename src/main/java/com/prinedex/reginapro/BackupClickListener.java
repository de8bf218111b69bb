/*
 * Asks for backup confirmation when its preference is clicked, but only if
 * LauncherUtils.ensureSdCardMounted reports true for the settings screen. OK goes to
 * BackupOkListener, which starts the backup, and Cancel goes to BackupCancelListener.
 */
package com.prinedex.reginapro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.Preference;

class BackupClickListener implements Preference.OnPreferenceClickListener {
    
    final ReginaLauncherSettings settings;

    BackupClickListener(ReginaLauncherSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference arg0) {
        // When the check fails no dialog is shown.
        if (LauncherUtils.ensureSdCardMounted(settings)) {
            AlertDialog dialog = new AlertDialog.Builder(settings).create();
            dialog.setTitle(settings.mContext
                    .getString(R.string.rls_dialog_title_backup));
            dialog.setMessage(settings.mContext
                    .getString(R.string.rls_dialog_msg_backup));
            dialog
                    .setButton(DialogInterface.BUTTON_POSITIVE, settings.mContext
                            .getString(android.R.string.ok),
                            new BackupOkListener(this) );

            dialog
            .setButton(DialogInterface.BUTTON_NEGATIVE, settings.mContext
                    .getString(android.R.string.cancel),
                    new BackupCancelListener(this) );
            
            dialog.show();
        }
        // The click is reported as handled whether or not the dialog appeared.
        return true;
    }    
}
