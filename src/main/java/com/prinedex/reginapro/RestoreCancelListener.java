/*
 * The Cancel button of the restore dialog. It does nothing, so the dialog closes and no restore
 * starts.
 */
package com.prinedex.reginapro;

import android.content.DialogInterface;

class RestoreCancelListener implements DialogInterface.OnClickListener {

    RestoreCancelListener(RestoreClickListener clickListener) {
        this.owner = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    final RestoreClickListener owner;
}
