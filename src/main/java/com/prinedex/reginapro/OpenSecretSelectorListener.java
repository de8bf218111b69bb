/*
 * Opens the secret app selector activity when its preference is tapped, and returns true so the
 * click counts as handled and the preference's own click behaviour does not run.
 */
package com.prinedex.reginapro;

import android.content.Intent;
import android.preference.Preference;

class OpenSecretSelectorListener implements Preference.OnPreferenceClickListener {
    final ReginaLauncherSettings settings;

    OpenSecretSelectorListener(ReginaLauncherSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent();
        
         intent.setClass(settings.getApplicationContext(), SecretAppSelector.class);
         settings.startActivity(intent);

        return true;
    }
};
