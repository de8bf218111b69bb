/*
 * When run on the handler it is posted to, removes one AndroidWidgetElement's widget view from the
 * Workspace's view.
 */
package com.prinedex.reginapro;

class RemoveViewRunnable implements Runnable {
    final Workspace owner;
    final AndroidWidgetElement item;

    RemoveViewRunnable(Workspace owner, AndroidWidgetElement item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void run() {
        owner.view.removeView(item.getWidgetView());
    }
}
