package com.prinedex.reginapro.workspacebrowser;

import com.prinedex.reginapro.DebugLog;
import com.prinedex.reginapro.WorkspaceScreen;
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
	public void onEffectFinished(SceneNode source)
	{
		DebugLog.info("WorkspaceBrowser", "return to origin finished", false);

		// 0: origin
		browser.zone = 0;
		browser.setEffectListener(null);

        // The camera resets, touches stop reaching the browser and thumbnails hide before the
        // pager takes over at the head index.
        browser.getCamera().reset();
		browser.setInteractive(false);
		browser.setThumbnailVisibility(false);
		int index = browser.getHeadIndex();
		DebugLog.info("WorkspaceBrowser", "final head index:" + index, false);
        browser.launcher.getElementLocator().setCurrentPage(index);

		WorkspaceScreen screen = browser.launcher.getElementLocator().getWorkspaceAt(index);

		screen.refreshAllElementStates(false);

        browser.workspacePager.setPagerEnabled(true);
        browser.workspacePager.setPageIndex(index, false);
		// Only the middle pager panel shows during the 200 ms slide from z -0.1 to 0.
		// ReturnToWorkspaceListener2 shows the neighbours again.
		browser.workspacePager.getPanel(0).setVisible(false);
		browser.workspacePager.getPanel(1).setVisible(true);
		browser.workspacePager.getPanel(2).setVisible(false);
		browser.workspacePager.setPosition(0.0f, 0.0f, -0.1f);
		browser.workspacePager.animatePosition(0.0f, 0.0f, 0.0f, 200L);
		browser.workspacePager.refreshLayout();

        browser.workspacePager.setEffectListener(new ReturnToWorkspaceListener2(this, screen));
	}
}
