/*
 * Deferred step posted by a Workspace. It switches the launcher view mode, disarms itself and,
 * when the workspace has a drop target, closes that folder and attaches the stored target element
 * to it. The armed flag tells callers whether this step is still pending.
 */
package com.prinedex.reginapro;

class ArmedRunnable implements Runnable {
    final Workspace owner;

    private boolean armed;
    private BaseElement target;

    ArmedRunnable(Workspace owner){
        this.owner = owner;
        this.armed = false;
        this.target = null;
    }

    public void setTarget(BaseElement item) {
        target = item;
    }

    public boolean isArmed() {
        return armed;
    }

    public void setArmed(final boolean state) {
        armed = state;
    }

    @Override
    public void run() {
        owner.launcher.setViewMode(7);
        setArmed(false);
        // dropTarget is cast without a check, so any non-null drop target must be a
        // UserFolderElement.
        if (owner.dropTarget != null) {
            ((UserFolderElement)owner.dropTarget).close2();
            ((UserFolderElement)owner.dropTarget).attachParent(target);
        }
    }
}
