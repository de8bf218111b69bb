/*
 * Element-pool action for opening over a folder: start animates the open, and stop jumps there
 * unless animationState is already 1.
 */
package com.prinedex.reginapro;

class OpenAppListCallback implements Activatable {

    final AppListElement appList;

    OpenAppListCallback(AppListElement appList) {
        this.appList = appList;
    }

    @Override
    public void start() {
        appList.animateToAppListFromFolder();
    }

    @Override
    public void stop() {
        if (appList.animationState != 1) {
            appList.jumpToAppList();
        }
    }
}
