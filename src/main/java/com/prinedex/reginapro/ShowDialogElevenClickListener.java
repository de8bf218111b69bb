package com.prinedex.reginapro;

import android.view.View;

/**
 * A OnClickListener that closes the actions dialog and shows panel 11.
 */
class ShowDialogElevenClickListener implements View.OnClickListener{

    final DialogManager owner;

    ShowDialogElevenClickListener(DialogManager dialogManager){
        this.owner = dialogManager;
    }

    @Override
    public void onClick(View v) {
        // The actions dialog is removed before panel 11 is shown.
        owner.removeDialogById(1);
        owner.launcher.handleDialogEvent(11);
    }
}
