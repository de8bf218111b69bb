/*
 * Starts flipping a WidgetItem to its back face: it resets the back panels, prepares the front
 * ones, shows the back holder and turns the widget holder to 180. A rotate tween then plays on a
 * temporary anim panel, and FlipAnimationListener finishes the flip when that mesh's action fires.
 */
package com.prinedex.reginapro;

import android.view.animation.OvershootInterpolator;

import com.prinedex.tiffany.world.MeshPanel;
import com.prinedex.tiffany.world.MeshRotateEffect;
import com.prinedex.tiffany.world.TweenKeyframe;

class FlipAnimationRunner implements Runnable {
	
	final WidgetItem widget;
	
	FlipAnimationRunner(WidgetItem widget) {
		this.widget = widget;
	}
	
	@Override
	public void run() {
		widget.backCenterPanel.initState();
		widget.backTitlePanel.initState();
		
		widget.frontCenterItemPanel.prepareFlip();
		widget.frontTitlePanel.prepareFlip();
		
		widget.backMainHolder.setVisible(true);
		
		widget.widgetHolder.setRotation(180, 0);
		// the turned-away front panels, as deep as the back ones, take no taps
		widget.mainHolder.setPickable(false);
		
		MeshPanel actor = (MeshPanel)widget.attachAnimPanel(false).getActiveObject();
		
		MeshRotateEffect effect = new MeshRotateEffect(actor);
		
		TweenKeyframe kf = new TweenKeyframe(1000, 900, 0, 180, new OvershootInterpolator());
		kf.apply(effect);
		
		actor.prepareFlip();		// 정규화맞춤
		actor.setAnimation(effect);
		actor.setActionListener(new FlipAnimationListener(this));
	}
}
