/*
 * Second step posted by PostDelayedRunnable. It refreshes the outer Workspace's thumbnail at scale
 * 0.5 once the widget has been attached.
 */
package com.prinedex.reginapro;

class ScaleHalfRunnable implements Runnable {
    final PostDelayedRunnable owner;

    ScaleHalfRunnable(PostDelayedRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.updateThumb(0.5f);
    }
}
