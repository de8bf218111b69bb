/*
 * Wraps one private SharedPreferences store with typed getters and setters for launcher settings:
 * workspace counts and uids, per-workspace names and wallpapers, clock widget options keyed by
 * widget id, edge-app shortcuts and theme wallpaper data. Reads always go to the stored values,
 * while writes are staged on a single shared Editor, so most setters have no effect until commit()
 * runs. Apart from commit() itself, only the workspace add/remove, name and reset methods commit
 * on their own. Normal and secret workspaces share the same key names, and secret keys get a ".s"
 * suffix. Construction seeds missing defaults, clears the restart flag and copies resource-keyed
 * values into a separate backup store.
 */
package com.prinedex.reginapro;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.UUID;

public class LauncherPreferences {

	/**
	 * Clock keys are per widget: each accessor appends "." plus the appWidgetId, e.g.
	 * "regina.widget.clock.city.42". The update period and clock app keys are used bare and are
	 * shared by all widgets.
	 */
	public static final String CLOCK_CITY_KEY = "regina.widget.clock.city";
	public static final String CLOCK_CITY_NAME_KEY = "regina.widget.clock.city.name";
	public static final String CLOCK_CITY_CODE_KEY = "regina.widget.clock.city.code";
	public static final String CLOCK_GMT_KEY = "regina.widget.clock.gmt";
	public static final String CLOCK_HOUR_MODE_KEY = "regina.widget.clock.hour.mode";
	public static final String CLOCK_TEMP_UNIT_KEY = "regina.widget.clock.temp.unit";
	public static final String CLOCK_UPDATE_PERIOD_KEY = "regina.widget.clock.update.period";
	public static final String CLOCK_APP_PACKAGE_KEY = "regina.widget.clock.app.package.name";
	public static final String CLOCK_APP_CLASS_KEY = "regina.widget.clock.app.class.name";

	/**
	 * The constructor clears this flag every time, so a stored true only lasts until the next
	 * instance is built.
	 */
	public static final String LAUNCHER_RESTART_KEY = "regina.launcher.restart";
	/**
	 * While this level reads INVALID_VALUE, the constructor reruns its default-seeding block.
	 */
	public static final String LAUNCHER_INITIALIZATION_KEY = "regina.launcher.initialization";
	public static final String LAUNCHER_SET_TO_DEFAULTS_KEY = "regina.launcher.settodefaults";
	
	public static final String APPT_PREF_ROW_KEY = "regina.widget.appt.pref.row";
	public static final String APPT_PACKAGE_KEY = "regina.widget.appt.pkg";
	public static final String APPT_CLASS_KEY = "regina.widget.appt.cls";
	public static final String TASK_PREF_ROW_KEY = "regina.widget.task.pref.row";	
	public static final String APPMGR_PREF_ROW_KEY = "regina.widget.appmgr.pref.row";
	/**
	 * getSecretPassnum returns null when nothing is stored here.
	 */
	public static final String SECRET_PASSNUM_KEY = "regina.launcher.secret.passnum";

	public static final String THEME_KEY = "com.prinedex.regina.theme";
	
	public static final String WEATHER_SERVER_KEY = "com.prinedex.regina.weatherserver";
	public static final String WEATHER_APP_KEY = "com.prinedex.regina.apps.weather";
	public static final String TASKS_APP_KEY = "com.prinedex.regina.apps.tasks";

	public static final String LAUNCHER_MODE_KEY = "regina.launcher.modev";

	public static final String WORKSPACE_TRANSITION_CHANGED_KEY = "regina.workspace.transition.changed";
	public static final String WORKSPACE_TRANSITION_EFFECT_KEY  = "regina.workspace.transition.effect";
	public static final String APPLIST_SCROLL_EFFECT_KEY		= "regina.applist.scroll.effect";

	/**
	 * Marks a missing value: it is the getInt default for uids and the initialization level, and
	 * the not-found result of workspace lookups.
	 */
	public static final int INVALID_VALUE = -1;
	public static final String WORKSPACE_RIPPLE_EFFECT_KEY = "regina.workspace.ripple.effect";


	private static final String PREFERENCE_TAG = "ReginaPreference";
	
	/**
	 * Seeded on first run: normal workspaces start at 5 within 3..7, and secret ones start at 3
	 * with both min and max set to 3.
	 */
	private static final int DEFAULT_MIN_WORKSPACE_COUNT = 3;
	private static final int DEFAULT_MAX_WORKSPACE_COUNT = 7;
	private static final int DEFAULT_WORKSPACE_COUNT = 5;
	private static final int DEFAULT_SECRET_WORKSPACE_COUNT = 3;
	private static final int DEFAULT_MIN_SECRET_NO = 3;
	private static final int DEFAULT_MAX_SECRET_NO = 3;
	/**
	 * These prefix and postfix defaults are also the getter fallbacks when the keys are absent.
	 */
	private static final String DEFAULT_BACKGROUND_POSTFIX = "_wallpaper.png";
	private static final String DEFAULT_BACKGROUND_PREFIX = "wallpaper_";

	public static final int MAX_WORKSPACES = 20;
	/**
	 * 10*1000 ms, i.e. 10 seconds; getClockUpdatePeriod does not fall back to this value.
	 */
	public static final int DEFAULT_UPDATE_PERIOD = 10*1000;
	public static final String PROVIDER_ID = "YOUR_PROVIDER_ID";
	
	public static final String BACKUP_TAG = "ReginaBackup";
	
    public static final int DEFAULT_ROW_COUNT = 4;
	
	/**
	 * Reads come from mSharedPref, and writes are queued on this one Editor that every setter
	 * shares. A value that has been set but not yet committed is not visible to the getters.
	 */
	private SharedPreferences mSharedPref;
	private SharedPreferences.Editor mEditor;
	private Context mApplicationContext;
	
	public static final String MIN_WORKSPACE_NO_KEY = "regina.workspace.min_no";
	public static final String MAX_WORKSPACE_NO_KEY = "regina.workspace.max_no";
	public static final String BACKGROUND_POSTFIX_KEY = "regina.workspace.background.postfix";
	public static final String BACKGROUND_PREFIX_KEY = "regina.workspace.background.prefix";
	public static final String WORKSPACE_ENDLESS_KEY = "regina.workspace.endless";
	/**
	 * Per-position uid key: "regina.workspace.uid.<index>", plus ".s" for secret workspaces, so
	 * secret index 2 is "regina.workspace.uid.2.s".
	 */
	public static final String WORKSPACE_UID_KEY = "regina.workspace.uid";
	public static final String WORKSPACE_NAME_KEY = "regina.workspace.name";
	//Left-most Application Information on Workspace
	public static final String LEFT_APP_PACKAGE_KEY = "regina.workspace.left.app.package.name";
	public static final String LEFT_APP_CLASS_KEY = "regina.workspace.left.app.class.name";
	public static final String LEFT_APP_ICON_KEY = "regina.workspace.left.app.icon";
	public static final String LEFT_APP_INTENT_ACTION_KEY = "regina.workspace.left.app.intent.action";
	//Right-most Application Information on Workspace
	public static final String RIGHT_APP_PACKAGE_KEY = "regina.workspace.right.app.package.name";
	public static final String RIGHT_APP_CLASS_KEY = "regina.workspace.right.app.class.name";
	public static final String RIGHT_APP_ICON_KEY = "regina.workspace.right.app.icon";
	public static final String RIGHT_APP_INTENT_ACTION_KEY = "regina.workspace.right.app.intent.action";
	//Workspace Wallpaper
	public static final String WALLPAPER_KEY = "regina.workspace.wallpaper";
	
	//테마 적용에 필요한 데이터
	public static final String THEME_WALLPAPER_PACKAGE_KEY = "regina.theme.wallpaper.package";
	/**
	 * Theme wallpaper values are only staged by their setters; getters return null, 0, false and
	 * -1 when the values are unset.
	 */
	public static final String THEME_WALLPAPER_RESID_KEY = "regina.theme.wallpaper.resid";
	public static final String THEME_WALLPAPER_FLAG_KEY = "regina.theme.wallpaper.flag";
	public static final String THEME_WALLPAPER_WORKSPACE_INDEX_KEY = "regina.theme.wallpaper.workspace.index";
	
	/**
	 * Only the application context is kept, so this object does not hold on to the launcher
	 * instance passed in.
	 */
	public LauncherPreferences(ReginaLauncher context) {
		mApplicationContext = context.getApplicationContext();
		mSharedPref = mApplicationContext.getSharedPreferences(mApplicationContext.getString(R.string.regina_pref_name), Context.MODE_PRIVATE);
		mEditor = mSharedPref.edit();

		// Read here, before the flag is cleared further down in the constructor.
		boolean isRestart = isLauncherRestart();
		
		// Seeding runs on first launch, while the initialization level is still unset, or when a
		// restart was requested and the set-to-defaults flag is on. Each put is guarded by
		// contains, so values already stored are left as they are.
		if (getInitialization() == INVALID_VALUE ||
		    (isSetToDefaults() && isRestart)) {
			
			// 최초 instance 생성 시 preference 를 초기화 하도록 한다.
			if (!mSharedPref.contains(mApplicationContext.getString(R.string.rls_key_workspace_count))) {
				mEditor.putInt(mApplicationContext.getString(R.string.rls_key_workspace_count), DEFAULT_WORKSPACE_COUNT);
			}
			if (!mSharedPref.contains(MIN_WORKSPACE_NO_KEY)) {
				mEditor.putInt(MIN_WORKSPACE_NO_KEY, DEFAULT_MIN_WORKSPACE_COUNT);
			}
			if (!mSharedPref.contains(MAX_WORKSPACE_NO_KEY)) {
				mEditor.putInt(MAX_WORKSPACE_NO_KEY, DEFAULT_MAX_WORKSPACE_COUNT);
			}
			if (!mSharedPref.contains(mApplicationContext.getString(R.string.rls_key_secret_workspace_count))) {
				mEditor.putInt(mApplicationContext.getString(R.string.rls_key_secret_workspace_count), DEFAULT_SECRET_WORKSPACE_COUNT);
			}
			// Resolves to "regina.workspace.min_no.s"; the secret bounds live beside the normal
			// ones under suffixed keys.
			String secretWorkspaceNoMin = workspaceKey(MIN_WORKSPACE_NO_KEY, true);
			if (!mSharedPref.contains(secretWorkspaceNoMin)) {
				mEditor.putInt(secretWorkspaceNoMin, DEFAULT_MIN_SECRET_NO);
			}
			String secretWorkspaceNoMax = workspaceKey(MAX_WORKSPACE_NO_KEY, true);
			if (!mSharedPref.contains(secretWorkspaceNoMax)) {
				mEditor.putInt(secretWorkspaceNoMax, DEFAULT_MAX_SECRET_NO);
			}
			if (!mSharedPref.contains(BACKGROUND_POSTFIX_KEY)) {
				mEditor.putString(BACKGROUND_POSTFIX_KEY, DEFAULT_BACKGROUND_POSTFIX);
			}
			if (!mSharedPref.contains(BACKGROUND_PREFIX_KEY)) {
				mEditor.putString(BACKGROUND_PREFIX_KEY, DEFAULT_BACKGROUND_PREFIX);
			}
			if (!mSharedPref.contains(APPT_PACKAGE_KEY)) {
				mEditor.putString(APPT_PACKAGE_KEY, null);
			}
			if (!mSharedPref.contains(APPT_CLASS_KEY)) {
				mEditor.putString(APPT_CLASS_KEY, null);
			}			
			if (!mSharedPref.contains(LAUNCHER_INITIALIZATION_KEY)) {
				// Stored as INVALID_VALUE, so getInitialization keeps returning -1. This block
				// then reruns on every construction until a caller stores another level with
				// setInitialization and commits.
				mEditor.putInt(LAUNCHER_INITIALIZATION_KEY, INVALID_VALUE);
			}
			if (!mSharedPref.contains(THEME_WALLPAPER_PACKAGE_KEY)) {
				mEditor.putString(THEME_WALLPAPER_PACKAGE_KEY, null);
			}
			if (!mSharedPref.contains(THEME_WALLPAPER_RESID_KEY)) {
				mEditor.putInt(THEME_WALLPAPER_RESID_KEY, 0);
			}
			if (!mSharedPref.contains(LAUNCHER_MODE_KEY)) {
				mEditor.putBoolean(LAUNCHER_MODE_KEY, false);
			}
			if (!mSharedPref.contains(context.getString(R.string.rls_key_secret_menu_hide))) {
				mEditor.putBoolean(context.getString(R.string.rls_key_secret_menu_hide), false);
			}
			if (!mSharedPref.contains(APPLIST_SCROLL_EFFECT_KEY)) {
				mEditor.putBoolean(APPLIST_SCROLL_EFFECT_KEY, true);
			}
			if (!mSharedPref.contains(WORKSPACE_RIPPLE_EFFECT_KEY)) {
				mEditor.putBoolean(WORKSPACE_RIPPLE_EFFECT_KEY, true);
			}

			// Pass 0 covers the normal workspaces and pass 1 the secret ones.
			for (int i = 0; i < 2; i++) {
				boolean isSecret = (i == 0 ? false : true);
				// Reads committed values only, so the counts staged above are not visible yet.
				// getWorkspaceCount falls back to the same default constants, so a fresh store
				// still yields 5 normal and 3 secret positions.
				int count = getWorkspaceCount(isSecret);

				for (int j = 0; j < count; j++) {
					String uidKey = workspaceKey(WORKSPACE_UID_KEY + "." + j, isSecret);
					if (!mSharedPref.contains(uidKey)) {
						// Each position without a uid gets a random int, taken from the hash of a
						// random UUID.
						int uid = UUID.randomUUID().hashCode();
						saveWorkspaceUid(j, uid, isSecret);
					}
					else {
						// The result is discarded; the call only throws IllegalStateException if
						// the stored uid equals INVALID_VALUE.
						getWorkspaceUid(j, isSecret);
					}
				}
			}
			
			// Marks defaults as applied, so a later instance built with the restart flag set
			// reruns this block.
			mEditor.putBoolean(LAUNCHER_SET_TO_DEFAULTS_KEY, true);
			mEditor.commit();
		}

		// Runs on every construction, after the check above has read the flag, and is committed
		// right away.
		setLauncherRestart(false);
		commit();
		
		// Runs after the commits above, so the backup sees the seeded values.
		backup(context);
	}

	/**
	 * Unlike the constructor, this overwrites the values unconditionally, and it leaves uids,
	 * names, wallpapers and the background prefix untouched. Putting INVALID_VALUE back into the
	 * initialization level makes the next construction rerun default seeding.
	 */
	public void resetWorkspaceDefaults() {
		mEditor.putInt(mApplicationContext.getString(R.string.rls_key_workspace_count), DEFAULT_WORKSPACE_COUNT);
		mEditor.putInt(MIN_WORKSPACE_NO_KEY, DEFAULT_MIN_WORKSPACE_COUNT);
		mEditor.putInt(MAX_WORKSPACE_NO_KEY, DEFAULT_MAX_WORKSPACE_COUNT);
		mEditor.putInt(mApplicationContext.getString(R.string.rls_key_secret_workspace_count), DEFAULT_SECRET_WORKSPACE_COUNT);
		String secretWorkspaceNoMin = workspaceKey(MIN_WORKSPACE_NO_KEY, true);
		mEditor.putInt(secretWorkspaceNoMin, DEFAULT_MIN_SECRET_NO);
		String secretWorkspaceNoMax = workspaceKey(MAX_WORKSPACE_NO_KEY, true);
		mEditor.putInt(secretWorkspaceNoMax, DEFAULT_MAX_SECRET_NO);
		mEditor.putString(BACKGROUND_POSTFIX_KEY, DEFAULT_BACKGROUND_POSTFIX);
		mEditor.putString(APPT_PACKAGE_KEY, null);
		mEditor.putString(APPT_CLASS_KEY, null);
		mEditor.putInt(LAUNCHER_INITIALIZATION_KEY, INVALID_VALUE);

		mEditor.commit();
	}
	
	public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		mSharedPref.registerOnSharedPreferenceChangeListener(listener);
		
	}
	
	public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		mSharedPref.unregisterOnSharedPreferenceChangeListener(listener);
	}

	/**
	 * Only stages the count; the caller must commit.
	 */
	private void saveWorkspaceCount(int count, boolean isSecret) {
		if (isSecret) {
			mEditor.putInt(mApplicationContext.getString(R.string.rls_key_secret_workspace_count), count);
		}
		else {
			mEditor.putInt(mApplicationContext.getString(R.string.rls_key_workspace_count), count);
		}
	}
	
	/**
	 * When the key is absent this returns 3 for the secret set and 5 for the normal set.
	 */
	public int getWorkspaceCount(boolean isSecret) {
		if (isSecret) {
			return mSharedPref.getInt(mApplicationContext.getString(R.string.rls_key_secret_workspace_count), DEFAULT_SECRET_WORKSPACE_COUNT);
		}
		else {
			return mSharedPref.getInt(mApplicationContext.getString(R.string.rls_key_workspace_count), DEFAULT_WORKSPACE_COUNT);
		}
	}

	public int getDefaultWorkspaceCount(boolean isSecret) {
		return (isSecret) ? DEFAULT_SECRET_WORKSPACE_COUNT : DEFAULT_WORKSPACE_COUNT;
	}
	
	public boolean isLauncherMode() {
		return mSharedPref.getBoolean(LAUNCHER_MODE_KEY, false);
	}

	public boolean isTransitionChanged() {
		return mSharedPref.getBoolean(WORKSPACE_TRANSITION_CHANGED_KEY, false);
	}
	
	/**
	 * The removal is only staged, so isTransitionChanged keeps returning true until commit().
	 */
	public void clearTransitionChanged() {
		mEditor.remove(WORKSPACE_TRANSITION_CHANGED_KEY);
	}
	
	public int getTransitionEffect() {
		return mSharedPref.getInt(WORKSPACE_TRANSITION_EFFECT_KEY, 0);
	}

	// Applist 에서 화면을 스크롤 하거나 Flick 할 때 Effect 사용 여부
	public boolean isApplistScrollEffect() {
		return mSharedPref.getBoolean(APPLIST_SCROLL_EFFECT_KEY, true);
	}

	public boolean isRippleEffect() {
		return mSharedPref.getBoolean(WORKSPACE_RIPPLE_EFFECT_KEY, true);
	}

	/**
	 * Appends a normal workspace and returns its new uid. Example: with count 5 and max 7, the uid
	 * is stored under index 5 and the count becomes 6; with count 7, it throws. The new
	 * workspace's wallpaper name is set to "1".
	 */
	public int addWorkspace() {
		int uid = UUID.randomUUID().hashCode();
		
		int count = getWorkspaceCount(false);
		//check max bound first.
		if ( count >= getMaxWorkspaceNo(false) ) {
			throw new IllegalStateException("Max workspace count exceeded");
		}

		// Add a new count
		saveWorkspaceCount(count + 1, false);

		String uidKey = workspaceKey(WORKSPACE_UID_KEY + "." + count, false);
		if (mSharedPref.contains(uidKey)) {
			throw new IllegalStateException("Adding workspace uid key already exists");
		}

		saveWorkspaceUid(count, uid, false);
		
		
		Log.i(PREFERENCE_TAG, "New workspace uid " + uid + " has been recorded.");

		// set default wallpaper of created workspace.
	    setWallpaper(uid, "1" );
	    
		// Commits the new count, uid and wallpaper together.
		commit();

		return uid;
	}

	/**
	 * Looks for the uid among the normal workspaces first, then the secret ones, and closes the
	 * gap by moving each later uid down one position. Example: with count 5 and the uid at index
	 * 1, the uids at 2, 3 and 4 move to 1, 2 and 3, key 4 is removed and the count becomes 4.
	 */
	public void removeWorkspace(int uid) {
		int index = INVALID_VALUE;
		boolean isSecret = false;
		// After the loop, isSecret names the set that held the uid; it is only meaningful when an
		// index was found.
		for (int i = 0; i < 2; i++) {
			isSecret = (i == 0 ? false : true);

			index = findWorkspaceIndex(uid, isSecret);
			if (index != INVALID_VALUE) {
				break;
			}
		}

		Log.i(PREFERENCE_TAG, "Delete workspace of uid " + uid);

		if(index == INVALID_VALUE) {
			throw new IllegalStateException("Invalid uid");
		}

		int count = getWorkspaceCount(isSecret);
		for (int i = index; i < count - 1; i++) {
			// getWorkspaceUid reads the committed store, which still holds the uids from before
			// the removal. Values staged in earlier iterations therefore do not change the source
			// of later ones.
			saveWorkspaceUid(i, getWorkspaceUid(i + 1, isSecret), isSecret);
		}
		String lastUidKey = workspaceKey(WORKSPACE_UID_KEY + "." + (count - 1), isSecret);
		mEditor.remove(lastUidKey);
		
		//remove wall paper
		String wallpaperKEY = LauncherPreferences.WALLPAPER_KEY + "." + uid;
		mEditor.remove( wallpaperKEY );

		saveWorkspaceCount(count - 1, isSecret);

		commit();
	}

	/**
	 * Linear scan over the committed uid keys. Returns the first matching position, or
	 * INVALID_VALUE when nothing matches or the count is 0.
	 */
	private int findWorkspaceIndex(int uid, boolean isSecret) {
		int count = getWorkspaceCount(isSecret);
		int index = INVALID_VALUE;
		for (int i = 0; i < count; i++) {
			String uidKey = workspaceKey(WORKSPACE_UID_KEY + "." + i, isSecret);
			if (uid == mSharedPref.getInt(uidKey, INVALID_VALUE)) {
				index = i;
				break;
			}
		}
		
		return index;
	}

	/**
	 * Returns only the position, not the set it was found in; a uid present in both sets is
	 * reported with its normal index.
	 */
	public int findWorkspaceIndexInAnyMode(int uid) {
		for (int i = 0; i < 2; i++) {
			boolean isSecret = (i == 0 ? false : true);

			int index = findWorkspaceIndex(uid, isSecret);
			if (index != INVALID_VALUE) {
				return index;
			}
		}

		Log.e(PREFERENCE_TAG, "Given uid " + uid);
		throw new IllegalArgumentException("The given UID does not exist");
	}
	
	/**
	 * Only stages the uid; callers that need it persisted must commit.
	 */
	public void saveWorkspaceUid(int index, int uid, boolean isSecret) {
		String uidKey = workspaceKey(WORKSPACE_UID_KEY + "." + index, isSecret);
		mEditor.putInt(uidKey, uid);
	}

	/**
	 * Unlike most setters, this commits immediately.
	 */
	public void saveWorkspaceName(int index, String name, boolean isSecret) {
		String nameKey = workspaceKey(WORKSPACE_NAME_KEY + "." + index, isSecret);
		mEditor.putString(nameKey, name);
		commit();
	}

	public String getWorkspaceName(int index, boolean isSecret) {
		String nameKey = workspaceKey(WORKSPACE_NAME_KEY + "." + index, isSecret);
		return mSharedPref.getString(nameKey, null);
	}
	
	/**
	 * Resolves the position to its uid, then reads the name stored with that uid as the key suffix
	 * rather than the position.
	 */
	public String getWorkspaceNameAtIndex(int index, boolean isSecret) {
		int uid = getWorkspaceUid(index, isSecret);
		return getWorkspaceName(uid, isSecret);
	}
	
	public void removeWorkspaceName(int index, boolean isSecret) {
		String nameKey = workspaceKey(WORKSPACE_NAME_KEY + "." + index, isSecret);
		mEditor.remove(nameKey);
		commit();
	}

	/**
	 * Uses the same uid-as-suffix key as getWorkspaceNameAtIndex, and throws through
	 * getWorkspaceUid for an index at or past the count.
	 */
	public void removeWorkspaceNameAtIndex(int index, boolean isSecret) {
		int uid = getWorkspaceUid(index, isSecret);
		removeWorkspaceName(uid, isSecret);
	}
	
	// only the secret workspaces are searched
	public boolean hasWorkspaceUid(int uid) {
		boolean isSecret = true;
		return (findWorkspaceIndex(uid, isSecret) != INVALID_VALUE);
	}

	/**
	 * An index at or past the count throws IllegalArgumentException. A negative index, or a
	 * position with no stored uid, throws IllegalStateException.
	 */
	public int getWorkspaceUid(int index, boolean isSecret) {
		if (index >= getWorkspaceCount(isSecret)) {
			throw new IllegalArgumentException("Invalid index");
		}

		String uidKey = workspaceKey(WORKSPACE_UID_KEY + "." + index, isSecret);
		int uid = mSharedPref.getInt(uidKey, INVALID_VALUE);
		if (uid == INVALID_VALUE) {
			throw new IllegalStateException("Couldn't find mathching uid");
		}

		return uid;
	}
	
	/**
	 * Returns 0 when the key is unset.
	 */
	public int getMinWorkspaceNo(boolean isSecret) {
		String minKey = workspaceKey(MIN_WORKSPACE_NO_KEY, isSecret);
		return mSharedPref.getInt(minKey, 0);
	}
	
	public int getMaxWorkspaceNo(boolean isSecret) {
		String maxKey = workspaceKey(MAX_WORKSPACE_NO_KEY, isSecret);
		return mSharedPref.getInt(maxKey, 0);
	}
	
	public String getBackgroundPostfix() {
		return mSharedPref.getString(BACKGROUND_POSTFIX_KEY, DEFAULT_BACKGROUND_POSTFIX);
	}

	public String getBackgroundPrefix() {
		return mSharedPref.getString(BACKGROUND_PREFIX_KEY, DEFAULT_BACKGROUND_PREFIX);
	}
	
	public boolean isLauncherRestart() {
		return mSharedPref.getBoolean(LAUNCHER_RESTART_KEY, false);
	}
	public void setLauncherRestart(boolean restart) {
		mEditor.putBoolean(LAUNCHER_RESTART_KEY, restart);
	}

	public boolean isSetToDefaults() {
		return mSharedPref.getBoolean(LAUNCHER_SET_TO_DEFAULTS_KEY, false);
	}
	public void setSetToDefaults(boolean on) {
		mEditor.putBoolean(LAUNCHER_SET_TO_DEFAULTS_KEY, on);
	}

	public String getSecretPassnum() {
		return mSharedPref.getString(SECRET_PASSNUM_KEY, null);
	}

	/**
	 * Always false for the secret set; only the normal setting is read from storage.
	 */
	public boolean isWorkspaceEndless(boolean isSecret) {
		if (!isSecret) {
			return mSharedPref.getBoolean(mApplicationContext.getString(R.string.rls_key_workspace_endless), false);
		}
		else {
			return false;
		}
	}
	
	public boolean isWorkspaceNameWorkspace() {
		return mSharedPref.getBoolean(mApplicationContext.getString(R.string.rls_key_workspace_name_workspace), true);
	}
	
	public boolean isWorkspaceNameBrowser() {
		return mSharedPref.getBoolean(mApplicationContext.getString(R.string.rls_key_workspace_name_browser), true);
	}
	
	public boolean isWorkspaceVibration() {
		return mSharedPref.getBoolean(mApplicationContext.getString(R.string.rls_key_workspace_vibration), true);
	}
	
	public boolean isReflectionWsScroller() {
		return mSharedPref.getBoolean(mApplicationContext.getString(R.string.rls_key_reflection_wsscroller), true);
	}
	
	public boolean isReflectionApplist() {
		return mSharedPref.getBoolean(mApplicationContext.getString(R.string.rls_key_reflection_applist), true);
	}

	public boolean isShortcutExpansion() {
		return mSharedPref.getBoolean(mApplicationContext.getString(R.string.rls_key_shortcut_expansion), true);
	}
	
	public boolean isAntialias() {
		return mSharedPref.getBoolean(mApplicationContext.getString(R.string.rls_key_antialias), true);
	}
	
	/**
	 * Falls back to the language code of the device's current locale when no choice is stored.
	 */
	public String getLanguage() {
		return mSharedPref.getString(mApplicationContext.getString(R.string.rls_key_language), mApplicationContext.getResources().getConfiguration().locale.getLanguage());
	}

	/**
	 * Returns null when no wallpaper is stored for this uid; the value is read twice, once only
	 * for logging.
	 */
	public String getWallpaper2(int uid) {

		String wallpaperKEY = LauncherPreferences.WALLPAPER_KEY + "." + uid;
		Log.d(PREFERENCE_TAG, "[getWallpaper()] wallpaperKEY="+wallpaperKEY);
		Log.d(PREFERENCE_TAG, "[getWallpaper()] mSharedPref.getString( key, null )="+mSharedPref.getString( wallpaperKEY, null ));

		return mSharedPref.getString( wallpaperKEY, null );
	}
	
	/**
	 * Only staged; the caller must commit.
	 */
	public void removeWallpaper(int uid) { 
		mEditor.remove( LauncherPreferences.WALLPAPER_KEY + "." + uid );
	}
	
	/**
	 * Only staged: addWorkspace commits it, and other callers must commit themselves.
	 */
	public void setWallpaper(int uid, String wallPaperName ) {
		
		String wallpaperKEY = LauncherPreferences.WALLPAPER_KEY + "." + uid;
		Log.d(PREFERENCE_TAG, "[setWallPaper()] wallpaperKEY="+wallpaperKEY);
		Log.d(PREFERENCE_TAG, "[setWallPaper()] wallpaperName="+wallPaperName);
		
		mEditor.putString(wallpaperKEY, wallPaperName );
	}

	public String getApptPackage() {
		return mSharedPref.getString(APPT_PACKAGE_KEY, null);
	}
	
	public void setApptPackage(String pkg) {
		mEditor.putString(APPT_PACKAGE_KEY, pkg);
	}

	public String getApptClass() {
		return mSharedPref.getString(APPT_CLASS_KEY, null);
	}
	public void setApptClass(String cls) {
		mEditor.putString(APPT_CLASS_KEY, cls);
	}	
	
	public int getApptPrefRow() {
		return mSharedPref.getInt(APPT_PREF_ROW_KEY, 0);
	}

	public void setApptPrefRow(int row) {
		mEditor.putInt(APPT_PREF_ROW_KEY, row);
	}

	public int getTaskPrefRow() {
		return mSharedPref.getInt(TASK_PREF_ROW_KEY, 0);
	}

	public void setTaskPrefRow(int row) {
		mEditor.putInt(TASK_PREF_ROW_KEY, row);
	}

	public int getAppMgrPrefRow() {
		return mSharedPref.getInt(APPMGR_PREF_ROW_KEY, 0);
	}

	public void setAppMgrPrefRow(int row) {
		mEditor.putInt(APPMGR_PREF_ROW_KEY, row);
	}

	public String getClockCity(String appWidgetId) {
		return mSharedPref.getString(CLOCK_CITY_KEY + "." + appWidgetId, null);
	}
	
	public void setClockCity(String appWidgetId, String city) {
		mEditor.putString(CLOCK_CITY_KEY + "." + appWidgetId, city);
	}

	public void removeClockCity(String appWidgetId) {
		mEditor.remove(CLOCK_CITY_KEY + "." + appWidgetId);
	}	
	
	public String getClockCityName(String appWidgetId) {
		return mSharedPref.getString(CLOCK_CITY_NAME_KEY + "." + appWidgetId, null);
	}
		
	public void setClockCityName(String appWidgetId, String cityName) {
		mEditor.putString(CLOCK_CITY_NAME_KEY + "." + appWidgetId, cityName);
	}
	
	public void removeClockCityName(String appWidgetId) {
		mEditor.remove(CLOCK_CITY_NAME_KEY + "." + appWidgetId);
	}
	
	public String getClockCityCode(String appWidgetId) {
		return mSharedPref.getString(CLOCK_CITY_CODE_KEY + "." + appWidgetId, null);
	}

	public void setClockCityCode(String appWidgetId, String cityCode) {
		mEditor.putString(CLOCK_CITY_CODE_KEY + "." + appWidgetId, cityCode);
	}

	public void removeClockCityCode(String appWidgetId) {
		mEditor.remove(CLOCK_CITY_CODE_KEY + "." + appWidgetId);
	}

	public String getClockGmt(String appWidgetId) {
		return mSharedPref.getString(CLOCK_GMT_KEY + "." + appWidgetId, null);
	}

	public void setClockGmt(String appWidgetId, String gmt) {
		mEditor.putString(CLOCK_GMT_KEY + "." + appWidgetId, gmt);
	}

	public void removeClockGmt(String appWidgetId) {
		mEditor.remove(CLOCK_GMT_KEY + "." + appWidgetId);
	}	
	
	public void setClockTempUnit(String appWidgetId, int unit) {
		mEditor.putInt(CLOCK_TEMP_UNIT_KEY + "." + appWidgetId, unit);
	}
	
	public int getClockTempUnit(String appWidgetId) {
		// Returns 0 when no unit has been stored for this widget.
		return mSharedPref.getInt(CLOCK_TEMP_UNIT_KEY + "." + appWidgetId, 0);		
	}

	public void removeClockTempUnit(String appWidgetId) {
		mEditor.remove(CLOCK_TEMP_UNIT_KEY + "." + appWidgetId);
	}
	
	public void setClockHourMode(String appWidgetId, boolean hourMode) {
		mEditor.putBoolean(CLOCK_HOUR_MODE_KEY + "." + appWidgetId, hourMode);
	}

	public boolean isClockHourMode(String appWidgetId) {
		return mSharedPref.getBoolean(CLOCK_HOUR_MODE_KEY + "." + appWidgetId, false);
	}

	public void removeClockHourMode(String appWidgetId) {
		mEditor.remove(CLOCK_HOUR_MODE_KEY + "." + appWidgetId);
	}
	
	/**
	 * Stored as a long under one key that every widget shares.
	 */
	public void setClockUpdatePeriod(long millisecond) {
		mEditor.putLong(CLOCK_UPDATE_PERIOD_KEY, millisecond);
	}
	
	public long getClockUpdatePeriod() {
		// INVALID_VALUE widens to -1L when the period is unset; DEFAULT_UPDATE_PERIOD is not
		// applied here.
		return mSharedPref.getLong(CLOCK_UPDATE_PERIOD_KEY, INVALID_VALUE);		
	}

	/**
	 * A null component is ignored, and any stored app stays in place.
	 */
	public void setClockApp(ComponentName cn) {
		if (cn != null) {
			mEditor.putString(CLOCK_APP_PACKAGE_KEY, cn.getPackageName());
			mEditor.putString(CLOCK_APP_CLASS_KEY, cn.getClassName());
		}
	}
	
	/**
	 * Returns null unless both package and class are stored and non-empty.
	 */
	public ComponentName getClockApp() {
		String pkg = mSharedPref.getString(CLOCK_APP_PACKAGE_KEY, "");
		String cls = mSharedPref.getString(CLOCK_APP_CLASS_KEY, "");
		if (pkg.equals("") || cls.equals("")) {
			return null;
		}
		return new ComponentName(pkg, cls);
	}

	public void setInitialization(int level) {
		mEditor.putInt(LAUNCHER_INITIALIZATION_KEY, level);
	}
	
	public int getInitialization() {
		return mSharedPref.getInt(LAUNCHER_INITIALIZATION_KEY, INVALID_VALUE);		
	}

	public void setLeftAppPackage(String pkg) {
		mEditor.putString(LEFT_APP_PACKAGE_KEY, pkg);
	}
	
	public String getLeftAppPackage() {
		return mSharedPref.getString(LEFT_APP_PACKAGE_KEY, null);		
	}

	public void setLeftAppClass(String cls) {
		mEditor.putString(LEFT_APP_CLASS_KEY, cls);
	}
	
	public String getLeftAppClass() {
		return mSharedPref.getString(LEFT_APP_CLASS_KEY, null);		
	}

	public void setLeftAppIcon(String icon) {
		mEditor.putString(LEFT_APP_ICON_KEY, icon);
	}
	
	public String getLeftAppIcon() {
		return mSharedPref.getString(LEFT_APP_ICON_KEY, null);		
	}
	
	public void setLeftAppIntentAction(String action) {
		mEditor.putString(LEFT_APP_INTENT_ACTION_KEY, action);
	}
	
	public String getLeftAppIntentAction() {
		// Falls back to the call-button action when nothing is stored.
		return mSharedPref.getString(LEFT_APP_INTENT_ACTION_KEY, Intent.ACTION_CALL_BUTTON);		
	}
	
	public void setRightAppPackage(String pkg) {
		mEditor.putString(RIGHT_APP_PACKAGE_KEY, pkg);
	}
	
	public String getRightAppPackage() {
		// Falls back to that browser package name when nothing is stored.
		return mSharedPref.getString(RIGHT_APP_PACKAGE_KEY, "com.android.browser");		
	}

	public void setRightAppClass(String cls) {
		mEditor.putString(RIGHT_APP_CLASS_KEY, cls);
	}
	
	public String getRightAppClass() {
		return mSharedPref.getString(RIGHT_APP_CLASS_KEY, null);		
	}

	public void setRightAppIcon(String icon) {
		mEditor.putString(RIGHT_APP_ICON_KEY, icon);
	}
	
	public String getRightAppIcon() {
		return mSharedPref.getString(RIGHT_APP_ICON_KEY, null);		
	}
	
	public void setRightAppIntentAction(String action) {
		mEditor.putString(RIGHT_APP_INTENT_ACTION_KEY, action);
	}
	
	public String getRightAppIntentAction() {
		// Falls back to ACTION_MAIN when nothing is stored.
		return mSharedPref.getString(RIGHT_APP_INTENT_ACTION_KEY, Intent.ACTION_MAIN);		
	}

	public void setThemeWallpaperPackage(String pkg) {
		mEditor.putString(THEME_WALLPAPER_PACKAGE_KEY, pkg);
	}

	public String getThemeWallpaperPackage() {
		return mSharedPref.getString(THEME_WALLPAPER_PACKAGE_KEY, null);
	}

	public void setThemeWallpaperResId(int resId) {
		mEditor.putInt(THEME_WALLPAPER_RESID_KEY, resId);
	}

	public int getThemeWallpaperResId() {
		return mSharedPref.getInt(THEME_WALLPAPER_RESID_KEY, 0);
	}

	public boolean isThemeWallpaperFlag() {
		return mSharedPref.getBoolean(THEME_WALLPAPER_FLAG_KEY, false);
	}

	public void setThemeWallpaperFlag(boolean fromTheme) {
		mEditor.putBoolean(THEME_WALLPAPER_FLAG_KEY, fromTheme);
	}

	public void setThemeWallpaperWorkspaceIndex(int index) {
		mEditor.putInt(THEME_WALLPAPER_WORKSPACE_INDEX_KEY, index);
	}

	public int getThemeWallpaperWorkspaceIndex() {
		return mSharedPref.getInt(THEME_WALLPAPER_WORKSPACE_INDEX_KEY, -1);
	}


	/**
	 * Writes everything staged by earlier setters synchronously and returns the editor's success
	 * result.
	 */
	public boolean commit() {
		return mEditor.commit();
	}

	/**
	 * Example: ("regina.workspace.name.0", true) gives "regina.workspace.name.0.s"; for false the
	 * key is returned unchanged.
	 */
	private String workspaceKey(String key, boolean isSecret) {
		String workspaceKey = key;
		if (isSecret) {
			workspaceKey += ".s";
		}
		return workspaceKey;
	}

	////// Back-up
	private static final String PREF_FILE = "preference";

	// copy the values of preferences whose keys are string resources into the backup preferences
	@SuppressWarnings("unchecked")
	public static boolean backup(Context context) {
		// Copies only keys that the backup store does not already hold, so a value backed up once
		// is never overwritten by later changes. Only String, Integer, Boolean and Long values are
		// copied; keys with other types or no stored value are skipped. Returns false if the
		// reflection lookup fails, and in that case nothing is committed.
		boolean result = true;
		try {
			// Every public field of the generated string resource class is treated as a possible
			// key. Settings take part only when their key equals some resource string's text, so
			// keys defined only as constants here are not picked up on their own.
			Class resource = Class.forName("com.prinedex.reginapro.R$string");
			Field[] resources = resource.getFields();
			
			String prefName = context.getString(R.string.regina_pref_name);
			SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
			int mode = Context.MODE_PRIVATE;
			SharedPreferences backupPrefs = context.getSharedPreferences(PREF_FILE, mode);
			Editor editor = backupPrefs.edit();

			// Both maps are snapshots taken once before the loop, so puts staged inside it do not
			// change which keys count as already backed up.
			Map<String,?> backupKeys = backupPrefs.getAll();
			Map<String,?> keys = prefs.getAll();
			
			String key = null;

			for (Field field : resources) {
				// field.getInt(null) reads the static resource id, and getString turns it into the
				// key text.
				key = context.getString(field.getInt(null));
				
				if ((key == LauncherPreferences.CLOCK_CITY_KEY)
					|| (key == LauncherPreferences.CLOCK_CITY_NAME_KEY)
					|| (key == LauncherPreferences.CLOCK_CITY_CODE_KEY)
					|| (key == LauncherPreferences.CLOCK_GMT_KEY)
					|| (key == LauncherPreferences.CLOCK_TEMP_UNIT_KEY)
					|| (key == LauncherPreferences.CLOCK_HOUR_MODE_KEY)
					|| (key == LauncherPreferences.CLOCK_UPDATE_PERIOD_KEY))
					continue;

				if (!backupKeys.containsKey(key)) {
					Object value = keys.get(key);
					if (value != null) {
						if (value instanceof String) {
							editor.putString(key, (String) value);
						} else if (value instanceof Integer) {	
							editor.putInt(key, ((Integer)value).intValue());
						} else if (value instanceof Boolean) {
							editor.putBoolean(key, ((Boolean)value).booleanValue());
						} else if (value instanceof Long) {
							editor.putLong(key, ((Long)value).longValue());
						}
					}
				}
			}
			// A single commit writes all the copied values at once.
			editor.commit();
		} catch (ClassNotFoundException e) {
			result = false;
		} catch (IllegalArgumentException e) {
			result = false;
		} catch (IllegalAccessException e) {
			result = false;
		}

		if (result) {
			Log.d(BACKUP_TAG, "BACKUP SUCCESSFUL");
		} else {
			Log.e(BACKUP_TAG, "BACKUP FAILED");
		}
		return result;
	}
}
