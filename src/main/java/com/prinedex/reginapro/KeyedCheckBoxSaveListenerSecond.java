/*
 * On each click, copies the checked state of the supplied checkbox into preferences under the
 * supplied key and commits immediately. It returns false so framework click handling continues.
 */
package com.prinedex.reginapro;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

class KeyedCheckBoxSaveListenerSecond implements Preference.OnPreferenceClickListener {
    
    final ReginaLauncherSettings settings;
    final String key;
    final CheckBoxPreference checkBox;

    KeyedCheckBoxSaveListenerSecond(ReginaLauncherSettings settings, String key, CheckBoxPreference checkBox) {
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
