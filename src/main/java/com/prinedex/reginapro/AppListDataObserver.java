/*
 * Keeps the app list in step when app data changes. It updates the indicator's page count and
 * reloads the adapter, then moves the holder back to the last page if the holder sits on or past
 * it.
 */
package com.prinedex.reginapro;

import android.database.DataSetObserver;

class AppListDataObserver extends DataSetObserver {

    final AppListElement appList;

    AppListDataObserver(AppListElement appList) {
        this.appList = appList;
    }

    @Override
    public void onChanged() {
        appList.indicatorHolder.setPageCount(appList.getPageCount());
        appList.appListScroller.reload();
        int pageCount = appList.getPageCount();
        int currentIndex = appList.appListHolder.getCurrentIndex();

        appList.appListHolder.invalidate();
        // E.g. apps fall from 33 to 30, so pages drop from 3 to 2, and a holder on index 2 moves
        // to index 1.
        if(currentIndex >= pageCount-1) {
            appList.appListHolder.setCurrentPage(pageCount-1, false);   
        }
    }
}
