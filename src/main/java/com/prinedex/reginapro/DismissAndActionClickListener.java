package com.prinedex.reginapro;

import android.view.View;

/**
 * A OnClickListener that dismisses the actions dialog and opens the Regina widget list.
 */
class DismissAndActionClickListener implements View.OnClickListener{
    final DialogManager owner;

    DismissAndActionClickListener(DialogManager dialogManager){
        this.owner = dialogManager;
    }

    @Override
    public void onClick(View v) {
        // Only dismissed, so the activity keeps the actions dialog instance; interaction is
        // enabled before the list opens.
        owner.launcher.dismissDialog(1);
        owner.launcher.setInteractive(true);
        owner.launcher.handleDialogEvent(DialogManager.DIALOG_PASSWORD);
    }
}
