/*
 * Finishes goToPage's long jump. When the one-page scroll ends it sets currentPage without
 * animating, removes itself as the animator's listener so later scrolls skip it, makes the panels
 * pickable again and redraws the holder and indicator.
 */
package com.prinedex.reginapro;

import com.prinedex.tiffany.world.Animation2;
import com.prinedex.tiffany.world.AnimatorListener;

class WorkspaceTransitionListener implements AnimatorListener {

    final AppListElement appList;

    WorkspaceTransitionListener(AppListElement appList) {
        this.appList = appList;
    }

    @Override
    public void onAnimationStart(Animation2 animation) {
    }

    @Override
    public void onAnimationEnd(Animation2 animation) {

        appList.appListHolder.setCurrentPage(appList.currentPage, false);
        appList.appListHolder.invalidate();
        appList.appListHolder.getAnimator().setListener(null);
        appList.setThumbsInteractive(true);
        appList.appListHolder.invalidate();
        appList.indicatorHolder.getHolder().invalidate();
    }
}
