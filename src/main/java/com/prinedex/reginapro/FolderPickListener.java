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
        // -1 means no choice; an index past the end of UPDATE_PERIODS_MS leaves it in place.
        long result = -1L;
        if (which < ClockWidget.UPDATE_PERIODS_MS.length) {
            result = ClockWidget.UPDATE_PERIODS_MS[which];
        }

        // apply only a valid value that differs from the current one
        if (result >= 0 && owner.launcher.getPreferences().getClockUpdatePeriod() != result) {
            // The period is stored before the launcher is refreshed, and the callback hears of it
            // last.
            owner.launcher.getPreferences().setClockUpdatePeriod(result);
            owner.launcher.getPreferences().commit();
            owner.launcher.refresh();

            if (callback != null)
                callback.setUpdatePeriod(result);
        }

        // Dialog 16 is removed even when nothing changed.
        owner.removeDialogById(16);
    }
}
