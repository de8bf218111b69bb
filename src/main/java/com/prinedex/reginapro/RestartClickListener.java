/*
 * Sets a restart flag in the launcher preferences and closes the settings screen. commit() runs
 * before finish(), so the flag is already saved when the screen closes.
 */
package com.prinedex.reginapro;

import android.content.SharedPreferences;
import android.preference.Preference;

class RestartClickListener implements Preference.OnPreferenceClickListener {
    final ReginaLauncherSettings settings;

    RestartClickListener(ReginaLauncherSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        SharedPreferences.Editor editor = settings.mPrefsEditor;
        editor.putBoolean("regina.launcher.restart", true);
        editor.commit();
        settings.finish();
        return true;
    }
};
