/*
 * Posted by scheduleCacheUpdate; when it runs, it refreshes the owner's snapshot through
 * onRefresh, and skips owners that have no widget view.
 */
package com.prinedex.reginapro;

class CacheRefreshTask implements Runnable {
    final AndroidWidgetElement owner;

    CacheRefreshTask(AndroidWidgetElement owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.widgetView != null) {
            this.owner.onRefresh();
        }
    }
}
