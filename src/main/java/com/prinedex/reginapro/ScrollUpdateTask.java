package com.prinedex.reginapro;

import android.view.ViewGroup;

/**
 * Keeps the group of previous, current and next workspace views in step with the holder's page,
 * then scrolls the group by the holder's scroll fraction.
 */
class ScrollUpdateTask implements Runnable {
    final WorkspaceScrollCallback owner;
    final float scrollDelta;

    ScrollUpdateTask(WorkspaceScrollCallback owner, float scrollDelta) {
        this.owner = owner;
        this.scrollDelta = scrollDelta;
    }

    @Override
    public void run() {
        boolean isSecret = this.owner.workspace.launcher.isSecretWorkspace();
        // Holder and page slot 1 belong to the secret workspace, 0 to the normal one.
        int holderIndex = isSecret ? 1 : 0;
        ViewGroup workspaceGroup = this.owner.workspace.launcher.getWorkspaceGroup(isSecret);
        int totalWorkspaces = this.owner.workspace.getWorkspaceCount();
        int targetWorkspace = this.owner.workspace.workspaceHolders[holderIndex].getCurrentPage();
        int currentWorkspace = this.owner.workspace.currentWorkspaceIndex[holderIndex];

        // Views are swapped only when the page changed since the last step; otherwise only the
        // scroll offset is updated. The side is the one the target sits on, whatever the sign of
        // the step (a wrap from 4 to 0 comes as -4); a jump to any other page leaves the group to
        // the PageRefreshTask its caller posts.
        if (currentWorkspace != targetWorkspace) {
            // Going back drops the old next view and puts the page before the target in front.
            // With 5 workspaces, current 0 and target 4, view 1 goes and view 3 is added.
            if (targetWorkspace == (currentWorkspace - 1 + totalWorkspaces) % totalWorkspaces) {
                int nextIndex = (currentWorkspace + 1) % totalWorkspaces;
                int prevIndex = ((targetWorkspace - 1) + totalWorkspaces) % totalWorkspaces;
                WorkspaceView nextView = this.owner.workspace.getWorkspaceView(holderIndex, nextIndex);
                WorkspaceView prevView = this.owner.workspace.getWorkspaceView(holderIndex, prevIndex);

                // The swap below expects the three-view group; any other child count goes to
                // postLayoutChildren first.
                if (workspaceGroup.getChildCount() != 3) {
                    this.owner.workspace.postLayoutChildren(currentWorkspace);
                }

                workspaceGroup.removeView(nextView);
                workspaceGroup.addView(prevView, 0, new android.view.ViewGroup.LayoutParams(-1, -1));
                this.owner.workspace.relayoutChildren();
                workspaceGroup.invalidate();
            } else if (targetWorkspace == (currentWorkspace + 1) % totalWorkspaces) {
                // Going on mirrors the case above: drop the old previous view and append the page
                // after the target.
                int prevIndex = (currentWorkspace - 1 + totalWorkspaces) % totalWorkspaces;
                int nextIndex = (targetWorkspace + 1) % totalWorkspaces;
                WorkspaceView prevView = this.owner.workspace.getWorkspaceView(holderIndex, prevIndex);
                WorkspaceView nextView = this.owner.workspace.getWorkspaceView(holderIndex, nextIndex);

                if (workspaceGroup.getChildCount() != 3) {
                    this.owner.workspace.postLayoutChildren(currentWorkspace);
                }

                workspaceGroup.removeView(prevView);
                workspaceGroup.addView(nextView, new android.view.ViewGroup.LayoutParams(-1, -1));
                this.owner.workspace.relayoutChildren();
                workspaceGroup.invalidate();
            }
        }

        ViewGroup groupView = this.owner.workspace.launcher.getWorkspaceGroup(isSecret);
        float scrollPosition = this.owner.workspace.workspaceHolders[holderIndex].getScrollPosition();
        // Width times fraction gives the pixel offset, e.g. width 480 and fraction 0.25 scroll to
        // 120.
        groupView.scrollTo((int) (workspaceGroup.getWidth() * scrollPosition), 0);
        // Recorded last so the next step compares against the page this step laid out.
        this.owner.workspace.currentWorkspaceIndex[holderIndex] = targetWorkspace;
    }
}
