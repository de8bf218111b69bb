/*
 * On each view size change, sets the world's start distance to the negated distance computed for
 * the new width and height, then refreshes the launcher element's zoom ratio.
 */
package com.prinedex.reginapro;

import com.prinedex.tiffany.world.AngleMath;

class ViewSizeChangeListener implements com.prinedex.tiffany.world.SizeChangeListener {

	final ReginaLauncher launcher;
	
	ViewSizeChangeListener(ReginaLauncher launcher)
	{
		this.launcher = launcher;
	}
	
	@Override
	public void onSizeChanged(int width, int height) {
		
		DebugLog.debug("ReginaLauncher", "View size changed to width:" + width + " height:" + height);
    	launcher.world.setStartDistance(-AngleMath.computeDistance(launcher.world, width, height, width, 1.0f));
		launcher.getLauncherElement().refreshZoomRatio();
	}

}
