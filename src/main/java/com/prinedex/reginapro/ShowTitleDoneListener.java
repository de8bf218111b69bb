package com.prinedex.reginapro;

import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.SceneNode;

/** 
 * @brief 뒤집혔던 위젯의 타이틀이 다시 나타나는 애니메이션이 끝난 뒤에 수행되는 작업.
 */
class ShowTitleDoneListener implements ActionListener {
    final ShowTitleAnimListener owner;

    ShowTitleDoneListener(ShowTitleAnimListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAction(SceneNode node) {
        owner.owner.setAllPanelsVisible(true);
        // Detach so later back center panel animations do not make all panels visible again.
        owner.owner.backCenterPanel.setActionListener((ActionListener)null);
    }
}
