/*
 * The Cancel button of the uninstall dialog. It does nothing, so the dialog closes and no package
 * is removed.
 */
package com.prinedex.reginapro;

import android.content.DialogInterface;

class UninstallCancelListener implements DialogInterface.OnClickListener {

    UninstallCancelListener(UninstallClickListener clickListener) {
        this.owner = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    final UninstallClickListener owner;
}
