package com.prinedex.reginapro;

import android.view.View;

/**
 * A OnClickListener that closes the actions dialog and finishes the folder creation.
 */
class TertiaryActionClickListener implements View.OnClickListener{

    final DialogManager owner;

    TertiaryActionClickListener(DialogManager dialogManager){
        this.owner = dialogManager;
    }

    @Override
    public void onClick(View v) {
        // Order: close the actions dialog, enable interaction, then finish folder creation.
        owner.removeDialogById(1);
        owner.launcher.setInteractive(true);
        owner.launcher.finishFolderCreate();
    }
}
