/*
 * Shows an available update. It reads a VersionInfo record from the starting intent's "XMLRECORD"
 * extra and shows the icon of the package named by its model, its name, the version text with the
 * start of the change log, and the download URL. OK and Cancel are wired to their listeners. A
 * connectivity receiver is registered in onResume and unregistered in onPause, so it runs only
 * while the screen is in the foreground. When the download request returns, the screen finishes
 * with the code held in its resultCode field.
 */
package com.prinedex.reginapro;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ReginaUpdater extends Activity {
	public static final String tag = "ReginaUpdater";

	String updateDescription;
	public int resultCode;
	VersionInfo updateRecord;

	private BroadcastReceiver connectivityReceiver = new NetworkStateReceiver2(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ImageView appIcon;
		TextView appName;
		TextView releaseInfo;
		TextView changeLog;
		Button ok;
		Button cancel;

		super.onCreate(savedInstanceState);
		setContentView(R.layout.updater);
		setTitle(getString(R.string.ru_title));

		// get update information
		updateRecord = (VersionInfo) getIntent().getExtras().get("XMLRECORD");

		// update contents
		appIcon = (ImageView) findViewById(R.id.appIcon);
		// The model value is used as a package name; when no such package is installed, the
		// default activity icon is shown instead.
		try {
			appIcon.setImageDrawable(getPackageManager().getApplicationIcon(
					updateRecord.getModel()));
		} catch (PackageManager.NameNotFoundException nnfe) {
			nnfe.printStackTrace();
			appIcon.setImageDrawable(getPackageManager()
					.getDefaultActivityIcon());
		}

		appName = (TextView) findViewById(R.id.appName);
		appName.setText(updateRecord.getNameplate());
		releaseInfo = (TextView) findViewById(R.id.releaseInfo);
		// Shows at most the first 10 characters of the change log; a shorter change log is
		// shown whole.
		releaseInfo.setText(updateRecord.getLatestVersionText() + " / "
				+ (updateRecord.getChangeLog()).substring(0,
						Math.min(10, updateRecord.getChangeLog().length())));
		changeLog = (TextView) findViewById(R.id.changeLog);
		changeLog.setText(updateRecord.getDownloadUrl());

		ok = (Button) findViewById(R.id.OK);
		cancel = (Button) findViewById(R.id.Cancel);

		ok.setOnClickListener(new UpdateClickListener(this));
		cancel.setOnClickListener(new CancelClickListener2(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the download request is handled; the screen reports its own resultCode field, not
		// the code delivered to this method.
		if (requestCode == UpdateDownloadTask.REQUEST_CODE) {
			setResult(this.resultCode);
			finish();
		}
	}

	@Override
	protected void onPause() {

		// Must stay paired with the registration in onResume, because unregistering a receiver
		// that is not registered throws.
		unregisterReceiver(connectivityReceiver);
		super.onPause();
	}

	@Override
	protected void onResume() {

		registerReceiver(connectivityReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
		super.onResume();
	}

	protected boolean isStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(
				Environment.getExternalStorageState());
	}

}
