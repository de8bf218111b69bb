/*
 * Starts the restore once the user confirms. In the free package it first reads the version of the
 * backup database on external storage and refuses any version whose last decimal digit is 1,
 * showing a toast instead. Otherwise, and always in any other package, it shows dialog 5 and runs
 * a BackupTask created with false on a new thread, which reports back through
 * BackupRestoreCallback. The task and its thread are both stored on the settings activity.
 */
package com.prinedex.reginapro;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;

class RestoreConfirmListener implements DialogInterface.OnClickListener {

    RestoreConfirmListener(RestoreClickListener clickListener) {
        this.owner = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    	// The running package name is compared with the free package name from resources;
    	// compareTo returns 0 only when the two are equal.
    	if (owner.settings.getPackageName().compareTo(owner.settings.getString(R.string.regina_free_pkg_name)) == 0) {
    		// The free version refuses a backup that was created by the Pro version
    		SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(Environment.getExternalStorageDirectory(),
	        "regina_launcher.db").getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
    		// The database is opened read-only only to read its version and is closed at once. For
    		// example, version 21 gives 21 % 10 = 1 and is refused, while 20 gives 0 and the
    		// restore goes ahead.
    		int dbVersion = db.getVersion();
    		db.close();
    		
 			if (1 == (dbVersion%10)) {
 	        	DebugLog.warn("ReginaLauncherSettings", "Detected restoring database was created from Pro Version !!!!!");
                LauncherUtils.makeShortToast(owner.settings, owner.settings.getString(R.string.restore_database_pro_on_free));
 			} else {
		        owner.settings.mDialogFactory.showDialog(5);
		        
		        owner.settings.mDialogs = new BackupTask(owner.settings, false);
		        owner.settings.mDialogs.setListener(new BackupRestoreCallback(owner.settings));
		
		        // The task is held in mDialogs and the thread in mBackupThread before start(), so
		        // the settings activity holds both while the restore runs.
		        owner.settings.mBackupThread = new Thread(owner.settings.mDialogs);
		        owner.settings.mBackupThread.start();
 			}
    	} else {
            owner.settings.mDialogFactory.showDialog(5);
	        
	        owner.settings.mDialogs = new BackupTask(owner.settings, false);
	        owner.settings.mDialogs.setListener(new BackupRestoreCallback(owner.settings));
	
	        owner.settings.mBackupThread = new Thread(owner.settings.mDialogs);
	        owner.settings.mBackupThread.start();
    	}
    }

    final RestoreClickListener owner;
}
