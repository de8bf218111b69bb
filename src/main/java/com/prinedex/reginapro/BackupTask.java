/*
 * Copies the launcher database file and a preferences XML file between app-private storage and the
 * root of external storage. It also mirrors the app files directory with a ReginaBackup folder
 * there. The backup flag picks the direction: true copies out and false copies back in. Every exit
 * path of copyData reports through the listener, so setListener must be called before run.
 */
package com.prinedex.reginapro;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

public class BackupTask implements Runnable {

	private static final boolean DEBUG = BuildConfig.DEBUG;
	private static final String LOG_TAG = "BackupAndRestoring";

	private Context context;
	private BackupListener2 listener;
	private boolean backup;

	public BackupTask(Context context, boolean backup) {
		// Keeps the application context rather than the one passed in, so the task can outlive an
		// activity that created it.
		this.context = context.getApplicationContext();
		this.backup = backup;
	}

	public void setListener(BackupListener2 listener) {
		this.listener = listener;
	}

	/**
	 * Runs on whatever thread executes it, and the listener callbacks arrive on that same thread.
	 */
	@Override
	public void run() {
		copyData(context, backup);
	}

	private void copyData(Context context, boolean backup) {
		int msgFileNotFound, msgNotReadable, msgFail;

		File src_db = context.getDatabasePath("regina_launcher.db");
		File dst_db = new File(Environment.getExternalStorageDirectory(), "regina_launcher.db");

		// restoring a database created by the pro version onto the free version isn't supported.
		if (!backup && context.getPackageName().compareTo(context.getString(R.string.regina_free_pkg_name)) == 0 && dst_db.exists()) {

			// Only a restore into the free package reaches this point, and only when a database
			// already sits at the external root. Its schema version is read before anything is
			// overwritten.
			SQLiteDatabase db = SQLiteDatabase.openDatabase(dst_db.getAbsolutePath(), null, 1);
			int proVersion = db.getVersion();
			db.close();

			// A version whose last decimal digit is 1 is rejected. For example, 21 % 10 = 1 fails,
			// while 20 % 10 = 0 goes on.
			if ((proVersion % 10) == 1) {
				DebugLog.warn(LOG_TAG, "Detected restoring database was created from Pro Version !!!!!");
				listener.onFailure(backup, context.getString(R.string.restore_database_pro_on_free));
				return;
			}
		}

		String preferenceFileName = context.getString(R.string.regina_pref_name) + ".xml";

		// The preferences file is located directly under the app data directory's shared_prefs
		// folder.
		File src_pref = new File(context.getApplicationInfo().dataDir + "/shared_prefs/" + preferenceFileName);
		File dst_pref = new File(Environment.getExternalStorageDirectory(), preferenceFileName);

		// The private files directory and the external ReginaBackup folder are mirrored into each
		// other, and the folder gets a .nomedia marker on backup.
		String backupDirPrefix = context.getFilesDir().getAbsolutePath();
		String backupDirPostfix = String.format("%s/%s/", Environment.getExternalStorageDirectory(), "ReginaBackup");
		File nomediaFile = new File(String.format("%s/%s", backupDirPostfix, ".nomedia"));

		if (backup) {
			msgFileNotFound = R.string.rls_toast_msg_backup_file_not_found;
			msgNotReadable = R.string.rls_toast_msg_backup_file_not_readable;
			msgFail = R.string.rls_toast_msg_backup_fail;
		} else {
			msgFileNotFound = R.string.rls_toast_msg_restore_file_not_found;
			msgNotReadable = R.string.rls_toast_msg_restore_file_not_readable;
			msgFail = R.string.rls_toast_msg_restores_fail;

			// restoring copies in the opposite direction
			File tmp = src_pref;
			src_pref = dst_pref;
			dst_pref = tmp;

			tmp = src_db;
			src_db = dst_db;
			dst_db = tmp;
		}

		// Both files must exist on the source side; if either is missing, nothing is touched.
		if (!(src_db.exists() && src_pref.exists())) {
			DebugLog.debug(LOG_TAG, context.getString(msgFileNotFound), DEBUG);
			listener.onFailure(backup, context.getString(msgFileNotFound));
		} else if (!(src_db.canRead() && src_pref.canRead())) {
			DebugLog.debug(LOG_TAG, context.getString(msgNotReadable), DEBUG);
			listener.onFailure(backup, context.getString(msgNotReadable));
		} else {
			// delete dst first, once the source is known to be there
			if (dst_db.exists())
				dst_db.delete();
			if (dst_pref.exists())
				dst_pref.delete();

			// Copies run in order: database, preferences, then the folder sync. An IOException
			// partway through leaves the earlier copies in place.
			try {
				dst_db.createNewFile();
				LauncherUtils.copyFile(src_db, dst_db);
				dst_pref.createNewFile();
				LauncherUtils.copyFile(src_pref, dst_pref);

				if (backup) {
					// A backup empties the external folder, passing no filter, before copying the
					// files directory into it.
					LauncherUtils.deleteFilesMatching(backupDirPostfix, null);
					LauncherUtils.copyPath(backupDirPrefix, backupDirPostfix);
					nomediaFile.createNewFile();
				} else {
					FilenameFilter pngFilter = new PngFilenameFilter();
					// A restore deletes only .png files from the files directory before copying
					// the backup folder back over it.
					LauncherUtils.deleteFilesMatching(backupDirPrefix, pngFilter);
					LauncherUtils.copyPath(backupDirPostfix, backupDirPrefix);
				}

				listener.onSuccess(backup);
			} catch (IOException io) {
				DebugLog.debug(LOG_TAG, context.getString(msgFail), DEBUG);
				listener.onFailure(backup, context.getString(msgFail));
			}
		}

	}

}
