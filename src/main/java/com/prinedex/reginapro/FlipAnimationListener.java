/*
 * Ends the flip started by FlipAnimationRunner: when the mesh's action fires it resets the mesh,
 * sets its pending animation, removes the temporary anim panel and shows the widget holder at the
 * current page again.
 */
package com.prinedex.reginapro;

import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.MeshPanel;
import com.prinedex.tiffany.world.SceneNode;

class FlipAnimationListener implements ActionListener {
	
	final FlipAnimationRunner runner;
	
	FlipAnimationListener(FlipAnimationRunner runner) {
		this.runner = runner;
	}
	
	@Override
	public void onAction(SceneNode node) {
		MeshPanel actor  = (MeshPanel)node;
		actor.initState();	// 정규화해제
		
		actor.setAnimation(actor.getPendingAnimation());
		
		runner.widget.clearAnimPanel();
		
		runner.widget.widgetHolder.setVisible(true);
		runner.widget.setPageCursor(runner.widget.getPageCursor());
		
	}
}
