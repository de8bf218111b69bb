/*
 * Hides the owner's panel and applies a saved position array from elementStack. Only the first
 * entry is copied over the panel's positions, and the whole stack is then emptied.
 */
package com.prinedex.reginapro;

class PanelBufferSync implements Runnable {
    final AndroidWidgetElement owner;

    PanelBufferSync(AndroidWidgetElement owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.panel.setAlpha(0);
        if (this.owner.elementStack.size() > 0) {
            // The copy length is taken from the panel, so the saved array must be at least that
            // long or arraycopy throws.
            System.arraycopy(this.owner.elementStack.get(0), 0,
                    this.owner.panel.getPositions(), 0,
                    this.owner.panel.getPositions().length);

            if (null != this.owner.panel.getCurrentAnimation()) {
                // The panel is marked dirty only while an animation is running.
                this.owner.panel.markLeftDirty();
            }
            this.owner.elementStack.clear();
        }
    }
}
