package com.prinedex.reginapro;

import android.view.View;

/**
 * A OnClickListener that asks for a shortcut to put into the folder selected in the selection panel.
 */
class ItemSelectClickListener implements View.OnClickListener {

    final DialogManager owner;

    ItemSelectClickListener(DialogManager dialogManager){
        this.owner = dialogManager;
    }

    @Override
    public void onClick(View v) {
        // Dialog 17 is removed before the pick starts; the picked shortcut goes into the selected folder.
        owner.removeDialogById(17);
        owner.launcher.startAddShortcut();
    }
}
