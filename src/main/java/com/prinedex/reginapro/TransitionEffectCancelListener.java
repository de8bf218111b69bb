package com.prinedex.reginapro;

import android.content.DialogInterface;

/**
 * Cancel writes nothing, so the saved transition effect stays as it was.
 */
class TransitionEffectCancelListener implements DialogInterface.OnClickListener {
    
    final TransitionEffectClickListener owner;

    TransitionEffectCancelListener(TransitionEffectClickListener owner) {
        this.owner = owner;
    }

    // Cancel is pressed
    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        /* User clicked Cancel so nothing to do */
    }
}
