/*
 * Posted to the UI thread by ScrollEffectListener; scrolls the workspace group chosen by
 * isSecretWorkspace back to (0, 0).
 */
package com.prinedex.reginapro;

class ScrollToTopTask implements Runnable {

    final ScrollEffectListener owner;
    
    ScrollToTopTask(ScrollEffectListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.launcher.getWorkspaceGroup(
                owner.owner.launcher.isSecretWorkspace()).scrollTo(0, 0);
    }

}
