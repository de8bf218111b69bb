/*
 * Stores the caller's checkbox state under the caller's key and commits at once on each click. It
 * returns false so the framework's usual click handling still runs.
 */
package com.prinedex.reginapro;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

class KeyedCheckBoxSaveListenerAlt implements Preference.OnPreferenceClickListener {
    
    final ReginaLauncherSettings settings;
    final String key;
    final CheckBoxPreference checkBox;

    KeyedCheckBoxSaveListenerAlt(ReginaLauncherSettings settings, String key, CheckBoxPreference checkBox) {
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
