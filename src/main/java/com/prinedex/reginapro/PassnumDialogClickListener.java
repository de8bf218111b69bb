/*
 * Opens dialog 1 when no pass number is stored under regina.launcher.secret.passnum, and dialog 2
 * when a non-empty one is. An empty stored string opens nothing, yet the click still counts as
 * handled.
 */
package com.prinedex.reginapro;

import android.preference.Preference;

class PassnumDialogClickListener implements Preference.OnPreferenceClickListener {

    final ReginaLauncherSettings settings;

    PassnumDialogClickListener(ReginaLauncherSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference arg0) {
        String passNum = settings.mPrefs.getString("regina.launcher.secret.passnum", null);
        if (passNum == null) {
            settings.mDialogFactory.showDialog(1);
        } else if (passNum.length() > 0) {
            settings.mDialogFactory.showDialog(2);
        }

        return true;
    }
}
