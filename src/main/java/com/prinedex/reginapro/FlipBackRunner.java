/*
 * Flips a WidgetItem between faces, choosing by zoomed2. When set, finishFlip clears it, hides all
 * panels, fades the back center panel out with FaceSwapAnimListener and arms FlipBackListener on
 * the front center panel. Otherwise startFlip readies the panels, turns the holder back to 0,
 * shows the title and plays a rotate tween with ShowFrontActorListener attached.
 */
package com.prinedex.reginapro;

import android.view.animation.OvershootInterpolator;

import com.prinedex.tiffany.world.MeshPanel;
import com.prinedex.tiffany.world.MeshRotateEffect;
import com.prinedex.tiffany.world.TweenKeyframe;

class FlipBackRunner implements Runnable {
	
	final WidgetItem widget;
	
	FlipBackRunner(WidgetItem widget) {
		this.widget = widget;
	}

	void finishFlip() {
		// Flip Finish
		widget.zoomed2 = false;
		
		widget.setAllPanelsVisible(false);
		
		widget.frontCenterPanel.setActionListener(new FlipBackListener(this));
		
		widget.backCenterPanel.animateAlpha(0, 150);
		widget.backCenterPanel.setActionListener(new FaceSwapAnimListener(this));
	}

	final void startFlip() {
		widget.backCenterPanel.prepareFlip();
		widget.backTitlePanel.prepareFlip();
		widget.frontCenterItemPanel.initState();
		widget.frontTitlePanel.initState();
		
		// 180도 뒤집기 작업.
		MeshPanel actor = (MeshPanel)widget.attachAnimPanel(true).getActiveObject();
		widget.widgetHolder.setRotation(0, 0);
		// Undoes the setPickable(false) applied by FlipAnimationRunner.
		widget.mainHolder.setPickable(true);
		
		// 제목보이기		
		widget.ensureTitleVisible();
		MeshRotateEffect effect = new MeshRotateEffect(actor);
		new TweenKeyframe(1000, 900, 0, -180, new OvershootInterpolator()).apply(effect);
		
		actor.prepareFlip();		// 정규화맞춤
		actor.setAnimation(effect);
		actor.setActionListener(new ShowFrontActorListener(this));

	}

	@Override
	public void run() {
		if (widget.zoomed2) {
			finishFlip();
		} else {
			startFlip();
		}		
	}

}
