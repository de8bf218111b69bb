package com.prinedex.reginapro;

import android.view.View;

/**
 * A OnClickListener that closes the actions dialog and starts adding a widget.
 */
class PrimaryActionClickListener implements View.OnClickListener {
    final DialogManager owner;

    PrimaryActionClickListener(DialogManager dialogManager){
        this.owner = dialogManager;
    }

    @Override
    public void onClick(View v) {
        // Order: close the actions dialog, enable interaction, then start adding a widget.
        owner.removeDialogById(1);
        owner.launcher.setInteractive(true);
        owner.launcher.startAddWidget();
    }
}
