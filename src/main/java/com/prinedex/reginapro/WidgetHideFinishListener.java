package com.prinedex.reginapro;

import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.SceneNode;

/** 
 * @brief 뒤집힌 런처 위젯 아랫뭉치를 원상복귀시키는 애니메이션 
 *        이 끝난 뒤에 수행되는 작업.
 */
class WidgetHideFinishListener implements ActionListener {

    /**
     * Detaching this listener before finishFlip means a later animation on the back center
     * panel does not run the flip-back finish again.
     */
    final FlipBackListener owner;

    WidgetHideFinishListener(FlipBackListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAction(SceneNode node) {
        // 자식 패널들 Visible 원상복귀
        owner.runner.widget.setAllPanelsVisible(true);
        owner.runner.widget.backCenterPanel.setActionListener((ActionListener)null);
        owner.runner.finishFlip();
    }
}
