/*
 * Pick callbacks for the left side app panel of the band. A pick start, when the band's axis-0
 * rotation is 0, sets the left button to state 0 and moves the band scene to bandY. A
 * multi-pointer full pick sets state 2 and hands the drag to the owner, and a pick end sets state
 * 1. A move in view modes 0, 4, 7 or 8 marks leftIntent as the launcher's selected app. Hover is
 * never handled.
 */
package com.prinedex.reginapro;

import com.prinedex.tiffany.world.BitmapSource;
import com.prinedex.tiffany.world.ModelPickListener;

/**
 * Pick handler for the left band-aid app. It follows the centre button's rules but drives the left
 * button state and selects leftIntent on move.
 */
class LeftBandAidTouchListener implements ModelPickListener {

    final WorkspaceControlBtn owner;

    LeftBandAidTouchListener(WorkspaceControlBtn owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPickStart(BitmapSource base, int pointerCount, float x,
            float y) {
        DebugLog.debug("DONG", "[ElementWorkspaceControlBtn.BandAidLeftOnTouchListener.onTouchUp()] receive on touch up",
                false);
        // Only acts while the band's axis-0 rotation is exactly 0; any other angle leaves the
        // button state and band position unchanged.
        if (owner.bandScene.getRotation(0) == 0) {
            owner.setLeftButtonState(0);
            owner.bandScene.moveTo(0, owner.bandY, 0, 0.01f);
        }
        return false;
    }

    @Override
    public boolean onPickFull(BitmapSource base, int pointerCount, float x,
            float y, float deltaX, float deltaY, int duration) {
        // Stays true for modes that match neither branch, so the pick is reported handled with no
        // drag.
        boolean ret = true;
        // A single pointer is consumed with no action. Multi-pointer picks in modes 6 and 0, and
        // mode 8 with sub state 0, go to applyBandDrag; mode 4 goes to applyBandDrag2.
        if (1 == pointerCount) {
            return true;
        }
        if (6 == owner.launcher.getViewMode2() || 0 == owner.launcher.getViewMode2()
                || (8 == owner.launcher.getViewMode2() && 0 == owner.launcher.getPreviousViewMode())) {
            // State 2 is set before the drag call, so it holds even when the drag returns false.
            owner.setLeftButtonState(2);
            ret = owner.applyBandDrag(x, y, deltaX, deltaY, duration);
        } else if (4 == owner.launcher.getViewMode2()) {
            owner.setLeftButtonState(2);
            ret = owner.applyBandDrag2(x, y, deltaX, deltaY, duration);
        }
        return ret;
    }

    @Override
    public boolean onPickEnd(BitmapSource base, int pointerCount, float x,
            float y) {
        owner.setLeftButtonState(1);
        return true;
    }

    @Override
    public boolean onPickMove(BitmapSource base, int pointerCount, float x,
            float y) {
        switch (owner.launcher.getViewMode2()) {
        case 0:
        case 4:
        case 7:
        // This block has no break and falls into default, which only breaks.
        case 8: {
            owner.launcher.setSelectedApp(owner.leftIntent);

            DebugLog.debug("ElementWorkspaceControlBtn",
                    "[BandAidLeftOnTouchListener.onSelected()] LeftApp >>>>>>>>>>>>>>>>>", false);
            // The component may be null; only the logging is guarded, and the intent is selected
            // either way.
            if (owner.leftIntent.getComponent() != null) {
                DebugLog.debug("ElementWorkspaceControlBtn",
                        "[BandAidLeftOnTouchListener.onSelected()] PackageName="
                                + owner.leftIntent.getComponent().getPackageName(), false);
                DebugLog.debug("ElementWorkspaceControlBtn",
                        "[BandAidLeftOnTouchListener.onSelected()] ClassName="
                                + owner.leftIntent.getComponent().getClassName(), false);
            }
        }
        default:
            break;
        }
        return true;
    }

    @Override
    public boolean onPickHover(BitmapSource base, int pointerCount, float x,
            float y) {
        return false;
    }
}
