/*
 * Runs when the band scene's action fires. If the band's rotation on axis 0 reads 0, it resets
 * bandState, frees input, ends the node's animation and pins the rotation. It then docks the side
 * apps, detaches itself and, unless view mode is 7, refreshes the current workspace holder at the
 * current index. Otherwise it only logs. In both branches the camera animation is ended last.
 */
package com.prinedex.reginapro;

import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.SceneNode;

class BandAidEffectFinishListener implements ActionListener{
    
    final WorkspaceControlBtn owner;
    
    BandAidEffectFinishListener(WorkspaceControlBtn owner) {
        this.owner = owner;
    }

    @Override
    public void onAction(SceneNode node) {
        DebugLog.debug("ElementWorkspaceControlBtn", "[showBandAid] CALL showBandAidEffectFinish()", false);
        if (owner.bandScene.getRotation(0) == 0) {
            owner.bandState = 0;
            // restoreBand locked input for this turn; called outside a touch (a dialog button, a
            // drop animation), nothing else frees it and the next touch would be lost.
            owner.launcher.getWorld().unlockInput();
            node.endAnimation();
            owner.bandScene.setRotation(0, 0);
            owner.dockLRApps2();
            // Clearing the listener makes this run once per setActionListener call, so a new
            // effect must attach it again.
            owner.bandScene.setActionListener(null);
            if(owner.launcher.getViewMode2() != 7){
                WorkspaceControlManager wcm = owner.launcher.getElementLocator();
                @SuppressWarnings("unchecked")
                WorkspaceHolder currentHolder = (WorkspaceHolder) wcm.getCurrentHolder();
                currentHolder.refreshWorkspaces(wcm.getWorkspaceIndex(), null);
            }
        } else {
            DebugLog.debug("ElementWorkspaceControlBtn", "[showBandAid] CALL showBandAidEffectFinish() BUT Not execute", false);
        }

        owner.launcher.getWorld().getCamera().endAnimation();
    }
}
