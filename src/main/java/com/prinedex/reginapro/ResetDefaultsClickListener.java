/*
 * Shows a confirmation dialog before settings are reset to their defaults. OK goes to
 * ResetConfirmListener and Cancel goes to ResetCancelListener; both reach the settings activity
 * through this listener's settings field, which is why they are given this object. The click
 * always returns true.
 */
package com.prinedex.reginapro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.Preference;

class ResetDefaultsClickListener implements Preference.OnPreferenceClickListener {

    ResetDefaultsClickListener(ReginaLauncherSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The dialog is built on the settings activity so it belongs to that window, and its texts
        // come from settings.mContext.
        AlertDialog dialog = new AlertDialog.Builder(settings).create();
        dialog.setTitle(settings.mContext.getString(R.string.rls_dialog_title_settodef));
        dialog.setMessage(settings.mContext.getString(R.string.rls_dialog_msg_settodef));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, settings.mContext
                .getString(android.R.string.ok), new ResetConfirmListener(this));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, settings.mContext
                .getString(android.R.string.cancel), new ResetCancelListener(this));
        dialog.show();
        return true;
    }

    final ReginaLauncherSettings settings;
}
