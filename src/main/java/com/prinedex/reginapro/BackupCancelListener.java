/*
 * Handles the backup dialog's Cancel button by doing nothing, so the dialog simply closes and no
 * backup starts.
 */
package com.prinedex.reginapro;

import android.content.DialogInterface;

class BackupCancelListener implements DialogInterface.OnClickListener {
    
    final BackupClickListener owner;

    BackupCancelListener(BackupClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Nothing to do
    }
}
