package com.prinedex.reginapro;

import android.content.DialogInterface;

/**
 * Dismisses and removes the folder name dialog when it is cancelled.
 */
class DialogCancelListener implements DialogInterface.OnCancelListener {
    final DialogManager owner;

    DialogCancelListener(DialogManager dialogManager){
        this.owner = dialogManager;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // dismissDialog hides it; removeDialog drops the instance so the next show builds a fresh
        // one.
        owner.launcher.dismissDialog(15);
        owner.launcher.removeDialog(15);

    }
}
