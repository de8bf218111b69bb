package com.prinedex.reginapro;

import android.content.DialogInterface;

import com.prinedex.regina.widget.WidgetType;

/**
 * Closes the dialog and passes the chosen index to the launcher.
 */
class ChoiceSelectClickListener implements DialogInterface.OnClickListener{
    final DialogManager owner;

    ChoiceSelectClickListener(DialogManager dialogManager) {
        this.owner = dialogManager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which goes on unchanged, so a button press passes a negative index.
        owner.removeDialogById(3);
        owner.launcher.handleChoice(new WidgetType(which));
    }
}
