/*
 * A runnable that refreshes every workspace through the launcher's element locator, on whichever
 * thread it is posted to.
 */
package com.prinedex.reginapro;

public class ModelUpdater implements Runnable {
    final ReginaLauncher launcher;
    
    public ModelUpdater(ReginaLauncher launcher) {
        this.launcher = launcher;
    }
    
    @Override
    public void run() {
        
        launcher.getElementLocator().refreshAllWorkspaces();
    }
}
