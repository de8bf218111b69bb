/*
 * Element-pool action for opening from the workspace: start animates the open, and stop jumps
 * there unless animationState is already 1.
 */
package com.prinedex.reginapro;

class OpenFromWorkspaceCallback implements Activatable {

    final AppListElement appList;

    OpenFromWorkspaceCallback(AppListElement appList) {
        this.appList = appList;
    }

    @Override
    public void start() {
        appList.animateToAppList();
    }

    @Override
    public void stop() {
        if (appList.animationState != 1) {
            appList.jumpToAppListFromWorkspace();
        }
    }
}
