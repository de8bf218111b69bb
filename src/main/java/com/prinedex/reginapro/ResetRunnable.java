/*
 * Clears the secret point checker's lit corner when its delay expires and, if the checker was
 * unlocked, reports the reset and relocks it.
 */
package com.prinedex.reginapro;

class ResetRunnable implements Runnable {
	final SecretPointChecker checker;
	
	ResetRunnable(SecretPointChecker checker) {
		this.checker = checker;
	}
	
    public void run() {
        // The reset is reported only once per unlock, because unlocked is cleared right after the
        // call.
        if (checker.unlocked && checker.listener != null) {
            checker.listener.onReset();
            checker.unlocked = false;
        }

        checker.litIndex = 0;
        checker.view.invalidate();
    }
}
