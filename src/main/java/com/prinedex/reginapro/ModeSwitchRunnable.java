/*
 * A Runnable that picks widget mode 7 when the widget hasPages and mode 6 otherwise, then hands
 * that mode to the launcher's setWidgetMode.
 */
package com.prinedex.reginapro;

/**
 * 페이지 사용 여부에 따라 위젯 모드를 전환한다.
 */
class ModeSwitchRunnable implements Runnable {
    final WidgetItem owner;

    private long delay;

    public ModeSwitchRunnable(WidgetItem owner, long delay) {
        this.owner = owner;
        this.delay = delay;
    }

    @Override
    public void run() {
        final int newMode;
        if (owner.hasPages) {
            newMode = 7;
        } else {
            newMode = 6;
        }
        owner.launcher.setWidgetMode(owner, newMode);
    }
}
