/*
 * Saves the checkbox state under the rls_key_shortcut_expansion key and commits at once. The
 * checkbox has already toggled when this runs, and returning true marks the click as handled.
 */
package com.prinedex.reginapro;

import android.preference.Preference;

class ShortcutExpansionClickListener implements Preference.OnPreferenceClickListener {
    
    final ReginaLauncherSettings settings;

    ShortcutExpansionClickListener(ReginaLauncherSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference pref) {
        settings.mPrefsEditor.putBoolean(settings.getString(
                R.string.rls_key_shortcut_expansion), settings.mShortcutExpansionPref.isChecked());
        settings.mPrefsEditor.commit();
        return true;
    }
}
