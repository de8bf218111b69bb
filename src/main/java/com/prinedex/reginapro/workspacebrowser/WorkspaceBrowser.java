/*
 * Drives the launcher's 3D workspace browser, a circular holder of page items in the world that
 * touch gestures move between depth zones and scroll by whole pages. A touch move at the origin
 * shows the browser and starts a chain of animations; their end listeners step the zone state
 * through flick and beyond-flick. Lifting in the browsing zone runs the reverse chain, which hides
 * the browser and hands display back to the workspace container. Lifting elsewhere flicks one page
 * left or right, or only saves the direction when the zone is the origin. browserReady,
 * isFlicking, moveState and reservedFlick are shared with the listener classes, which read and
 * write them directly.
 */
package com.prinedex.reginapro.workspacebrowser;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.SparseIntArray;
import android.view.MotionEvent;

import com.prinedex.reginapro.DebugLog;
import com.prinedex.reginapro.LauncherUtils;
import com.prinedex.reginapro.ReginaLauncher;
import com.prinedex.reginapro.ResourceHelper;
import com.prinedex.reginapro.WorkspaceHolder;
import com.prinedex.reginapro.Workspace;
import com.prinedex.reginapro.WorkspaceView;
import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.AnimatedLayer;
import com.prinedex.tiffany.world.AnimatorListener;
import com.prinedex.tiffany.world.BitmapSource;
import com.prinedex.tiffany.world.CircularHolder;
import com.prinedex.tiffany.world.Container;
import com.prinedex.tiffany.world.HolderScroller;
import com.prinedex.tiffany.world.GLGroup;
import com.prinedex.tiffany.world.SceneNode;

import java.util.ArrayList;
import java.util.HashMap;

public class WorkspaceBrowser extends CircularHolder implements BrowserCallbacks {
    private static final float ZONE_ORIGIN_OFFSET = 0.0f;

    /**
     * Values stored in moveState and compared by the touch handler.
     */
    private static final int ZONE_ORIGIN = 0;
    private static final int ZONE_FLICKING = 1;
    private static final int ZONE_BEYOND_FLICKING = 2;
    private static final int ZONE_BROWSING = 3;

    // z value offset from origin in browsing mode
    private static final float BROWSE_DEPTH_OFFSET = -0.1f;

    // thumbnail separation ratio in browsing mode
    private static final float ITEM_SPACING_RATIO = 0.2f;

    /**
     * Static because it is read in the super constructor call, where instance fields cannot be
     * used yet.
     */
    private static float initialDepth = 0f;
    /**
     * Static, so one value is shared by all browsers; each constructor resets it to true, and
     * setAutoScroll changes it.
     */
    private static boolean autoScrollEnabled;

    private static final String LOG_TAG = "WorkspaceBrowser";
    private static final boolean DEBUG_ENABLED = false;

    // flicking duration
    private static final int FLICK_DURATION_MS = 250;
    private static final int RETURN_DURATION_MS = 150;
    private static final int ORIGIN_DURATION_MS = 200;

    // browsing mode z value. absolute value, not offset from origin
    private final static float BROWSE_Z = -3f;

    // tilt angle around x axis of a thumbnail in browsing mode
    private static final float BROWSE_TILT = 25f;

    private static final float FLICK_OFFSET_Z = -0.5f;

    /**
     * Replaced by updateItemSpacing as pages are added; it is both the item radius and the base of
     * each animated depth.
     */
    private float itemSpacing = 1.5f;	// thumbnail separation distance

    /**
     * Set by handleFlick and cleared by ReturnToWorkspaceListener when no flick is saved; while it
     * is set, a touch move at the origin does not reopen the browser.
     */
    boolean isFlicking = false;

    /**
     * Created once and reused, so each animation phase installs the same listener object.
     */
    private ActionListener flickFallbackListener = new FlickFallbackListener(this);
    private ActionListener flickReturnListener = new FlickReturnListener(this);
    private ActionListener originReturnListener = new ReturnToOriginListener(this);
    private AnimatorListener flickStepListener = new BrowserFlickListener(this);

    ReginaLauncher launcher;
    WorkspaceHolder workspaceContainer;
    Handler handler;
    /**
     * False from moveToFlickingZone until ReturnToWorkspaceListener, and touches are ignored in
     * that time; handleFlick also sets it true.
     */
    boolean browserReady;
    /**
     * Label panels keyed by the page id as a string; a repeated id replaces the earlier entry.
     */
    HashMap<String, AnimatedLayer> thumbPanels;

    private float thumbWidth;
    private float thumbHeight;

    private float startOffset;			// workspace browser head offset when the browser becomes active
    private float itemExtent;

    /**
     * One of the ZONE_ values; written here and by ReturnToOriginListener.
     */
    int moveState;

    private boolean pendingReset;

    // used to compute the distance for flick steps
    private boolean touchDown;
    private float touchStartX;
    private float lastTouchX;

    /**
     * -1 when the finger moved right of the reference x, 1 when it moved left, 0 when it did not
     * move.
     */
    private int flickDirection;
    private float flickOffset;
    int lastFocusIndex;

    /**
     * Page that a running flick moves to; a new flick lifted during one starts from it, and
     * FlickEndRunnable reopens the browser there.
     */
    int flickEndIndex;

    // the flling need to be performed after an on going flick ends.
    int reservedFlick;

    public WorkspaceBrowser(ReginaLauncher launcher, WorkspaceHolder workspaceContainer) {
        super(initialDepth);

        setAutoLayout(false);
        handler = new Handler();

        // Snapping is off; flicks give exact distances through scrollBy instead.
        getAnimator().setSnapping(false, 0);
        getAnimator().setFriction(1f);

        browserReady = true;
        autoScrollEnabled = true;
        lastFocusIndex = -1;

        thumbPanels = new HashMap<String, AnimatedLayer>();
        this.launcher = launcher;
        this.workspaceContainer = workspaceContainer;
        name = "WorkspaceBrowser";

        // Hidden until showBrowser, but attached to the launcher's world right away.
        setVisible(false);

        attachTo(this.launcher.getWorld());

        thumbWidth = 1.0f;
        // Thumb height is a fifth of the usable screen height as converted by
        // LauncherUtils.toWidthRatio; thumb width is 1.0 in the same units.
        thumbHeight = LauncherUtils.toWidthRatio(this.launcher, LauncherUtils.getUsableScreenHeight(this.launcher))/5.0f;
        refreshThumbnails(false);
    }

    /**
     * Builds a name label for page id above the page container, registers it, attaches the
     * container at index, and resizes the spacing for the new count.
     */
    @Override
    public void addThumbnail(GLGroup container, int index, int id) {
        AnimatedLayer thumb = new AnimatedLayer(thumbWidth, thumbHeight);
        thumb.name = "workspace thumb name panel uid: " + id;

        thumb.setBitmapProvider(new ThumbnailBitmapProvider(this, id, index));
        // The label is raised by half the container height plus its own height: a container 2.0
        // high with a label 0.4 high puts the label at y 1.4.
        thumb.setPosition(0f, container.getHeight() / 2 + thumb.getHeight(), 0f);
        // The label starts without a texture and hidden; refreshThumbnails decides later whether
        // it shows.
        thumb.setTexture(0, (Bitmap) null, (Rect) null);
        thumb.setAlpha(1f);
        thumb.setVisible(false);

        thumb.attachTo(container);
        thumbPanels.put(String.valueOf(id), thumb);

        startOffset = container.getTop();
        itemExtent = container.getHeight() + thumb.getHeight();

        container.attachTo(this, index);

        invalidate();

        // startOffset and itemExtent are set again after attaching, so the values kept are the
        // container's top and its height alone, without the label.
        startOffset = container.getTop();
        itemExtent = container.getHeight();

        // A new index callback object is installed on every add.
        setIndexCallback(new HeadIndexListener(this)); //continuous head index handler

        updateItemSpacing();
    }

    /**
     * Reassigning the group's current transform is the whole refresh.
     */
    @Override
    public void refreshItem(int index, int id) {
        GLGroup group = (GLGroup)getChild(index);
        group.setTransform(group.getTransform());
    }

    @Override
    public SceneNode getPanel(int index) {
        return getChild(index);
    }

    @Override
    public void startTouch(float x) {
        launcher.getElementLocator().cancelLongPressTimer();

        DebugLog.debug("TOUCH", "[WorkspaceBrowser.workspaceBrowserTouchHandlerInit()]------------------------------first move -------------------------", DEBUG_ENABLED);
        touchStartX = x;
        flickDirection = 0;
        flickOffset = 0;
    }

    @Override
    public boolean handleTouch(MotionEvent event, boolean isTouchPaused) {
        return handleTouchEvent(event, isTouchPaused);
    }

    @Override
    public void setItemsVisible(boolean visible) {
        setChildrenVisible(visible);
    }

    @Override
    public void setAutoScroll(boolean enabled) {
        autoScrollEnabled = enabled;
    }

    @Override
    public void setCurrentIndex(int index) {
        setCurrentPage(index, false);
    }

    @Override
    public int getCount() {
        return getItemCount();
    }

    /**
     * Removes all items and forgets their labels, so a later refreshThumbnails touches none.
     */
    @Override
    public void reset() {
        removeItems(items);
        thumbPanels.clear();
    }

    /**
     * Spacing is 0.2 per page, so 5 pages give 1.0 and 10 pages give 2.0; baseRadius follows it.
     */
    private void updateItemSpacing() {
        itemSpacing = getItemCount() * ITEM_SPACING_RATIO ;
        baseRadius = itemSpacing;
    }

    /**
     * With 5 pages the browse depth is -0.1 - 1.0 = -1.1, and the rotation returns to 0.
     */
    private void animateToBrowse(long duration) {
        moveTo(0, 0, BROWSE_DEPTH_OFFSET - itemSpacing, duration);

        rotateTo(0, 0, duration, 2, 2);
    }

    /**
     * The flick depth lies 0.4 further back than browse depth: with 5 pages it is -0.5 - 1.0 =
     * -1.5.
     */
    private void animateToFlick(long duration) {
        // move to flick zone
        moveTo(0, 0, FLICK_OFFSET_Z - itemSpacing, duration);
        rotateTo(0, 0, duration, 2, 2);
    }

    /**
     * Unlike the other two, the target is absolute and independent of page count: y 0.3, depth
     * BROWSE_Z and rotation BROWSE_TILT. onBrowsingReached uses it.
     */
    private void animateToOrigin(long duration) {
        moveTo(0, 0.3f, BROWSE_Z, duration);
        rotateTo(0, BROWSE_TILT, duration, 2, 2);
    }

    /**
     * Index -1 makes every page switch to its back child first. The browser then moves to the
     * flick depth in RETURN_DURATION_MS, with FlickFallbackListener waiting for the end.
     */
    final void beginFlickMove() {
        applyVisibility(false, false, -1);
        moveState = ZONE_FLICKING;

        setActionListener(flickFallbackListener);
        animateToFlick(RETURN_DURATION_MS);
    }

    /**
     * The zone becomes ZONE_BEYOND_FLICKING while the pose moves to BROWSE_Z, and touch moves then
     * drive the scroller; BrowsingEnterListener takes over when this animation ends.
     */
    final void onBrowsingReached() {
        DebugLog.debug(LOG_TAG, " - moving to browsing zone from " + getPosition(2), DEBUG_ENABLED);
        moveState = ZONE_BEYOND_FLICKING;
        animateToOrigin(FLICK_DURATION_MS);
        setActionListener(new BrowsingEnterListener(this)); //browser mode enter
    }



    /**
     * Starts the way back: touches are refused until ReturnToWorkspaceListener sets browserReady
     * again, only the head page gets its front child, and FlickReturnListener chains
     * returnToOrigin when the move ends.
     */
    private void moveToFlickingZone() {
        DebugLog.debug(LOG_TAG, " - moving to flicking zone from " + getPosition(2), DEBUG_ENABLED);
        browserReady = false;
        launcher.setWorldBlending(false);

        applyVisibility(true, false, getCurrentIndex()); //show only the head page

        setActionListener(flickReturnListener);
        animateToFlick(FLICK_DURATION_MS);
        getAnimator().start(FLICK_DURATION_MS);
    }

    @Override
    public void returnToOrigin() {
        DebugLog.debug(LOG_TAG, " - moving to origin from flicking zone " + getPosition(2), DEBUG_ENABLED);

        // A NaN depth is reset to 0, so the move starts from a finite position.
        if(Float.isNaN(getPosition(2))) {
            setPosition(0, 0, 0);
        }
        // The scroller and the move to browse depth both run for RETURN_DURATION_MS, with
        // ReturnToOriginListener installed for the end.
        setActionListener(originReturnListener);
        getAnimator().start(RETURN_DURATION_MS);
        animateToBrowse(RETURN_DURATION_MS);
    }

    private boolean isFlickingNow() {
        return isFlicking;
    }

    private int getFlickEndIndex() {
        return flickEndIndex;
    }


    /**
     * Moves one page from the current head: direction -1 goes to the previous page and 1 to the
     * next, while 0 leaves flickEndIndex as it was. The scroller runs the distance in
     * RETURN_DURATION_MS with flickStepListener, and the zone becomes ZONE_FLICKING.
     */
    void handleFlick(int direction) {
        DebugLog.debug(LOG_TAG, "handling flick", DEBUG_ENABLED);

        browserReady = true;
        isFlicking = true;
        setActionListener((ActionListener)null);

        animateToFlick(RETURN_DURATION_MS);

        HolderScroller fa = getAnimator();

        int start = getCurrentIndex();
        // pos includes the fractional scroll, so a head of 2 scrolled by 0.3 gives 2.3, and a
        // flick to page 3 scrolls only 0.7.
        float pos = start + getScrollPosition();
        float dist = 0;
        if(direction < 0) {
            flickEndIndex = start - 1;
        } else if( direction > 0) {
            flickEndIndex = start + 1;
        }

        // Without wrapping, an end outside 0 to count-1 is clamped and dist stays 0, so the
        // scroller runs a zero step; each branch shows a different edge toast code.
        if (!isCircular()) {
            if( flickEndIndex >= 0 && flickEndIndex < getItemCount()) {
                launcher.getElementLocator().showEdgeToast(0);

                dist = flickEndIndex - pos;
            } else if(flickEndIndex < 0) {
                launcher.getElementLocator().showEdgeToast(1);
                flickEndIndex = 0;
            } else if(flickEndIndex > getItemCount() - 1) {
                launcher.getElementLocator().showEdgeToast(-1);
                flickEndIndex = getItemCount()-1;
            }
        } else {
            // When circular, dist is taken before wrapping: with 5 pages, head 4 and direction 1,
            // dist is 1 and flickEndIndex wraps to 0.
            dist = flickEndIndex - pos;
            if( flickEndIndex < 0) {
                flickEndIndex = getItemCount()-1;
            } else if(flickEndIndex >= getItemCount()) {
                flickEndIndex = 0;
            }
        }



        fa.setListener(flickStepListener);
        fa.setActive(false);
        fa.scrollBy(dist, RETURN_DURATION_MS);

        DebugLog.debug(LOG_TAG, "flick step:" + dist, DEBUG_ENABLED);

        fa.start();


        moveState = ZONE_FLICKING;
    }

    /**
     * With the name-browser preference on, every label takes the given visibility and has its
     * texture cleared when shown; with the preference off, visible labels are hidden. The map
     * values are copied to a list before the loop.
     */
    void refreshThumbnails(boolean visible) {
        ArrayList<AnimatedLayer> panels = new ArrayList<AnimatedLayer>(thumbPanels.values());
        for(int i = 0, size = panels.size(); i < size ; i++) {
            AnimatedLayer textPanel = panels.get(i);
            if (launcher.getPreferences().isWorkspaceNameBrowser()) {
                textPanel.setVisible(visible);
                if(visible) {
                    textPanel.setTexture(0, (Bitmap)null, (Rect)null);
                }
            } else if (textPanel.isVisible()) {
                textPanel.setVisible(false);
            }
        }
    }

    /**
     * Each page container must hold BitmapSource children at 0 and 1; exactly one of them is
     * shown, child 0 when visible and child 1 otherwise.
     */
    private void setPageVisible(Container container, boolean visible) {
        BitmapSource front = (BitmapSource) container.getChild(0);
        BitmapSource back = (BitmapSource) container.getChild(1);

        if (visible) {
            front.setVisible(true);
            back.setVisible(false);
        } else {
            front.setVisible(false);
            back.setVisible(true);
        }
    }


    /**
     * With vicinityOnly, the three pages before index, wrapping around, get visible and all other
     * pages get the opposite; for 5 pages and index 0 those three are pages 4, 3 and 2. Without
     * it, index -1 applies visible to every page, and any other index applies it to that page
     * alone.
     */
    void applyVisibility(boolean visible, boolean vicinityOnly, int index) {
        int[] nearIndexes = null;
        int count = getItemCount();
        if (vicinityOnly) {
            nearIndexes = new int[3];
            for (int i = 0 ; i < 3 ; i++) {
                nearIndexes[i] = (index + count - i -1) % count;
            }
        }

        boolean pageVisible = visible;
        for (int i = 0 ; i < count ; i++) {
            if (nearIndexes != null) {
                if (i == nearIndexes[0] || i == nearIndexes[1] || i == nearIndexes[2]) {
                    pageVisible = visible;
                } else {
                    pageVisible = !visible;
                }
            } else if (index != -1 && i != index) {
                continue;
            }
            setPageVisible((Container)getChild(i), pageVisible);
        }
    }

    /**
     * The saved direction is replayed by FlickEndRunnable once ReturnToWorkspaceListener finds it
     * non-zero.
     */
    private void reserveFlick(int direction) {
        DebugLog.debug(LOG_TAG, "Reserve flick direction :" + direction, DEBUG_ENABLED);
        reservedFlick = direction;

    }

    private int getZoneState() {
        return moveState;
    }

    private boolean isBrowserReady() {
        return browserReady;
    }

    /**
     * Resets the browser to head page workspaceIndex with no scroll, depth -itemSpacing and no
     * rotation, and clears any pending end listener. It then shows the browser and sets the
     * launcher out of foreground in view mode 5.
     */
    final void showBrowser(int workspaceIndex) {
        DebugLog.debug(LOG_TAG, "show rgworkspace browser", DEBUG_ENABLED);
        DebugLog.debug(LOG_TAG, "Workspace browser workspaceIndex set to: " + workspaceIndex, DEBUG_ENABLED);

        setCurrentPage(workspaceIndex, false);

        setScrollPosition(0);
        invalidate();

        setPosition(0, 0, -itemSpacing);
        setRotation(0, 0);
        setActionListener((ActionListener)null);

        setVisible(true);

        launcher.setForeground(false);
        launcher.setViewMode(5);

        // The page is cast to Workspace. Edit mode is turned off only when the page has a
        // view.
        WorkspaceView wsv = ((Workspace)workspaceContainer.getChild(workspaceIndex)).getWorkspaceView();
        if (wsv != null) {
            wsv.setEditMode(false);
        }

        workspaceContainer.requestRender();

        if (autoScrollEnabled) {
            // scroll page to bottom
            getCamera().panTo(-itemExtent/2 - 0.1f, 0.6f);
        }

        invalidate();
    }


    /**
     * Sets dim 0.5 on the page at exceptIndex and on each active page; the other pages keep
     * whatever dim they had.
     */
    private void dimPagesExcept(int exceptIndex) {
        int N = launcher.getElementLocator().getWorkspaceCount();
        for(int i = 0; i < N; i++) {
            Workspace screen = launcher.getElementLocator().getCurrentWorkspaceAt(i);
            if (i == exceptIndex || screen.isActive()) {
                screen.setDimAmount(0.5f);
            }
        }
    }

    /**
     * Always returns true, so each event that reaches here is consumed, even while the browser is
     * busy.
     */
    private boolean handleTouchEvent(MotionEvent event, boolean isTouchPaused) {
        float x = event.getX();
        float diff = 0;
        int action = event.getAction();

        // Read before any branch, so a lift during a flick can start the next flick from the page
        // the running one is heading to: while flicking from 2 to 3, a second lift starts at 3 and
        // aims for 4.
        int flickStartIndex = getFlickEndIndex();
        boolean isFlickingNow = isFlickingNow();

        if (!isBrowserReady()) {
            DebugLog.warn("TOUCH", "[WorkspaceBrowser.workspaceBrowserTouchHandler()]WorkspaceBrowser is busy, touch ignored", DEBUG_ENABLED);
            return true;
        }

        int zoneState = getZoneState();

        switch (action & MotionEvent.ACTION_MASK) {
            // Down does nothing here; the reference x comes from startTouch.
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
                touchDown = true;

                // After the first move opens the browser, the local zoneState is still
                // ZONE_ORIGIN, so neither scroll branch below runs for that event.
                if (zoneState == ZONE_ORIGIN) {
                    DebugLog.warn("TOUCH", "[WorkspaceBrowser.workspaceBrowserTouchHandler()-MOVE]isFlicking:" + isFlickingNow, DEBUG_ENABLED);
                    if (!isFlickingNow) {
                        dimPagesExcept(launcher.getElementLocator().getWorkspaceIndex());
                        launcher.getElementPool().stop();
                        showBrowser(launcher.getElementLocator().getWorkspaceIndex());
                        beginFlickMove();
                    }
                }

                // In the browsing zone each move scrolls by the step since the last move; in other
                // zones diff is measured from the start of the touch.
                if (getZoneState() == ZONE_BROWSING) {
                    diff = x - lastTouchX;
                } else {
                    diff = x - touchStartX;
                }

                if (diff > 0) {
                    flickDirection = -1;
                } else if (diff < 0) {
                    flickDirection = 1;
                } else {
                    flickDirection = 0;
                }

                // Each page step spans the screen width divided by the page count plus two: a 1080
                // pixel screen with 4 pages gives 180, so a 90 pixel drag to the right gives
                // stepDiff -0.5.
                float visibleSpanWidth = launcher.getElementLocator().getScreenWidth()/(getItemCount()+2);

                float stepDiff = - diff / (visibleSpanWidth);


                if (zoneState == ZONE_BROWSING) {
                    DebugLog.debug("TOUCH", "[WorkspaceBrowser.workspaceBrowserTouchHandler()-MOVE]zone=WorkspaceBrowser.POSITION_BROWSING_ZONE " + "stepDiff=" + stepDiff, DEBUG_ENABLED);
                    scrollBy(stepDiff);
                } else if (zoneState == ZONE_BEYOND_FLICKING) {
                    DebugLog.debug("TOUCH", "[WorkspaceBrowser.workspaceBrowserTouchHandler()-MOVE]zone=WorkspaceBrowser.POSITION_BEYOND_FLICKING_ZONE", DEBUG_ENABLED);
                    HolderScroller fa = getAnimator();
                    int elapsed = fa.getElapsed();
                    // progress is the scroller's distance per elapsed unit, and 0 before any time
                    // has passed.
                    float progress = elapsed > 0 ? fa.getDistance() / elapsed : 0;

                    fa.setActive(false);
                    flickOffset = stepDiff - progress;
                    // The duration grows with depth: at depth -3 it is 80 × -3 + 540 = 300 ms.
                    fa.scrollBy(flickOffset, (int)(80.0f * getPosition(2) + 540.0f));
                    fa.start();
                }

                lastTouchX = event.getX();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchDown = false;

                DebugLog.warn("TOUCH", "[WorkspaceBrowser.workspaceBrowserTouchHandler()-UP]workspaceBrowserTouchHandler -up, zone:" + zoneState, DEBUG_ENABLED);

                // The flick step listener is detached on every lift; handleFlick installs it
                // again.
                getAnimator().setListener(null);
                if (zoneState == ZONE_BROWSING) {
                    DebugLog.debug("TOUCH", "[WorkspaceBrowser.workspaceBrowserTouchHandler()-UP]Touch up in workspace browser", DEBUG_ENABLED);

                    moveToFlickingZone();
                } else {
                    launcher.getElementLocator().cancelLongPressTimer();

                    DebugLog.debug("TOUCH", "[WorkspaceBrowser.workspaceBrowserTouchHandler()-UP]" +
                            "current flick end index : " + flickStartIndex, DEBUG_ENABLED);

                    // This local shadows the field, which changes only in handleFlick.
                    int flickEndIndex;
                    if(!isFlickingNow) {
                        flickEndIndex = getCurrentIndex();
                    } else {
                        DebugLog.warn("TOUCH", "[WorkspaceBrowser.workspaceBrowserTouchHandler()-UP]Repeated flick", DEBUG_ENABLED);
                        flickEndIndex = flickStartIndex;
                        setCurrentPage(flickEndIndex, false);
                    }

                    DebugLog.debug("TOUCH", "[WorkspaceBrowser.workspaceBrowserTouchHandler()-UP]" +
                            "New flick start index : " + flickEndIndex, DEBUG_ENABLED);


                    // At ZONE_ORIGIN the direction is only saved; ReturnToWorkspaceListener
                    // replays a non-zero direction through FlickEndRunnable.
                    if(getZoneState() == ZONE_ORIGIN) {
                        DebugLog.debug("TOUCH", "[WorkspaceBrowser.workspaceBrowserTouchHandler()-UP]Reserve flick since browser has come to around POSITION_ORIGIN already", DEBUG_ENABLED);
                        reserveFlick(flickDirection);
                    } else {
                        DebugLog.debug("TOUCH",  "[WorkspaceBrowser.workspaceBrowserTouchHandler()-UP]" +
                                "Handle normal & fast repeating flick, new flick start index:" + flickEndIndex, DEBUG_ENABLED);


                        setCurrentPage(flickEndIndex, false); //head index of flicking
                        handleFlick(flickDirection);
                    }
                }
                break;
        }
        return true;
    } //end of workspaceBrowserTouchHandler


    @Override
    protected void reverseOrder(SparseIntArray map, int prevVisibleCount) {
        int visibleCount = 0;
        int count = getItemCount();

        for (int i = 0 ; i < getCurrentIndex() ; i++) {
            map.put(i, visibleCount++);
        }

        for (int i = count - 1 ; i > getCurrentIndex() ; i--) {
            map.put(i, visibleCount++);
        }

        if (count > 0) {
            map.put(getCurrentIndex(), visibleCount);
        }
    }

    @Override
    protected void applyItemTransform(SceneNode node, float angle, int index) {
        node.setPosition(0, 0, itemSpacing);
        node.setRotation(360f * angle, 0);
    }

    @Override
    public int centerIndex(int visibleCount) {
        return visibleCount == 0 ? -1 : super.centerIndex(visibleCount);
    }


    /**
     * Draws the name stored for workspaceId, looked up with the launcher's secret-workspace flag,
     * in white centred sans serif text ellipsized to the thumb width. With no name, the bitmap is
     * returned with nothing drawn. Both sizes come from fractionOfWidthRounded, so thumbHeight is
     * converted with the width factor.
     */
    Bitmap renderThumbnail(int workspaceId, int panelId) {
        int width = LauncherUtils.fractionOfWidthRounded(launcher, thumbWidth);
        int height = LauncherUtils.fractionOfWidthRounded(launcher, thumbHeight);

        Bitmap thumb = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(thumb);

        String label = launcher.getPreferences().getWorkspaceName(workspaceId,
                launcher.isSecretWorkspace());

        if(label != null) {
            Paint textPaint = new Paint();
            textPaint.setColor(0xFFFFFFFF);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setAntiAlias(true);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTypeface(Typeface.SANS_SERIF);

            textPaint.setTextSize(ResourceHelper.getInstance(launcher).getDimensionPixelSize(com.prinedex.reginapro.R.dimen.ws_browser_name_large_font_size));

            String ellipsized = LauncherUtils.ellipsize(label, textPaint, LauncherUtils.fractionOfWidthRounded(launcher, thumbWidth));
            // The baseline sits two thirds down: a bitmap 90 pixels high draws the text at y 60,
            // centred on x width/2.
            cv.drawText(ellipsized, width/2, 2*height/3, textPaint);

        }
        return thumb;
    }

}
