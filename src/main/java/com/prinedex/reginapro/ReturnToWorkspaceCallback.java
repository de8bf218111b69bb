/*
 * Element-pool action for closing back to the workspace: start runs the guarded close animation,
 * and stop jumps there at once in any state.
 */
package com.prinedex.reginapro;

class ReturnToWorkspaceCallback implements Activatable {

    final AppListElement appList;

    ReturnToWorkspaceCallback(AppListElement appList) {
        this.appList = appList;
    }

    @Override
    public void start() {
        appList.animateToWorkspace();
    }

    @Override
    public void stop() {
        appList.jumpToWorkspace();
    }
}
