package com.prinedex.reginapro;

import android.view.View;

/**
 * A OnClickListener that opens the folder selected in the selection panel.
 */
class ItemSelectClickListener implements View.OnClickListener {

    final DialogManager owner;

    ItemSelectClickListener(DialogManager dialogManager){
        this.owner = dialogManager;
    }

    @Override
    public void onClick(View v) {
        // Dialog 17 is removed before the folder opens; the selection is passed as it stands.
        owner.removeDialogById(17);
        UserFolderElement currentFolder = owner.launcher.getSelectedFolder();
        // Open the selected folder
        owner.launcher.openFolder(currentFolder);
    }
}
