package com.prinedex.reginapro;

class WidgetShowTask implements Runnable {
    final AndroidWidgetElement owner;

    WidgetShowTask(AndroidWidgetElement owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.handler.removeCallbacks(this.owner.workspace.getThumbUpdateTask());
        this.owner.getWidgetView().setVisibility(0);
        this.owner.handler.post(this.owner.panelSync);
    }
}
