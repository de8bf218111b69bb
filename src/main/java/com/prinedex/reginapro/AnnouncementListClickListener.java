/*
 * Opens the announcement list screen when its preference is clicked. The intent is built on the
 * application context, and the settings screen it was created with starts the activity.
 */
package com.prinedex.reginapro;

import android.content.Intent;
import android.preference.Preference;

import com.prinedex.regina.announcement.AnnouncementListActivity;

class AnnouncementListClickListener implements Preference.OnPreferenceClickListener {
    
    final ReginaLauncherSettings settings;

    AnnouncementListClickListener(ReginaLauncherSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference arg0) {
        Intent intent = new Intent(settings.getApplicationContext(), AnnouncementListActivity.class);
        // The intent is built on the application context, so the new-task flag is set.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settings.startActivity(intent);

        // Returning false lets the framework go on with its own click handling after the activity
        // is started.
        return false;
    }
}
