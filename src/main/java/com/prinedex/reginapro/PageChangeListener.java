/*
 * Runs as an action listener for a page move. It applies any preferred row count, then splits the
 * items into pages again while keeping the current page's first row in view. Next it resets
 * frontCenterItemPanel and backCenterPanel to frontCenterPanel's position and size, with their
 * face-0 textures cleared. The item panel fades back in over 150 and gets a
 * PageChangeDoneListener, which restores panel visibility when that fade ends. Finally the
 * launcher brings the widget to front and requests a render, and the layout is refreshed.
 */
package com.prinedex.reginapro;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.SceneNode;

/** 
 * @brief 페이지가 이동할 때
 *        필요한 정보를 갱신하는 작업
 */
class PageChangeListener implements ActionListener {
    final WidgetItem owner;

    PageChangeListener(WidgetItem owner) {
        this.owner = owner;
    }

    @Override
    public void onAction(SceneNode node) {
        // Only -1 is skipped; any other preferred value, including 0, is applied.
        if (owner.getPrefRowNum2() != -1) {
            owner.updateRowNum(owner.getPrefRowNum2());
        }

        // 페이지 정보를 미리 계산할 때도
        // 틀린 값 계산하지 않도록 주의 (순서 확인)
        if (owner.hasPages) {
            // rowsBeforePage is read before initPageCountList2 rebuilds pageCounts, so the
            // position comes from the old split and pageIndexOfRow maps it into the new one; in
            // the other order it would be measured in the new split.
            final int startItemIndex = owner.rowsBeforePage(owner.pageIndex);
            owner.initPageCountList2(owner.totalItemNum, owner.getRowNum2(), owner.pageCounts);
            owner.pageIndex = owner.pageIndexOfRow(startItemIndex);
            DebugLog.debug("ElementReginaWidget", 
                    "************** mCurrPage=" + owner.pageIndex 
                    + ", startItemIndexCurPage=" + startItemIndex, WidgetItem.DEBUG);
        }

        // Clearing frontCenterPanel's listener as well makes this handler a one-shot.
        owner.frontCenterPanel.setTexture(0, (Bitmap)null, (Rect)null);
        owner.frontCenterPanel.setActionListener((ActionListener)null);

        // The item panel takes the new centerHeightF so it matches the row count applied above.
        owner.frontCenterItemPanel.setSize(owner.panelWidthF, owner.centerHeightF);


        owner.frontCenterItemPanel.setTexture(0, (Bitmap)null, (Rect)null);
        // Front 패널 위치로 이동
        owner.frontCenterItemPanel.setPosition(
                owner.frontCenterPanel.getPosition(0)
                , owner.frontCenterPanel.getPosition(1)
                , owner.frontCenterPanel.getPosition(2));
        // alpha 원래대로 복원
        owner.frontCenterItemPanel.animateAlpha(1f, 150);
        // The done listener is attached after the fade starts, so it handles that fade's end.
        owner.frontCenterItemPanel.setActionListener(new PageChangeDoneListener(this));

        // backCenterPanel gets the same size and position, so both faces line up.
        owner.backCenterPanel.setSize(owner.panelWidthF, owner.centerHeightF);
        owner.backCenterPanel.setPosition(
                owner.frontCenterPanel.getPosition(0)
                , owner.frontCenterPanel.getPosition(1)
                , owner.frontCenterPanel.getPosition(2));
        owner.backCenterPanel.setTexture(0, (Bitmap)null, (Rect)null);
        owner.launcher.bringToFront(owner);
        owner.launcher.getWorld().getRenderer().requestRender();

        owner.frontCenterPanel.setActionListener((ActionListener)null);
        owner.refreshLayout();
    }
}
