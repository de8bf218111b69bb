/*
 * Runnable whose run calls notifyDataChanged on the AppInfoManager passed to its constructor.
 */
package com.prinedex.reginapro;

class AppInfoUpdateRunnable implements Runnable{
    final AppInfoManager manager;

    AppInfoUpdateRunnable(AppInfoManager appInfoManager) {
        super();
        this.manager = appInfoManager;
    }

    @Override
    public void run() {
        manager.notifyDataChanged();
    }
}
