/*
 * Drives the launcher's paged app list: a non-circular holder that scrolls three cached grid
 * panels, a page indicator, and cloned workspace thumbnails shown behind it. animationState (0
 * closed, 1 opening or open, 2 closing) gates the opens from a workspace or a folder and the
 * matching returns. Each has an animated form that ends in an action listener and an immediate
 * jump form. The Activatable fields send element-pool start to the animated form and stop to the
 * jump. While the list is interactive, drag deltas add up in dragOffset in page widths, and
 * snapToPage or settleScroll turn that sum into an animator run that completes or cancels the
 * page.
 */
package com.prinedex.reginapro;

import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;

import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.AnimatedLayer;
import com.prinedex.tiffany.world.AnimatorListener;
import com.prinedex.tiffany.world.BitmapSource;
import com.prinedex.tiffany.world.Container;
import com.prinedex.tiffany.world.GLGroup;
import com.prinedex.tiffany.world.IntCallback;
import com.prinedex.tiffany.world.ReginaScene;
import com.prinedex.tiffany.world.SceneNode;

import java.util.List;

public class AppListElement extends BaseElement {

    /**
     * Closed value of animationState; both open animations run only from here, and both jump-back
     * paths return to it.
     */
    private static final int MODE_WORKSPACE = 0;

    private static final int STATE_OPEN = 1;

    /**
     * Same value as STATE_OPEN, so an opening list and an open one both read 1 in animationState
     * and pass the same guards.
     */
    private static final int STATE_OPENING = 1;

    /**
     * Set at the start of animateToWorkspace and animateToFolder; their guards then ignore repeat
     * calls until state changes again.
     */
    private static final int STATE_CLOSING = 2;

    /**
     * With GRID_ROWS this gives 16 apps a page, the divisor getPageCount uses as a literal.
     */
    private static final int GRID_COLUMNS = 4;

    private static final int GRID_ROWS = 4;

    private static final float ZOOM_DEPTH_FOLDER = -0.5f;

    /**
     * Far end passed, with -0.5, to setDepthRange on the workspace or folder scene when the list
     * opens over it.
     */
    private static final float PUSH_DEPTH = -6f;

    /**
     * Used only as the depth the workspace thumbnails move to while closing toward the workspace.
     */
    private static final float DRAG_RANGE_SLOW = -0.1f;

    /**
     * Base that the durations below multiply: 200 for most moves, 400 to open and 250 to close;
     * the non-fling scroll reset uses it alone, 100.
     */
    private static final int ANIM_BASE_DURATION = 100;

    /**
     * Flag passed to each DebugLog.debug call in the app-list classes.
     */
    static final boolean DEBUG_LOG = false;

    public static final int ANIM_DURATION = ANIM_BASE_DURATION * 2;

    public static final int ANIM_OPEN_DURATION = ANIM_BASE_DURATION * 4;

    public static final int ANIM_CLOSE_DURATION = ANIM_BASE_DURATION * 2 + ANIM_BASE_DURATION / 2;

    public static final int ANIM_SCROLL_DURATION = ANIM_BASE_DURATION * 2;

    public static final int ANIM_FOLDER_DURATION = ANIM_BASE_DURATION * 2;

    public static final int ANIM_THUMB_DURATION = ANIM_BASE_DURATION * 2;

    public static final int ANIM_RESET_DURATION = ANIM_BASE_DURATION * 2;

    private static final String TAG3 = "ElementAppList";

    /**
     * Zero, used both as the list's resting depth and as the alpha the close paths fade it to.
     */
    private static final float SCROLL_START = 0.0f;

    /**
     * Depth the list starts from when opening and is parked at when closed; opening moves it from
     * 3 to 0.
     */
    private static final float ZOOM_DEPTH = 3f;

    private static final float ZOOM_DEPTH_FOLDER_BACK = 3f;

    private static final float PUSH_DEPTH_FOLDER = -4f;

    private static final float ZERO_OFFSET_X = 0f;

    private static final float ZERO_OFFSET_Y = 0f;

    private static final float THUMB_DEPTH = -4f;

    /**
     * 0 closed, 1 opening or open, 2 closing; the finish listener and the open callbacks read and
     * write it directly.
     */
    int animationState;

    /**
     * When true, opening from the workspace also shifts the world camera; set through
     * setShowingIndicator.
     */
    private boolean indicatorVisible;

    private AnimatedLayer selectPanel;

    private boolean settled;

    /**
     * Read once by jumpToWorkspace, which leaves the current workspace's content hidden if this is
     * set and then clears the flag.
     */
    boolean keepCurrentThumb;

    /** The screen whose items the opening hid; a band drag may show another one behind the list before it closes. */
    Workspace coveredWorkspace;

    /**
     * Amplitude of the depth swing in rotateAppList: 25 while dragging, fastDragRange (40) while a
     * fling reset runs.
     */
    public final float slowDragRange = 25f;

    public final float fastDragRange = 40f;

    public float rotationAngle;

    /**
     * Clamp for rotationAngle, so sin stays within ±1 and the swing within ±25 or ±40.
     */
    private final float maxRotation = (float) (Math.PI/2);

    /**
     * Length of the fling reset's rotation back to 0, against 100 for the plain reset.
     */
    private final long resetDuration = 1000;

    protected long lastEventTime = 0;

    /**
     * True from resetScrollPosition(true) until FlingEndListener clears it; selects the fast drag
     * range.
     */
    boolean flinging = false;

    /**
     * Gates dragging, snapping, animated settling and indicator moves; set only by
     * setThumbsInteractive.
     */
    boolean interactive = false;

    /**
     * Sum of converted drag deltas since the last snap or settle, in page widths because pageWidth
     * is 1; its sign gives the drag direction.
     */
    private float dragOffset = 0.0f;

    /**
     * Last single drag step; snapToPage takes the final direction from its sign.
     */
    private float lastDragDelta = 0.0f;

    private float pageWidth = 1.0f;

    /**
     * Target page of a long goToPage jump, committed by WorkspaceTransitionListener when the
     * scroll ends.
     */
    int currentPage = 0;

    private DataSetObserver dataObserver = new AppListDataObserver(this);

    /**
     * Element-pool actions: each start() runs an animated transition and each stop() the immediate
     * one.
     */
    public Activatable returnToWorkspaceAction = new ReturnToWorkspaceCallback(this);

    public Activatable returnToFolderAction = new ReturnToFolderCallback(this);

    public Activatable openAppListAction = new OpenAppListCallback(this);

    public Activatable openFromWorkspaceAction = new OpenFromWorkspaceCallback(this);

    /**
     * Set on the holder in the constructor; it forwards index shifts to the indicator.
     */
    IntCallback shiftListener = new ObjectShiftListener(this);

    /**
     * Animator listener that goToPage installs for its long jumps.
     */
    AnimatorListener transitionListener = new WorkspaceTransitionListener(this);;
    
    private Handler handler;

    private ElementMaker appFactory;

    WorkspaceControlManager workspaceHolder;

    /**
     * Parent of the workspace screen clones made by cloneWorkspaceThumbs.
     */
    GLGroup workspaceThumbHolder;

    /**
     * Usable screen height divided by width, used for the camera offset when the list opens.
     */
    private float thumbScale;

    AppListHolder appListHolder;

    WorkspaceSlotAdapter appListScroller;

    private AppListLayout appListLayout;

    /**
     * Grid cell size in screen-width ratio, the size given to the select panel's layer.
     */
    private float cellWidth;

    private float cellHeight;

    private GLGroup selectPanelHolder;

    AppListIndicator indicatorHolder;

    public AppListElement(ReginaLauncher launcher) {
        super(launcher);
        ReginaScene scene = launcher.getWorld();

        handler = new Handler();

        appFactory = launcher.getElementFactory();

        workspaceHolder = launcher.getElementLocator();
        workspaceThumbHolder = new GLGroup(true);
        workspaceThumbHolder.name = "WorkspaceThumbHolder for Applist";
        float screenWidth = LauncherUtils.getScreenWidth(launcher);
        float screenHeight = LauncherUtils.getUsableScreenHeight(launcher);
        // E.g. 1920 high by 1080 wide gives about 1.78, so the open paths offset the camera's
        // first axis by about -0.99.
        thumbScale = screenHeight / screenWidth;
        workspaceThumbHolder.attachTo(scene);
        workspaceThumbHolder.setVisible(false);
        DebugLog.debug(TAG3, "WorkspaceThumbHolder setvisibility(false)", DEBUG_LOG);

        // pageWidth is 1, so scroll positions and dragOffset count in pages.
        appListHolder = new AppListHolder(pageWidth);
        appListHolder.attachTo(launcher.getWorld());
        appListHolder.setInteractive(false);
        appListHolder.setCircular(false);
        appListHolder.getAnimator().setFriction(0.8f);
        appListHolder.setVisible(false);
        appListScroller = new WorkspaceSlotAdapter(this);
        // Listed in children so that canHandleTouch accepts touches on it.
        children.add(appListHolder);

        appListLayout = new AppListLayout(launcher, GRID_COLUMNS, GRID_ROWS);
        cellWidth = LauncherUtils.toWidthRatio(launcher, appListLayout.getCellWidth());
        cellHeight = LauncherUtils.toWidthRatio(launcher, appListLayout.getCellHeight());

        // add 3 panels to cache
        for (int i = 0; i < 3; i++) {
            // Only three panels, first set to pages 0 to 2; goToPage retargets child 0 or child 2
            // for jumps longer than one page.
            AppListPanel gridPanel = new AppListPanel(launcher, this, GRID_COLUMNS, GRID_ROWS);
            gridPanel.setPage(i);
            children.add(gridPanel);
            gridPanel.attachTo(appListHolder);
        }

        // Hides every slot except the centre one until the list opens.
        setSlotsVisible(false);

        selectPanelHolder = new GLGroup(true);
        selectPanelHolder.name = "Select Panel's Holder";
        selectPanelHolder.attachTo(launcher.getWorld());

        appListHolder.setAdapter(appListScroller);
        appListHolder.setCurrentPage(0, false);

        indicatorHolder = new AppListIndicator(launcher, 1);
        indicatorHolder.getHolder().name = "AppList Indicator's Holder";
        indicatorHolder.getHolder().attachTo(launcher.getWorld());
        indicatorHolder.rotatePanel(0, 180f);
        indicatorHolder.getHolder().setVisible(false);
        appListHolder.setShiftListener(shiftListener);

        // Registered last, so a data change can reach the observer only after the holder, adapter
        // and indicator it uses exist.
        launcher.getAppInfoManager().registerObserver(dataObserver);
    }

    public void setHolderEnabled(boolean enable) {
        appListHolder.setEnabled(enable);
    }

    /**
     * Replaces any earlier select panel with a hidden, non-pickable layer one grid cell in size,
     * textured with the app's bitmap for index; the caller decides when to show it.
     */
    public AnimatedLayer createSelectPanel(LauncherAppInfo appInfo, int index) {
        clearSelectPanel();

        selectPanel = new AnimatedLayer(cellWidth, cellHeight);
        selectPanel.name = "Select Panel";
        selectPanel.setVisible(false);
        selectPanel.setPickable(false);
        selectPanel.setTexture(0, appListLayout.createAppBitmap(appInfo, index));
        selectPanel.attachTo(selectPanelHolder);

        return selectPanel;
    }

    public void clearSelectPanel() {
        // Only a panel still in a scene is detached and forgotten; a panel already out of a scene
        // keeps its reference.
        if (selectPanel != null && selectPanel.getScene() != null) {
            selectPanel.detachFrom(launcher.getWorld());
            selectPanel = null;
        }
    }

    public AppListIndicator getIndicatorHolder() {
        return indicatorHolder;
    }

    public List getAppList() {
        return launcher.getAppInfoManager().getApps();
    }

    public AppListLayout getAppListLayout() {
        return appListLayout;
    }

    /**
     * Once the manager has loaded, counts its list, giving 0 for null or empty; before that it
     * uses the manager's own count.
     */
    public int getAppCount() {
        int result = 0;

        if (launcher.getAppInfoManager().isLoaded()) {
            List appList = launcher.getAppInfoManager().getApps();
            if (appList != null && appList.size() > 0) {
                result = appList.size();
            }
        } else {
            result = launcher.getAppInfoManager().getCount();
        }

        return result;
    }

    /**
     * Ceiling of appCount / 16: 33 apps give 2 full pages plus 1, so 3; 32 give 2; 0 give 0.
     */
    public int getPageCount() {
        int appCount = getAppCount();
        int pageCount = appCount / 16;

        if (appCount % 16 > 0) {
            pageCount++;
        }

        return pageCount;
    }

    public boolean isSettled() {
        return settled;
    }

    public void setSettled() {
        settled = true;
    }

    /**
     * True only when animationState is 1, i.e. opening or open.
     */
    public boolean isTransitioning() {
        return animationState != MODE_WORKSPACE && animationState != STATE_CLOSING;
    }

    /**
     * For previous view mode 0, opening shows the workspace return action and closing jumps to the
     * workspace; mode 7 does the same with the folder; any other mode does nothing.
     */
    public void switchAppListMode(boolean open) {
        switch (launcher.getPreviousViewMode()) {
            case 0:
                if (open) {
                    setReturnToWorkspaceCallback();
                } else {
                    jumpToWorkspace();
                }
                break;
            case 7:
                if (open) {
                    setOpenFromFolderCallback();
                } else {
                    jumpToFolder();
                }
                break;
        }
    }

    public void setOpenFromFolderCallback() {
        launcher.getElementPool().show(returnToFolderAction);
    }

    public void setOpenAppListCallback() {
        launcher.getElementPool().show(openAppListAction);
    }

    public void setOpenFromWorkspaceCallback() {
        launcher.getElementPool().show(openFromWorkspaceAction);
    }

    public void setReturnToWorkspaceCallback() {
        launcher.getElementPool().show(returnToWorkspaceAction);
    }

    /**
     * Animated open over a folder, only from state 0. The list and indicator start at depth 3 with
     * half alpha and reach depth 0 at full alpha over 400, while the carousel is pushed back and
     * the tray panels animate; AnimateToAppListFinishListener completes the open.
     */
    final void animateToAppListFromFolder() {   // OPEN

        if (animationState != MODE_WORKSPACE) {
            return;
        }

        DebugLog.debug(TAG3, "------Animating to AppList from Folder----------", DEBUG_LOG);

        setThumbsInteractive(false);
        // Set before the animation starts, so a repeat call fails the state-0 guard.
        animationState = STATE_OPENING;
        launcher.setViewMode(4);
        // Drops any pending scroll animator, its listener and the drag offset before the list
        // shows.
        settleScroll(false);

        appListHolder.setPosition(ZERO_OFFSET_X, ZERO_OFFSET_Y, SCROLL_START + ZOOM_DEPTH);
        appListHolder.setAlpha(0.5f);
        appListHolder.setVisible(true);
        ((AnimatedLayer)appListHolder.getCurrentModel()).setVisible(true);
        // Only the indicator's depth changes; it keeps its x and y.
        float[] pos = new float[] {0, 0, 0};
        indicatorHolder.getHolder().getPosition(pos);
        indicatorHolder.getHolder().setPosition(pos[0], pos[1], SCROLL_START + ZOOM_DEPTH);
        indicatorHolder.getHolder().setAlpha(0.5f);
        indicatorHolder.getHolder().setVisible(true);

        FolderElementLocator fLoc = launcher.getFolderController();
        UserFolderCarousel carousel = fLoc.getFolderSceneView();
        // With no open carousel only the list and indicator animate.
        if (carousel != null) {
            carousel.getScene().setDepthRange(-0.5f, PUSH_DEPTH);
            carousel.animateAxis(2, PUSH_DEPTH_FOLDER, 0.02f, false);

            fLoc.getTrayScene().animatePanels(false, ANIM_OPEN_DURATION);
        }

        appListHolder.animateAlpha(1.0f, ANIM_OPEN_DURATION);
        appListHolder.moveTo(ZERO_OFFSET_X, ZERO_OFFSET_Y, SCROLL_START, ANIM_OPEN_DURATION);
        indicatorHolder.getHolder().animateAlpha(1.0f, ANIM_OPEN_DURATION);
        indicatorHolder.getHolder().moveTo(pos[0], pos[1], SCROLL_START, ANIM_OPEN_DURATION);

        launcher.postWorldTask(false, null);
        appListHolder.setActionListener(new AnimateToAppListFinishListener(this));
    }

    /**
     * Immediate folder open with no state guard: it sets at once the end state of
     * animateToAppListFromFolder and its finish listener.
     */
    final void jumpToAppList() {

        launcher.setViewMode(4);
        settleScroll(false);

        ((AnimatedLayer)appListHolder.getCurrentModel()).setVisible(true);
        appListHolder.setVisible(true);

        appListHolder.setAlpha(1);
        appListHolder.setPosition(ZERO_OFFSET_X, ZERO_OFFSET_Y, SCROLL_START);
        // Clears any pending finish listener, so an interrupted animation cannot rerun the open
        // steps.
        appListHolder.setActionListener((ActionListener)null);
        float[] pos = new float[] {0, 0, 0};
        indicatorHolder.getHolder().getPosition(pos);
        indicatorHolder.getHolder().setPosition(pos[0], pos[1], SCROLL_START);
        indicatorHolder.getHolder().setAlpha(1);
        indicatorHolder.getHolder().setVisible(true);

        FolderElementLocator fLoc = launcher.getFolderController();
        UserFolderCarousel carousel = fLoc.getFolderSceneView();
        if (carousel != null) {
            carousel.getScene().setDepthRange(-0.5f, PUSH_DEPTH);
            carousel.setAxisPosition(2, PUSH_DEPTH_FOLDER, false);

            fLoc.getTrayScene().setWorldVisible(false);
        }

        launcher.postWorldTask(false, null);

        setThumbsInteractive(true);
        appListHolder.getScene().unlock();
        setSlotsVisible(true);
        animationState = STATE_OPEN;
    }

    /**
     * 작업 시작 순서
     * 1. world lock
     * 2. 작업 수행
     * 3. 작업을 Holder에 Action을 붙임
     * 4. 작업을 시작
     * 5. Holder의 작업이 끝나고 ActionListener가 불림
     * 6. 작업들이 정리됨.
     * 
     */
    final void animateToAppList() {

        if (animationState != MODE_WORKSPACE) {
            return;
        }

        DebugLog.debug(TAG3, "------Animating to AppList----------", DEBUG_LOG);
        
        setThumbsInteractive(false);

        // lock world
        WorkspaceHolder holder = (WorkspaceHolder)workspaceHolder.getCurrentHolder();
        // Locks the workspace scene before any state change, and the depth range pushes it back to
        // PUSH_DEPTH.
        holder.getScene().lock();
        holder.getScene().setDepthRange(-0.5f, PUSH_DEPTH);
        DebugLog.debug(TAG3, "world locked", DEBUG_LOG);

        animationState = STATE_OPENING;
        launcher.setViewMode(4);
        settleScroll(false);

        appListHolder.setPosition(ZERO_OFFSET_X, ZERO_OFFSET_Y, SCROLL_START + ZOOM_DEPTH);
        appListHolder.setAlpha(0.5f);
        appListHolder.setVisible(true);
        ((AnimatedLayer)appListHolder.getCurrentModel()).setVisible(true);
        float[] pos = new float[] {0, 0, 0};
        indicatorHolder.getHolder().getPosition(pos);
        indicatorHolder.getHolder().setPosition(pos[0], pos[1], SCROLL_START + ZOOM_DEPTH);
        indicatorHolder.getHolder().setAlpha(0.5f);
        indicatorHolder.getHolder().setVisible(true);
        
        appListHolder.animateAlpha(1.0f, ANIM_OPEN_DURATION);
        appListHolder.moveTo(ZERO_OFFSET_X, ZERO_OFFSET_Y, SCROLL_START, ANIM_OPEN_DURATION);
        DebugLog.debug(TAG3, "moving back AppListHolder", DEBUG_LOG);
        indicatorHolder.getHolder().animateAlpha(1.0f, ANIM_OPEN_DURATION);
        indicatorHolder.getHolder().moveTo(pos[0], pos[1], SCROLL_START, ANIM_OPEN_DURATION);
        DebugLog.debug(TAG3, "moving back AppListIndicator", DEBUG_LOG);

        // Remembered so jumpToWorkspace can show this screen's items again; they stay hidden while
        // the clones are shown.
        coveredWorkspace = (Workspace)holder.getCurrentModel();
        coveredWorkspace.getElementHolder().setVisible(false);
        launcher.setForeground(false);

        // copies of the workspace screens shown with the app list
        cloneWorkspaceThumbs(holder.getCurrentIndex());
        workspaceThumbHolder.setVisible(true);
        DebugLog.debug(TAG3, "WorkspaceThumbHolder setvisibility(true)", DEBUG_LOG);

        workspaceThumbHolder.setAlpha(1);
        // Thumbnails move to depth -4 over 200, behind the list, which settles at 0.
        workspaceThumbHolder.moveTo(ZERO_OFFSET_X, ZERO_OFFSET_Y, THUMB_DEPTH, ANIM_THUMB_DURATION);
        DebugLog.debug(TAG3, "moving back WorkspaceThumb", DEBUG_LOG);

        // Uses the thumbScale offset described at its field, with 0.8 on the second axis.
        if (indicatorVisible) {
            launcher.getWorld().setCameraOffset(-thumbScale / 2 - 0.1f, 0.8f);
        }

        appListHolder.setActionListener(new AppListReturnEnd(this));
    }

    /**
     * Immediate form of animateToAppList, also with no state guard; it ends with the list scene
     * unlocked and state 1.
     */
    public void jumpToAppListFromWorkspace() {

        launcher.setViewMode(4);
        settleScroll(false);

        ((AnimatedLayer)appListHolder.getCurrentModel()).setVisible(true);
        appListHolder.setVisible(true);
        appListHolder.setAlpha(1);
        appListHolder.setPosition(ZERO_OFFSET_X, ZERO_OFFSET_Y, SCROLL_START);
        setSlotsVisible(true);

        WorkspaceHolder holder = (WorkspaceHolder)workspaceHolder.getCurrentHolder();
        coveredWorkspace = (Workspace)holder.getCurrentModel();
        coveredWorkspace.getElementHolder().setVisible(false);
        launcher.setForeground(false);

        float[] pos = new float[] {0, 0, 0};
        indicatorHolder.getHolder().getPosition(pos);
        indicatorHolder.getHolder().setAlpha(1);
        indicatorHolder.getHolder().setPosition(pos[0], pos[1], SCROLL_START);
        indicatorHolder.getHolder().setVisible(true);

        cloneWorkspaceThumbs(holder.getCurrentIndex());
        workspaceThumbHolder.setVisible(true);
        workspaceThumbHolder.setAlpha(1);
        workspaceThumbHolder.setPosition(ZERO_OFFSET_X, ZERO_OFFSET_Y, THUMB_DEPTH);

        if (indicatorVisible) {
            launcher.getWorld().setCameraOffset(-thumbScale / 2 - 0.1f, 0.8f);
        }

        appListHolder.setActionListener((ActionListener)null);
        appListHolder.getScene().unlock();
        setThumbsInteractive(true);
        animationState = STATE_OPEN;
    }

    final void animateToWorkspace() {

        if (animationState == STATE_CLOSING) { // Busy closing
            return;
        }
        if (animationState != STATE_OPEN) { // Nowhere to go from here.
            return;
        }

        appListHolder.setActionListener((ActionListener)null);

        DebugLog.debug(TAG3, "------------Returning to Workspace-----------------", DEBUG_LOG);

        // State 2 is set before locking, so repeated start calls from the return action are
        // ignored.
        animationState = STATE_CLOSING;
        setThumbsInteractive(false);
        launcher.setViewMode(0);

        // lock world
        appListHolder.getScene().lock();
        DebugLog.debug(TAG3, "world locked", DEBUG_LOG);

        // SCROLL_START is the target alpha 0 here; the list moves forward to depth 3 over 200
        // while the thumbnails take 250 to reach -0.1.
        appListHolder.animateAlpha(SCROLL_START, ANIM_DURATION);
        appListHolder.moveTo(ZERO_OFFSET_X, ZERO_OFFSET_Y, ZOOM_DEPTH, ANIM_DURATION);
        DebugLog.debug(TAG3, "moving forward AppListHolder", DEBUG_LOG);
        indicatorHolder.getHolder().setVisible(false);


        workspaceThumbHolder.moveTo(ZERO_OFFSET_X, ZERO_OFFSET_Y, DRAG_RANGE_SLOW, ANIM_CLOSE_DURATION);
        if (launcher.getPreferences().isApplistScrollEffect()) {
            resetScrollPosition(false);
        }
        DebugLog.debug(TAG3, "moving forward WorkspaceThumb", DEBUG_LOG);
        // The next step waits on the thumbnails' animation, the longer of the two.
        workspaceThumbHolder.setActionListener(new WorkspaceReturnStart(this));
    }

    /**
     * Immediate close from any state. It stops both animations, parks the list hidden at depth 3
     * with alpha 0, clears picks and locks, shows the current workspace again and returns state to
     * 0.
     */
    public void jumpToWorkspace() {

        launcher.setViewMode(0);

        if (appListHolder.getAnimator() != null) {
            appListHolder.getAnimator().stop();
        }
        if (workspaceThumbHolder.getCurrentAnimation() != null) {
            workspaceThumbHolder.getCurrentAnimation().stop();
        }

        appListHolder.setActionListener((ActionListener)null);

        appListHolder.setAlpha(0);
        appListHolder.setPosition(ZERO_OFFSET_X, ZERO_OFFSET_Y, ZOOM_DEPTH);
        appListHolder.getScene().clearPicked();
        appListHolder.getScene().resetLocks();
        
        appListHolder.setVisible(false);

        setSlotsVisible(false);
        if (launcher.getPreferences().isApplistScrollEffect()) {
            resetScrollPosition(false);
        }
        indicatorHolder.getHolder().setVisible(false);

        workspaceThumbHolder.setActionListener((ActionListener)null);
        workspaceThumbHolder.setPosition(ZERO_OFFSET_X, ZERO_OFFSET_Y, ZERO_OFFSET_Y);
        workspaceThumbHolder.setVisible(false);

        int workspaceIdx = workspaceHolder.getCurrentHolder().getCurrentIndex();
        workspaceHolder.postWorkspaceSwitch(workspaceIdx);
        Workspace workspace = workspaceHolder.getCurrentWorkspaceAt(workspaceIdx);
        Container wsHolder = workspaceHolder.getCurrentHolder();
        wsHolder.setVisible(true);
        launcher.postWorldTask(true, null);

        // keepCurrentThumb is used up by this call, so it affects only one return.
        if (!keepCurrentThumb) {
            workspace.setContentHidden(false);
        }

        keepCurrentThumb = false;
        // Shows the current screen's neighbours again, and the overlay the opening hid.
        wsHolder.invalidate();
        // Relies on coveredWorkspace having been set by an earlier open from the workspace.
        coveredWorkspace.getElementHolder().setVisible(true);
        appListHolder.getScene().unlock();
        setThumbsInteractive(true);
        settled = false;
        animationState = MODE_WORKSPACE;
        launcher.getLauncherElement().setAllButtonStates(0);
    }

    /**
     * Animated close back to a folder, only from state 1. The carousel axis returns to 0, the tray
     * panels animate back, and the list fades and moves to depth 3 over 200; FolderReturnEnd on
     * the holder runs next.
     */
    final void animateToFolder() {

        if (animationState == STATE_CLOSING) {
            return;
        }
        if (animationState != STATE_OPEN) {
            return;
        }

        DebugLog.debug(TAG3, "------------Returning to Folder-----------------", DEBUG_LOG);

        animationState = STATE_CLOSING;
        launcher.setViewMode(7);
        appListHolder.setActionListener((ActionListener)null);

        // lock world
        appListHolder.getScene().lock();
        DebugLog.debug(TAG3, "world locked", DEBUG_LOG);

        FolderElementLocator fLoc = launcher.getFolderController();

        UserFolderCarousel carousel = fLoc.getFolderSceneView();
        if (carousel != null) {
            carousel.animateAxis(2, ZERO_OFFSET_X, 0.02f, false);
            fLoc.getTrayScene().animatePanels(true, ANIM_FOLDER_DURATION);
        }
        appListHolder.animateAlpha(SCROLL_START, ANIM_FOLDER_DURATION);
        appListHolder.moveTo(ZERO_OFFSET_X, ZERO_OFFSET_Y, ZOOM_DEPTH_FOLDER_BACK, ANIM_FOLDER_DURATION);
        DebugLog.debug(TAG3, "moving forward AppListHolder", DEBUG_LOG);
        indicatorHolder.getHolder().setVisible(false);

        if (launcher.getPreferences().isApplistScrollEffect()) {
            resetScrollPosition(false);
        }

        appListHolder.setActionListener(new FolderReturnEnd(this));
    }

    /**
     * Immediate close to a folder. Each folder-controller step is null-checked, the carousel is
     * set to axis 0 if it has an animator, the list is hidden at depth 3, scene locks are reset
     * and state returns to 0.
     */
    public void jumpToFolder() {

        launcher.setViewMode(7);
        settleScroll(false);

        FolderElementLocator fLoc = launcher.getFolderController();
        if (fLoc != null) {
            if (fLoc.getFolderSceneView() != null) {
                UserFolderCarousel carousel = launcher.getFolderController().getFolderSceneView();
                if (carousel.getAnimator() != null) {
                    carousel.getAnimator().stop();
                    carousel.setAxisPosition(2, ZERO_OFFSET_X, false);
                }
            }
            fLoc.getTrayScene().setWorldVisible(true);
        }
        launcher.postWorldTask(true, null);

        appListHolder.setPosition(ZERO_OFFSET_X, ZERO_OFFSET_Y, ZOOM_DEPTH);
        appListHolder.setVisible(false);

        setSlotsVisible(false);
        if (launcher.getPreferences().isApplistScrollEffect()) {
            resetScrollPosition(false);
        }
        indicatorHolder.getHolder().setVisible(false);
        appListHolder.getScene().resetLocks();
        appListHolder.getScene().unlock();

        setThumbsInteractive(true);

        animationState = MODE_WORKSPACE;
        settled = false;
        launcher.getLauncherElement().setAllButtonStates(0);
    }

    /**
     * Every holder child is treated as an AppListPanel; the interactive flag set here gates
     * dragging, snapping, scrollToPageFrom, animated settling and indicator moves.
     */
    public void setThumbsInteractive(boolean enabled) {
        int thumbCount = appListHolder.getChildCount();
        for (int i = 0; i < thumbCount; i++) {
            AppListPanel thumb = (AppListPanel)appListHolder.getChild(i);
            thumb.setPickable(enabled);
        }
        interactive = enabled;
    }

    /**
     * Rebuilds the thumbnail clones around centerIndex: the old clones are detached first, then
     * each slot of the current workspace holder gets a clone of a screen's element panel and its
     * background panel.
     */
    private void cloneWorkspaceThumbs(int centerIndex) {
        int childCount = workspaceThumbHolder.getChildCount();
        for (int i = 0; i < childCount; i++) {
            BitmapSource child = (BitmapSource) workspaceThumbHolder.getChild(0);
            if (child != null) {
                child.detachFrom(child.getScene());
            }
        }
        com.prinedex.tiffany.world.IndexedHolder holder = workspaceHolder.getCurrentHolder();
        int screenCount = holder.getChildCount();
        for (int i = 0; i < screenCount; i++) {
            // Slot i maps to workspace centerIndex + i - screenCount/2; e.g. 3 slots around centre
            // 2 give workspaces 1, 2 and 3, and around centre 0 slot 0 maps to -1.
            Workspace screen = workspaceHolder.getCurrentWorkspaceAt(centerIndex + i - screenCount / 2);
            // without looping, skip the slots beyond the first and last workspace
            if (holder.isCircular() || (centerIndex != 0 || i != 0) && (centerIndex != workspaceHolder.getWorkspaceCount() - 1 || i != screenCount - 1)) {
                if (screen.isThumbDirty()) {
                    // A dirty thumbnail is redrawn at 0.5 before cloning.
                    screen.updateThumb(0.5f);
                }
                try {
                    // Both clones are made before either is attached, so a
                    // CloneNotSupportedException leaves that screen with no half-added pair.
                    AnimatedLayer zeroScreen = (AnimatedLayer) screen.getElementPanel().clone();
                    zeroScreen.setVisible(true);
                    zeroScreen.setAlpha(1);
                    AnimatedLayer oneScreen = (AnimatedLayer) screen.getBackgroundThumbPanel().clone();
                    oneScreen.setVisible(true);
                    oneScreen.setAlpha(1);
                    zeroScreen.attachTo(workspaceThumbHolder);
                    oneScreen.attachTo(workspaceThumbHolder);
                    // Both layers share an x offset 1.2 apart per slot: with 3 slots, x is -1.2, 0
                    // and 1.2.
                    zeroScreen.setPosition((i - screenCount / 2) * 1.2f, 0, 0);
                    oneScreen.setPosition((i - screenCount / 2) * 1.2f, 0, 0);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public int getCurrentPageIndex() {
        return appListHolder.getCurrentIndex();
    }

    @Override
    public Bitmap createBitmap(int area) {
        return null;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * Adds deltaX·π to rotationAngle, clamps it to ±π/2 and passes range·sin(angle) to both
     * holders; e.g. 0.25 from 0 gives π/4, and 25·0.707 ≈ 17.7.
     */
    public void rotateAppList(float deltaX) {
        rotationAngle = (float) (deltaX * Math.PI) + rotationAngle;
        if (rotationAngle > maxRotation) {
            rotationAngle = maxRotation;
        }
        else if (rotationAngle < -maxRotation) {
            rotationAngle = -maxRotation;
        }
        float zOffset = (float) (((flinging) ? fastDragRange : slowDragRange) * Math.sin(rotationAngle));
        appListHolder.rotateTo(zOffset, ZERO_OFFSET_X, 100, 2, 2);
        // Clearing the list holder's listener also drops a FlingEndListener left by an unfinished
        // fling reset.
        appListHolder.setActionListener((ActionListener)null);
        workspaceThumbHolder.rotateTo(zOffset, ZERO_OFFSET_X, 100, 2, 2);
    }

    /**
     * The fling form rotates back over 1000 and clears flinging via FlingEndListener; the plain
     * form rotates over 100 and sets rotation to 0 at once.
     */
    public void resetScrollPosition(boolean fling) {
        rotationAngle = 0;
        if (fling) {
            flinging = true;
            appListHolder.rotateTo(0, ZERO_OFFSET_X, resetDuration, 2, 2);
            appListHolder.setActionListener(new FlingEndListener(this));
            workspaceThumbHolder.rotateTo(0, ZERO_OFFSET_X, resetDuration, 2, 2);
        }
        else {
            flinging = false;
            appListHolder.rotateTo(0, ZERO_OFFSET_X, ANIM_BASE_DURATION, 2, 2);
            appListHolder.setRotation(0, ZERO_OFFSET_Y);
            workspaceThumbHolder.rotateTo(0, ZERO_OFFSET_X, ANIM_BASE_DURATION, 2, 2);
            workspaceThumbHolder.setRotation(0, ZERO_OFFSET_Y);
        }
    }

    /**
     * Only while interactive: the pixel delta is negated, cut to an int and converted to a width
     * ratio, then both scrolled and added to dragOffset; the animator is stopped first so a
     * running settle does not move the list too.
     */
    public void onDragDelta(float deltaX) {

        if (interactive) {
            clearSelectPanel();
            
            deltaX = -deltaX;
            lastDragDelta = LauncherUtils.toWidthRatio(launcher.getApplicationContext(), (int)deltaX);
            dragOffset += lastDragDelta;

            appListHolder.getAnimator().stop();
            appListHolder.scrollBy(lastDragDelta);

            if (launcher.getPreferences().isApplistScrollEffect()) {
                rotateAppList(lastDragDelta);
            }
        }
    }

    /**
     * Finishes a drag toward pageIndex: if the drag moved the list, completes the page or settles;
     * if not, scrolls straight to pageIndex. dragOffset is cleared either way.
     */
    public void snapToPage(int pageIndex, AnimatorListener listener) {

        if (interactive) {
            clearSelectPanel();
            appListHolder.getAnimator().stop();
            appListHolder.getAnimator().setListener(listener);

            if (SCROLL_START < Math.abs(dragOffset)) {
                float range;

                // Remaining distance to a full page: dragOffset 0.3 gives 0.7, -0.3 gives -0.7;
                // the last step's sign then sets the direction.
                if (dragOffset > 0f) {
                    range = pageWidth - dragOffset;
                }
                else {
                    range = -(pageWidth + dragOffset);
                }
                if (lastDragDelta > 0) {
                    range = Math.abs(range);
                }
                else {
                    range = -Math.abs(range);
                }

                // Completes the page only when the drag went toward the target; otherwise
                // settleScroll decides by the half-page rule. Both keep the listener set above.
                if ((getCurrentPageIndex() - pageIndex) < 0 && dragOffset > 0f || (getCurrentPageIndex() - pageIndex) > 0 && dragOffset < 0f) {
                    appListHolder.getAnimator().start(range / ANIM_SCROLL_DURATION, ANIM_SCROLL_DURATION);

                }
                else {
                    settleScroll(true);
                }
            }
            else {
                // With no drag offset the settle run has zero speed, and scrollToPage then moves
                // to the target.
                settleScroll(true);
                appListHolder.scrollToPage(pageIndex, ANIM_SCROLL_DURATION);
            }
            dragOffset = 0;
        }
    }

    /**
     * Hands both page indices to the holder with the given listener; ignored while not
     * interactive.
     */
    public void scrollToPageFrom(int from, int to, AnimatorListener listener) {

        if (interactive) {
            clearSelectPanel();
            appListHolder.getAnimator().stop();
            appListHolder.getAnimator().setListener(listener);
            appListHolder.scrollToPage(from, to);
        }
    }

    /**
     * Animated only while interactive: at least half a page of drag completes the page, e.g. 0.6
     * runs 0.4 at 0.4/200 a step over 200, while 0.2 runs back -0.2. Otherwise stops, clears the
     * listener and resets the animator.
     */
    public void settleScroll(boolean animate) {
        if (animate && interactive) {
            appListHolder.getAnimator().stop();

            float range;
            if (pageWidth / 2 <= Math.abs(dragOffset)) {
                if (dragOffset > 0f) {
                    range = pageWidth - dragOffset;
                }
                else {
                    range = -(pageWidth + dragOffset);
                }
                appListHolder.getAnimator().start(range / ANIM_SCROLL_DURATION, ANIM_SCROLL_DURATION);
            }
            else {
                appListHolder.getAnimator().start(-dragOffset / ANIM_SCROLL_DURATION, ANIM_SCROLL_DURATION);
            }
            dragOffset = 0;
        }
        else {
            appListHolder.getAnimator().stop();
            appListHolder.getAnimator().setListener(null);
            appListHolder.getAnimator().reset();
            dragOffset = 0;
        }
    }

    /**
     * The centre slot is left alone; the open paths show it through getCurrentModel.
     */
    final void setSlotsVisible(boolean visible) {
        if (appListHolder != null) {
            int slotCount = appListHolder.getChildCount();
            int current = appListHolder.centerIndex(appListHolder.getChildCount());
            int i = 0;

            for (i = 0; i < slotCount; i++) {
                if (i != current) {
                    appListHolder.getChild(i).setVisible(visible);
                    DebugLog.debug("ElementAppList", "slot index " + i + " object's visibility set " + visible, DEBUG_LOG);
                }
            }
        }
    }

    /**
     * Adjacent pages scroll directly. For longer jumps the cached panel on the far side takes the
     * target index, and one page-width scroll runs; e.g. from 1 to 5, child 2 becomes page 5, and
     * WorkspaceTransitionListener sets page 5 at the end.
     */
    public void goToPage(int target) {
        int distance = Integer.signum(target - appListHolder.getCurrentIndex());

        if (target != appListHolder.getCurrentIndex()) {
            if (target == appListHolder.getCurrentIndex() - 1 || target == appListHolder.getCurrentIndex() + 1) {
                appListHolder.scrollToPage(target, ANIM_SCROLL_DURATION);
            }
            else {
                setThumbsInteractive(false);
                if (distance > 0) {
                    // Its texture is cleared so the old page's image is not shown for the new
                    // index.
                    appListHolder.getChild(2).setIndex(target);
                    ((BitmapSource)appListHolder.getChild(2)).setTexture(0, (Bitmap) null, (Rect) null);
                }
                else {
                    appListHolder.getChild(0).setIndex(target);
                    ((BitmapSource)appListHolder.getChild(0)).setTexture(0, (Bitmap) null, (Rect) null);
                }
                currentPage = target;
                refreshPages();
                appListHolder.getAnimator().stop();
                appListHolder.getAnimator().setListener(transitionListener);
                appListHolder.getAnimator().start(distance * pageWidth / ANIM_SCROLL_DURATION, ANIM_SCROLL_DURATION);
                indicatorHolder.moveIndicator(currentPage);
            }
        }
    }

    /**
     * Redraws the list and every workspace, and drops any scroll rotation when that effect is on.
     */
    public void refreshPages() {
        appListHolder.invalidate();
        launcher.getElementLocator().refreshAllWorkspaces();
        if (launcher.getPreferences().isApplistScrollEffect()) {
            resetScrollPosition(false);
        }
    }

    /**
     * Drops any drag offset, scroll animation and rotation when a detach is cancelled.
     */
    @Override
    public void cancelDetach() {
        settleScroll(false);
        resetScrollPosition(false);
    }

    public AppListPanel getCurrentThumb() {
        return (AppListPanel)appListHolder.getCurrentModel();
    }

    /**
     * Builds a shortcut element for the app under the given point on the current panel, or returns
     * null if there is none. From a folder it records the folder slot and warns when the folder is
     * full; otherwise it warns when the current workspace has no room.
     */
    public BaseElement launchAppAt(float threeOClockX, float threeOClock) {

        clearSelectPanel();

        AppListPanel thumb = (AppListPanel)appListHolder.getCurrentModel();
        Intent intent = thumb.getIntentAt(threeOClockX, threeOClock);
        // Interception is enabled even when no app is found.
        launcher.getInputIntercepter().setInterceptEnabled(true);

        BaseElement newElement = null;
        if (intent != null) {
            newElement = appFactory.createShortcut(intent, false);
            newElement.setDetachSource(1);
            newElement.refreshLayout();


            if (launcher.getPreviousViewMode() == 7) {
                FolderElementLocator fLoc = launcher.getFolderController();
                if (!fLoc.getOpenedFolderView().getFolderInfo().hasRoom()) {
                    LauncherUtils.showMessageOnUiThread(launcher, R.string.toast_no_more_room);
                }
                fLoc.rememberSourceSlot(newElement, true);
                ((ShortcutElement)newElement).setFolderId(fLoc.getSourceSlot());
            }
            else if (workspaceHolder.getCurrentWorkspace().getAvailableElementRect(newElement) == null) {
                LauncherUtils.showMessageOnUiThread(launcher, R.string.toast_no_more_room);
                newElement.setVisible(true);
            }
        }
        else {
            DebugLog.debug("ElementAppList", "LastSelectedAppIntent is null", DEBUG_LOG);
        }

        return newElement;
    }

    @Override
    protected void onBeginEdit() {
        clearSelectPanel();
    }

    @Override
    public SceneNode getRootObject() {
        return appListHolder;
    }

    @Override
    public boolean containsObject(SceneNode object) {
        return (appListHolder.findChild(object) == null) ? false : true;
    }

    /**
     * The constructor adds the holder and the three cached panels to children.
     */
    @Override
    protected boolean canHandleTouch(SceneNode object) {
        return children.contains(object);
    }

    public void setShowingIndicator(boolean shown) {
        indicatorVisible = shown;
    }

    public void setKeepCurrentThumb(boolean keep) {
        this.keepCurrentThumb = keep;
    }
}
