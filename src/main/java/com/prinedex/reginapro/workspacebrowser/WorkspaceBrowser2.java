/*
 * Runs the tilted 3D browser of workspace thumbnails that a drag opens from the normal workspace
 * view, turning touches into one-page flicks or free scrolling. The zone field is a state machine
 * (0 origin, 1 flicking, 2 beyond flicking, 3 browsing), advanced by one-shot action listeners
 * that fire as each zoom animation ends. beginFlick leads through FlickFallbackListener2 and
 * BrowsingZoneListener into browsing; handleFlick and moveToFlickingZone lead through
 * WorkspaceFlickListener or FlickReturnListener2 to returnToOrigin and ReturnToOriginListener2.
 * Those listeners share ready, flicking, flickEndIndex and reservedFlickDirection with this class,
 * so a flick released during the return is stored and replayed. applyItemTransform places, tilts
 * and scales each item from its offset.
 */
package com.prinedex.reginapro.workspacebrowser;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.MotionEvent;

import com.prinedex.reginapro.DebugLog;
import com.prinedex.reginapro.LauncherUtils;
import com.prinedex.reginapro.R;
import com.prinedex.reginapro.ReginaLauncher;
import com.prinedex.reginapro.ResourceHelper;
import com.prinedex.reginapro.WorkspaceHolder;
import com.prinedex.reginapro.Workspace;
import com.prinedex.reginapro.WorkspaceView;
import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.AnimatedLayer;
import com.prinedex.tiffany.world.AnimatorListener;
import com.prinedex.tiffany.world.Container;
import com.prinedex.tiffany.world.HolderScroller;
import com.prinedex.tiffany.world.FlowGroup;
import com.prinedex.tiffany.world.GLGroup;
import com.prinedex.tiffany.world.BitmapSource;
import com.prinedex.tiffany.world.SceneNode;

import java.util.ArrayList;
import java.util.HashMap;

public class WorkspaceBrowser2 extends FlowGroup
                               implements BrowserCallbacks
{
	private static final float INITIAL_SCALE = 3.0f;

	private static final String TAG = "WorkspaceBrowser";
	private static final boolean DEBUG = false;

	// zone 0 is the origin
	private static final int ZONE_FLICKING = 1;
	private static final int ZONE_BEYOND_FLICKING = 2;
	private static final int ZONE_BROWSING = 3;
	
	/**
	 * Durations passed to moveTo, rotateTo and the scroller: 250 for the far zoom and the zoom
	 * back from browsing, 150 for flick zooms and the return to origin.
	 */
	private static final int ANIM_DURATION_LONG = 250;
	private static final int ANIM_DURATION_MEDIUM = 200;
	private static final int ANIM_DURATION_SHORT = 150;


	private static final float ORIGIN_VALUE = 0.0f; 
	private static final int ORIGIN_INDEX = 0;

	/**
	 * Depths the group moves to: -0.1 on the way back to the origin, -0.5 while flicking and -3.0
	 * in the browsing zone.
	 */
	private static final float SMALL_Z_OFFSET = -0.1f;
	private static final float MEDIUM_Z_OFFSET = -0.5f;
	private static final float LARGE_Z_OFFSET = -3.0f;
	
	// moves this layer out of view
	private static final float HIDDEN_Y_OFFSET = 25.0f;

	ReginaLauncher launcher;

	/**
	 * Bound to the constructing thread's looper; ReturnToWorkspaceListener2 posts reserved flicks
	 * to it.
	 */
	Handler handler;

	WorkspaceHolder workspacePager;

	/**
	 * True from handleFlick until ReturnToWorkspaceListener2 ends with no reserved flick, so it
	 * stays set through the whole return; a touch-up while it is set counts as a repeated flick.
	 */
	boolean flicking = false;

	/**
	 * False only from moveToFlickingZone until the next handleFlick or ReturnToWorkspaceListener2;
	 * meanwhile handleTouchEvent swallows every event.
	 */
	boolean ready;

	ThumbnailTouchListener thumbnailTouchHandler = new ThumbnailTouchListener(this);

	// name panels by workspace uid
	private HashMap thumbnailPanels;

	/**
	 * Static, so all instances share it and each constructor sets it back to true; when set,
	 * showBrowser pans the camera by half an item span.
	 */
	private static boolean browsingSpacingEnabled;

	/** Depth factor applied to the items' z position. */
	private float flickScale;
	/**
	 * Name-panel size, passed as fractions to LauncherUtils.fractionOfWidthRounded to get pixel
	 * sizes.
	 */
	private float thumbWidth;
	private float thumbHeight;

	private float itemWidth;
	// item height plus the height of its name panel
	private float itemSpan;

	/**
	 * One of the zone values above; set by beginFlick, moveToBrowsingZone, handleFlick,
	 * BrowsingZoneListener and ReturnToOriginListener2.
	 */
	int zone;

	private boolean pressed;
	private boolean isTouchDown;
	private float touchStartX;
	private float lastTouchX;
	/**
	 * -1 when the finger last moved towards larger x, 1 towards smaller x, 0 with no movement;
	 * handleFlick adds it to the head index.
	 */
	private int moveDirection;
	private float flickOffset;

	/**
	 * Target of the latest flick after handleFlick clamps or wraps it; the next touch-up and
	 * ReflickRunnable read it.
	 */
	int flickEndIndex;
	/**
	 * Set when a touch-up arrives after the zone is back at 0; ReturnToWorkspaceListener2 replays
	 * a non-zero value and WorkspaceFlickListener clears it when a flick ends.
	 */
	int reservedFlickDirection;

	/**
	 * Each of these is created once and reinstalled every time its stage starts.
	 */
	private ActionListener flickFallbackListener = new FlickFallbackListener2(this);
	private ActionListener flickReturnListener = new FlickReturnListener2(this);
	private ActionListener returnToOriginListener = new ReturnToOriginListener2(this);
	private AnimatorListener flickStateListener = new WorkspaceFlickListener(this);

	/**
	 * Last index reported to FlickIndexListener, -1 until the first report, so the first report
	 * never vibrates.
	 */
	int lastFocusIndex;

	// give the listener classes of this package access to private helpers
	static Bitmap callRenderThumbnail(WorkspaceBrowser2 browser, int workspaceIndex, int workspaceUid) {
		return browser.renderThumbnail(workspaceIndex, workspaceUid);
	}

	static void callSetPanelsVisible(WorkspaceBrowser2 browser, boolean visibility, boolean isUids, int topUid) {
		browser.setPanelsVisible(visibility, isUids, topUid);
	}

    /**
	 * Constructs a workspace browser with the given launcher.
	 * 
	 * @param launcher
	 */
	public WorkspaceBrowser2(ReginaLauncher launcher, WorkspaceHolder workspacePager)
    {
        super(INITIAL_SCALE);

		setAutoLayout(false);
		setTilt(45.0f);

		flickScale = 6.0f;
		handler = new Handler();
		getAnimator().setEnabled(false);
		getAnimator().setFlingScale(1.0f);

		ready = true;
		browsingSpacingEnabled = true;
		lastFocusIndex = -1;
		thumbnailPanels = new HashMap();

        this.launcher = launcher;
		this.workspacePager = workspacePager;

		name = TAG;
		setInteractive(false);
		attachTo(this.launcher.getWorld());

		thumbWidth = 1.0f;
		// A fifth of the usable screen height after toWidthRatio, e.g. a ratio of 1.6 gives 0.32.
		thumbHeight = LauncherUtils.toWidthRatio(this.launcher,
				LauncherUtils.getUsableScreenHeight(this.launcher)) / 5.0f;
		setThumbnailVisibility(false);
	}

	/**
	 * Draws the workspace name in white sans-serif, centred across a bitmap the size of a name
	 * panel; with no name the new transparent bitmap is returned unchanged.
	 */
	Bitmap renderThumbnail(int workspaceIndex, int workspaceUid) {

		int width = LauncherUtils.fractionOfWidthRounded(launcher, thumbWidth);
		int height = LauncherUtils.fractionOfWidthRounded(launcher, thumbHeight);

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);

		String title = launcher.getPreferences().getWorkspaceName(workspaceIndex,
                launcher.isSecretWorkspace());

		if (title != null) {
			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.FILL);
			paint.setAntiAlias(true);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTypeface(Typeface.SANS_SERIF);

			paint.setTextSize(ResourceHelper.getInstance(launcher)
					.getDimensionPixelSize(R.dimen.ws_browser_name_large_font_size));

			String ellipsizedTitle = LauncherUtils.ellipsize(title, paint,
					LauncherUtils.fractionOfWidthRounded(launcher, thumbWidth));

			// Integer division puts the baseline at two thirds of the height, e.g. y 60 in a
			// 90-pixel bitmap.
			canvas.drawText(ellipsizedTitle, width / 2, height * 2 / 3, paint);
		}

		return bitmap;
	}

	/**
	 * Adds a thumbnail item from the specified index and uid of a workspace.
	 */
	@Override
	public void addThumbnail(GLGroup item, int index, int uid) {
		// Each item gets a hidden name panel of thumbWidth by thumbHeight, with no texture,
		// shifted on y by half the item height plus one panel height.
		AnimatedLayer nameTextLayer = new AnimatedLayer(thumbWidth, thumbHeight);

		nameTextLayer.name = "workspace thumb name panel uid: " + uid;
		nameTextLayer.setBitmapProvider(new ThumbnailTouchListener(this, uid, index));

		nameTextLayer.setPosition(0.0f, item.getHeight() / 2.0f + nameTextLayer.getHeight(), 0.0f);

		nameTextLayer.setTexture(0, (Bitmap) null, (Rect) null);
		nameTextLayer.setScale(1.0f);
		nameTextLayer.setVisible(false);
		nameTextLayer.attachTo(item);
		// Keyed by the uid as a string; a second add with the same uid replaces the entry, while
		// the earlier panel stays attached to its item.
		thumbnailPanels.put(String.valueOf(uid), nameTextLayer);

		// itemWidth and itemSpan are overwritten on each add, so they follow the last item added;
		// showBrowser pans the camera by itemSpan.
		itemWidth = item.getWidth();

		float height = item.getHeight();
		itemSpan = nameTextLayer.getHeight() + height;
		item.setOffset(1, itemSpan, false);

		item.attachTo(this, index);

		invalidate();

		setIndexCallback(new FlickIndexListener(this));
	}

	/**
	 * Removes the name panel of the item at the given index.
	 */
	@Override
	public void refreshItem(int itemIndex, int workspaceUid) {
		// Relies on the name panel being the item's last child, as addThumbnail attaches it; a
		// child added later would be removed instead.
		GLGroup c = (GLGroup) getChild(itemIndex);
		c.removeChild(c.getLastChild());

		thumbnailPanels.remove(String.valueOf(workspaceUid));
	}

	@Override
	public SceneNode getPanel(int index)
    {
		return getChild(index);
	}

	/**
	 * Starts a browsing touch sequence at the given x coordinate.
	 * 
	 * @param x
	 */
	@Override
	public void startTouch(float x) {
		launcher.getElementLocator().cancelLongPressTimer();
		DebugLog.info("TOUCH", "[WorkspaceBrowser.workspaceBrowserTouchHandlerInit()]------------------------------first move -------------------------", false);
		touchStartX = x;
		moveDirection = 0;
		flickOffset = 0.0f;
	}

	/**
	 * Called for each touch event to be processed by the browser.
	 */
	@Override
	public boolean handleTouch(MotionEvent event, boolean force)
    {
		return handleTouchEvent(event, force);
	}

	@Override
	public void setItemsVisible(boolean visible)
    {
		setVisible(visible);
	}

	@Override
	public void setAutoScroll(boolean scroll)
    {
		browsingSpacingEnabled = scroll;
	}

	/**
	 * Sets the index of the current workspace.
	 * 
	 * @param index The index of the workspace to move to.
	 */
	@Override
	public void setCurrentIndex(int index) {
		setCurrentPage(index, false);
	}

	/**
	 * Gets the number of workspace thumbnails currently in the browser.
	 */
	@Override
	public int getCount() {
		return getItemCount();
	}

	/**
	 * Resets the items and clears the name panels.
	 */
	@Override
	public void reset() {
		// Cleared entries are only dropped from the map; their panels stay attached, but
		// setThumbnailScale and setThumbnailVisibility no longer reach them.
		itemPosition(NO_ITEM);
		thumbnailPanels.clear();
	}

	/**
	 * Handles a single touch event from the system.
	 * @param event
	 * @param force 
	 * @return
	 */
	private boolean handleTouchEvent(MotionEvent event, boolean force)
    {
		float newXValue = 0.0f;

		float x = event.getX();
		int action = event.getAction();
		// endIndex starts as the previous flick's target, which a repeated flick resumes from.
		int endIndex = getFlickEndIndex(), flickDirection = 0;
		boolean isFlicking = isFlicking();

		// Events are consumed even when ignored, while ready is false during the zoom back and the
		// return.
		if (!isReady())
        {
			DebugLog.warn("TOUCH", "[WorkspaceBrowser.workspaceBrowserTouchHandler()]"
                    + "WorkspaceBrowser is busy, touch ignored", false);

			return true;
		}
		// phase keeps the zone as of this event's arrival; beginFlick in the MOVE branch can
		// change the live zone.
		int phase = getZone();

		// ACTION_DOWN and other actions fall to default; startTouch supplies the start x instead.
		switch (action & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_CANCEL :
		case MotionEvent.ACTION_UP :
			isTouchDown = false;
			DebugLog.warn("TOUCH", "[WorkspaceBrowser.workspaceBrowserTouchHandler()-UP]"
                    + "workspaceBrowserTouchHandler -up, zone:" + phase, false);

			// With WorkspaceFlickListener detached, a fling still running no longer triggers
			// returnToOrigin unless handleFlick below installs it again.
			getAnimator().setListener(null);
			if (phase == ZONE_BROWSING) {
				DebugLog.info("TOUCH", "[WorkspaceBrowser.workspaceBrowserTouchHandler()-UP]"
                        + "Touch up in workspace browser", false);

				moveToFlickingZone();
			}
			// flicking
			else {
				launcher.getElementLocator().cancelLongPressTimer();
                DebugLog.info("TOUCH", "[WorkspaceBrowser.workspaceBrowserTouchHandler()-UP]"
                        + "current flick end index : " + endIndex, false);

				// With no flick running the next flick starts from the head index; otherwise the
				// browser jumps to the last target first, so flicking again during a 2-to-3 flick
				// starts from 3.
				if (!isFlicking)
					endIndex = getCurrentIndex();
				else {
					DebugLog.warn("TOUCH", "[WorkspaceBrowser.workspaceBrowserTouchHandler()-UP]"
                            + "Repeated flick", false);

					setCurrentPage(endIndex, false);
				}

				DebugLog.info("TOUCH", "[WorkspaceBrowser.workspaceBrowserTouchHandler()-UP]"
                        + "New flick start index : " + endIndex, false);

				// back at the origin already: keep the direction for later
				if (getZone() == 0) {
					DebugLog.info("TOUCH", "[WorkspaceBrowser.workspaceBrowserTouchHandler()-UP]"
                            + "Reserve flick since browser has come to around POSITION_ORIGIN already", false);

					setReservedFlickDirection(moveDirection);
				}
				else {
					DebugLog.info("TOUCH", "[WorkspaceBrowser.workspaceBrowserTouchHandler()-UP]"
                            + "Handle normal & fast repeating flick, new flick start index:" + endIndex, false);

					setCurrentPage(endIndex, false);

					flickDirection = moveDirection;
					handleFlick(flickDirection);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE :
			isTouchDown = true;

			// A first move at the origin opens the browser at the current workspace and starts the
			// flicking zoom; while an earlier flick is still returning it is not reopened, and the
			// touch-up reserves the direction.
			if (phase == 0) {
				DebugLog.warn("TOUCH", "[WorkspaceBrowser.workspaceBrowserTouchHandler()-MOVE]"
                        + "isFlicking:" + isFlicking, false);

				if (!isFlicking) {
					dimInactivePages(launcher.getElementLocator().getWorkspaceIndex());
                    launcher.getElementPool().stop();

					showBrowser(launcher.getElementLocator().getWorkspaceIndex());
					beginFlick();
				}
			}
			// In browsing the drag is measured from the previous event, so scrolling is
			// incremental; otherwise from the touch start.
			if (getZone() == ZONE_BROWSING)
				newXValue = x - lastTouchX;
			else
				newXValue = x - touchStartX;

			if(newXValue > 0)
				moveDirection = (-1);
			else if(newXValue < 0)
				moveDirection = 1;
			else
				moveDirection = 0;

			// Converts the drag into items: the screen width splits into item count plus two
			// slots; with 1080 pixels and 4 items a slot is 180, so a 90-pixel move to larger x
			// gives -0.5.
			float offset = -newXValue / (launcher.getElementLocator().getScreenWidth() / (getItemCount() + 2));

			// As phase is the zone before this event, the move that opens the browser only sets
			// the direction.
			if (phase == ZONE_BROWSING) {
				DebugLog.info("TOUCH", "[WorkspaceBrowser.workspaceBrowserTouchHandler()-MOVE]"
                        + "zone=WorkspaceBrowser.POSITION_BROWSING_ZONE stepDiff=" + offset, false);

				scrollBy(offset);
			}
			else if (phase == ZONE_BEYOND_FLICKING) {
				DebugLog.info("TOUCH", "[WorkspaceBrowser.workspaceBrowserTouchHandler()-MOVE]"
                        + "zone=WorkspaceBrowser.POSITION_BEYOND_FLICKING_ZONE", false);

				// Retargets from the running fling by subtracting its completed fraction of frames
				// (zero without frames); the length argument is 300 at z -3.0 and 500 at z -0.5.
				float currentStepRatio = 0.0f;
				int totalStepCount = getAnimator().getFrameCount();
				if (totalStepCount > 0)
					currentStepRatio = (float) getAnimator().getCurrentFrame()
							/ totalStepCount;

				getAnimator().setSuspended(false);
				flickOffset = offset - currentStepRatio;

				getAnimator().flingDistanceInFrames(flickOffset,
						(int)(80.0f * getPosition(2) + 540.0f));
				getAnimator().start();

			}

			// Stored after use so the next browsing move measures from this event.
			lastTouchX = event.getX();
			break;
		default:
			break;
		}

		return true;
	}

	@Override
	protected void applyItemTransform(SceneNode item, float offset, int index)
    {
		// With n items, a = 1/n, c = 1/(1.6 + n) and s = (1 - 1.2a)/(n - 1); d = |offset| maps to
		// a factor and rotation that meet at d = 0.6a with factor 1.3c and half the maximum
		// rotation.
		float stepWidth = getItemSize();
		float pageCount = getItemCount();
		float centerSpan = 1.0f / (1.6f + pageCount);
		float allocatedSpan = 1.0f / pageCount;
		float perFrameSlope = (1.0f - 1.2f * allocatedSpan) / (pageCount - 1.0f);
		float actualAngle = Math.abs(offset);
		float maxRotation = getMaxRotation() * 1.5f;
		float multiplicationFactor;
		float rotation;

		if (index == getCurrentIndex())
		{
			// The head item moves linearly with d and never turns.
			multiplicationFactor = actualAngle * centerSpan / allocatedSpan;
			rotation = 0.0f;
		}
		else if (actualAngle <= 0.1f * allocatedSpan + allocatedSpan / 2.0f)
		{
			// Here the factor is c/2 with no rotation at d = a/2, climbing steeply to 1.3c and
			// half rotation at 0.6a.
			multiplicationFactor = centerSpan * ((actualAngle - allocatedSpan / 2.0f) * 0.8f)
					/ (0.1f * allocatedSpan) + centerSpan / 2.0f;
			rotation = -maxRotation * 0.5f * (actualAngle - allocatedSpan / 2.0f)
					/ (allocatedSpan * 0.1f);
		}
		else
		{
			// Beyond 0.6a the factor grows by c per s of distance; with 4 items and d = 0.25, a =
			// 0.25, c ≈ 0.179, s ≈ 0.233, giving factor ≈ 0.309 and rotation ≈ 0.71 of the
			// maximum.
			multiplicationFactor = centerSpan * 0.8f
					+ ((actualAngle - (0.1f * allocatedSpan + allocatedSpan / 2.0f)) * centerSpan
							/ perFrameSlope + centerSpan / 2.0f);

			// Past 0.6a + s the rotation is held at the full negative maximum.
			if (actualAngle > allocatedSpan / 2.0f + 0.1f * allocatedSpan + perFrameSlope)
				rotation = -maxRotation;
			else
				rotation = (actualAngle / perFrameSlope + 1.0f
						- (allocatedSpan * 0.1f + allocatedSpan / 2.0f) / perFrameSlope)
						* (-maxRotation * 0.5f);
		}
		// items behind the center mirror the ones in front
		if (offset < 0) {
			multiplicationFactor *= (-1);
			rotation *= (-1);
		}

		// Depth is -7.2 times the absolute factor on both sides, so items sink back away from the
		// centre; factor 0.309 gives z ≈ -2.22.
		item.setPosition(stepWidth * multiplicationFactor, 0.0f, ((multiplicationFactor < 0) ?
                1
                : -1) * (flickScale * multiplicationFactor * 1.2f));
		item.setRotation(rotation, 0.0f);
	    float itemOffset = item.getPosition(0);

		// The uid is found by the item's index in the workspace list, so items must keep the
		// workspaces' order.
		int currentPageUid = launcher.getElementLocator().getWorkspaceAt(launcher.getSecretWorkspaceIndex(),
                indexOf(item)).getUid();
		// The current workspace's name keeps scale 1; others shrink with their x position, e.g. x
		// 0.5 gives 0.7.
		if(currentPageUid == launcher.getElementLocator().getWorkspaceAt(launcher.
                getSecretWorkspaceIndex(), getCurrentIndex()).getUid()){
			setThumbnailScale(currentPageUid, 1.0f);
		}
		else {
			setThumbnailScale(currentPageUid, 1.2f - Math.abs(itemOffset));
		}
	}

	@Override
	protected float itemPosition(int itemIndex) {
		return (float) (itemIndex - getCurrentIndex()) / getItemCount();
	}

	/**
	 * Animates zoom of group panning to slightly zoomed-in position.
	 * 
	 * @param duration Duration of the effect.
	 */
	private void animateSlightZoom(long duration) {
		moveTo(ORIGIN_VALUE, ORIGIN_VALUE, SMALL_Z_OFFSET, duration);
		rotateTo(ORIGIN_VALUE, ORIGIN_VALUE, duration, 2, 2);
	}

	private void animateMediumZoom(long duration) {
		moveTo(ORIGIN_VALUE, ORIGIN_VALUE, MEDIUM_Z_OFFSET, duration);
		rotateTo(ORIGIN_VALUE, ORIGIN_VALUE, duration, 2, 2);
	}

	private void animateFarZoom(long duration)
	{
		moveTo(ORIGIN_VALUE, ORIGIN_VALUE, LARGE_Z_OFFSET, duration);
		rotateTo(ORIGIN_VALUE, HIDDEN_Y_OFFSET, duration, 2, 2);
	}

	/**
	 * Hides the side panels, enters the flicking zone and zooms in; the browsing
	 * zone follows once the zoom has finished.
	 */
	final void beginFlick() {
		setPanelsVisible(false, false, -1);
		zone = ZONE_FLICKING;

		// handleFlick removes this listener, so a release before the 150 ms zoom ends keeps the
		// browser on the flick path instead of browsing.
		setActionListener(flickFallbackListener);
		animateMediumZoom(ANIM_DURATION_SHORT);
	}

	final void moveToBrowsingZone() {
		DebugLog.info(TAG, " - moving to browsing zone from " + getPosition(2), false);

		// A NaN depth is reset to zero so the zoom starts from a valid position.
		if (Float.isNaN(getPosition(2)))
			setPosition(0.0f, 0.0f, 0.0f);

		// Zone 2 lasts through the 250 ms far zoom, during which moves retarget the fling, until
		// BrowsingZoneListener sets zone 3.
		zone = ZONE_BEYOND_FLICKING;

		animateFarZoom(ANIM_DURATION_LONG);
		setActionListener(new BrowsingZoneListener(this));
	}

	private void moveToFlickingZone() {
		DebugLog.info(TAG, " - moving to flicking zone from " + getPosition(2), false);

		// Touches are ignored until the return finishes; the head item's panel shows its first
		// child, and the scroller rewinds over the zoom's 250 ms before FlickReturnListener2
		// returns to origin.
		ready = false;
		launcher.setWorldBlending(false);
		setPanelsVisible(true, false, getCurrentIndex());
		setActionListener(flickReturnListener);
		animateMediumZoom(ANIM_DURATION_LONG);
		getAnimator().rewind(ANIM_DURATION_LONG);
	}

	@Override
	public void returnToOrigin() {
		DebugLog.info(TAG, " - moving to origin from flicking zone " + getPosition(2), false);

		if (Float.isNaN(getPosition(2)))
			setPosition(0.0f, 0.0f, 0.0f);

		// The scroller rewinds while the group zooms to z -0.1 over 150 ms;
		// ReturnToOriginListener2 then hands over to the pager.
		setActionListener(returnToOriginListener);
		getAnimator().rewind(ANIM_DURATION_SHORT);
		animateSlightZoom(ANIM_DURATION_SHORT);
	}

	public boolean isFlicking() {
		return flicking;
	}

    public int getFlickEndIndex()
    {
        return flickEndIndex;
    }

	public void handleFlick(int direction)
    {
		DebugLog.info(TAG, "handling flick", false);

		// Re-enables touches and removes any pending stage listener, so a flick cancels the
		// fallback to browsing.
		ready = true;
		flicking = true;
        setActionListener(null);

        animateMediumZoom(ANIM_DURATION_SHORT);

        HolderScroller fling = getAnimator();
		int headIndex = getCurrentIndex();

        // The fractional index shown now, e.g. head 2 with scroll 0.3 gives 2.3.
        float position = headIndex + getScrollPosition();

		// A zero direction keeps the previous flickEndIndex.
		if (direction<0)
			flickEndIndex = headIndex - 1;
		else if (direction>0)
			flickEndIndex = headIndex + 1;

        float distance = 0.0f;

		// In range the fling covers target minus position, e.g. 3 - 2.3 = 0.7; out of range the
		// target is clamped to the first or last index with distance 0, and showEdgeToast gets 1
		// below the start, -1 past the end and 0 in range.
		if (!isCircular()) {
			if (flickEndIndex >= 0 && flickEndIndex < getItemCount()) {
				launcher.getElementLocator().showEdgeToast(0);
				distance = flickEndIndex - position;
			}
			else if (flickEndIndex < 0 ) {
				launcher.getElementLocator().showEdgeToast(1);
				flickEndIndex = 0;
			}else if(flickEndIndex > getItemCount()-1 ){
				launcher.getElementLocator().showEdgeToast(-1);
				flickEndIndex = getItemCount()-1;
			}
		}
		else
        {
			// Measured before wrapping, so flicking back from head 0 moves by -1 minus the scroll
			// and the target wraps to the last index.
			distance = flickEndIndex - position;
            if (flickEndIndex < 0)
                flickEndIndex = getItemCount() - 1;
			else if (flickEndIndex >= getItemCount())
                flickEndIndex = 0;
        }

        // WorkspaceFlickListener calls returnToOrigin when this fling ends.
        fling.setListener(flickStateListener);
		fling.setSuspended(false);

		fling.flingDistanceInFrames(distance, ANIM_DURATION_SHORT);
		DebugLog.info(TAG, "flick step:" + distance, false);
		fling.start();

		// Zone 1 keeps later touch-ups on the flick path rather than the browsing one.
		zone = ZONE_FLICKING;
	}

	public void setThumbnailVisibility(boolean visible)
    {
		// Iterates a copy of the map's panels; with the browser-name preference on, each takes the
		// requested visibility and has texture 0 cleared when shown; with it off, visible panels
		// are hidden.
		@SuppressWarnings("unchecked")
		ArrayList<AnimatedLayer> thumbs = new ArrayList<
                                                    AnimatedLayer>(thumbnailPanels.values());
        int size = thumbs.size();
		for (int i = 0; i < size; i++)
		{
			AnimatedLayer thumbPanel = thumbs.get(i);
			if(launcher.getPreferences().isWorkspaceNameBrowser())
			{
				thumbPanel.setVisible(visible);
				if (visible) {
					thumbPanel.setTexture(0, (Bitmap) null, (Rect) null);
				}
			}
			else if (thumbPanel.isVisible()) {
				thumbPanel.setVisible(false);
			}
		}
    }

	public void setThumbnailScale(int workspaceUid, float scale)
    {
        AnimatedLayer thumbPanel = (AnimatedLayer)
                thumbnailPanels.get(String.valueOf(workspaceUid));
        // Uids without a panel are ignored.
        if (thumbPanel != null)
		{
			thumbPanel.setScale(scale);
		}
	}

    // shows the first child of the panel and hides the second, or the other way round
    private void swapPanelVisibility(Container target, boolean visible)
    {
        BitmapSource vis, hide;
        // Each child must hold BitmapSource nodes at positions 0 and 1 or the casts fail.
        vis = (BitmapSource) target.getChild(0);
        hide = (BitmapSource) target.getChild(1);
        if(visible)
        {
            vis.setVisible(true);
            hide.setVisible(false);
        }
        else
        {
            vis.setVisible(false);
            hide.setVisible(true);
        }
    }

	// With isUids the three pages before topUid get the given visibility and all others the
	// opposite; otherwise only topUid, or every page if it is -1, gets it.
    private void setPanelsVisible(boolean visibility, boolean isUids, int topUid)
	{
        int length = getItemCount();
        int pages[] = null;
        boolean isVisible = visibility;

        if (isUids)
		{
            // E.g. 5 items and topUid 0 select pages 4, 3 and 2, wrapping below zero.
            pages = new int[3];
            for (int i = 0; i < 3; i++)
			{
                pages[i] = (topUid + length - i - 1) % length;
            }
        }

        for (int index = 0; index < length; index++)
		{
            if (pages != null)
			{
                if (index != pages[0] && index != pages[1] && index != pages[2])
				{
                    isVisible = !visibility;
                }
                else
				{
                    isVisible = visibility;
                }
            }
            else if (topUid != -1 && index != topUid)
                continue;

            // Pages skipped above keep their current panel state.
            swapPanelVisibility((Container) getChild(index), isVisible);
		}
	}

	public void setReservedFlickDirection(int dir){
		DebugLog.info(TAG, "Reserve flick direction :"+dir, false);
		reservedFlickDirection = dir;
	}

	public int getReservedFlickDirection() {
		return reservedFlickDirection;
	}

	public int getZone() {
		return zone;
	}

	public boolean isReady() {
		return ready;
	}

	public void showBrowser(int index)
    {
		DebugLog.info(TAG, "show rgworkspace browser", false);
        DebugLog.info(TAG, "Workspace browser workspaceIndex set to: " + index, false);
        setCurrentPage(index, false);

		// Auto layout stays off while scroll, position and rotation reset, and resumes after the
		// camera pan; an itemSpan of 1.4 pans to -0.8.
		setScrollPosition(0.0f);
		setAutoLayout(false);

		setPosition(0.0f, 0.0f, 0.0f);

		setRotation(0.0f, 0.0f);

		setActionListener(null);

		setVisible(true);

		setInteractive(true);

		launcher.setForeground(false);
		launcher.setViewMode(5);

		// index must be valid in the pager's model list; the page leaves edit mode while browsing,
		// and ReturnToWorkspaceListener2 restores it.
		WorkspaceView wsv = ((Workspace) workspacePager.getModelList().get(index)).getWorkspaceView();
		if(wsv != null)
			wsv.setEditMode(false);
		workspacePager.invalidate();

		if (browsingSpacingEnabled)
			getCamera().panTo(-itemSpan / 2.0f - 0.1f, 0.6f);

		setAutoLayout(true);
	}

	private void dimInactivePages(int currentPage)
	{
		// Sets dim 0.5 on the page at currentPage and on each page whose isActive() is true; the
		// others are left unchanged.
		int count = launcher.getElementLocator().getWorkspaceCount();
		for (int i = 0; i < count; i++)
		{
			Workspace screen = launcher.getElementLocator().getCurrentWorkspaceAt(i);
			if (i == currentPage || screen.isActive())
				screen.setDimAmount(0.5f);
		}
	}
}
