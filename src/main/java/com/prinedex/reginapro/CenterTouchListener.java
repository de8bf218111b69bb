/*
 * Handles picks on the widget's centre panel with a small state machine in touchState. onPickEnd
 * acts as the press: it hit-tests page list 0 in widget-local coordinates, keeps the hit item as
 * touchedGadget and owner.activeItem, and shows that item's title or select highlight. onPickStart
 * acts as the release and runs the item's action only if the state is still 2. A drag (onPickFull)
 * or long press (onPickHover) moves the state to 1 or 3 and hides any highlight, which cancels the
 * pending action.
 */
package com.prinedex.reginapro;

import com.prinedex.tiffany.world.BitmapSource;
import com.prinedex.tiffany.world.ModelPickListener;
import java.util.LinkedList;

class CenterTouchListener implements ModelPickListener {

    final WidgetItem owner;
    // 0 idle, 1 dragged, 2 pressed on an item, 3 long-pressed
    private int touchState;
    private WidgetTouchItem touchedGadget;
    
    CenterTouchListener(WidgetItem owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPickStart(BitmapSource model, int pointerId, float x, float y) {
        DebugLog.debug("ElementReginaWidget", "[WidgetCenterOnTouchListener.onTouchUp()] touchState=" + touchState, false);
        // After a drag (state 1) or long press (state 3) the release only resets the state to idle
        // and runs nothing.
        if ((touchedGadget != null) && (touchState == 2)) {
            // An action type with no case here runs nothing, but the item and state are still
            // cleared below.
            switch (touchedGadget.getActionType()) {

            case 1:
                touchedGadget.hideItem(owner.frontCenterSelectPanel);
                touchedGadget.performClick();
                break;

            case 2:
                touchedGadget.hideItem(owner.frontCenterSelectPanel);
                touchedGadget.startIntentActivity();
                break;

            case 3:
                touchedGadget.hideFrontTitle();
                // Previous page
                owner.pageIndex = owner.pageIndex - 1;
                owner.onUpdate();
                break;

            case 4:
                touchedGadget.hideBackTitle();
                // Next page
                owner.pageIndex = owner.pageIndex + 1;
                owner.onUpdate();
                break;

            case 6:
                touchedGadget.hideItem(owner.frontCenterSelectPanel);
                touchedGadget.performClickOnUiThread();
                break;
                
            case 7:
                touchedGadget.hideItem(owner.frontCenterSelectPanel);
                owner.onRowsChanged();
                break;
            }
            
            // activeItem is cleared together with touchedGadget, so the owner no longer points at
            // an item whose action has finished.
            touchState = 0;
            touchedGadget = null;
            owner.activeItem = null;
        } else {
            touchState = 0;
        }
        return false;
    }

    @Override
    public boolean onPickFull(BitmapSource model, int pointerId, float x, float y, float localX,
            float localY, int action) {
        // Any drag marks the gesture as not a click, so the following onPickStart will not fire
        // the item.
        touchState = 1;

        if (touchedGadget != null) {
            touchedGadget.hideItem(owner.frontCenterSelectPanel);
            touchedGadget.hideBackTitle();
            touchedGadget.hideFrontTitle();
        }
        return false;
    }

    @Override
    public boolean onPickEnd(BitmapSource model, int pointerId, float x, float y) {
        touchState = 2;
        // An item of an earlier press that never reached onPickStart (a drag or long press) is dropped.
        touchedGadget = null;
        owner.activeItem = null;
        // Makes x widget-local: with x 250 and a left edge of 200, gX is 50.
        final float gX = (x - owner.getLeft());
        // Centre items are placed from the top of the centre panel, where the pick hit it.
        final float gY = owner.pickedY(model);
        // The cast relies on page list 0 being a LinkedList of WidgetTouchItem.
        LinkedList<WidgetTouchItem> list = (LinkedList<WidgetTouchItem>) owner.pageLists.get(0);
        DebugLog.debug("ElementReginaWidget",
                "[WidgetCenterOnTouchListener.onTouchDown() gadgetIndex=0] gadgetList.size()=" + list.size(), false);

        for (int i = 0; i < list.size(); i++) {
            WidgetTouchItem item = list.get(i);
            // The first item containing the point wins; later overlapping items are never chosen
            // because the loop breaks.
            if (item.containsPoint((int)gX, (int)gY)) {
            
                touchedGadget = item;
                owner.activeItem = touchedGadget;

                // Page-turn items show their title; every other type gets the select panel aligned
                // to its hit bounds.
                switch (touchedGadget.getActionType()) {
                case 3:
                    touchedGadget.showFrontTitle();
                    break;

                case 4:
                    touchedGadget.showBackTitle();
                    break;
                default:
                    touchedGadget.alignItemTo(owner.frontCenterItemPanel, owner.frontCenterSelectPanel,
                        item.getHitBounds());
                    break;
                }
                break;
            }
        }
        return false;
    }

    @Override
    public boolean onPickMove(BitmapSource model, int pointerId, float x, float y) {
        // Moves change no state; only onPickFull counts as a drag.
        return false;
    }

    @Override
    public boolean onPickHover(BitmapSource model, int pointerId, float x, float y) {
    	// A long press hides all three highlights, as a drag does, and blocks the release action.
    	touchState = 3;
        if (touchedGadget != null) {
            touchedGadget.hideItem(owner.frontCenterSelectPanel);
            touchedGadget.hideBackTitle();
            touchedGadget.hideFrontTitle();
        }
        return false;
    }

}
