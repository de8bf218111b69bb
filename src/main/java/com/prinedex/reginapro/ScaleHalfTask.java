/*
 * Refreshes the owning Workspace's thumbnail at scale 0.5 when run.
 */
package com.prinedex.reginapro;

class ScaleHalfTask implements Runnable {
    final Workspace owner;

    ScaleHalfTask(Workspace owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.updateThumb(0.5f);
    }
}
