package com.prinedex.reginapro;

import android.view.View;

/**
 * A OnClickListener that closes the actions dialog and shows panel 4.
 */
class ShowDialogFourClickListener implements View.OnClickListener{
    final DialogManager owner;

    ShowDialogFourClickListener(DialogManager dialogManager){
        this.owner = dialogManager;
    }

    @Override
    public void onClick(View v) {
        // The actions dialog is removed before panel 4 is shown.
        owner.removeDialogById(1);
        owner.launcher.handleDialogEvent(4);
    }
}
