/*
 * Rebuilds the front center texture from makeCenterBitmap, then resizes the widget to a row count.
 * That count is the preferred one when it is positive and the current one otherwise. centerHeightF
 * becomes rowHeight times that count as a width ratio, which drives the panel animation and the
 * widget height.
 */
package com.prinedex.reginapro;

import android.graphics.Bitmap;

import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.SceneNode;

/** 
 * @brief 위젯의 줄 수를 변경해 주는 작업.
 *        - Front 센터 패널의 높이와 위젯 높이 갱신
 */
class MorphWidgetListener implements ActionListener {
    final WidgetItem owner;

    MorphWidgetListener(WidgetItem owner) {
        this.owner = owner;
    }

    @Override
    public void onAction(SceneNode node) {
        Bitmap uiElement = owner.makeCenterBitmap();
        final int centerRowNum;
        // A preferred count of zero or below means none is set; for example, a preference of -1
        // with 3 current rows uses 3.
        if (owner.getPrefRowNum2() <= 0) {
            centerRowNum = owner.getRowNum2();
        } else {
            centerRowNum = owner.getPrefRowNum2();
        }
        owner.centerHeightF = LauncherUtils.toWidthRatio(owner.launcher, owner.rowHeight * centerRowNum);
        
        DebugLog.debug("ElementReginaWidget", 
                "[ElementReginaWidget.morphWidget()] ####### getPrefRowNum()=" + owner.getPrefRowNum2() + ", centerRowNum=" + centerRowNum 
                , false);

        // Converts the ratio back to a rounded pixel height, which is added into the widget height
        // below.
        owner.centerBitmapHeight = LauncherUtils.fractionOfWidthRounded(owner.launcher, owner.centerHeightF);

        // The bitmap is recycled only when setTexture returns true; otherwise it is left as is.
        if (owner.frontCenterPanel.setTexture(0, uiElement)) {
            uiElement.recycle();
        }

        owner.frontCenterPanel.animateSize(owner.panelWidthF, owner.centerHeightF, 300);

        owner.setHeightDp(owner.titleBitmapHeight + owner.centerBitmapHeight + owner.bottomBitmapHeight);

        // Clearing frontCenterItemPanel's listener keeps this step from running again on that
        // panel.
        owner.frontCenterItemPanel.setActionListener((ActionListener)null);
    }
}
