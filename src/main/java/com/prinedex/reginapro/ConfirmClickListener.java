/*
 * Dialog button handler that clears the owner's dialog fields, dismisses the dialog, resumes the
 * world, cancels the detach of any dragged element and restores the band.
 */
package com.prinedex.reginapro;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {

    final WorkspaceControlBtn owner;

    ConfirmClickListener(WorkspaceControlBtn workspaceControlBtn) {
        owner = workspaceControlBtn;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.dialog = null;
        owner.dialogShowing = false;
        dialog.dismiss();
        owner.launcher.getWorld().resume();
        if (owner.draggedElement != null) {
            owner.draggedElement.cancelDetach();
        }
        owner.restoreBand();
    }
}
