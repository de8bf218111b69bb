/*
 * Switches workspaces while an element is dragged to a screen edge, and places the holder's pages
 * side by side in the scene. onDragMove passes the touch x to handleEdgeScroll, which picks a
 * zone. When a step is due it installs WorkspaceAnimationListener, marks scrollState as waiting
 * and posts the shared AnimationStepTask once after scrollDelay. The listener reloads the
 * neighbouring pages at animation end and clears scrollState and callbackPosted, which are written
 * only under the ReginaScene.class lock.
 */
package com.prinedex.reginapro;

import android.os.Handler;
import android.util.SparseIntArray;

import com.prinedex.tiffany.world.AnimatorListener;
import com.prinedex.tiffany.world.IndexedHolder;
import com.prinedex.tiffany.world.ReginaScene;
import com.prinedex.tiffany.world.SceneNode;

public class WorkspaceHolder extends IndexedHolder {
    private static final String TAG = "WorkspaceHolder";
    /**
     * WAITING_IN_ZONE means a step has been asked for and the drag is still in an edge zone.
     */
    private static final int SCROLL_OUTSIDE_ZONE = 0;
    private static final int SCROLL_WAITING_IN_ZONE = 1;
    /**
     * Edge zone widths, in the units of the touch x; EDGE_SPECIAL applies while a shortcut or
     * folder is dragged.
     */
    private static final int EDGE_NORMAL = 50;
    private static final int EDGE_SPECIAL = 20;
    /**
     * scrollDelay starts at DEFAULT_DELAY and is the delay for each posted step; a step can be
     * fast only when that delay equals SPECIAL_DELAY.
     */
    private static final int DEFAULT_DELAY = 300;
    private static final int SPECIAL_DELAY = 80;
    /**
     * Same durations AnimationStepTask passes to setWorkspaceZoom.
     */
    private static final int ANIM_SLOW = 130;
    private static final int ANIM_FAST = 100;
    private static final int DIRECTION_PREV = 0;
    private static final int DIRECTION_NEXT = 1;
    static boolean DEBUG = false;
    /** Previous, current and next page; the slides back show one page and set this count again. */
    public static final int VISIBLE_PAGES = 3;

    int currentIndex;
    private int scrollDelay = DEFAULT_DELAY;
    int scrollState = SCROLL_OUTSIDE_ZONE;
    boolean callbackPosted = false;
    /**
     * One instance is reused so that removeCallbacks finds the posted task. Each move rewrites its
     * direction and fast flag before it runs, so the last move decides them.
     */
    private AnimationStepTask animationTask = new AnimationStepTask(this);
    private AnimatorListener animationListener = new WorkspaceAnimationListener(this);
    ReginaLauncher launcher;
    private float zoneFactor;
    private float swipeThreshold;
    private Handler handler;

    public WorkspaceHolder(ReginaLauncher launcher, float zoneFactor, boolean flag) {
        super(flag);
        name = "Actual Workspace Holder";
        this.launcher = launcher;
        this.zoneFactor = zoneFactor;
        this.swipeThreshold = this.zoneFactor * 3.0F;
        setVisibleCount(VISIBLE_PAGES);
        getAnimator().setSpeed(1.25F);
        getAnimator().setSnapping(true, 100);
        this.handler = launcher.getHandler();
    }

    public WorkspaceHolder(ReginaLauncher launcher, float zoneFactor) {
        this(launcher, zoneFactor, false);
    }

    @Override
    public int centerIndex(int position) {
        // Positions 1 and below give 0 and anything above gives 1, so position 2 yields 1.
        return (position <= 1) ? 0 : 1;
    }

    @Override
    protected void prepareItems(SceneNode sceneNode, int page) {
    }

    @Override
    protected void releaseItem(SceneNode sceneNode, int page) {
    }

    @Override
    protected float itemPosition(int page) {
        // The offset from the current page becomes the node's x: with current page 3, page 2 sits
        // at -1 and page 4 at 1.
        return page - getCurrentIndex();
    }

    @Override
    protected void applyItemTransform(SceneNode sceneNode, float position, int index) {
        sceneNode.setPosition(position, 0.0F, 0.0F);
    }

    @Override
    protected float itemExtent(float[] velocity, int index) {
        return 0.0F;
    }

    public int getCurrentPage() {
        return getCurrentIndex();
    }

    @Override
    protected void reverseOrder(SparseIntArray lod, int currentPosition) {
        // Numbers the pages left of the center in order, then the pages right of it from the last
        // inward, and gives the center the highest value. With 5 pages and center 2, pages 0, 1,
        // 4, 3 and 2 get 0 to 4; with no items the center gets no entry.
        int currentDist = 0;
        int childCount = getItemCount();
        int center = getCurrentIndex();

        for (int i = 0; i < center; i++) {
            lod.put(i, currentDist);
            currentDist++;
        }

        for (int i = childCount - 1; i > center; i--) {
            lod.put(i, currentDist);
            currentDist++;
        }

        if (childCount > 0) {
            lod.put(center, currentDist);
        }
    }

    public void onDragMove(float touchX) {
        handleEdgeScroll(touchX);
    }

    private void handleEdgeScroll(float edgeX) {
        int edgeThreshold = EDGE_NORMAL;
        boolean fastScroll = true;
        int scrollDirection = DIRECTION_NEXT;
        boolean shouldScroll = false;
        WorkspaceControlManager workspace = this.launcher.getElementLocator();
        Intercepter intercepter = this.launcher.getInputIntercepter();
        BaseElement element = workspace.getSelectedElement();
        if (element != null) {
            if (element instanceof ShortcutElement || element instanceof FolderElement) {
                edgeThreshold = EDGE_SPECIAL;
            }
        }

        // Left zone. On the first page of an unlocked workspace, showEdgeToast is called at once
        // instead of posting a delayed step.
        if (edgeX < edgeThreshold) {
            // A locked workspace steps from any page, and AnimationStepTask wraps, so from page 0
            // the step goes to the last page.
            boolean isLocked = workspace.isCurrentLocked();
            int workspaceIndex = workspace.getWorkspaceIndex();
            if (!isLocked) {
                if (workspaceIndex > 0) {
                    shouldScroll = true;
                } else if (!workspace.isCurrentLocked()) {
                    workspace.showEdgeToast(WorkspaceScrollTask.DIRECTION_NEXT);
                    shouldScroll = false;
                }
            } else {
                shouldScroll = true;
            }
            scrollDirection = DIRECTION_PREV;
        } else if (edgeX > intercepter.getWidth() - edgeThreshold) {
            boolean isLocked = workspace.isCurrentLocked();
            int workspaceIndex = workspace.getWorkspaceIndex();
            int totalWorkspaces = workspace.getWorkspaceCount();
            if (!isLocked) {
                if (workspaceIndex < totalWorkspaces - 1) {
                    shouldScroll = true;
                } else if (!workspace.isCurrentLocked()) {
                    workspace.showEdgeToast(WorkspaceScrollTask.DIRECTION_PREVIOUS);
                    scrollDirection = DIRECTION_PREV;
                    shouldScroll = false;
                }
            } else {
                shouldScroll = true;
            }
        } else {
            scrollDirection = DIRECTION_PREV;
        }

        if (shouldScroll) {
            this.launcher.getElementLocator().setAnimationListener(this.animationListener);
            synchronized (ReginaScene.class) {
                this.scrollState = SCROLL_WAITING_IN_ZONE;
            }
            DebugLog.debug("WorkspaceHolder", "ACTION_MOVE Set mScrollState=SCROLL_WAITING_IN_ZONE", DEBUG);
            this.animationTask.setDirection(scrollDirection);
            this.animationTask.setFast(this.scrollDelay == SPECIAL_DELAY ? fastScroll : false);
            // Only one step is posted at a time; later moves in the zone only update the task
            // until its animation ends.
            if (!this.callbackPosted) {
                this.handler.postDelayed(this.animationTask, (long) this.scrollDelay);
                synchronized (ReginaScene.class) {
                    this.callbackPosted = true;
                }
            }
        } else if (this.scrollState == SCROLL_WAITING_IN_ZONE) {
            synchronized (ReginaScene.class) {
                this.scrollState = SCROLL_OUTSIDE_ZONE;
                this.callbackPosted = false;
            }
            this.handler.removeCallbacks(this.animationTask);
        }
    }

    public boolean isScrollPending() {
        return this.callbackPosted;
    }

    /**
     * Each helper fetches a workspace by index and calls one method on it. AnimationStepTask uses
     * release and then activate on its target, and refreshWorkspaces uses load on three pages.
     */
    private void loadWorkspace(int workspaceIndex, BaseElement baseElement) {
        Workspace workspace = this.launcher.getElementLocator().getCurrentWorkspaceAt(workspaceIndex);
        workspace.restoreAnimPanels(false, baseElement);
    }

    void releaseWorkspace(int workspaceIndex) {
        Workspace workspace = this.launcher.getElementLocator().getCurrentWorkspaceAt(workspaceIndex);
        workspace.refreshElements();
    }

    void activateWorkspace(int workspaceIndex, BaseElement baseElement) {
        Workspace workspace = this.launcher.getElementLocator().getCurrentWorkspaceAt(workspaceIndex);
        workspace.detachAnimPanels(false, baseElement);
    }

    public void refreshWorkspaces(int currentIndex, BaseElement baseElement) {
        int totalWorkspaces = this.launcher.getElementLocator().getWorkspaceCount();
        // With 5 workspaces and current 0, pages 0, 4 and 1 are loaded, and only the current one
        // gets baseElement; a count of zero throws ArithmeticException.
        int prevIndex = (currentIndex - 1 + totalWorkspaces) % totalWorkspaces;
        int nextIndex = (currentIndex + 1) % totalWorkspaces;
        loadWorkspace(currentIndex, baseElement);
        loadWorkspace(prevIndex, null);
        loadWorkspace(nextIndex, null);
    }

    public void cancelPendingScroll() {
        // Only removes the posted task, leaving callbackPosted and scrollState set, so no new step
        // is posted until a move outside the zones clears them.
        if (this.animationTask != null) {
            this.handler.removeCallbacks(this.animationTask);
        }
    }
}
