/*
 * Runs when the list holder's open animation from a folder ends. It marks the list open, makes its
 * panels pickable, unlocks the scene, shows the side slots and removes the open action from the
 * element pool.
 */
package com.prinedex.reginapro;

import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.SceneNode;

class AnimateToAppListFinishListener implements ActionListener {

    final AppListElement appList;

    AnimateToAppListFinishListener(AppListElement appList) {
        this.appList = appList;
    }

    @Override
    public void onAction(SceneNode who) {
        // Clears itself first, so a later animation end on the same node does not run these steps
        // again.
        who.setActionListener((ActionListener)null);
        appList.animationState = 1;
        appList.setThumbsInteractive(true);
        who.getScene().unlock();
        appList.setSlotsVisible(true);
        appList.launcher.getElementPool().remove(appList.openAppListAction);

        DebugLog.debug("ElementAppList", "world unlocked", AppListElement.DEBUG_LOG);
        DebugLog.debug("ElementAppList", "onEffectFinish - to AppList", AppListElement.DEBUG_LOG);
        DebugLog.debug("ElementAppList", "--------------Animating to AppList END---------------", AppListElement.DEBUG_LOG);
    }
}
