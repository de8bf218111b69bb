/*
 * Dialog option handler fixed to one index: it clears the owner's dialog fields, dismisses the
 * dialog, resumes the world and animates the dragged element to the band at that index, ignoring
 * which.
 */
package com.prinedex.reginapro;

import android.content.DialogInterface;

class IndexedClickListener implements DialogInterface.OnClickListener {

    final WorkspaceControlBtn owner;
    final int index;

    IndexedClickListener(WorkspaceControlBtn workspaceControlBtn, int index) {
        owner = workspaceControlBtn;
        this.index = index;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.dialog = null;
        owner.dialogShowing = false;
        dialog.dismiss();
        owner.launcher.getWorld().resume();
        owner.animateElementToBand(owner.draggedElement, index);
    }
}
