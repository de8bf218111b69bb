/*
 * Key listener for dialog 11. Enter is swallowed, search closes the dialog and is swallowed, and
 * back closes it but is reported as unhandled.
 */
package com.prinedex.reginapro;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener {
    final DialogManager owner;

    DialogKeyListener(DialogManager dialogManager) {
        this.owner = dialogManager;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean consumed = false;
        // Other keys fall through unconsumed to the dialog's default handling.
        switch (keyCode) {
        case KeyEvent.KEYCODE_ENTER:
            consumed = true;
            break;
        case KeyEvent.KEYCODE_SEARCH:
            owner.removeDialogById(11);
            consumed = true;
            break;
        // Returning false lets the dialog's own back handling run after the removal.
        case KeyEvent.KEYCODE_BACK:
            owner.removeDialogById(11);
            break;
        }
        return consumed;
    }
}
