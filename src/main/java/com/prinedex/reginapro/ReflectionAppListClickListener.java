/*
 * Saves the checkbox state under the rls_key_reflection_applist key and commits at once. The
 * checkbox has already toggled when the listener runs, so isChecked gives the new value.
 */
package com.prinedex.reginapro;

import android.preference.Preference;

class ReflectionAppListClickListener implements Preference.OnPreferenceClickListener {
    
    final ReginaLauncherSettings settings;

    ReflectionAppListClickListener(ReginaLauncherSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference pref) {
        settings.mPrefsEditor.putBoolean(settings.getString(
                R.string.rls_key_reflection_applist), settings.mReflectionAppListPref.isChecked());
        settings.mPrefsEditor.commit();
        return true;
    }
}
