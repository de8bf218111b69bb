/*
 * Lists packages with version data and lets the user install or update them. In onCreate, a stored
 * preference flag picks the path. When it is set, a row click starts ReginaUpdater for a result
 * and the update-all button stays visible; otherwise a click opens the package's market details
 * page and the button is hidden. The list is loaded by a VersionXmlLoader started from onCreate.
 * onActivityResult compares each selected item's latest version with the version code now
 * installed, reports the outcome and refreshes the status line. The three receivers are live only
 * between onResume and onPause.
 */
package com.prinedex.reginapro;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ReginaCheckForUpdate extends ListActivity {

    private static final String TAG = "ReginaCheckForUpdate";

    private static final int FLAG_NONE = 0;

    static final int DEFAULT_REQUEST = FLAG_NONE;

    protected static final int REQUEST_CODE_UPDATE = FLAG_NONE;

    protected static final int RESULT_CODE_CANCELLED = 1;

    private int mSelectedPosition;

    ArrayList<VersionInfo> mItems;

    UpdateListAdapter mAdapter;

    int mPendingCount;

    boolean mUpdating;

    String mSelectedPackage;

    boolean mUpdaterEnabled;

    boolean mShowLogs = true;

    /**
     * Each receiver is built on this activity and is registered only between onResume and onPause.
     */
    private BroadcastReceiver mConnectivityReceiver = new NetworkStateReceiver(this);

    private BroadcastReceiver mPackageReceiver = new PackageInstallReceiver(this);

    private BroadcastReceiver mCancelReceiver = new UpdateCancelReceiver(this);

    private View.OnClickListener mUpdateAllListener = new UpdateAllClickListener(this);

    protected Handler mHandler = new ParseResultHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_for_update);
        setTitle(getString(R.string.ru_title));

        Button allButton = (Button) findViewById(R.id.updateAll);
        allButton.setOnClickListener(mUpdateAllListener);

        SharedPreferences prefs = getSharedPreferences(getString(R.string.regina_pref_name), 0);
        // When the key is missing, the updater path is off and clicks go to the market page.
        mUpdaterEnabled = prefs.getBoolean("regina.launcher.modev", false);

        if (!mUpdaterEnabled) {
            allButton.setVisibility(View.GONE);
        }

        mUpdating = false;
        checkForUpdates();
    }

    @Override
    protected void onPause() {
        // Every receiver registered in onResume is unregistered here, keeping registrations
        // balanced across pause and resume.
        unregisterReceiver(mConnectivityReceiver);
        unregisterReceiver(mCancelReceiver);
        unregisterReceiver(mPackageReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        registerReceiver(mConnectivityReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));
        registerReceiver(mCancelReceiver, new IntentFilter(
                "ACTION_REGINA_UPDATER_CANCEL"));

        // Package broadcasts carry a package: data URI, so the filter must declare that scheme or
        // no package event would match.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addDataScheme("package");
        registerReceiver(mPackageReceiver, filter);
        super.onResume();
    }

    /**
     * Scans the whole list and keeps the last item whose getModel() equals the package name.
     * Returns null when none matches; packageName must not be null.
     */
    protected VersionInfo findItemByPackage(String packageName) {
        VersionInfo item = null;
        for (int i = 0; i < mItems.size(); i++) {
            item = packageName.equals(mItems.get(i).getModel()) ?
                    mItems.get(i) : item;
        }
        return item;
    }

    protected boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Returns 0 when the package is not installed, so any non-zero latest version will not match
     * it.
     */
    public int getInstalledVersionCode(String packageName) {
        int version = 0;
        try {
            PackageManager manager = getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(packageName, 0);
            version = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Counts the adapter items that report an available update.
     */
    public int countUpdatable() {
        int updates = 0;
        for (int index = 0; index < mAdapter.getCount(); index++) {
            if (((VersionInfo) mAdapter.getItem(index)).isUpdateAvailable()) {
                updates++;
            }
        }
        return updates;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        mSelectedPosition = position;
        VersionInfo item = (VersionInfo) l.getItemAtPosition(mSelectedPosition);

        if (mUpdaterEnabled) {
            DebugLog.debug(TAG, item.getNameplate() + " will be updated", mShowLogs);
            // The selected flag marks the item for onActivityResult, and the item travels to
            // ReginaUpdater as the "XMLRECORD" extra.
            item.setSelected(true);
            mUpdating = true;
            Intent updater = new Intent(this, ReginaUpdater.class);
            updater.putExtra("XMLRECORD", item);
            startActivityForResult(updater, REQUEST_CODE_UPDATE);
        } else {
            Intent market = new Intent(Intent.ACTION_VIEW);
            market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The package name from getModel() is appended to a market details URI, and
            // FLAG_ACTIVITY_NEW_TASK starts it in its own task.
            market.setData(Uri.parse("market://details?id=" + item.getModel()));
            startActivity(market);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Neither requestCode nor resultCode is checked; the outcome is read from installed
        // versions. Example: with latest 12 and installed 12, a current version of 0 reports
        // install success and any other reports update success, then current becomes 12. Installed
        // 0 or 11 reports a cancel.
        if (mUpdating && mUpdaterEnabled) {
            for (int index = 0; index < mItems.size(); index++) {
                VersionInfo item = mItems.get(index);
                if (item.isSelected()) {
                    int latest = item.getLatestVersion();
                    int installed = getInstalledVersionCode(item.getModel());
                    // The flag is cleared for every selected item, whether or not the versions
                    // matched.
                    item.setSelected(false);
                    if (latest == installed) {
                        switch (item.getCurrentVersion()) {
                        case 0:
                            DebugLog.debug(TAG, item.getNameplate() +
                                    " was installed successfully", mShowLogs);
                            LauncherUtils.makeShortToast(this, String.format(
                                    getString(R.string.ru_install_success), (item.getNameplate())));
                            break;
                        default:
                            DebugLog.debug(TAG, item.getNameplate() +
                                    " was updated successfully", mShowLogs);
                            LauncherUtils.makeShortToast(this, String.format(
                                    getString(R.string.ru_update_success), (item.getNameplate())));
                            break;
                        }
                        item.setCurrentVersion(installed);
                    } else {
                        DebugLog.debug(TAG, item.getNameplate() + " was not updated", mShowLogs);
                        LauncherUtils.makeShortToast(this, String.format(
                                getString(R.string.ru_install_cancelled), item.getNameplate()));
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
            updateStatus(countUpdatable());
            mUpdating = false;
        }
    }

    public void checkForUpdates() {
        new VersionXmlLoader(this).start();
    }

    /**
     * Zero disables update-all and shows the empty message. Otherwise the count shown is
     * recomputed with countUpdatable(), using the singular string when it equals 1 and the plural
     * one for any other count.
     */
    public void updateStatus(int updates) {
        TextView title = (TextView) findViewById(R.id.statustext);
        Button allButton = (Button) findViewById(R.id.updateAll);

        switch (updates) {
        case 0:
            title.setText(getString(R.string.ru_status_empty));
            allButton.setEnabled(false);
            break;
        default:
            int code = countUpdatable() == 1 ? R.string.ru_status_update : R.string.ru_status_updates;
            title.setText(String.format(getString(code), countUpdatable()));
            allButton.setEnabled(true);
            break;
        }
    }
}
