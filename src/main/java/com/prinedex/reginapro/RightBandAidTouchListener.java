package com.prinedex.reginapro;

import com.prinedex.tiffany.world.BitmapSource;
import com.prinedex.tiffany.world.ModelPickListener;

/**
 * Pick handler for the right band-aid app. It follows the centre button's rules but drives the
 * right button state and selects rightAppIntent on move.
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
        // rightAppIntent is selected. This is the reverse of the left handler's order.
        switch (owner.launcher.getMode()) {
        case 0:
        case 4:
        case 7:
        case 8: {
            DebugLog.debug("ElementWorkspaceControlBtn",
                    "[BandAidLeftOnTouchListener.onSelected()] RightApp >>>>>>>>>>>>>>>>>", false);
            if (owner.rightAppIntent.getComponent() != null) {
                DebugLog.debug("ElementWorkspaceControlBtn",
                        "[BandAidRightOnTouchListener.onSelected()] PackageName="
                                + owner.rightAppIntent.getComponent()
                                        .getPackageName(), false);
                DebugLog.debug("ElementWorkspaceControlBtn",
                        "[BandAidRightOnTouchListener.onSelected()] ClassName="
                                + owner.rightAppIntent.getComponent()
                                        .getClassName(), false);
            }
            owner.launcher.setSelectedApp(owner.rightAppIntent);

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
        // mode 8 with sub state 0, go to access$700; mode 4 goes to handleDrag.
        if (1 == pointerCount) {
            return true;
        }
        if (6 == owner.launcher.getMode()
                || 0 == owner.launcher.getMode()
                || (8 == owner.launcher.getMode() && 0 == owner.launcher
                        .getSubState())) {
            owner.setRightButtonState(2);
            ret = WorkspaceControlBtn.access$700(owner, x, y, deltaX, deltaY, duration);
        } else if (4 == owner.launcher.getMode()) {
            owner.setRightButtonState(2);
            ret = owner.handleDrag(x, y, deltaX, deltaY, duration);
        }

        return ret;
    }

    @Override
    public boolean onPickStart(BitmapSource base, int pointerCount, float x,
            float y) {
        // The right button is reset and the band moved to bandY only while the band animation
        // value is 0. Always returns false.
        if (owner.bandScene.getAnimationValue(0) == 0) {
            owner.setRightButtonState(0);
            owner.bandScene.moveTo(0, owner.bandY, 0, 0.01f);
        }
        return false;
    }
}
