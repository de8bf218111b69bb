package com.prinedex.reginapro;

import android.content.DialogInterface;

import com.prinedex.regina.clock.ClockWidget;

/**
 * Applies the value picked in dialog 16 to the launcher and its workspace.
 */
class FolderPickListener implements DialogInterface.OnClickListener {
    final ClockWidget callback;
    final DialogManager owner;

    FolderPickListener(DialogManager dialogManager, ClockWidget dialogCallback) {
        this.owner = dialogManager;
        this.callback = dialogCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // -1 means no choice; an index past the end of choiceValues leaves it in place.
        long result = -1L;
        if (which < ClockWidget.choiceValues.length) {
            result = ClockWidget.choiceValues[which];
        }

        // apply only a valid value that differs from the current one
        if (result >= 0 && owner.launcher.getSelectedId() != result) {
            // The selected id is stored before the workspace is updated and refreshed, and the
            // callback hears of it last.
            owner.launcher.setSelectedId(result);
            owner.launcher.getWorkspace().setItemId(result);
            owner.launcher.getWorkspace().refresh();

            if (callback != null)
                callback.setSelectedValue(result);
        }

        // Dialog 16 is removed even when nothing changed.
        owner.removeDialogById(16);
    }
}
