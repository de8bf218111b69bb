package com.prinedex.reginapro;

import com.prinedex.tiffany.world.NodeAttachment;

/**
 * An element that can carry one extra scene node, added by WorkspaceControlManager.addNewWorldElement.
 */
interface AttachableElement {
	NodeAttachment getAttachment();
}
