/*
 * When clicked, stores the first entry of the locale list as the language preference, applies that
 * locale as the process default and to the shared static configuration, and then restarts the
 * settings screen.
 */
package com.prinedex.reginapro;

import android.content.Intent;
import android.preference.Preference;

import java.util.Locale;

class LanguageChangeListener implements Preference.OnPreferenceClickListener {
	final ReginaLauncherSettings settings;

    LanguageChangeListener(ReginaLauncherSettings settings) {
        this.settings = settings;
    }

    @Override
	public boolean onPreferenceClick(Preference preference) {
        // The same first array entry is both stored and used to build the Locale below, so the
        // saved preference and the applied locale agree.
        settings.mPrefsEditor.putString(settings.getString(R.string.rls_key_language), settings.mLauncherHelper
                .getStringArrayItem(R.array.loacle_list, 0));
        settings.mPrefsEditor.commit();

        ReginaLauncherSettings.sLocale = new Locale(settings.mLauncherHelper.getStringArrayItem(R.array.loacle_list, 0));
        // Changing the default locale and the static configuration affects every later lookup in
        // the process, not only this screen.
        Locale.setDefault(ReginaLauncherSettings.sLocale);
        ReginaLauncherSettings.sConfiguration.locale = ReginaLauncherSettings.sLocale;

        settings.getBaseContext().getResources().updateConfiguration(ReginaLauncherSettings.sConfiguration,
                settings.getBaseContext().getResources().getDisplayMetrics());
        // Restart the settings screen so the new locale takes effect
        Intent intent = settings.getIntent();
        // Finishing first and then starting the same intent recreates the screen, so its strings
        // are reloaded under the new configuration.
        settings.finish();
        settings.startActivity(intent);
        return true;
    }
};
