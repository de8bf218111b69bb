/*
 * Brackets an animation. Input interception is enabled at start; at end the view mode returns to
 * 0, the listener is removed from the workspace manager, interception is disabled and the pending
 * index is reset.
 */
package com.prinedex.reginapro;

import com.prinedex.tiffany.world.Animation2;
import com.prinedex.tiffany.world.AnimatorListener;

class ScrollEffectListener implements AnimatorListener {
    
    final WorkspaceControlBtn owner;
    
    ScrollEffectListener(WorkspaceControlBtn owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation2 anim) {
        owner.launcher.getInputIntercepter().setInterceptEnabled(true);
    }

    @Override
    public void onAnimationEnd(Animation2 anim) {
        owner.launcher.setViewMode(0);

        WorkspaceControlManager wcm = owner.launcher.getElementLocator();
        wcm.setAnimationListener(null);
        
        owner.launcher.getInputIntercepter().setInterceptEnabled(false);
        wcm.setPendingIndex(0);

        // The band's x position is read before the scroll-to-top task is posted, and that value is
        // what the launching effect receives.
        float lastPosition = owner.bandScene.getPosition(0);
        owner.launcher.runOnUiThread(new ScrollToTopTask(this));
        owner.showAppLaunchingEffect(lastPosition);
    }
}
