/*
 * Callback for one step of the AppListIndicator's rotation. It unregisters itself from the node,
 * then continues the rotation from the node's index toward the pending page using the stored
 * duration.
 */
package com.prinedex.reginapro;

class RotateFinishListener implements com.prinedex.tiffany.world.ActionListener {
    final AppListIndicator owner;

    RotateFinishListener(AppListIndicator owner) {
        this.owner = owner;
    }

    @Override
    public void onAction(com.prinedex.tiffany.world.SceneNode node) {
        DebugLog.debug("AppListIndicator", "onEffectFinish - rotate", false);
        // The listener is cleared before continuing, so this instance does not handle a later
        // action on the same node.
        node.setActionListener((com.prinedex.tiffany.world.ActionListener) null);
        int begin = node.getIndex();
        owner.serialRotateIndicator(begin, owner.mPendingPage, owner.mRotateDuration);
    }
}
