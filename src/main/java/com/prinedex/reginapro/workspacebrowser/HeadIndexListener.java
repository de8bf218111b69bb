/*
 * Index callback for a WorkspaceBrowser that keeps the last focused index, -1 until the first
 * report, and vibrates briefly on each later change while moveState is the browsing zone and
 * vibration is enabled.
 */
package com.prinedex.reginapro.workspacebrowser;

import com.prinedex.tiffany.world.IntCallback;

class HeadIndexListener implements IntCallback
{
	final WorkspaceBrowser browser;

	HeadIndexListener(WorkspaceBrowser browser)
    {
        this.browser = browser;
    }

    @Override
	public void onIndex(int index)
	{
		if(browser.lastFocusIndex == -1)
			browser.lastFocusIndex = index;
		else if(browser.lastFocusIndex != index)
		{
			browser.lastFocusIndex = index;
			// 3: browsing zone
			if(browser.moveState == 3 && browser.launcher.getPreferences().isWorkspaceVibration())
				browser.launcher.vibrateShort();
		}
	}
}
