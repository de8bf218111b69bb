package com.prinedex.reginapro;

import android.content.DialogInterface;

/**
 * A OnClickListener to dismiss and remove the folder name dialog.
 */
class DialogDismissClickListener implements DialogInterface.OnClickListener {
    final DialogManager owner;

    DialogDismissClickListener(DialogManager dialogManager) {
        this.owner = dialogManager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissed, then removed, so the next show rebuilds the dialog with an empty field.
        owner.launcher.dismissDialog(15);
        owner.launcher.removeDialog(15);

    }
}
