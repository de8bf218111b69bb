/*
 * Posted by restoreFromAnim. It cancels a pending thumbnail update, shows the live widget view
 * again, and then queues PanelBufferSync to hide the panel and restore its positions.
 */
package com.prinedex.reginapro;

import android.view.View;

class WidgetShowTask implements Runnable {
    final AndroidWidgetElement owner;

    WidgetShowTask(AndroidWidgetElement owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // removeCallbacks only cancels the task if it was posted to this same handler.
        this.owner.handler.removeCallbacks(this.owner.workspace.getThumbUpdateTask());
        this.owner.getWidgetView().setVisibility(View.VISIBLE);
        this.owner.handler.post(this.owner.panelSync);
    }
}
