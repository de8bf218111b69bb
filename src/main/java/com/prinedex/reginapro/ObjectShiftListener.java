/*
 * Receives index shifts from the list holder and passes the value to the page indicator, but only
 * while the list is interactive; goToPage's long jumps move the indicator themselves.
 */
package com.prinedex.reginapro;

import com.prinedex.tiffany.world.IntCallback;

class ObjectShiftListener implements IntCallback {

    final AppListElement appList;

    ObjectShiftListener(AppListElement appList) {
        this.appList = appList;
    }

    @Override
    public void onIndex(int delta) {
        DebugLog.debug("ElementAppList",
                "object shift!!, deviation is -> " + appList.appListHolder.getScrollPosition(),
                AppListElement.DEBUG_LOG);
        if (appList.interactive) {
            appList.indicatorHolder.moveIndicator(delta);
        }
    }
}
