/*
 * View click listener that removes dialog 17, then checks the launcher's selected folder. When the
 * folder is full, a toast is posted to the UI thread; otherwise interaction is re-enabled and
 * folder creation finishes.
 */
package com.prinedex.reginapro;

import android.view.View;

/**
 * A OnClickListener that finishes the folder creation if the selected folder has room
 */
class RoomCheckClickListener implements View.OnClickListener {
    final DialogManager owner;

    RoomCheckClickListener(DialogManager dialogManager){
        this.owner = dialogManager;
    }

    @Override
    public void onClick(View v) {
        owner.removeDialogById(17);
        UserFolderElement currentFolder = owner.launcher.getSelectedFolder();
        // With no selected folder, the click only closes the dialog.
        if (currentFolder !=null) {
            boolean isRoomInThis = currentFolder.hasRoom();

            if (!isRoomInThis) {
                owner.launcher.runOnUiThread(new FolderFullToastRunnable(this));
            } else {
                owner.launcher.setInteractive(true);
                owner.launcher.finishFolderCreate();
            }
        }
    }
}
