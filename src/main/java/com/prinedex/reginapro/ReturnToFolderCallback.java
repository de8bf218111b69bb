/*
 * Element-pool action for closing back to a folder: start runs the guarded close animation, and
 * stop jumps there at once in any state.
 */
package com.prinedex.reginapro;

class ReturnToFolderCallback implements Activatable {

    final AppListElement appList;

    ReturnToFolderCallback(AppListElement appList) {
        this.appList = appList;
    }

    @Override
    public void start() {
        appList.animateToFolder();
    }

    @Override
    public void stop() {
        appList.jumpToFolder();
    }
}
