/*
 * Finishes the browser's slide back to the origin and hands over to the workspace pager. It sets
 * zone 0, makes the browser non-interactive with hidden names, and commits the head index as the
 * workspace switch. The pager is then put on that page and slid forward.
 * ReturnToWorkspaceListener2 gets this listener and the target workspace for the last stage.
 */
package com.prinedex.reginapro.workspacebrowser;

import com.prinedex.reginapro.DebugLog;
import com.prinedex.reginapro.Workspace;
import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.SceneNode;

class ReturnToOriginListener2 implements ActionListener
{
	final WorkspaceBrowser2 browser;

	ReturnToOriginListener2(WorkspaceBrowser2 browser)
    {
        this.browser = browser;
    }

    @Override
	public void onAction(SceneNode source)
	{
		DebugLog.info("WorkspaceBrowser", "return to origin finished", false);

		// 0: origin
		browser.zone = 0;
		// Cleared so this stage runs only once for each return.
		browser.setActionListener(null);

        browser.getCamera().reset();
		browser.setInteractive(false);
		browser.setThumbnailVisibility(false);
		int index = browser.getCurrentIndex();
		DebugLog.info("WorkspaceBrowser", "final head index:" + index, false);
        browser.launcher.getElementLocator().postWorkspaceSwitch(index);

		Workspace screen = browser.launcher.getElementLocator().getCurrentWorkspaceAt(index);

		screen.detachAnimPanels(false);

        browser.workspacePager.setInteractive(true);
        browser.workspacePager.setCurrentPage(index, false);
		// Only the shown screen shows during the 200 ms slide from z -0.1 to 0.
		// ReturnToWorkspaceListener2 shows the neighbours again.
		browser.workspacePager.setVisibleCount(1);
		browser.workspacePager.setPosition(0.0f, 0.0f, -0.1f);
		browser.workspacePager.moveTo(0.0f, 0.0f, 0.0f, 200L);
		browser.workspacePager.invalidate();

        browser.workspacePager.setActionListener(new ReturnToWorkspaceListener2(this, screen));
	}
}
