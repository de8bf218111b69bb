/*
 * Builds the launcher's settings screen from an XML preference resource bound to the launcher's
 * named preferences file. onCreate opens that file and one shared editor through initPrefs, then
 * inflates the entries. It seeds each checkbox from its stored value and attaches a click listener
 * object built on this activity. The secret-menu entries are removed or wired according to the
 * IsSecret extra and the stored hide flag. The updater entry is titled with the installed version
 * decoded from versionCode. Dialogs come from a SecretDialogManager and are dismissed when the
 * activity pauses.
 */
package com.prinedex.reginapro;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.util.Log;

import java.util.Locale;

public class ReginaLauncherSettings extends PreferenceActivity {
    private static final String TAG = "ReginaLauncherSettings";

    public static Locale sLocale = null;

    public static Configuration sConfiguration = new Configuration();

    public ResourceHelper mLauncherHelper;

    /**
     * Set in onCreate to the application context, not the activity.
     */
    Context mContext;

    SecretDialogManager mDialogFactory;

    int mTransitionEffect;

    int mPendingEffect;

    Thread mBackupThread;

    /**
     * Created on the thread that builds the activity, so posted work runs on that thread's looper.
     */
    Handler mHandler = new Handler();

    BackupTask mDialogs;

    CheckBoxPreference mSecretMenuHidePref;

    CheckBoxPreference mEndlessPref;

    CheckBoxPreference mWorkspaceNamePref;

    CheckBoxPreference mBrowserNamePref;

    CheckBoxPreference mVibrationPref;

    CheckBoxPreference mShortcutExpansionPref;

    CheckBoxPreference mReflectionWsScrollerPref;

    CheckBoxPreference mReflectionAppListPref;

    SharedPreferences mPrefs;

    SharedPreferences.Editor mPrefsEditor;

    private Preference mTransitionPref;

    private Preference mSetDefaultPref;

    private Preference mBackupPref;

    private Preference mRestorePref;

    private Preference mUninstallPref;

    private Preference mRestartPref;

    private Preference mKoreanPref;

    private Preference mSpanishPref;

    private Preference mEnglishPref;

    private CheckBoxPreference mCheckPref;

    private Preference mUpdaterPref;

    private Preference mGettingStartedPref;

    private Preference mFaqPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The preferences and the resource helper go through the application context, while the
        // dialog manager gets the activity itself.
        mContext = getApplicationContext();
        mDialogFactory = new SecretDialogManager(this);

        mLauncherHelper = ResourceHelper.getInstance(mContext);

        // The name is set before addPreferencesFromResource so the inflated entries read and write
        // the launcher's named file instead of the default one.
        getPreferenceManager().setSharedPreferencesName(
                getString(com.prinedex.reginapro.R.string.regina_pref_name));
        // initPrefs must come before any of the mPrefs reads below.
        initPrefs();
        addPreferencesFromResource(com.prinedex.reginapro.R.xml.regina_launcher_settings);

        // The launching intent must carry extras, or getExtras() returns null and this throws
        // NullPointerException. A missing IsSecret reads as false.
        boolean secret = getIntent().getExtras().getBoolean("IsSecret");
        boolean hide = mPrefs.getBoolean(getString(R.string.rls_key_secret_menu_hide), false);
        PreferenceCategory workspaceCategory = (PreferenceCategory) findPreference(getString(R.string.rls_key_workspace_category));

        // The secret menu is removed only when the screen is opened outside secret mode with
        // hiding enabled. In that case mSecretMenuHidePref stays null.
        if ((!secret) && (hide)) {
            Preference menu = findPreference(getString(R.string.rls_key_secret_menu));
            workspaceCategory.removePreference(menu);
        } else {
            // In every other case, the app selector, the hide checkbox and the passcode entry each
            // get their own listener.
            Preference selector = findPreference(getString(R.string.rls_key_secret_menu_hide_app));
            selector.setOnPreferenceClickListener(new OpenSecretSelectorListener(this));

            mSecretMenuHidePref = (CheckBoxPreference) findPreference(getString(R.string.rls_key_secret_menu_hide));
            mSecretMenuHidePref.setOnPreferenceClickListener(new SecretMenuClickListener(this));

            Preference passnum = findPreference(getString(R.string.rls_key_secret_menu_password));
            passnum.setOnPreferenceClickListener(new PassnumDialogClickListener(this));
        }

        // Defaults to effect 0 when nothing is stored. mPendingEffect restarts at -1 on each
        // creation.
        mTransitionEffect = mPrefs.getInt(getString(R.string.rls_key_workspace_transition_effect), 0);
        mPendingEffect = -1;
        mTransitionPref = findPreference(getString(R.string.rls_key_workspace_transition_effect));
        mTransitionPref.setOnPreferenceClickListener(new TransitionEffectClickListener(this));

        mEndlessPref = (CheckBoxPreference) findPreference(getString(R.string.rls_key_workspace_endless));
        // Checkbox states are seeded from stored values; endless defaults to off and the other
        // checkboxes here default to on.
        mEndlessPref.setChecked(mPrefs.getBoolean(getString(R.string.rls_key_workspace_endless), false));
        mEndlessPref.setOnPreferenceClickListener(new EndlessWorkspaceClickListener(this));

        mWorkspaceNamePref = (CheckBoxPreference) findPreference(getString(R.string.rls_key_workspace_name_workspace));
        mWorkspaceNamePref.setChecked(mPrefs.getBoolean(getString(R.string.rls_key_workspace_name_workspace), true));
        mWorkspaceNamePref.setOnPreferenceClickListener(new WorkspaceNameWorkspaceClickListener(this));

        mBrowserNamePref = (CheckBoxPreference) findPreference(getString(R.string.rls_key_workspace_name_browser));
        mBrowserNamePref.setChecked(mPrefs.getBoolean(getString(R.string.rls_key_workspace_name_browser), true));
        mBrowserNamePref.setOnPreferenceClickListener(new WorkspaceNameBrowserClickListener(this));

        mVibrationPref = (CheckBoxPreference) findPreference(getString(R.string.rls_key_workspace_vibration));
        mVibrationPref.setChecked(mPrefs.getBoolean(getString(R.string.rls_key_workspace_vibration), true));
        mVibrationPref.setOnPreferenceClickListener(new WorkspaceVibrationClickListener(this));

        mBackupPref = findPreference(getString(R.string.rls_key_backup));
        mBackupPref.setOnPreferenceClickListener(new BackupClickListener(this));

        mRestorePref = findPreference(getString(R.string.rls_key_restore));
        mRestorePref.setOnPreferenceClickListener(new RestoreClickListener(this));

        try {
            // Reads this package's own info to show its version in the updater title.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            int version = info.versionCode;

            // versionCode is encoded as major * 10000 + minor * 100 + revision
            String major = Integer.toString(version / 10000);
            // Integer.parseInt(major) * 10000 equals version / 10000 * 10000, so temp is the
            // remainder below 10000. Example: 10203 gives major 1 and remainder 203, then minor 2
            // and revision 3, so the title shows 1.2.3.
            int temp = version - Integer.parseInt(major) * 10000;

            String minor = Integer.toString(temp / 100);
            temp = temp - Integer.parseInt(minor) * 100;

            String revision = Integer.toString(temp);
            String title = String.format(getString(R.string.regina_current_version), new StringBuilder()
                    .append(major).append(".").append(minor).append(".").append(revision)
                    .toString());
            mUpdaterPref = findPreference(getString(R.string.rls_key_regina_launcher_updater));
            mUpdaterPref.setTitle(title);
            mUpdaterPref.setSummary(getString(R.string.rls_title_regina_launcher_updater));
            mUpdaterPref.setOnPreferenceClickListener(new CheckUpdateClickListener(this));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        mRestartPref = findPreference(getString(R.string.rls_key_restart_launcher));
        mRestartPref.setOnPreferenceClickListener(new RestartClickListener(this));

        mSetDefaultPref = findPreference(getString(R.string.rls_key_settodef_launcher));
        mSetDefaultPref.setOnPreferenceClickListener(new ResetDefaultsClickListener(this));

        mUninstallPref = findPreference(getString(R.string.rls_key_uninstall_launcher));
        mUninstallPref.setOnPreferenceClickListener(new UninstallClickListener(this));

        // Each language entry has its own listener class built on this activity.
        mEnglishPref = findPreference(getString(R.string.rls_key_language_english));
        mEnglishPref.setOnPreferenceClickListener(new LanguageChangeListener(this));

        mKoreanPref = findPreference(getString(R.string.rls_key_language_korean));
        mKoreanPref.setOnPreferenceClickListener(new LanguageFirstClickListener(this));

        mSpanishPref = findPreference(getString(R.string.rls_key_language_spanish));
        mSpanishPref.setOnPreferenceClickListener(new LanguageSecondClickListener(this));

        mReflectionWsScrollerPref = (CheckBoxPreference) findPreference(getString(R.string.rls_key_reflection_wsscroller));
        mReflectionWsScrollerPref.setChecked(mPrefs.getBoolean(getString(R.string.rls_key_reflection_wsscroller), true));
        mReflectionWsScrollerPref.setOnPreferenceClickListener(new ReflectionWsScrollerClickListener(this));

        mReflectionAppListPref = (CheckBoxPreference) findPreference(getString(R.string.rls_key_reflection_applist));
        mReflectionAppListPref.setChecked(mPrefs.getBoolean(getString(R.string.rls_key_reflection_applist), true));
        mReflectionAppListPref.setOnPreferenceClickListener(new ReflectionAppListClickListener(this));

        mShortcutExpansionPref = (CheckBoxPreference) findPreference(getString(R.string.rls_key_shortcut_expansion));
        mShortcutExpansionPref.setChecked(mPrefs.getBoolean(getString(R.string.rls_key_shortcut_expansion), true));
        mShortcutExpansionPref.setOnPreferenceClickListener(new ShortcutExpansionClickListener(this));

        // For each of these three checkboxes, the key string is read once and handed, with the
        // checkbox, to its listener. Each one defaults to checked.
        String key = getString(R.string.rls_key_antialias);
        CheckBoxPreference checkbox = (CheckBoxPreference) findPreference(key);
        checkbox.setChecked(mPrefs.getBoolean(key, true));
        checkbox.setOnPreferenceClickListener(new KeyedCheckBoxSaveListener(this, key, checkbox));

        key = getString(R.string.rls_key_applist_scroll_effect);
        // This local is reused below for the ripple-effect entry.
        CheckBoxPreference check = (CheckBoxPreference) findPreference(key);
        check.setChecked(mPrefs.getBoolean(key, true));
        check.setOnPreferenceClickListener(new KeyedCheckBoxSaveListenerAlt(this, key, check));

        key = getString(R.string.rls_key_workspace_ripple_effect);
        check = (CheckBoxPreference) findPreference(key);
        check.setChecked(mPrefs.getBoolean(key, true));
        check.setOnPreferenceClickListener(new KeyedCheckBoxSaveListenerSecond(this, key, check));

        Preference regina = findPreference(getString(R.string.rls_key_regina_announcement));
        regina.setOnPreferenceClickListener(new AnnouncementListClickListener(this));

        // The manual entries get no click listener, so a click starts their ACTION_VIEW intent for
        // the link string taken from resources.
        mGettingStartedPref = findPreference(getString(R.string.rls_key_manual_gettingstarted));
        String url = getString(R.string.rls_manual_gettingstarted_link);
        mGettingStartedPref.setIntent(new Intent().setAction("android.intent.action.VIEW")
                .setData(Uri.parse(url)));

        mFaqPref = findPreference(getString(R.string.rls_key_manual_faq));
        url = getString(R.string.rls_manual_faq_link);
        mFaqPref.setIntent(new Intent().setAction("android.intent.action.VIEW")
                .setData(Uri.parse(url)));
    }

    /**
     * A single editor is kept for the whole activity, and every setter commits through it. The file is
     * read again when it changed on disk, as after a restore.
     */
    final void initPrefs() {
        mPrefs = mContext.getSharedPreferences(getString(R.string.regina_pref_name), Context.MODE_MULTI_PROCESS);
        mPrefsEditor = mPrefs.edit();
    }

    public SharedPreferences getPrefs() {
        return mPrefs;
    }

    /**
     * Returns null when no passcode has been stored.
     */
    public String getSecretPasscode() {
        return mPrefs.getString("regina.launcher.secret.passnum", null);
    }

    /**
     * A null or empty array, or one with no digit entered (zeroed), is ignored and leaves any
     * stored passcode unchanged.
     */
    public void setSecretPasscode(int[] passnum) {
        if ((passnum != null) && (passnum.length > 0) && (passnum[0] != 0)) {
            // The digits are turned into a string by LauncherUtils.intArrayToString and stored
            // under the same key the getter reads.
            String str = LauncherUtils.intArrayToString(passnum);
            mPrefsEditor.putString("regina.launcher.secret.passnum", str);
            // commit writes synchronously on the calling thread.
            mPrefsEditor.commit();
        }
    }

    /**
     * Stores the string unchanged under the passcode key; null or empty strings are ignored.
     */
    public void setSecretPasscode(String passStr) {
        if ((passStr != null) && (passStr.length() > 0)) {
            mPrefsEditor.putString("regina.launcher.secret.passnum", passStr);
            mPrefsEditor.commit();
        }
    }

    /**
     * The dialog for each id is built by the manager.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Log.d(TAG, "onCreateDialog() id=" + id);
        return mDialogFactory.createDialog(id);
    }

    /**
     * This lifecycle override, like onStop, onResume and onStart, only logs and calls through;
     * onPause also closes dialogs.
     */
    @Override
    protected void onDestroy() {
        DebugLog.debug(TAG, "ReginaLauncherSettings onDestroy()", false);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        DebugLog.debug(TAG, "ReginaLauncherSettings onStop()", false);
        super.onStop();
    }

    @Override
    protected void onPause() {
        DebugLog.debug(TAG, "ReginaLauncherSettings onPause()", true);
        // The manager's current dialog is dismissed before the activity pauses, so none stays
        // shown over a paused activity.
        mDialogFactory.dismissCurrentDialog();
        super.onPause();
    }

    @Override
    protected void onResume() {
        DebugLog.debug(TAG, "ReginaLauncherSettings onResume()", false);
        super.onResume();
    }

    @Override
    protected void onStart() {
        DebugLog.debug(TAG, "ReginaLauncherSettings onStart()", false);
        super.onStart();
    }
}
