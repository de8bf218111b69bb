package com.prinedex.reginapro;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.SceneNode;

/** 
 * @brief 뒤집혔던 위젯의 타이틀이 다시 나타나는 애니메이션을 준비하는 작업.
 */
class ShowTitleAnimListener implements ActionListener {
    final WidgetItem owner;

    ShowTitleAnimListener(WidgetItem owner) {
        this.owner = owner;
    }

    /**
     * The back center panel is reset to the zoomed height, emptied and placed over the front panel
     * before it fades in.
     */
    @Override
    public void onAction(SceneNode node) {
        // 타이틀 Width, Height 설정
        owner.backCenterPanel.setSize(owner.panelWidthF, owner.zoomedHeight);
        // Back의 Facebitmap을 null로 정리
        owner.backCenterPanel.setTexture(0, (Bitmap)null, (Rect)null);
        // Front 패널 위치로 이동
        owner.backCenterPanel.setPosition(
                owner.frontCenterPanel.getPosition(0)
                , owner.frontCenterPanel.getPosition(1)
                , owner.frontCenterPanel.getPosition(2));
        // alpha 원래대로 복원
        owner.backCenterPanel.animateAlpha(1f, 150);
        // Second stage: when the fade-in ends, ShowTitleDoneListener makes all panels visible and
        // detaches itself.
        owner.backCenterPanel.setActionListener(new ShowTitleDoneListener(this));
        owner.launcher.getWorld().getRenderer().requestRender();
        // Clearing the front center panel listener keeps this setup from running on its next
        // animation.
        owner.frontCenterPanel.setActionListener((ActionListener)null);
        owner.refreshLayout();
    }
}
