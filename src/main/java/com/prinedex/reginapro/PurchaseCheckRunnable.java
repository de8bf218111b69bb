/*
 * Runs the launcher's purchase check if a checker exists; otherwise nothing happens.
 */
package com.prinedex.reginapro;

class PurchaseCheckRunnable implements Runnable {

	final ReginaLauncher launcher;
	
	PurchaseCheckRunnable(ReginaLauncher launcher)
	{
		this.launcher = launcher;
	}
	
	@Override
	public void run() {
		if(launcher.purchaseChecker != null) {
			launcher.purchaseChecker.check();
		}
	}
		
}
