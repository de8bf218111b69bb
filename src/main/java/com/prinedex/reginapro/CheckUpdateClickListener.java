/*
 * Opens the update-check screen when its preference is tapped, by starting that activity from the
 * settings activity passed to the constructor.
 */
package com.prinedex.reginapro;

import android.content.Intent;
import android.preference.Preference;

class CheckUpdateClickListener implements Preference.OnPreferenceClickListener {
    final ReginaLauncherSettings settings;

    CheckUpdateClickListener(ReginaLauncherSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent();
        intent.setClass(settings.getApplicationContext(), ReginaCheckForUpdate.class);
        settings.startActivity(intent);
        // Returning false leaves the click unhandled, so the preference's own click behaviour
        // still runs after the activity is started.
        return false;
    }
};
