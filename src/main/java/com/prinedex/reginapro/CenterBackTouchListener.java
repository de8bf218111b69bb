/*
 * Tracks one press and release on the widget's back center panel through touchState and
 * activeTouchItem. onPickEnd hit-tests the items of page list 1 and shows backSelectPanel over the
 * first hit. onPickStart runs that item's action, but only while the state is still 2 and an item
 * is held. onPickFull and onPickHover cancel the press by hiding the selection and setting state 1
 * or 3, so a later onPickStart only resets the state to 0. Every callback returns false.
 */
package com.prinedex.reginapro;

import com.prinedex.tiffany.world.BitmapSource;
import com.prinedex.tiffany.world.ModelPickListener;

import java.util.LinkedList;

/**
 * 위젯 뒷면 센터 패널의 터치 이벤트 핸들러.<br>
 * 터치된 아이템을 찾아 선택 표시를 하고, 손을 떼면 아이템의 동작을 실행한다.
 */
class CenterBackTouchListener implements ModelPickListener {

    final WidgetItem owner;

    // 0: 없음, 1: 이동, 2: 눌림, 3: 기타 해제
    private int touchState;

    private WidgetTouchItem activeTouchItem;

    CenterBackTouchListener(WidgetItem owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPickMove(BitmapSource panel, int cmd, float touchX, float touchY) {
        return false;
    }

    @Override
    public boolean onPickEnd(BitmapSource panel, int cmd, float touchX, float touchY) {
        DebugLog.debug("ElementReginaWidget",
                "[WidgetCenterBackOnTouchListener.onTouchDown()]<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<",
                WidgetItem.DEBUG);
        // State 2 marks a live press; onPickStart runs an action only while it is still 2.
        touchState = 2;

        // Index 1 of pageLists holds the back items; the raw cast means each element must be a
        // WidgetTouchItem or the loop throws.
        final LinkedList backItemList = (LinkedList) owner.pageLists.get(1);

        // Converted to widget-local pixels below the title strip (the top of the back centre panel)
        // to match item bounds.
        float localX = touchX - owner.getLeft();
        float localY = owner.pickedY(panel);

        // Both fields are cleared first, so a miss leaves no stale item from an earlier press.
        activeTouchItem = null;
        owner.activeItem = null;
        for (int i = 0; i < backItemList.size(); ++i) {
            WidgetTouchItem checkItem = (WidgetTouchItem) backItemList.get(i);
            // The first matching item wins. With no match, no item is active.
            if (checkItem.containsPoint((int) localX, (int) localY)) {
                activeTouchItem = checkItem;
                owner.activeItem = checkItem;
                // Sizes and places backSelectPanel over the hit rect, measured from
                // backCenterPanel, and makes it visible as the selection mark.
                activeTouchItem.alignItemTo(owner.backCenterPanel, owner.backSelectPanel, checkItem.getHitBounds());
                break;
            }
        }
        return false;
    }

    @Override
    public boolean onPickFull(BitmapSource panel, int cmd, float touchX, float touchY, float deltaX, float deltaY,
        int extra) {
        // A drag sets state 1, so the release that follows runs no action.
        touchState = 1;
        if (activeTouchItem != null) {
            activeTouchItem.hideItem(owner.backSelectPanel);
        }
        return false;
    }

    @Override
    public boolean onPickStart(BitmapSource panel, int cmd, float touchX, float touchY) {
        
        // The action runs only when the press started on an item and was not cancelled by a move
        // or hover.
        if (activeTouchItem != null && touchState == 2) {
            activeTouchItem.hideItem(owner.backSelectPanel);
                
        // ACTION_SWITCH_MODE calls the widget's onRowsChanged; any type not listed here does
        // nothing.
        switch (activeTouchItem.getActionType()) {
        case WidgetTouchItem.ACTION_CLICK:
            activeTouchItem.performClick();
            break;
        case WidgetTouchItem.ACTION_RUN_ON_UI:
            activeTouchItem.performClickOnUiThread();
            break;
        case WidgetTouchItem.ACTION_SWITCH_MODE:
            owner.onRowsChanged();
            break;
        }
                
            // Clearing both fields and the state ends the press, so a second release cannot run
            // the action again.
            activeTouchItem = null;
            owner.activeItem = activeTouchItem;

            touchState = 0;
                
        } else {
            touchState = 0;
        }
        return false;
    }

    @Override
    public boolean onPickHover(BitmapSource panel, int cmd, float touchX, float touchY) {
        // State 3 cancels the pending action the same way a move does.
        touchState = 3;
        if (activeTouchItem != null) {
            activeTouchItem.hideItem(owner.backSelectPanel);
        }
        return false;
    }
}
