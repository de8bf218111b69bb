/*
 * A LinearLayout that makes itself long-clickable, sends its own touches to an
 * InterceptorTouchListener, and holds controllers that other launcher parts set and read.
 * attachLauncher supplies a ReginaLauncher and builds the icon helper, the resource helper and a
 * SecretPointChecker. dispatchDraw paints that checker over the children whenever the launcher is
 * not in its secret workspace. Touch enabling is forwarded to the launcher's ReginaScene world.
 * attachLauncher must run before the first draw and before invalidateWorld, setScreenVisibility or
 * addOpenFolderIcon, because those use the launcher and helpers without a null check.
 */
package com.prinedex.reginapro;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

public class Intercepter extends LinearLayout {

    public static final boolean DEBUG = false;

    public static final long LONG_PRESS_DELAY_MS = 150;

    public static final int ANIMATION_DURATION_MS = 300;

    public static final int LONG_PRESS_TIMEOUT_MS = 500;

    public static final float TOUCH_SLOP = 15;

    public static final float SWIPE_DISTANCE = 25;

    public static final int DIRECTION_NONE = 0;

    public static final int DIRECTION_HORIZONTAL = 1;

    public static final int DIRECTION_VERTICAL = 2;

    public static final int MODE_IDLE = 0;

    public static final int MODE_DRAGGING = 1;

    public static final int MODE_SETTLING = 2;

    private static final String TAG = "Intercepter";

    private static final int MIN_FLING_VELOCITY = 3;

    private static final int MAX_FLING_VELOCITY = 4;

    private static final int TOUCH_STATE_NONE = 10;

    private static final int TOUCH_STATE_DOWN = 12;

    private static final int TOUCH_STATE_MOVE = 13;

    static boolean sInitialized = false;

    ReginaLauncher mLauncher;

    private Workspace mScrollController;

    private UserFolder mGestureDetector;

    private LiveFolderElement mDragController;

    private UserFolderElement mPageController;

    private ShortcutIconMaker mTouchHelper;

    private ResourceHelper mLayoutHelper;

    private SecretPointChecker mOverlayRenderer;

    private Toast mToast;

    private boolean mOverlayVisible;

    private boolean mLocked;

    private boolean mInterceptEnabled;

    /**
     * The field initializer runs after the superclass constructor returns and before the
     * constructor body, so the listener already exists when init installs it.
     */
    public View.OnTouchListener mTouchListener = new InterceptorTouchListener(
            this);

    /**
     * Passes null attributes so that both constructors end in init.
     */
    public Intercepter(Context context) {
        this(context, null);
    }

    public Intercepter(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public void setScrollController(Workspace controller) {
        mScrollController = controller;
    }

    public Workspace getScrollController() {
        return mScrollController;
    }

    public void setGestureDetector(UserFolder gestureDetector) {
        mGestureDetector = gestureDetector;
    }

    public UserFolder getGestureDetector() {
        return mGestureDetector;
    }

    public SecretPointChecker getOverlayRenderer() {
        return mOverlayRenderer;
    }

    public boolean isLocked() {
        return mLocked;
    }

    public void setInterceptEnabled(boolean interceptEnabled) {
        mInterceptEnabled = interceptEnabled;
    }

    public boolean isInterceptEnabled() {
        return mInterceptEnabled;
    }

    public void setDragController(LiveFolderElement controller) {
        mDragController = controller;
    }

    public LiveFolderElement getDragController() {
        return mDragController;
    }

    /**
     * true enables touch on the launcher's world and false disables it. While no launcher is
     * attached, or the launcher has no world yet, the call only logs a warning.
     */
    public void setTouchable(boolean mode) {
        if (mLauncher == null) {
            Log.w(TAG, "setTouchable ignored since " +
                    "mMainActivity is null");
            return;
        }

        com.prinedex.tiffany.world.ReginaScene world = mLauncher.getWorld();
        if (world == null) {
            Log.w(TAG, "setTouchable ignored due to null world");
            return;
        }

        if (mode == true) {
            world.enableTouch();
        } else {
            world.disableTouch();
        }
    }

    /**
     * Returns the inverse of the world's touch-disabled flag, or false whenever the launcher or
     * its world is missing.
     */
    public boolean isTouchable() {
        if (mLauncher == null) {
            Log.i(TAG, "isTouchable returns " +
                    "false since mMainActivity is null");
            return false;
        }

        com.prinedex.tiffany.world.ReginaScene world = mLauncher.getWorld();
        if (world == null) {
            Log.i(TAG, "isTouchable returns false due to null world");
            return false;
        }

        return !world.isTouchDisabled();
    }

    /**
     * Does nothing while no toast has been stored.
     */
    public void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    /**
     * Maps the three private touch-state constants to their names for logging. Any other value,
     * including the public direction and mode constants, yields "WHAT?".
     */
    private String stateName(int state) {
        String stateName = null;

        switch (state) {
        case Intercepter.TOUCH_STATE_NONE:
            stateName = "TOUCH_STATE_NONE";
            break;
        case Intercepter.TOUCH_STATE_DOWN:
            stateName = "TOUCH_STATE_DOWN";
            break;
        case Intercepter.TOUCH_STATE_MOVE:
            stateName = "TOUCH_STATE_MOVE";
            break;
        default:
            stateName = "WHAT?";
            break;
        }

        return stateName;
    }

    public void setOverlayVisible(boolean visible) {
        mOverlayVisible = visible;
    }

    public boolean isOverlayVisible() {
        return mOverlayVisible;
    }

    public void onDragStart() {

    }

    public void onDragEnd() {

    }

    public void onOverlayShown() {

    }

    public void onOverlayHidden() {

    }

    public void onLayoutRefresh() {

    }

    /**
     * Replaces a folder's displayed texture with an open-folder icon. The child's active object
     * must be a BitmapSource whose parent is a GLGroup, or the casts throw ClassCastException. The
     * icon and resource helpers are set only by attachLauncher.
     */
    protected void addOpenFolderIcon(UserFolderElement child) {
        com.prinedex.tiffany.world.BitmapSource activeBitmap = (com.prinedex.tiffany.world.BitmapSource) child
                .getActiveObject();
        // Texture slot 0 receives a new icon built from the open-folder drawable and the child's
        // title.
        activeBitmap.setTexture(
                0,
                mTouchHelper.createIcon(mLayoutHelper
                        .getDrawable(R.drawable.ic_launcher_folder_open),
                        child.getTitle()));
        com.prinedex.tiffany.world.GLGroup group = (com.prinedex.tiffany.world.GLGroup) activeBitmap
                .getParent();
        // The group is invalidated so the new texture is picked up on its next draw; the frame is
        // then enlarged.
        group.invalidate();
        child.enlargeFrame();
    }

    /**
     * Names only down, move and up events. Any other action, such as ACTION_CANCEL, leaves the
     * result null.
     */
    public String actionName(MotionEvent e) {
        String actionName = null;
        // ACTION_MASK strips the pointer-index bits, so a multi-touch event is compared by its
        // bare action code.
        int action = e.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            actionName = "ACTION_DOWN";
            break;
        case MotionEvent.ACTION_MOVE:
            actionName = "ACTION_MOVE";
            break;
        case MotionEvent.ACTION_UP:
            actionName = "ACTION_UP";
            break;
        }
        return actionName;
    }

    /**
     * Applies the visibility to every child of the view at the given screen of the launcher's
     * secret workspace. The container keeps its own visibility, and a view with no children
     * changes nothing.
     */
    public void setScreenVisibility(int screen, int visibility) {
        int secretIndex = mLauncher.getSecretWorkspaceIndex();
        WorkspaceView view = mLauncher.getElementLocator()
                .getWorkspaceView(secretIndex, screen);
        int count = view.getChildCount();

        for (int ii = 0; ii < count; ii++) {
            view.getChildAt(ii).setVisibility(visibility);
        }
    }

    /**
     * Must be called before drawing, since dispatchDraw uses both the launcher and
     * mOverlayRenderer. The renderer is given this view and a listener built on it.
     */
    public void attachLauncher(ReginaLauncher activity) {
        mLauncher = activity;
        mTouchHelper = ShortcutIconMaker.getInstance(activity);
        mLayoutHelper = ResourceHelper.getInstance(activity);
        mOverlayRenderer = new SecretPointChecker(mLauncher, this);
        mOverlayRenderer
                .setListener(new InterceptorEventListener(this));
    }

    /**
     * Long clicks are enabled on this view, and the touch listener created by the field
     * initializer receives all of its touches.
     */
    private void init(Context context) {
        setLongClickable(true);
        setOnTouchListener(mTouchListener);
    }

    /**
     * Asks the world for a new render; this needs an attached launcher whose world is not null.
     */
    public void invalidateWorld() {
        com.prinedex.tiffany.world.ReginaScene world = mLauncher.getWorld();
        world.requestRender();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the overlay and the guide line appear on top of them.
        super.dispatchDraw(canvas);

        if (!mLauncher.isSecretWorkspace()) {
            mOverlayRenderer.draw(canvas);
        }

        // While the overlay flag is set, the launcher's current workspace draws its guide line
        // onto this canvas.
        if (mOverlayVisible) {
            mLauncher.getElementLocator()
                    .getCurrentWorkspace().drawGuideLine(canvas);
        }
    }
}
