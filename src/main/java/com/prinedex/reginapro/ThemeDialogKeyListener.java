/*
 * Removes dialog 7 from its owner on every key event, key down and key up alike, and returns false
 * so the event is not reported as consumed.
 */
package com.prinedex.reginapro;

import android.content.DialogInterface;
import android.view.KeyEvent;

//------------------------- ThemeDialogKeyListener -----------------------
class ThemeDialogKeyListener implements DialogInterface.OnKeyListener { //---keyListener
    final DialogManager owner;

    ThemeDialogKeyListener(DialogManager owner) { //---keyListener
        this.owner = owner;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        owner.removeDialogById(7);
        return false;
    }

}
