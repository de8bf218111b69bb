/*
 * Saves the checkbox state under the key regina.workspace.endless and commits at once. Returning
 * true marks the click as handled.
 */
package com.prinedex.reginapro;

import android.preference.Preference;

class EndlessWorkspaceClickListener implements Preference.OnPreferenceClickListener {
    
    final ReginaLauncherSettings settings;

    EndlessWorkspaceClickListener(ReginaLauncherSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference pref) {
        settings.mPrefsEditor.putBoolean("regina.workspace.endless", settings.mEndlessPref.isChecked());
        settings.mPrefsEditor.commit();
        return true;
    }
}
