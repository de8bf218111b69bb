/*
 * Finishes a delete-message dismissal started by TrashMessagePanel.dismissPanel. On each action
 * callback it checks whether deletePanel sits exactly at the start position (0, 0, 2). Once it
 * does, the listener hides the panel, detaches it if it is attached, removes itself as listener,
 * and sets deleteState back to 0 (idle) so a later dismissal can run.
 */
package com.prinedex.reginapro;

import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.SceneNode;

class DeleteHideListener implements ActionListener {
	final TrashMessagePanel messagePanel;

	DeleteHideListener(TrashMessagePanel messagePanel) {
		this.messagePanel = messagePanel;
	}

	@Override
	public void onAction(final SceneNode panel) {
		// Only finish once the panel has moved back to its start position
		if (messagePanel.deletePanel.getPosition(0) == 0.0f &&
				messagePanel.deletePanel.getPosition(1) == 0.0f &&
				messagePanel.deletePanel.getPosition(2) == 2.0f) {

			messagePanel.deletePanel.setAlpha(0.0f);

			if (messagePanel.deletePanel.getParent() != null) {
				messagePanel.deletePanel.setState(2);
				messagePanel.deletePanel.detachFrom((((ReginaLauncher) messagePanel.context).getWorld()));
			}

			messagePanel.deletePanel.setActionListener((ActionListener) null);
			messagePanel.deleteState = 0;
		}
	}
}
