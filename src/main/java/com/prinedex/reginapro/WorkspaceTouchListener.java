/*
 * Pick callbacks for the band's centre button, driving the centre state the way the side listeners
 * drive theirs. The state is 0 on a pick start with the band unrotated and on a move in modes 0,
 * 4, 7 or 8, 2 while a multi-pointer drag runs, and 1 at pick end. A pick start also moves the
 * band to bandY and stops any running camera animation. Hover is never handled.
 */
package com.prinedex.reginapro;

import com.prinedex.tiffany.world.BitmapSource;
import com.prinedex.tiffany.world.ModelPickListener;

class WorkspaceTouchListener implements ModelPickListener{

    final WorkspaceControlBtn owner;
    
    WorkspaceTouchListener(WorkspaceControlBtn owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPickHover(BitmapSource base, int pointerCount,
            float x, float y) {
        return false;
    }

    @Override
    public boolean onPickMove(BitmapSource base, int pointerCount,
            float x, float y) {
        // In modes 0, 4, 7 and 8 a tap opens or closes the app list, and mode 8 closes the folder first.
        // Other modes change nothing, yet the move is still reported as handled.
        switch (owner.launcher.getViewMode2()) {
        case 0:
        case 4:
        case 7:
        case 8:{
            // In mode 8, openLiveFolderIfAny runs before the selection is reset.
            if(8==owner.launcher.getViewMode2()){
                owner.launcher.openLiveFolderIfAny();
            }
            owner.launcher.resetSelection();
            owner.setCenterButtonState(0);
        }        
        // The case block has no break and falls into this one.
        default:break;
        }
        
        return true;
    }

    @Override
    public boolean onPickEnd(BitmapSource base, int pointerCount,
            float x, float y) {
        owner.setCenterButtonState(1);
        return true;
    }

    @Override
    public boolean onPickFull(BitmapSource base,
            int pointerCount, float x, float y, float deltaX,
            float deltaY, int duration) {
        boolean ret = true;
        // A single pointer ends here and is reported handled, with no state change or drag.
        if(1 == pointerCount){
            return true;
        }
        // Modes 6 and 0, and mode 8 with sub state 0, use the applyBandDrag handler. Mode 4 uses
        // applyBandDrag2, and any other mode returns true untouched.
        if(6 == owner.launcher.getViewMode2()
                || 0 == owner.launcher.getViewMode2()
                || (8 == owner.launcher.getViewMode2()
                && 0 == owner.launcher.getPreviousViewMode())
                ){
            owner.setCenterButtonState(2);
            ret = owner.applyBandDrag(x, y, deltaX, deltaY, duration);
        } else if(4 == owner.launcher.getViewMode2()){
            owner.setCenterButtonState(2);
            ret = owner.applyBandDrag2(x, y, deltaX, deltaY, duration);
        }
        
        return ret;
    }

    @Override
    public boolean onPickStart(BitmapSource base, int pointerCount,
            float x, float y) {
        // The double negation is the same test the side listeners use: rotation on axis 0 equal to
        // 0.
        if(!(owner.bandScene.getRotation(0) != 0)){
            owner.setCenterButtonState(0);
            owner.bandScene.moveTo(0, owner.bandY, 0, 0.01f);
            // BandAidEffectFinishListener also ends this camera animation when the band effect
            // finishes.
            if (owner.launcher.getWorld().getCamera().isAnimating()) owner.launcher.getWorld().getCamera().endAnimation();
        }
        return false;
    }

    
}
