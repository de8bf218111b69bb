/*
 * FolderDepthIndicator sets this on each indicator it moves to a rear stack; when the indicator's
 * action fires, it is detached from the owner's gestureHost.
 */
package com.prinedex.reginapro;

import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.SceneNode;

class DepthIndicatorCallback implements ActionListener {
	final FolderDepthIndicator owner;

	DepthIndicatorCallback(FolderDepthIndicator owner) {
		this.owner = owner;
	}

	@Override
	public void onAction(SceneNode node) {
		((FolderDepthIndicator2)node).detachFrom(owner.gestureHost);
	}
}
