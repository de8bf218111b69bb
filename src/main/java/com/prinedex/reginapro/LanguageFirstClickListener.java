/*
 * Switches the app to the language at position 1 of R.array.loacle_list. It stores that value
 * under the language key, makes it the default locale and the locale of the shared static
 * configuration, applies the configuration to the base context's resources, and then restarts the
 * settings screen with its own intent.
 */
package com.prinedex.reginapro;

import android.content.Intent;
import android.preference.Preference;

import java.util.Locale;

class LanguageFirstClickListener implements Preference.OnPreferenceClickListener {
    
    final ReginaLauncherSettings settings;

    LanguageFirstClickListener(ReginaLauncherSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference pref) {
        settings.mPrefsEditor.putString(settings.getString(R.string.rls_key_language), settings.mLauncherHelper
               .getStringArrayItem(R.array.loacle_list, 1));
        settings.mPrefsEditor.commit();

       ReginaLauncherSettings.sLocale = new Locale(settings.mLauncherHelper.getStringArrayItem(R.array.loacle_list, 1));
       Locale.setDefault(ReginaLauncherSettings.sLocale);

       ReginaLauncherSettings.sConfiguration.locale = ReginaLauncherSettings.sLocale;


       // Resources are updated before the restart, so the recreated screen loads its strings in
       // the new locale.
       settings.getBaseContext().getResources().updateConfiguration(
                 ReginaLauncherSettings.sConfiguration, 
                 settings.getBaseContext().getResources().getDisplayMetrics());

       // Switch view
       final Intent intent = settings.getIntent();
       // The screen finishes first and then restarts with the same intent, replacing itself.
       settings.finish();
       settings.startActivity(intent);
        
        return true;
    }


}
