/*
 * Click listener that asks the owning DialogManager to remove dialog 9, whichever button was
 * pressed.
 */
package com.prinedex.reginapro;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener{
    final DialogManager owner;

    CancelDialogListener(DialogManager dialogManager) {
        this.owner = dialogManager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.removeDialogById(9);
    }
    
}
