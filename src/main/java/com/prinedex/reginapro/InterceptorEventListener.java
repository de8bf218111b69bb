package com.prinedex.reginapro;

/**
 * Relays secret point events to the world and the element locator.
 */
class InterceptorEventListener implements SecretPointListener {
	
	final Intercepter intercepter;
	
	InterceptorEventListener(Intercepter intercepter) {
		this.intercepter = intercepter;
	}

	@Override
	public void onUnlocked() {
		// An open app list, then an open folder, is left while its screens are still the current ones.
		if (intercepter.mLauncher.getViewMode2() == 4) {
			intercepter.mLauncher.exitCurrentView();
		}
		if (intercepter.mLauncher.getViewMode2() == 7) {
			intercepter.mLauncher.getFolderController().closeAllFolders();
		}
		intercepter.mLauncher.getWorld().unlock();
		intercepter.mLauncher.getElementLocator().reset();
		if (intercepter.mLauncher.isSecretWorkspace()) {
			intercepter.mLauncher.getElementLocator().exitSecretMode();
		} else {
			intercepter.mLauncher.getElementLocator().showEnteringSecretToast();
			intercepter.mLauncher.getElementLocator().enterSecretMode();
		}
	}

	@Override
	public void onReset() {
		// Reset clears the locator, switches to view mode 0 and resets the launcher element.
		intercepter.mLauncher.getWorld().reset();
    	intercepter.mLauncher.getElementLocator().reset();
    	intercepter.mLauncher.setViewMode(0);
    	intercepter.mLauncher.getLauncherElement().release();
	}
}
