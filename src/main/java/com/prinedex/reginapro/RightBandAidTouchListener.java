package com.prinedex.reginapro;

import com.prinedex.tiffany.world.BitmapSource;
import com.prinedex.tiffany.world.ModelPickListener;

/**
 * Pick handler for the right band-aid app. It follows the centre button's rules but drives the
 * right button state and selects rightIntent on move.
 */
class RightBandAidTouchListener implements ModelPickListener {

    final WorkspaceControlBtn owner;

    RightBandAidTouchListener(WorkspaceControlBtn owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPickHover(BitmapSource base,
            int pointerCount, float x, float y) {
        return false;
    }

    @Override
    public boolean onPickMove(BitmapSource base,
            int pointerCount, float x, float y) {
        // In modes 0, 4, 7 and 8 the component is logged first, if present, and then
        // rightIntent is selected. This is the reverse of the left handler's order.
        switch (owner.launcher.getViewMode2()) {
        case 0:
        case 4:
        case 7:
        case 8: {
            DebugLog.debug("ElementWorkspaceControlBtn",
                    "[BandAidLeftOnTouchListener.onSelected()] RightApp >>>>>>>>>>>>>>>>>", false);
            if (owner.rightIntent.getComponent() != null) {
                DebugLog.debug("ElementWorkspaceControlBtn",
                        "[BandAidRightOnTouchListener.onSelected()] PackageName="
                                + owner.rightIntent.getComponent()
                                        .getPackageName(), false);
                DebugLog.debug("ElementWorkspaceControlBtn",
                        "[BandAidRightOnTouchListener.onSelected()] ClassName="
                                + owner.rightIntent.getComponent()
                                        .getClassName(), false);
            }
            owner.launcher.setSelectedApp(owner.rightIntent);

        }
        default:
            break;
        }
        return true;
    }

    @Override
    public boolean onPickEnd(BitmapSource base,
            int pointerCount, float x, float y) {
        owner.setRightButtonState(1);
        return true;
    }

    @Override
    public boolean onPickFull(BitmapSource base, int pointerCount,
            float x, float y, float deltaX, float deltaY, int duration) {
        boolean ret = true;
        // A single pointer is consumed with no action. Multi-pointer picks in modes 6 and 0, and
        // mode 8 with sub state 0, go to applyBandDrag; mode 4 goes to applyBandDrag2.
        if (1 == pointerCount) {
            return true;
        }
        if (6 == owner.launcher.getViewMode2()
                || 0 == owner.launcher.getViewMode2()
                || (8 == owner.launcher.getViewMode2() && 0 == owner.launcher
                        .getPreviousViewMode())) {
            owner.setRightButtonState(2);
            ret = owner.applyBandDrag(x, y, deltaX, deltaY, duration);
        } else if (4 == owner.launcher.getViewMode2()) {
            owner.setRightButtonState(2);
            ret = owner.applyBandDrag2(x, y, deltaX, deltaY, duration);
        }

        return ret;
    }

    @Override
    public boolean onPickStart(BitmapSource base, int pointerCount, float x,
            float y) {
        // The right button is reset and the band moved to bandY only while the band animation
        // value is 0. Always returns false.
        if (owner.bandScene.getRotation(0) == 0) {
            owner.setRightButtonState(0);
            owner.bandScene.moveTo(0, owner.bandY, 0, 0.01f);
        }
        return false;
    }
}
