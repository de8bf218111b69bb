/*
 * Works on a FlipBackRunner's widget. It animates frontCenterPanel back to centerHeightF over 300
 * and sets the widget height to the sum of the title, center and bottom bitmap heights. It then
 * clears backCenterPanel's action listener, so the restore runs once.
 */
package com.prinedex.reginapro;

import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.SceneNode;

/** 
 * @brief 애니메이션이 끝난 뒤 전면 센터 패널의 크기와
 *        위젯 높이를 원래대로 맞추는 작업.
 */
class FaceSwapAnimListener implements ActionListener {
    final FlipBackRunner owner;

    FaceSwapAnimListener(FlipBackRunner owner) {
        this.owner = owner;
    }

    @Override
    public void onAction(SceneNode node) {
        owner.widget.frontCenterPanel.animateSize(
                owner.widget.panelWidthF, owner.widget.centerHeightF, 300);
        owner.widget.setHeightDp(
                owner.widget.titleBitmapHeight
                + owner.widget.centerBitmapHeight 
                + owner.widget.bottomBitmapHeight);
        owner.widget.backCenterPanel.setActionListener((ActionListener) null);
    }
}
