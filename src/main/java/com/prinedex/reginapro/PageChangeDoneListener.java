package com.prinedex.reginapro;

import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.SceneNode;

/** 
 * @brief 페이지 이동 애니메이션이 끝난 뒤에 수행되는 작업.
 */
class PageChangeDoneListener implements ActionListener {
    final PageChangeListener owner;

    PageChangeDoneListener(PageChangeListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAction(SceneNode node) {
        // 자식 패널들 Visible 원상복귀
        owner.owner.setAllPanelsVisible(true);
        // Detach so the next front center item panel animation does not run this again.
        owner.owner.frontCenterItemPanel.setActionListener((ActionListener)null);
    }
}
