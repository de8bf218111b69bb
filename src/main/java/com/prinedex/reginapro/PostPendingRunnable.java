/*
 * Queues the Workspace's thumbUpdateTask on its handler instead of running it inline.
 */
package com.prinedex.reginapro;

class PostPendingRunnable implements Runnable {
    final Workspace owner;

    PostPendingRunnable(Workspace owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.handler.post(owner.thumbUpdateTask);
    }
}
