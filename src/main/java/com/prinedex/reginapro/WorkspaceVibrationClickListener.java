/*
 * Saves the checkbox state under the rls_key_workspace_vibration key and commits at once. The
 * checkbox has already toggled when this runs, and returning true marks the click as handled.
 */
package com.prinedex.reginapro;

import android.preference.Preference;

class WorkspaceVibrationClickListener implements Preference.OnPreferenceClickListener {
    
    final ReginaLauncherSettings settings;

    WorkspaceVibrationClickListener(ReginaLauncherSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference pref) {
        settings.mPrefsEditor.putBoolean(settings.getString(
                R.string.rls_key_workspace_vibration), settings.mVibrationPref.isChecked());
        settings.mPrefsEditor.commit();
        return true;
    }
}
