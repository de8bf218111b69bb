package com.prinedex.regina.clock;

import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.SceneNode;

class ScreenEnterListener implements ActionListener {
	private final ClockWidget host;
	
	ScreenEnterListener(ClockWidget host) {
		this.host = host;
	}
	@Override
	public void onAction(SceneNode target) {
		
		// Once the back faces the user its rows are redrawn; the title too while page 1 is showing.
		host.restoreFromAnim(true);
		host.refreshLayout();
		host.backMainHolder.setVisible(true);
		host.backCenterPanel.setTexture(0, null, null);

		if( host.pageState == 1 )
			host.backTitlePanel.setTexture(0, null, null);
	}
}
