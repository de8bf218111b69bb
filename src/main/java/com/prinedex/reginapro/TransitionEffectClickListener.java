/*
 * Opens a single-choice dialog of transition effects with the saved effect preselected. Taps go to
 * TransitionEffectItemListener, OK to TransitionEffectOkListener and Cancel to
 * TransitionEffectCancelListener.
 */
package com.prinedex.reginapro;

import android.app.AlertDialog;
import android.preference.Preference;

class TransitionEffectClickListener implements Preference.OnPreferenceClickListener {
    
    final ReginaLauncherSettings settings;

    TransitionEffectClickListener(ReginaLauncherSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference pref) {

        // The pending choice starts as the saved effect, so pressing OK without picking anything
        // changes nothing, and a choice left from an earlier dialog cannot leak in.
        settings.mPendingEffect = settings.mTransitionEffect;
        AlertDialog selDialog = new AlertDialog.Builder(settings).setTitle(R.string.rls_title_workspace_transition_effect)
                .setSingleChoiceItems(R.array.transitioneffect, settings.mTransitionEffect, new TransitionEffectItemListener(this) )
                .setPositiveButton(R.string.alert_dialog_ok, new TransitionEffectOkListener(this))
                .setNegativeButton(R.string.alert_dialog_cancel, new TransitionEffectCancelListener(this))
                .create();

        selDialog.show();

        return true;
    }
    
    
}
