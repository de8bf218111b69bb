/*
 * Handles OK in the reset dialog: it commits pending edits, clears the editor, and then lets
 * LauncherUtils reset the preferences, closing the settings screen only when that reset returns
 * true.
 */
package com.prinedex.reginapro;

import android.content.DialogInterface;

class ResetConfirmListener implements DialogInterface.OnClickListener {

    ResetConfirmListener(ResetDefaultsClickListener clickListener) {
        this.owner = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.settings.mPrefsEditor.commit();
        owner.settings.mPrefsEditor.clear();
        
        if ( LauncherUtils.resetPreferences(owner.settings, owner.settings.mPrefsEditor) ) {
        	owner.settings.finish();
        }
    }

    final ResetDefaultsClickListener owner;
}
