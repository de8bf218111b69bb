/*
 * Switches the app to the language at position 2 of R.array.loacle_list. It saves it under the
 * language key, sets it as default and as the static configuration's locale, pushes that
 * configuration into the base context's resources, and reopens the settings screen with its own
 * intent.
 */
package com.prinedex.reginapro;

import android.content.Intent;
import android.preference.Preference;

import java.util.Locale;

class LanguageSecondClickListener implements Preference.OnPreferenceClickListener {
    
    final ReginaLauncherSettings settings;

    LanguageSecondClickListener(ReginaLauncherSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference pref) {
        settings.mPrefsEditor.putString(settings.getString(R.string.rls_key_language), settings.mLauncherHelper
               .getStringArrayItem(R.array.loacle_list, 2));
        settings.mPrefsEditor.commit();

       ReginaLauncherSettings.sLocale = new Locale(settings.mLauncherHelper.getStringArrayItem(R.array.loacle_list, 2));
       Locale.setDefault(ReginaLauncherSettings.sLocale);

       ReginaLauncherSettings.sConfiguration.locale = ReginaLauncherSettings.sLocale;


       // This must happen before the restart, or the new screen would load strings in the old
       // locale.
       settings.getBaseContext().getResources().updateConfiguration(
                 ReginaLauncherSettings.sConfiguration, 
                 settings.getBaseContext().getResources().getDisplayMetrics());

       // Switch view
       final Intent intent = settings.getIntent();
       // The activity finishes itself and starts again with the same intent.
       settings.finish();
       settings.startActivity(intent);
        
        return true;
    }


}
