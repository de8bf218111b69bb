/*
 * When search is cancelled, removes itself from the SearchManager so it fires only once, then
 * calls the launcher's stopSearch2.
 */
package com.prinedex.reginapro;

import android.app.SearchManager;

class SearchCancelListener implements SearchManager.OnCancelListener {
	
	final ReginaLauncher launcher;
	final SearchManager manager;
	
	SearchCancelListener(ReginaLauncher launcher, SearchManager manager)
	{
		this.launcher = launcher;
		this.manager = manager;
	}

	@Override
	public void onCancel() {
		manager.setOnCancelListener(null);
		launcher.stopSearch2();
	}

}
