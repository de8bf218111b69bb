/*
 * Runnable that shows a short folder-full toast. It reaches the launcher through the owner of the
 * RoomCheckClickListener that created it.
 */
package com.prinedex.reginapro;

class FolderFullToastRunnable implements Runnable {
    final RoomCheckClickListener parent;

    FolderFullToastRunnable(RoomCheckClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        LauncherUtils.makeShortToast(parent.owner.launcher,
                ResourceHelper.getInstance(this.parent.owner.launcher).getString(R.string.folder_no_more_room));
    }
}
