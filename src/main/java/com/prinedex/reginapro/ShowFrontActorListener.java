package com.prinedex.reginapro;

import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.MeshPanel;
import com.prinedex.tiffany.world.SceneNode;

/** 
 * @brief 전면부 서피스가 다시 보일 때 
 *        Back Item Panel을 숨기는 작업.
 */
class ShowFrontActorListener implements ActionListener {
    final FlipBackRunner owner;

    ShowFrontActorListener(FlipBackRunner owner) {
        this.owner = owner;
    }

    @Override
    public void onAction(SceneNode node) {
        // 메인 아이템 뭉치에 붙어있던 애니메이션 제거
        MeshPanel mainPanel = (MeshPanel)node;
        // The node must be a MeshPanel or the cast above throws. Stop it before restoring the
        // default animation so the flip cannot keep driving the panel.
        mainPanel.clearAnimation();
        mainPanel.setAnimation(mainPanel.getPendingAnimation());
        // 애니메이션용 아이템 삭제
        owner.widget.clearAnimPanel();
        // Back Panel 숨김
        owner.widget.backMainHolder.setVisible(false);
        // Front Holder 보임
        owner.widget.widgetHolder.setVisible(true);
        DebugLog.debug("ElementReginaWidget","[mActorShowFront] ########### mRowNum=" + owner.widget.getRowNum2()
            + ", mPrefRowNum=" + owner.widget.prefRowNum, WidgetItem.DEBUG);
        // Runs last, after the back holder is hidden and the front holder is visible again.
        owner.widget.toggleZoom(false);
    }
}
