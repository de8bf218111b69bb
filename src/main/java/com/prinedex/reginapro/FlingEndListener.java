/*
 * Attached to the list holder by resetScrollPosition(true); it clears flinging when that rotation
 * ends, so rotateAppList uses the slow range again.
 */
package com.prinedex.reginapro;

import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.SceneNode;

class FlingEndListener implements ActionListener {

    final AppListElement appList;

    FlingEndListener(AppListElement appList) {
        this.appList = appList;
    }

    @Override
    public void onAction(SceneNode who) {
        appList.flinging = false;
    }    
}
