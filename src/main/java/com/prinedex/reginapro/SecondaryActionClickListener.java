package com.prinedex.reginapro;

import android.view.View;

/**
 * A OnClickListener that closes the actions dialog and starts adding a shortcut (an app among them).
 */
class SecondaryActionClickListener implements View.OnClickListener {
    final DialogManager owner;

    SecondaryActionClickListener(DialogManager dialogManager){
        this.owner = dialogManager;
    }

    @Override
    public void onClick(View v) {
        // Order: close the actions dialog, enable interaction, then start adding a shortcut.
        owner.removeDialogById(1);
        owner.launcher.setInteractive(true);
        owner.launcher.startAddShortcut();
    }
}
