/*
 * Click listener that removes dialog 11 through the owning DialogManager, whichever button was
 * pressed, and changes nothing else.
 */
package com.prinedex.reginapro;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final DialogManager owner;

    DismissDialogListener(DialogManager dialogManager) {
        this.owner = dialogManager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.removeDialogById(11);
    }
}
