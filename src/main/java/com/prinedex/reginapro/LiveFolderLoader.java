/*
 * Loads a live folder's cursor on a background thread and installs it on the UI thread as the
 * adapter of the shared LiveFolder.sContentList. The folder is held weakly, and the query element
 * taken in the background step is kept in a field for the adapter built afterwards.
 */
package com.prinedex.reginapro;

import android.database.Cursor;
import android.os.AsyncTask;
import android.widget.Adapter;
import android.widget.AdapterView;

import java.lang.ref.WeakReference;

class LiveFolderLoader extends AsyncTask<FolderElement, Integer, Cursor> {
	
	private final WeakReference folderRef;
	private FolderElement query;

	LiveFolderLoader(LiveFolder folder) {
		folderRef = new WeakReference(folder);
	}
	
	@Override protected Cursor doInBackground(FolderElement... folderElement) {
		return loadCursor(folderElement);
	}
	
	/**
	 * Only the first element is used; returns null when the folder has been collected, which
	 * applyCursor then ignores.
	 */
	protected Cursor loadCursor(FolderElement... params) {
		LiveFolder folder = (LiveFolder)folderRef.get();
		if (folder != null) {
			query = params[0];
			return FolderCursorAdapter.createCursor(folder.mContext, query);
		}
		return null;
	}	
    
	@Override protected void onPostExecute(Cursor cursor) {
		applyCursor(cursor);
	}

	protected void applyCursor(Cursor cursor) {
		// A cursor that is not handed to an adapter, because the task was cancelled or the folder
		// is gone, is closed here.
		if (!isCancelled()) {
			if(cursor !=null){
			LiveFolder folder = (LiveFolder) folderRef.get();
				if (folder != null ) {
					ReginaLauncher launcher = (ReginaLauncher) folder.mContext; 
					Adapter adapter = (Adapter) new FolderCursorAdapter(launcher, query, cursor);
					((AdapterView) LiveFolder.sContentList).setAdapter(adapter);
				} else {
					cursor.close();
				}
			}
		} else {
			if (cursor != null ) {
				cursor.close();
			}
		}
	}
}
