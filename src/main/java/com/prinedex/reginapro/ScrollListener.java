package com.prinedex.reginapro;

import com.prinedex.tiffany.world.OffsetChangeListener;

/** 
 * @brief 오프셋이 바뀌면 세로 방향 값만큼 패널들을 이동시키는 작업
 */
class ScrollListener implements OffsetChangeListener {
    final WidgetItem owner;

    ScrollListener(WidgetItem owner) {
        this.owner = owner;
    }

    @Override
    public void onOffsetChanged(float offsetX, float offsetY) {
        // Only the vertical offset is used. offsetX is ignored.
        owner.shiftPanels(offsetY);
    }
}
