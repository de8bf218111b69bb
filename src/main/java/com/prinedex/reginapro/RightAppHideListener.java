/*
 * Ends the hide animation of rightAppPanel begun by TrashMessagePanel.dismissPanel. Nothing
 * happens until the panel reaches exactly (0, 0, 2), the start point dismissPanel moves it back
 * to. Then the panel is made fully transparent and, if it has a parent, set to state 2 and
 * detached from the world. Last, rightAppState returns to 0 and the listener clears itself from
 * the panel.
 */
package com.prinedex.reginapro;

import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.SceneNode;

class RightAppHideListener implements ActionListener {
	RightAppHideListener(TrashMessagePanel messagePanel) {
		this.messagePanel = messagePanel;
	}

	final TrashMessagePanel messagePanel;

	@Override
	public void onAction(final SceneNode panel) {
		// Only finish once the panel has moved back to its start position
		if (messagePanel.rightAppPanel.getPosition(0) == 0.0f && 
				messagePanel.rightAppPanel.getPosition(1) == 0.0f &&
				messagePanel.rightAppPanel.getPosition(2) == 2.0f) {
			messagePanel.rightAppPanel.setAlpha(0.0f);

			if (messagePanel.rightAppPanel.getParent() != null) {
				messagePanel.rightAppPanel.setState(2);
				messagePanel.rightAppPanel.detachFrom((((ReginaLauncher) messagePanel.context)
				.getWorld()));
			}

			messagePanel.rightAppState = 0;
			messagePanel.rightAppPanel.setActionListener((ActionListener) null);
		}
	}
}
