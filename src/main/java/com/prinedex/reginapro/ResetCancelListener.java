/*
 * The Cancel button of the reset-to-defaults dialog. It does nothing, so the dialog closes and no
 * preference changes.
 */
package com.prinedex.reginapro;

import android.content.DialogInterface;

class ResetCancelListener implements DialogInterface.OnClickListener {

    ResetCancelListener(ResetDefaultsClickListener clickListener) {
        this.owner = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    final ResetDefaultsClickListener owner;
}
