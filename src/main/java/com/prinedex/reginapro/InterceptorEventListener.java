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
		intercepter.mLauncher.getWorld().unlock();
		intercepter.mLauncher.getElementLocator().onReset();
	}

	@Override
	public void onReset() {
		// Reset clears the locator, switches to view mode 0 and resets search.
		intercepter.mLauncher.getWorld().reset();
    	intercepter.mLauncher.getElementLocator().clear();
    	intercepter.mLauncher.setViewMode(0);
    	intercepter.mLauncher.getLauncherElement().resetSearch();
	}
}
