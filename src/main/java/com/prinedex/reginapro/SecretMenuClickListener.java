/*
 * When no value is stored under regina.launcher.secret.passnum, a click shows an informational
 * alert and clears mSecretMenuHidePref. When a pass number exists, nothing happens.
 */
package com.prinedex.reginapro;

import android.app.AlertDialog;
import android.preference.Preference;

class SecretMenuClickListener implements Preference.OnPreferenceClickListener {
    
    final ReginaLauncherSettings settings;

    SecretMenuClickListener(ReginaLauncherSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference arg0) {
                    // No pass number stored yet: show the info dialog and uncheck the item.
                    if (settings.mPrefs.getString("regina.launcher.secret.passnum", null) == null) {
                        // The OK button has no listener, so pressing it only closes the alert.
                        new AlertDialog.Builder(settings)
                            .setIcon(R.drawable.regina_logo_icon)
                            .setTitle(settings.getString(R.string.ru_alert_title))
                            .setMessage(settings.mContext.getString(R.string.rls_dialog_msg_hidesecretmenu))
                            .setPositiveButton(settings.mContext.getString(android.R.string.ok), null)
                            .create()
                            .show();
                    
                        settings.mSecretMenuHidePref.setChecked(false);
                    }
                        
            // Returning false hands the click on to the framework, whether or not the alert was
            // shown.
            return false;
        }
    }
