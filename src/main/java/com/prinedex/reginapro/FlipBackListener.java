/*
 * Handles the front center panel's action after FlipBackRunner.finishFlip: it resizes and
 * re-renders the back center panel, returns it to the front panel's position, fades it to full
 * alpha with WidgetHideFinishListener attached, then clears the front panel's listener so this
 * handler is not called again and refreshes the widget's layout.
 */
package com.prinedex.reginapro;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.SceneNode;

class FlipBackListener implements ActionListener {
	
	final FlipBackRunner runner;
	
	FlipBackListener(FlipBackRunner runner) {
		this.runner = runner;
	}
	
	@Override
	public void onAction(SceneNode node) {
		// 0. Back Panels
		runner.widget.backCenterPanel.setSize(runner.widget.panelWidthF, runner.widget.centerHeightF);
		runner.widget.backCenterPanel.setTexture(0, (Bitmap)null, (Rect)null);
		
		// 1. 위치 복귀
		runner.widget.backCenterPanel.setPosition(runner.widget.frontCenterPanel.getPosition(0), runner.widget.frontCenterPanel.getPosition(1), runner.widget.frontCenterPanel.getPosition(2)); // 위치 다시 귀환. 평면화.
		
		// 2. 화면 도착
		runner.widget.backCenterPanel.animateAlpha(1, 150);
		runner.widget.backCenterPanel.setActionListener(new WidgetHideFinishListener(this));
		
		runner.widget.workspace.getRootObject();
			
		runner.widget.frontCenterPanel.setActionListener((ActionListener) null);
		
		// 3. 레이아웃을 다시 갱신한다
		runner.widget.refreshLayout();
	}
}
