/*
 * Attaches one element's widget and then posts a ScaleHalfRunnable to the Workspace handler, so
 * the thumbnail refresh runs after the attach.
 */
package com.prinedex.reginapro;

class PostDelayedRunnable implements Runnable {
    final Workspace owner;
    final AndroidWidgetElement item;

    PostDelayedRunnable(Workspace owner, AndroidWidgetElement item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void run() {
        item.attachWidget();
        owner.handler.post(new ScaleHalfRunnable(this));
    }
}
