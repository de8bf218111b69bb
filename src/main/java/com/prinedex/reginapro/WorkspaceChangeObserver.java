/*
 * Calls startWidgetListening on every content change, whether or not the change is self-made.
 * Callbacks run on the Handler created on the constructing thread.
 */
package com.prinedex.reginapro;

import android.database.ContentObserver;
import android.os.Handler;

class WorkspaceChangeObserver extends ContentObserver {

	final ReginaLauncher launcher;
	
	public WorkspaceChangeObserver(ReginaLauncher launcher)
	{
		super(new Handler());
		this.launcher = launcher;
	}

	@Override
	public void onChange(boolean selfChange) {
		launcher.startWidgetListening();
	}

}
