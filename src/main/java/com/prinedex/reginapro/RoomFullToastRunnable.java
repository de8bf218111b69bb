/*
 * Shows the same toast as FolderFullToastRunnable, but reaches the launcher through the
 * DismissRoomCheckClickListener that posts it in the rename path.
 */
package com.prinedex.reginapro;

class RoomFullToastRunnable implements Runnable {
    final DismissRoomCheckClickListener parent;

    RoomFullToastRunnable(DismissRoomCheckClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        LauncherUtils.makeShortToast(parent.owner.launcher,
                ResourceHelper.getInstance(this.parent.owner.launcher).getString(R.string.folder_no_more_room));
    }
}
