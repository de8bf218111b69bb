package com.prinedex.reginapro;

import com.prinedex.tiffany.world.BitmapSource;
import com.prinedex.tiffany.world.ModelPickListener;
import java.util.LinkedList;

/**
 * Pick listener for the title row; hit-tests against pageLists entry 3 and acts on release only
 * for a press that was not dragged or long-pressed.
 */
class TitleTouchListener implements ModelPickListener {

    final WidgetItem owner;
    // 0 idle, 1 dragged, 2 pressed on an item, 3 long-pressed
    private int touchState;
    private WidgetTouchItem touchedGadget;
    
    TitleTouchListener(WidgetItem owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPickStart(BitmapSource model, int pointerId, float x, float y) {
        // Only state 2, a press on an item with no drag or hover since, fires an action; type 1
        // clicks, 2 starts an intent, 7 changes rows, and other types only clear.
        if ((touchedGadget != null) && (touchState == 2)) {
            touchedGadget.hideItem(owner.backSelectPanel);
            switch (touchedGadget.getActionType()) {
            case 1:
                touchedGadget.performClick();
                break;

            case 2:
                touchedGadget.startIntentActivity();
                break;
                
            case 7:
                owner.onRowsChanged();
                break;
            }
            
            
            // Reset so the same item cannot fire again on a later release.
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
        touchState = 1;
        if (touchedGadget != null) {
            touchedGadget.hideItem(owner.backSelectPanel);
        }
        return false;
    }

    @Override
    public boolean onPickEnd(BitmapSource model, int pointerId, float x, float y) {
        // Converts to widget-local coordinates from the top of the title panel; no title-height offset.
        final float gX = (x - owner.getLeft());
        final float gY = owner.pickedY(model);
        touchState = 2;
        // An item of an earlier press that never reached onPickStart (a drag or long press) is dropped.
        touchedGadget = null;
        owner.activeItem = null;
        LinkedList<WidgetTouchItem> list = (LinkedList<WidgetTouchItem>) owner.pageLists.get(3);
        DebugLog.debug("ElementReginaWidget",
                "[WidgetTitleOnTouchListener.onTouchDown() gadgetIndex=3] gadgetList.size()=" + list.size(), false);
        // The first item that contains the point wins.
        for (WidgetTouchItem item : list) {
            if (item.containsPoint((int)gX, (int)gY)) {
                touchedGadget = item;
                owner.activeItem = touchedGadget;
                touchedGadget.alignItemTo(owner.frontTopPanel, owner.backSelectPanel, item.getHitBounds());
                break;
            }
        }
        return false;
    }

    @Override
    public boolean onPickMove(BitmapSource model, int pointerId, float x, float y) {
        return false;
    }

    @Override
    public boolean onPickHover(BitmapSource model, int pointerId, float x, float y) {
        touchState = 3;
        if (touchedGadget != null) {
            touchedGadget.hideItem(owner.backSelectPanel);
        }
        return false;
    }

}
