/*
 * Shows a confirmation dialog before uninstalling. OK goes to UninstallConfirmListener and Cancel
 * goes to UninstallCancelListener; both reach the settings activity through this listener's
 * settings field. The click always returns true.
 */
package com.prinedex.reginapro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.Preference;

class UninstallClickListener implements Preference.OnPreferenceClickListener {
    final ReginaLauncherSettings settings;

    UninstallClickListener(ReginaLauncherSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The dialog is built on the settings activity so it belongs to that window, and its texts
        // come from settings.mContext.
        AlertDialog dialog = new AlertDialog.Builder(settings).create();
        dialog.setTitle(settings.mContext.getString(R.string.rls_dialog_title_uninstall));
        dialog.setMessage(settings.mContext.getString(R.string.rls_dialog_msg_uninstall));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, settings.mContext
                .getString(android.R.string.ok), new UninstallConfirmListener(this));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, settings.mContext
                .getString(android.R.string.cancel), new UninstallCancelListener(this));
        dialog.show();
        return true;
    }
};
