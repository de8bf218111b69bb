/*
 * View click listener that hides dialog 17, then checks the launcher's selected folder. It either
 * posts a folder-full toast or re-enables interaction and finishes the rename.
 */
package com.prinedex.reginapro;

import android.view.View;

/**
 * A OnClickListener that finishes the folder rename if the selected folder has room
 */
class DismissRoomCheckClickListener implements View.OnClickListener {
    final DialogManager owner;

    DismissRoomCheckClickListener(DialogManager dialogManager){
        this.owner = dialogManager;
    }

    @Override
    public void onClick(View v) {
        // The dialog is only dismissed, not removed, so the activity keeps its instance. With no
        // selected folder, the click ends here.
        owner.launcher.dismissDialog(17);
        UserFolderElement currentFolder = owner.launcher.getSelectedFolder();
        if(currentFolder!=null){
        boolean isRoomInThis = currentFolder.hasRoom();
        if (!isRoomInThis) {
            owner.launcher.runOnUiThread(new RoomFullToastRunnable(this));
        } else {
            owner.launcher.setInteractive(true);
            owner.launcher.finishFolderRename();
        }
        }
    }
}
