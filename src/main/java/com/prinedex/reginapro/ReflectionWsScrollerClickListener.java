/*
 * Handles clicks on the reflection scroller checkbox by rewriting its preference from stored
 * state.
 */
package com.prinedex.reginapro;

import android.preference.Preference;

class ReflectionWsScrollerClickListener implements Preference.OnPreferenceClickListener {

    final ReginaLauncherSettings settings;

    ReflectionWsScrollerClickListener(ReginaLauncherSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference pref) {

        // Resets the checkbox to the stored value, which defaults to true when none is stored,
        // then writes that same value back and commits it.
        settings.mReflectionWsScrollerPref.setChecked(settings.mPrefs.getBoolean(
                settings.getString(R.string.rls_key_reflection_wsscroller), true));
        settings.mPrefsEditor.putBoolean(settings.getString(R.string.rls_key_reflection_wsscroller),
                settings.mReflectionWsScrollerPref.isChecked());

        settings.mPrefsEditor.commit();
        return true;
    }
}
