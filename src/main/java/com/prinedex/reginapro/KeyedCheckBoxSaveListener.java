/*
 * Writes the given checkbox's checked state as a boolean under a key chosen by the caller and
 * commits on every click. Returning false lets the framework continue its own click handling
 * afterwards.
 */
package com.prinedex.reginapro;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

class KeyedCheckBoxSaveListener implements Preference.OnPreferenceClickListener {
    
    final ReginaLauncherSettings settings;
    final String key;
    final CheckBoxPreference checkBox;

    KeyedCheckBoxSaveListener(ReginaLauncherSettings settings, String key, CheckBoxPreference checkBox) {
        this.settings = settings;
        this.key = key;
        this.checkBox = checkBox;
    }

    @Override
    public boolean onPreferenceClick(Preference pref) {
        settings.mPrefsEditor.putBoolean(
                key, checkBox.isChecked());
        settings.mPrefsEditor.commit();
        return false;
    }
}
