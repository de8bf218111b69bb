package com.prinedex.reginapro;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.SceneNode;

/** 
 * @brief 줄 수와 페이지 정보를 갱신하고
 *        센터 아이템 패널을 다시 배치하는 작업.
 */
class PageRefreshListener implements ActionListener {
    final WidgetItem owner;

    PageRefreshListener(WidgetItem owner) {
        this.owner = owner;
    }

    @Override
    public void onAction(SceneNode node) {
        // 줄 수 갱신
        if (owner.getPrefRowNum2() > 0) {
            // Only a positive preferred row count is applied here.
            owner.updateRowNum(owner.getPrefRowNum2());
        }

        // 페이지 정보를 미리 계산할 때도
        // 틀린 값 계산하지 않도록 주의 (순서 확인)
        if (owner.hasPages) {
            // Read the start item before rebuilding page counts, then map it back, so the same
            // first item stays on screen.
            final int startItemIndex = owner.rowsBeforePage(owner.pageIndex);
            owner.initPageCountList2(owner.totalItemNum, owner.getRowNum2(), owner.pageCounts);
            owner.pageIndex = owner.pageIndexOfRow(startItemIndex);
        }

        owner.frontCenterItemPanel.setSize(owner.panelWidthF, owner.centerHeightF);
    
        owner.frontCenterItemPanel.setTexture(0, (Bitmap)null, (Rect)null);
        // Front 패널 위치로 이동
        owner.frontCenterItemPanel.setPosition(
                owner.frontCenterPanel.getPosition(0)
                , owner.frontCenterPanel.getPosition(1)
                , owner.frontCenterPanel.getPosition(2));
        // alpha 원래대로 복원
        owner.frontCenterItemPanel.animateAlpha(1f, 150);
    
        // PageRefreshDoneListener runs when the fade-in ends and restores panel visibility.
        owner.frontCenterItemPanel.setActionListener(new PageRefreshDoneListener(this));
    }
}
