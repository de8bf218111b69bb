/*
 * Runnable that WorkspaceHolder posts to carry the selected element one workspace back or forward
 * while a drag stays at a screen edge. WorkspaceHolder sets direction and fast on each move in the
 * zone. The task prepares the target workspace through the holder, sets its zoom to 100 when fast
 * and 130 otherwise, and moves the element onto it. It does nothing when no element is selected.
 */
package com.prinedex.reginapro;

class AnimationStepTask implements Runnable {
    final WorkspaceHolder holder;
    private int direction;
    private boolean fast;

    AnimationStepTask(WorkspaceHolder holder) {
        this.holder = holder;
        this.fast = false;
    }

    @Override
    public void run() {
        int targetWorkspaceIndex = 0;
        WorkspaceControlManager workspace = this.holder.launcher.getElementLocator();
        int totalWorkspaces = workspace.getWorkspaceCount();
        int currentWorkspaceIndex = workspace.getWorkspaceIndex();
        // Keeps the index from before the step, and WorkspaceAnimationListener reloads the pages
        // around this value once the animation ends.
        this.holder.currentIndex = currentWorkspaceIndex;
        BaseElement selectedElement = workspace.getSelectedElement();

        if (selectedElement != null) {
            if (this.direction == 0) {
                // The index wraps: with 5 workspaces, current 0 gives 4 here and current 4 gives 0
                // below; a count of zero throws ArithmeticException.
                targetWorkspaceIndex = (currentWorkspaceIndex - 1 + totalWorkspaces) % totalWorkspaces;
            } else {
                int nextWorkspaceIndex = currentWorkspaceIndex + 1;
                targetWorkspaceIndex = nextWorkspaceIndex % totalWorkspaces;
            }

            this.holder.releaseWorkspace(targetWorkspaceIndex);
            this.holder.activateWorkspace(targetWorkspaceIndex, null);
            DebugLog.debug("WorkspaceHolder",
                    String.format("workspaceindex=%d is AnimationMode", targetWorkspaceIndex),
                    WorkspaceHolder.DEBUG);

            if (this.fast) {
                workspace.setWorkspaceZoom(targetWorkspaceIndex, 100);
            } else {
                workspace.setWorkspaceZoom(targetWorkspaceIndex, 130);
            }

            selectedElement.setWorkspace(workspace.getCurrentWorkspaceAt(targetWorkspaceIndex));
        }
    }

    void setDirection(int direction) {
        this.direction = direction;
    }

    void setFast(boolean fast) {
        this.fast = fast;
    }
}
