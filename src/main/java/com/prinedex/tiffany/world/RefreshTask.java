package com.prinedex.tiffany.world;

class RefreshTask implements Runnable {
    final IndexedHolder world;

    RefreshTask(IndexedHolder world) {
        this.world = world;
    }

    @Override
    public void run() {
        // focusedIndex is read when the task runs, not when it was created.
        world.focusListener.onIndex(world.focusedIndex);
    }
}
