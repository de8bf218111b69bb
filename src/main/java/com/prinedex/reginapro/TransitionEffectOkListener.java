/*
 * On OK, saves the pending effect only if it is set and differs from the current one. It stores
 * the effect index, raises the transition-changed flag, commits, and then updates
 * mTransitionEffect.
 */
package com.prinedex.reginapro;

import android.content.DialogInterface;

class TransitionEffectOkListener implements DialogInterface.OnClickListener {
    
    final TransitionEffectClickListener owner;

    TransitionEffectOkListener(TransitionEffectClickListener owner) {
        this.owner = owner;
    }

    // Ok is pressed
    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // -1 counts as no choice. For example, a current effect of 2 with pending 2 writes
        // nothing, while pending 3 stores 3 and sets the changed flag.
        if (owner.settings.mPendingEffect != -1
                && owner.settings.mPendingEffect != owner.settings.mTransitionEffect) {
            owner.settings.mPrefsEditor.putBoolean(owner.settings
                    .getString(R.string.rls_key_workspace_transition_changed), true);
            owner.settings.mPrefsEditor.putInt(owner.settings
                    .getString(R.string.rls_key_workspace_transition_effect), owner.settings.mPendingEffect);
            owner.settings.mPrefsEditor.commit();
            owner.settings.mTransitionEffect = owner.settings.mPendingEffect;
        }
    }

}
