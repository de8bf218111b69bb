/*
 * Click listener for a two-way choice. It turns the chosen index into a 24-hour flag for an
 * optional ClockWidget, then removes dialog 13 through the owning DialogManager.
 */
package com.prinedex.reginapro;

import android.content.DialogInterface;

import com.prinedex.regina.clock.ClockWidget;

class ConfirmChoiceListener implements DialogInterface.OnClickListener {
    final DialogManager owner;
    final ClockWidget callback;

    ConfirmChoiceListener(DialogManager dialogManager, ClockWidget dialogCallback) {
        this.owner = dialogManager;
        this.callback = dialogCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Example: which 0 passes false, and which 1 passes true.
        boolean result = false;

        // any choice other than the first one enables the state
        if (which != 0) {
            result = true;
        }

        // With no callback the choice is dropped, but the dialog still closes.
        if (callback != null)
            callback.setHour24(result);

        this.owner.removeDialogById(13);
    }
}
