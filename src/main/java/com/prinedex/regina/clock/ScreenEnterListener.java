package com.prinedex.regina.clock;

import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.SceneNode;

class ScreenEnterListener implements ActionListener {
	private final ClockWidget host;
	
	ScreenEnterListener(ClockWidget host) {
		this.host = host;
	}
	@Override
	public void onComplete(SceneNode target) {
		
		// Entering re-enables the front model. The weather page is refreshed only when page 1 is
		// showing.
		host.setDirty(true);
		host.frontModel.setEnabled(true);
		host.frontModel.update();

		if( host.currentPage == 1 )
			host.refreshWeatherPage();
	}
}
