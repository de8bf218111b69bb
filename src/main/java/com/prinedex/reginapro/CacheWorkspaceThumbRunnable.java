/*
 * Prepares the background, element and thumbnail panels of one workspace per run, then reposts
 * itself 100 ms later until every workspace is done. thumbIndex persists between runs, so the same
 * instance must be reposted. On the first pass it also clears each element panel's texture. At the
 * end it dismisses the progress dialog and loads the app info if needed.
 */
package com.prinedex.reginapro;

import android.graphics.Bitmap;
import android.graphics.Rect;

class CacheWorkspaceThumbRunnable implements Runnable {

	final ReginaLauncher launcher;
	
	private int thumbIndex;
	private boolean firstPass;
	
	public CacheWorkspaceThumbRunnable(ReginaLauncher launcher, boolean firstPass) {
		this.launcher = launcher;
		thumbIndex = 0;
		this.firstPass = firstPass;
	}
	
	@Override
	public void run() {
		
		DebugLog.debug("ReginaLauncher", "CacheWorkspaceThumbRunnable start!! index : " + thumbIndex 
				+ ", is first? " + firstPass, ReginaLauncher.verboseLogging);
		
		int count = launcher.elementLocator.getWorkspaceCount();
		if (thumbIndex < count) {
			
			final Workspace screen = launcher.elementLocator.getWorkspaceAt(launcher.getSecretWorkspaceIndex(), thumbIndex);
			
			screen.getBackgroundPanel().prepare(launcher.world);
			screen.getElementPanel().prepare(launcher.world);
			screen.getBackgroundThumbPanel().prepare(launcher.world);
			
			if (firstPass) {
				// Index 0 is set with a null bitmap and a null rect on the first pass only.
				screen.getElementPanel().setTexture(0, (Bitmap) null, (Rect) null);
			}
			
			thumbIndex++;
			// cache one screen per step so the UI thread is not blocked
			launcher.handler.postDelayed(this, 100);
		} 
		else {
			// Nothing happens once the index reaches the workspace count on later passes.
			if (firstPass) {
				launcher.ready = false;
				launcher.dismissProgress();
				
				if(!launcher.appInfoManager.isLoaded())
					launcher.appInfoManager.load();
			}
		}
	}
}
