package com.prinedex.reginapro;

import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.SceneNode;

/** 
 * @brief 페이지 이동 등과 관련된 애니메이션이 끝난 다음의 작업
 */
class PageRefreshDoneListener implements ActionListener {
    final PageRefreshListener owner;

    PageRefreshDoneListener(PageRefreshListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAction(SceneNode node) {
        // 자식 패널들 Visible 원상복귀
        owner.owner.setAllPanelsVisible(true);
        owner.owner.frontCenterItemPanel.setActionListener((ActionListener)null);
        // Request a frame so the restored visibility shows without waiting for another redraw.
        owner.owner.launcher.getWorld().getRenderer().requestRender();
    }
}
