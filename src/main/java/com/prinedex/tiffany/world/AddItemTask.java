/*
 * Runnable that, when run, passes the stored item and position to the container's
 * itemActionListener, with the position taking the action-type argument.
 */
package com.prinedex.tiffany.world;

class AddItemTask implements Runnable {
    final Container world;
    final NodeAttachment item;
    final int position;

    AddItemTask(Container world, NodeAttachment item, int position) {
        this.world = world;
        this.item = item;
        this.position = position;
    }

    @Override
    public void run() {
        world.itemActionListener.onItemAction(item, position);
    }
}
