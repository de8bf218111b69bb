/*
 * Downloads the APK file of each VersionInfo entry into a fixed folder on external storage while a
 * horizontal progress dialog is shown. It then deletes older copies and starts the package
 * installer for each new file. The constructor probes every URL's content length to size the
 * progress bar. A failed probe or a failed download empties the item list, and an empty list is
 * the failure signal that onPreExecute and finishDownload check. download runs in the background
 * and publishes byte counts, which updateProgress adds to the dialog. The dialog's cancel button
 * leads to onCancelled instead of finishDownload.
 */
package com.prinedex.reginapro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

class UpdateDownloadTask extends AsyncTask<Void, Integer, Void> {
	private static final String TAG = "UpdaterTask";
	private ProgressDialog progressDialog;

	/**
	 * Passed to every DebugLog call in this class.
	 */
	private boolean logEnabled = false;

	/**
	 * Shared mutable list. Any connection or read failure empties it, and whether it is empty
	 * decides success or failure later.
	 */
	private ArrayList<VersionInfo> items = null;
	private Activity activity = null;

	/**
	 * Computed once when the class loads. It ends with a slash because every downloaded or deleted
	 * path is formed by appending a file name to it.
	 */
	private static final String downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath() +
			                                  "/Android/data/com.prinedex.reginapro/";

	public UpdateDownloadTask(ArrayList<VersionInfo> params, Activity activity) {
		this.items = params;
		this.activity = activity;

		// Sum of all positive content lengths, used as the dialog maximum. It is an int, so a
		// total above Integer.MAX_VALUE bytes would overflow.
		int lengthOfFileTotal = 0;
    	for (int i = 0; i < items.size(); i++) {
    		URL url;
    		VersionInfo info = items.get(i);
    		try {
    			url = new URL(info.getFileName());
    			URLConnection connection = url.openConnection();
    			// getContentLength gives -1 when the length is unknown. A zero or unknown length
    			// clears the whole list, and because the loop bound is re-read, the loop then
    			// ends.
    			int lengthOfFile = connection.getContentLength();

    			if (lengthOfFile > 0) {
    				lengthOfFileTotal += lengthOfFile;
    			}
    			else {
    				items.clear();
    			}
    		} catch (MalformedURLException e) {
    			// A malformed URL is only logged; the item stays in the list and adds nothing to
    			// the total.
    			e.printStackTrace();
    		} catch (IOException e) {
    			// A connection failure clears the list, so later code sees an overall failure.
    			items.clear();
    			e.printStackTrace();
    		}
    	}

    	// On failure no dialog is created, so progressDialog stays null; every later use checks
    	// for null first.
    	if (items.isEmpty()) {
    		DebugLog.debug(TAG, "Failed to connect to server", logEnabled);
    	}

    	else {
    		progressDialog = new ProgressDialog(activity);
    		progressDialog.setTitle(R.string.ru_title);
    		progressDialog.setMessage(activity.getString(R.string.ru_downloading));
    		progressDialog.setProgress(0);
    		progressDialog.setMax(lengthOfFileTotal);
    		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    		// The negative button is the control that cancels the task, through
    		// CancelDownloadListener.
    		progressDialog.setCancelable(true);
    		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
    				activity.getString(R.string.ru_btn_cancel),
    				new CancelDownloadListener(this));
    		progressDialog.show();

    		DebugLog.debug(TAG, "ProgressDialog created", logEnabled);
    	}
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		// Runs on a background thread; the task produces no result value.
		return download(arg0);
	}

	@Override
	protected void onPostExecute(Void result) {
		// Runs on the UI thread after download returns, and only when the task was not cancelled.
		finishDownload(result);
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		// Runs on the UI thread with the values given to publishProgress.
		updateProgress(progress);
	}

	protected Void download(Void... params) {
		URL url;

		DebugLog.debug(TAG, "Downloading started", logEnabled);

		// Each file is saved as nameplate + "_" + latest version text + ".apk", the same name
		// finishDownload later installs.
		for (int i = 0; i < items.size(); i++) {
			VersionInfo info = items.get(i);
			try {
				url = new URL(info.getFileName());

				URLConnection connection = url.openConnection();
				connection.setDoInput(true);
				InputStream inputStream = connection.getInputStream();
				// FileOutputStream truncates any existing file with this name.
				OutputStream outputStream = new FileOutputStream(downloadDir + info.getNameplate() + "_" + info.getLatestVersionText() + ".apk");

				byte[] buffer = new byte[1024];
				int count = 0;

				connection.setReadTimeout(3000);
				DebugLog.debug(TAG, "Read Time Out Limit : " + connection.getReadTimeout() + "ms", logEnabled);

				// read returns -1 at the end of the stream. Each chunk of at most 1024 bytes is
				// published, so progress advances by the bytes written.
				while ((count = inputStream.read(buffer)) > 0) {
					outputStream.write(buffer, 0, count);
					publishProgress(count);
				}

				outputStream.close();
				inputStream.close();
			} catch (MalformedURLException e) {
				// A malformed URL skips only this item and leaves the list non-empty.
				e.printStackTrace();
			} catch (IOException e) {
				// An I/O failure clears the list. This ends the loop and makes finishDownload
				// report failure.
				items.clear();
				e.printStackTrace();
			}
		}

		return null;
	}

	@Override
	protected void onCancelled() {
		DebugLog.debug("ReginaUpdater", "Downloading canceled", logEnabled);
		// progressDialog is null when the constructor's probe failed.
		if (null != progressDialog) {
			progressDialog.dismiss();
		}
		LauncherUtils.makeShortToast(activity.getApplicationContext(),
								   activity.getString(R.string.ru_download_cancelled));
		// Announces the cancellation with a broadcast that carries only this action name.
		Intent intent = new Intent("ACTION_REGINA_UPDATER_CANCEL");
		activity.sendBroadcast(intent);
		super.onCancelled();
	}

	protected void finishDownload(Void result) {
		if (null != progressDialog) {
			progressDialog.dismiss();
		}

		// The list is empty when either the constructor's probe or a download failed.
		if (items.isEmpty()) {
			DebugLog.debug(TAG, "Failed to download", logEnabled);
			LauncherUtils.makeShortToast(activity.getApplicationContext(),
								   	   activity.getString(R.string.ru_download_failed));
		}
		else {
    		DebugLog.debug(TAG, "Success to download", logEnabled);
    		// First pass, for each item: delete files that start with nameplate + "_" but do not
    		// contain the latest version text, then delete each extra file listed by getDetails.
    		// Example: nameplate "app" with version "2.0" deletes "app_1.0.apk" and keeps
    		// "app_2.0.apk".
    		for (int i = 0; i < items.size(); i++) {
    			VersionInfo info = items.get(i);
    			String name = info.getNameplate();
    			String latestVersionText = info.getLatestVersionText();
    			File dir = new File(downloadDir);
        		// listFiles returns null when the directory cannot be listed, which is why the
        		// result is checked.
        		File files[] = dir.listFiles(new ApkPrefixFilter(this, name, latestVersionText));
        		if (null != files) {
    				for (int j = 0; j < files.length; j++) {
    					DebugLog.debug(TAG, "fileName : " + files[j].getName() + " j : " + j + " length : " + files.length, logEnabled);
    					boolean isDeleted = files[j].delete();
    				}
    			}

        		File origin = new File(downloadDir + name + "_" + latestVersionText + ".apk");
        		ArrayList<String> detailedList = info.getDetails();
        		if (null != detailedList) {
        			for (int j = 0; j < detailedList.size(); j++) {
        				File detailed = new File(downloadDir + detailedList.get(j));
        				boolean isDeleted = detailed.delete();
        			}
        		}
    		}
			DebugLog.debug(TAG, "Old files deleted", logEnabled);
			
			// Second pass: start the package installer for each downloaded file, each time with
			// the same static REQUEST_CODE.
			for (int i = 0; i < items.size(); i++) {
				VersionInfo info = items.get(i);
				File downloaded = new File(downloadDir + info.getNameplate() + "_" + info.getLatestVersionText() + ".apk");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(downloaded), "application/vnd.android.package-archive");
	    		activity.startActivityForResult(intent, REQUEST_CODE);
			}

    		DebugLog.debug(TAG, "Installation started", logEnabled);
		}


		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		boolean isCreated = false;

		// Runs on the UI thread before download. With an empty list it only reports failure; the
		// background step then loops over nothing, and finishDownload reports failure again.
		if (items.isEmpty()) {
			if (null != progressDialog) {
				progressDialog.dismiss();
			}
			DebugLog.debug(TAG, "Failed to download", logEnabled);
			LauncherUtils.makeShortToast(activity.getApplicationContext(),
								   	   activity.getString(R.string.ru_download_failed));
		}
    	else {
    		// Creates downloadDir and any missing parents before a FileOutputStream needs it.
    		File dir = new File(downloadDir);
    		if(!dir.isDirectory()){
    			isCreated = dir.mkdirs();
    			if (isCreated) {
    				DebugLog.debug(TAG, "Directory created", logEnabled);
    			}
    		}
    	}

		super.onPreExecute();
	}

	protected void updateProgress(Integer... progress) {
		if (null != progressDialog) {
			// Adds the published byte count to the current value rather than replacing it, so the
			// bar reaches its maximum once every byte counted by the constructor has been written.
			progressDialog.setProgress(progressDialog.getProgress() + progress[0]);
		}
		super.onProgressUpdate(progress);
	}

	/**
	 * Request code shared by all instances and used for every installer launch.
	 */
	public static int REQUEST_CODE = 0;
}
