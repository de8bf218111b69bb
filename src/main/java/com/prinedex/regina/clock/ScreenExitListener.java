package com.prinedex.regina.clock;

import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.SceneNode;

class ScreenExitListener implements ActionListener {
	private final ClockWidget host;
	
	ScreenExitListener(ClockWidget host) {
		this.host = host;
	}
	@Override
	public void onAction(SceneNode target) {
		// Exiting hides both select highlights and the back before the front is redrawn.
		host.restoreFromAnim(true);
		host.refreshLayout();
		
		host.frontSelectPanel.setVisible(false);
		host.backSelectPanel.setVisible(false);
		
		host.backMainHolder.setVisible(false);
		host.digitBackground.setTexture(0, null, null);
	}
}
