package com.prinedex.regina.clock;

import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.SceneNode;

class ScreenExitListener implements ActionListener {
	private final ClockWidget host;
	
	ScreenExitListener(ClockWidget host) {
		this.host = host;
	}
	@Override
	public void onComplete(SceneNode target) {
		// Exiting hides all three highlights and disables the back model before the front model
		// updates.
		host.setDirty(true);
		
		host.highlight.setVisible(false);
		host.pressedHighlight.setVisible(false);
		host.focusHighlight.setVisible(false);
		
		host.backModel.setEnabled(false);
		host.frontModel.update();
	}
}
