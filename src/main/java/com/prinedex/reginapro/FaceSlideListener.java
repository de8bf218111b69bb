/*
 * Runs as an action listener. It animates frontCenterPanel to zoomedHeight over 300 and sets the
 * widget height to title plus zoomed block plus bottom heights. It then clears backCenterPanel's
 * action listener, so a later animation there does not repeat this.
 */
package com.prinedex.reginapro;

import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.SceneNode;

/** 
 * @brief 애니메이션이 끝난 뒤 전면 센터 패널을 확대된 높이로 맞추는 작업.
 */
class FaceSlideListener implements ActionListener {
    final WidgetItem owner;

    FaceSlideListener(WidgetItem owner) {
        this.owner = owner;
    }

    @Override
    public void onAction(SceneNode node) {
        owner.frontCenterPanel.animateSize(
                owner.panelWidthF, owner.zoomedHeight, 300);
        owner.setHeightDp(
                owner.titleBitmapHeight
                + owner.zoomedBlockHeight 
                + owner.bottomBitmapHeight);
        owner.backCenterPanel.setActionListener((ActionListener) null);
    }
}
