/*
 * Scene group that keeps a reference to its live folder element; the boolean goes unchanged to
 * GLGroup.
 */
package com.prinedex.reginapro;

import com.prinedex.tiffany.world.GLGroup;

public class LiveFolderEventReceiver extends GLGroup {
    final LiveFolderElement folder;

    public LiveFolderEventReceiver(LiveFolderElement folderElement, boolean b) {
        super(b);
        folder = folderElement;
    }
}
