/*
 * Coordinates two parallel sets of workspaces, index 0 (primary) and index 1 (secondary, the one
 * enterSecretMode activates). Each set is a WorkspaceHolder in the 3D scene, an ObjectList model,
 * a WorkspaceSwitcher, a BrowserFacade, and a launcher-owned ViewGroup of Android views. The
 * constructor loads each set from uids stored in preferences, and later calls pick the live set
 * through launcher.getSecretWorkspaceIndex(). Touches flow through dispatchTouchEvent2:
 * beforeDispatch2 handles pinch, selection on down, the long-press timer and slop filtering; the
 * event is routed by the launcher's view mode; afterDispatch2 clears the touch state. Adding,
 * removing and scrolling keep list, holder, switcher and browser aligned by index.
 */
package com.prinedex.reginapro;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.zip.DataFormatException;

public class WorkspaceControlManager {
	/**
	 * Within this class only QUARTER_SCALE is read; it weighs the vertical margin in
	 * computeElementRect.
	 */
	public static final float HALF_SCALE = 0.5f;
	public static final float QUARTER_SCALE = 0.25f;
	public static final float FULL_SCALE = 1;
	public static final float MIN_SCALE = QUARTER_SCALE;

	public static final int STATE_HIDDEN = 0;
	public static final int STATE_VISIBLE = 1;

	private static final String LOG_TAG = "WorkspaceControlManager";
	private static final float EPSILON = 0.0000001f;
	private static final int MAX_CACHE_SIZE = 1000;
	/**
	 * Passed as the visibility flag of the DebugLog calls in removeElementsInWorkspaces; every
	 * other call passes a literal.
	 */
	private static final boolean DEBUG_ENABLED = false;

	/**
	 * What-code of the long-press message scheduled on uiHandler at ACTION_DOWN and removed by
	 * cancelLongPressTimer.
	 */
	private static final int LONG_PRESS_MSG = 7777;
	/**
	 * Both timeouts are read once, at class load, from the platform defaults, and are summed with
	 * an event's down time to schedule the long-press message.
	 */
	private static final int LONG_PRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();
	private static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
	
	public static final int TYPE_PRIMARY = 0;
	public static final int TYPE_SECONDARY = 1;
	/**
	 * Per holder, the page index recorded when its views were last built or a workspace was
	 * removed from it.
	 */
	int[] currentWorkspaceIndex = new int[2]; 
	
	
	private static final int DEFAULT_DELAY_MS = 1000;
	/**
	 * Horizontal travel in pixels from the down point that a move must exceed, besides exceeding
	 * its vertical travel, for isHorizontalDrag to report a swipe.
	 */
	private static final float SWIPE_THRESHOLD = 50f;

	/**
	 * Reset to 0 whenever scrollWorkspace refuses to scroll or stops at an end.
	 */
	private int pendingIndex;
	/**
	 * A negative value means not yet computed; setElementSelected and computeElementRect fill it
	 * lazily from the world-to-screen ratio at elementZoomZ, and it then stays cached.
	 */
	private float baseZoom = -1;
	/**
	 * While true, showEdgeToast shows no new edge toast; it is set after a toast is made, and
	 * toastClearTask is posted afterwards.
	 */
	boolean toastShown;
	private Toast toast;
	private ResourceHelper resourceManager;
	private LauncherPreferences uidRegistry;

	/**
	 * All four arrays are indexed by holder, 0 primary and 1 secondary, and entry i of each
	 * belongs to the same set.
	 */
	WorkspaceHolder[] workspaceHolders = new WorkspaceHolder[2];
	private com.prinedex.tiffany.world.ObjectList[] workspaceLists = new com.prinedex.tiffany.world.ObjectList[2];
	private WorkspaceSwitcher[] workspaceControllers = new WorkspaceSwitcher[2];
	private com.prinedex.reginapro.workspacebrowser.BrowserFacade[] workspaceViews = new com.prinedex.reginapro.workspacebrowser.BrowserFacade[2];
	private com.prinedex.tiffany.world.ReginaScene world;
	/**
	 * Lets enterSecretMode schedule the secret thumbnail cache only on its first call.
	 */
	private boolean secretPrepared;
	ReginaLauncher launcher;

	WorkspaceHandler uiHandler;
	WorkspaceScrollTask scrollTask;
	ClearFlagTask toastClearTask;
	/**
	 * One listener of each kind is shared by both holders; both are registered in the constructor.
	 */
	private com.prinedex.tiffany.world.IntCallback indexCallback = new HeadModelChangeListener(this);
	private com.prinedex.tiffany.world.StepListener scrollCallback = new WorkspaceScrollCallback(this);

	/**
	 * Cleared by every cancelLongPressTimer call, so cancelling the timer also leaves long-press
	 * mode.
	 */
	boolean longPressMode;
	private ScaleGestureDetector longPressDetector;
	/**
	 * Kept squared so isTouchMoved can compare squared distances without a square root.
	 */
	private int touchSlopSquared;
	private int screenWidth;
	private int screenHeight;

	/**
	 * Set by transitionToSwitcher(0) and looked up again by returnToWorkspace; a uid that no
	 * longer exists makes returnToWorkspace fall back to the middle page.
	 */
	private int lastWorkspaceUid;
	/**
	 * Span at the first in-progress scale event of a gesture; -1 while no gesture runs.
	 */
	private float pinchStartDistance;
	private float pinchDistance;
	private float elementZoomZ;
	private float defaultZ;
	/**
	 * Used as the margin for other folders' rectangles in findCollidingElement, computed from
	 * toWidthRatio(launcher, -1).
	 */
	private float minPinchDistance;
	BaseElement selectedElement;
	private boolean touchActive;
	private float lastTouchX;
	private float lastTouchY;
	
	Runnable pendingTask;

	/**
	 * Builds both sets in index order, then deactivates set 1 and checks stored uids for
	 * duplicates, throwing IllegalStateException if any repeat, so a failed check aborts
	 * construction after all views are attached.
	 */
	public WorkspaceControlManager(ReginaLauncher launcher,
			com.prinedex.tiffany.world.ReginaScene world) {
		this.launcher = launcher;
		this.world = world;

		toastShown = false;
		uiHandler = new WorkspaceHandler(this);
		longPressDetector = new ScaleGestureDetector(launcher, new WorkspaceScaleListener(this));
		final int touchSlop = ViewConfiguration.getTouchSlop();
		// For a touch slop of 8 pixels this is 64.
		touchSlopSquared = touchSlop * touchSlop;
		toastClearTask = new ClearFlagTask(this);

		pendingIndex = 0;

		resourceManager = ResourceHelper.getInstance(launcher);
		uidRegistry = launcher.getPreferences();

		elementZoomZ = resourceManager
				.getScaledDimension(R.dimen.element_zoom_z);
		defaultZ = resourceManager.getScaledDimension(R.dimen.element_default_z);

		screenWidth = LauncherUtils.getScreenWidth(launcher);
		screenHeight = LauncherUtils.getUsableScreenHeight(launcher);

		scrollTask = new WorkspaceScrollTask(this);
		
		minPinchDistance = LauncherUtils.toWidthRatio(launcher, -1);
		touchDownX = 0;
		touchDownY = 0;

		for (int i = 0; i < 2; i++) {
			workspaceHolders[i] = new WorkspaceHolder(launcher, 1.0f);
			workspaceHolders[i].description = "Workspace holder id:" + i;
			workspaceHolders[i].attachTo(this.world);
			// Each holder takes its own endless setting: false selects the primary preference,
			// true the secondary.
			workspaceHolders[i].setCircular(launcher.getPreferences().isWorkspaceEndless(i != 0));
			workspaceHolders[i].setVisible(false);
			workspaceHolders[i].getAnimator().setSpeed(0.8f);

			workspaceControllers[i] = new WorkspaceSwitcher(launcher, workspaceHolders[i], this);
			workspaceViews[i] = new com.prinedex.reginapro.workspacebrowser.BrowserFacade(launcher,
					uidRegistry.getTransitionEffect(), workspaceHolders[i]);

			workspaceViews[i].setCircular(launcher.getPreferences().isWorkspaceEndless(i != 0));
			workspaceLists[i] = new com.prinedex.tiffany.world.ObjectList();
			
			final boolean secondary = i != 0;
			// holderId equals i and is passed to addWorkspace as the workspace type.
			final int holderId = secondary ? 1 : 0;
			final int count = uidRegistry.getWorkspaceCount(secondary);
			// This is a crucial point. We have to avoid a race wherein the layout checks for stuff in the GL thread
			// while we are loading and setting up stuff here. That's why adding to the list is done last where we set up the
			// view, hence triggering a request for redraw.
			for (int j = 0; j < count; j++) {
				int uid = uidRegistry.getWorkspaceUid(j, secondary);
				
				DebugLog.debug(LOG_TAG, "Loaded uid for index " + j + " is " + uid + " mode:" + i, false);
				addWorkspace(i, uid, holderId);
			}
			
			// Starts on the middle page, left of centre for even counts: 5 workspaces give 2, 4
			// give 1.
			final int initialIndex = (count-1)/2;
			workspaceHolders[i].setModelList(workspaceLists[i]);
			workspaceHolders[i].setCurrentPage(initialIndex, false);
			workspaceHolders[i].invalidate();

			workspaceHolders[i].addListener(indexCallback);
			workspaceHolders[i].setStepListener(scrollCallback);
			final ViewGroup group = this.launcher.getWorkspaceGroup(secondary);

			// Despite its name this holds a list index: views are added starting one page before
			// the current one and wrapping, so with 5 workspaces and initial index 2 the order is
			// 1, 2, 3, 4, 0. relayoutChildren places child 0 one width left of the screen, which
			// puts the current page's view at x = 0.
			int uid = (initialIndex - 1 + count) % count;
	        currentWorkspaceIndex[i] = initialIndex; // remember current index
			for (int j = 0; j < count; j++) {
				group.addView(getWorkspaceView(i, uid), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				uid += 1;
				uid %= count;
			}
			group.requestLayout();
			group.invalidate();
		}
		// Make sure only primary mode is active initially; the browsers, which hang under the
		// world, follow their holders
		workspaceHolders[1].setActive(false);
		workspaceViews[1].getContainer().setActive(false);
		
		// Runs only after both sets are fully built and attached.
		checkUidIntegrity();
	}
	
	/**
	 * Compares every pair of stored uids per set: with 3 workspaces the pairs are (0,1), (0,2) and
	 * (1,2). Each comparison reads preferences again, so cost grows with the square of the count.
	 */
	private void checkUidIntegrity() {
		DebugLog.debug(LOG_TAG, "+++Check UID integrity+++", false);
		
		for (int i = 0; i < 2; i++) {
			final boolean secondary = i != 0;
			final int count = uidRegistry.getWorkspaceCount(secondary);
			
			for (int j=0; j < count-1; j++) {
				for (int k=j+1; k < count; k++) {
					if (uidRegistry.getWorkspaceUid(j, secondary) == uidRegistry.getWorkspaceUid(k, secondary))
						throw new IllegalStateException("Workspace UID corrupted, uninstall launcher.");
				}
			}
		}
		
		DebugLog.debug(LOG_TAG, "---Check UID integrity---", false);
	}
	
	// remove existing workspace views in right container, and create corresponding views again
	private void refreshRightWorkspaceViews() {
		final ViewGroup group = this.launcher.getWorkspaceGroup(true);
		final int count = workspaceLists[1].size();
		// Uses holder 1's current page, so the rebuilt views follow the same rotation as in the
		// constructor, with the current page as child 1.
		final int currentIndex = workspaceHolders[1].getCurrentIndex();
		
		// All views are removed before re-adding because a View already in a parent cannot be
		// added to another via addView without an IllegalStateException.
		if (group.getChildCount() > 0)
			group.removeAllViews();
		
		currentWorkspaceIndex[1] = currentIndex; // update current index
		int uid = (currentIndex - 1 + count) % count;
		
		for (int j = 0; j < count; j++) {
			group.addView(getWorkspaceView(1, uid), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			uid += 1;
			uid %= count;
		}
	}

	/**
	 * Neighbours wrap around: with 5 workspaces and current index 0, prev is 4 and next is 1. The
	 * child count and secret index are captured now, on the calling thread, and handed to
	 * ViewRemovalTask.
	 */
	final void postLayoutChildren(final int currentIndex) {
		// Lays out the children around currentIndex on the UI thread
		final ViewGroup group = this.launcher.getWorkspaceGroup(launcher.isSecretWorkspace());
		final int childCount = group.getChildCount();
		final int count = getWorkspaceCount();
		final int prevIndex = (currentIndex - 1 + count) % count;
		final int nextIndex = (currentIndex + 1) % count;
		final int secretMode = launcher.getSecretWorkspaceIndex();
		
		launcher.runOnUiThread(new ViewRemovalTask(this, childCount, prevIndex, currentIndex, nextIndex, group, secretMode));
	}

	/**
	 * Sets both holders and both browsers to the same circular flag, replacing the per-set endless
	 * preference read in the constructor.
	 */
	public void setEditMode(boolean enabled) {
		for (int i = 0; i < 2; i++) {
			workspaceHolders[i].setCircular(enabled);
			workspaceHolders[i].invalidate();
			workspaceViews[i].setCircular(enabled);
		}
	}

	/**
	 * Label work is posted to uiHandler rather than done on the calling thread; hideFadeText, by
	 * contrast, acts at once.
	 */
	public void showFadeText(int messageId) {
		TextView view = launcher.getWorkspaceNameView();

		uiHandler.post(new FadeInLabelTask(this, messageId, view));
	}

	public void hideFadeText() {
		TextView view = launcher.getWorkspaceNameView();

		view.setVisibility(View.INVISIBLE);
		// Stops any fade animation still running on the label.
		view.clearAnimation();
	}

	public void showEnteringSecretToast() {
		LauncherUtils.makeShortToast(launcher,
				resourceManager.getString(R.string.toast_entering_secret));
	}

	/**
	 * The primary group is hidden, the secondary group's views are rebuilt from holder 1's current
	 * page, and only then is the group shown and the launcher flag set. Thumbnails are scheduled
	 * just once per manager.
	 */
	public void enterSecretMode() {
		workspaceHolders[0].setActive(false);
		workspaceHolders[1].setActive(true);
		workspaceViews[0].getContainer().setActive(false);
		workspaceViews[1].getContainer().setActive(true);
		
		launcher.getWorkspaceGroup(false).setVisibility(View.INVISIBLE);
		
		refreshRightWorkspaceViews();
		
		launcher.getWorkspaceGroup(true).setVisibility(View.VISIBLE);

		launcher.setSecretWorkspace(true);
		if (!secretPrepared) {
			launcher.scheduleThumbnailCache(true);
			secretPrepared = true;
		}
	}

	public void exitSecretMode() {
		LauncherUtils.makeShortToast(launcher,
				resourceManager.getString(R.string.toast_exiting_secret));
		
		workspaceHolders[0].setActive(true);
		workspaceHolders[1].setActive(false);
		workspaceViews[0].getContainer().setActive(true);
		workspaceViews[1].getContainer().setActive(false);
		
		launcher.getWorkspaceGroup(false).setVisibility(View.VISIBLE);
		launcher.getWorkspaceGroup(true).setVisibility(View.INVISIBLE);
		final ViewGroup group = launcher.getWorkspaceGroup(true);
		// The secondary group holds views only while secret mode is on; enterSecretMode rebuilds
		// them.
		group.removeAllViews();
				
		launcher.setSecretWorkspace(false);
	}

	public void setPendingIndex(int index) {
		pendingIndex = index;
	}

	public int getPendingIndex() {
		return pendingIndex;
	}

	/**
	 * The page refresh runs later on uiHandler, not inside this call.
	 */
	public void postWorkspaceSwitch(int selection) {
		uiHandler.post(new PageRefreshTask(this, selection));
	}


	/**
	 * Lays visible children side by side one group width apart, starting one width to the left:
	 * with width 1080, children land at -1080, 0 and 1080. GONE children are skipped and take no
	 * slot.
	 */
	public void relayoutChildren() {
		final ViewGroup group = launcher.getWorkspaceGroup(launcher.isSecretWorkspace());
		final int width = group.getMeasuredWidth();
		final int height = group.getMeasuredHeight();
		final int top = group.getTop();
		final int bottom = group.getBottom();
		final int childCount = group.getChildCount();

		int left = 0 - width;
		for (int i = 0; i < childCount; i++) {
			final View child = group.getChildAt(i);
			
			if (child.getVisibility() != View.GONE) {
				child.measure(width, height);
				child.layout(left, top, left + width, bottom);
				left += width;
			}
		}
	}

	/**
	 * Always appends: the new index is the list's current size, and the same index is handed to
	 * the switcher and browser so the three stay aligned.
	 */
	public void addWorkspace(int holderIndex, int uid, int type) {
		int currentIndex = workspaceLists[holderIndex].size();

		DebugLog.debug("WorkspaceExploring", "Adding workspace - workspace index: " + currentIndex + " GUID: " + uid, true);

		Workspace workspace = new Workspace(world, launcher, uid, type);
		workspace.description = "Workspace " + currentIndex + " [" + uid + "] type:" + holderIndex;
		// Assign the wallpaper path stored for this uid
		DebugLog.debug("WALL_PAPER", "[WorkspaceControlManager.addWorkspace()] uid=" + uid
				+ ", path=" + LauncherUtils.getWallpaperFileName(launcher, uid), false);
		// The wallpaper file name is derived from the uid, so it follows the workspace, not its
		// position.
		workspace.setWallPaper(LauncherUtils.getWallpaperFileName(launcher, uid));

		workspaceLists[holderIndex].add(currentIndex, workspace);
		workspaceHolders[holderIndex].invalidate();
		workspaceControllers[holderIndex].addWorkspaceThumb(currentIndex, workspace);
		workspaceViews[holderIndex].addWorkspaceThumb(currentIndex, workspace);
	}


	// This removes a workspace and all its elements
	public void removeWorkspace(int holderIndex, int workspaceIndex) {
		// The logged uid comes from the live set at this index, which can differ from
		// holderIndex's set.
		DebugLog.debug("WorkspaceExploring", "Removing workspace - workspace index: " + workspaceIndex + " GUID: " +
			getCurrentWorkspaceAt(workspaceIndex).getUid(), true);

		Workspace workspace = (Workspace) workspaceLists[holderIndex].remove(workspaceIndex);
		workspace.getRootObject().detachFrom(world);

		// len is read once before the loop, and each pass removes whatever is at index 0 of the
		// element list.
		ArrayList mylist = workspace.getElements();
		final int len = mylist.size();
		for(int i = 0; i < len; i++) {
			workspace.removeElement((BaseElement) mylist.get(0));
		}

		// The uid's wallpaper, launcher bookkeeping and stored preference entry are all dropped.
		int uid = workspace.getUid();
		LauncherUtils.deleteWallpaper(launcher, uid);

		launcher.onWorkspaceRemoved(uid);
		launcher.getPreferences().removeWorkspace(uid);

		// Switcher and browser lose the same index as the list, keeping all three aligned.
		workspaceControllers[holderIndex].removeWorkspace(workspaceIndex);
		workspaceViews[holderIndex].removeWorkspace(workspaceIndex, workspace.getUid());
		// The shown screen may be gone: past the end the last remaining one is shown, and the
		// group is laid out again without the removed screen's view, so the clamp is no step for
		// ScrollUpdateTask to swap views by. A screen removed before the shown one moves it down one.
		WorkspaceHolder holder = workspaceHolders[holderIndex];
		int shown = holder.getCurrentIndex() - (workspaceIndex < holder.getCurrentIndex() ? 1 : 0);
		// the hidden holder has not laid out screens added meanwhile; it takes them before the page
		holder.rearrange();
		// Example: 5 screens showing 4, remove 4: shown stays 4 and is clamped to the new last
		// index 3. Showing 3 and removing 1: shown becomes 2.
		currentWorkspaceIndex[holderIndex] = Math.min(shown, workspaceLists[holderIndex].size() - 1);
		holder.setCurrentPage(currentWorkspaceIndex[holderIndex], false);
		postWorkspaceSwitch(holder.getCurrentIndex());
	}

	/**
	 * Refreshes every workspace of both sets, not just the live one.
	 */
	public void refreshAllWorkspaces() {
		for (int i = 0; i < getWorkspaceCountByType(0); i++) {
			getWorkspaceAt(0, i).refreshElements();
		}
		for (int i = 0; i < getWorkspaceCountByType(1); i++) {
			getWorkspaceAt(1, i).refreshElements();
		}
	}

	/**
	 * Position is set before layout is refreshed, and the element is re-attached to its workspace
	 * only when it has one.
	 */
	public void moveElement(BaseElement element, float ratio, float deltaY, float deltaZ) {
		element.setPosition3D(ratio, deltaY, deltaZ);
		element.refreshLayout();

		final Workspace iworkspace = element.getWorkspace();
		if (iworkspace != null) {
			iworkspace.attachElement(element);
		}
	}

	/**
	 * Counts, indices and holders below all refer to the set chosen by the launcher's secret
	 * workspace index.
	 */
	public int getWorkspaceCount() {
		return workspaceLists[launcher.getSecretWorkspaceIndex()].size();
	}
	
	public int getWorkspaceIndex() {
		return workspaceHolders[launcher.getSecretWorkspaceIndex()].getCurrentIndex();
	}

	/**
	 * Returns whether the live holder wraps around.
	 */
	public boolean isCurrentLocked() {
		return workspaceHolders[launcher.getSecretWorkspaceIndex()].isCircular();
	}

	public float getBaseZoom() {
		return baseZoom;
	}

	/**
	 * Any type other than 0 or 1 throws IllegalStateException.
	 */
	public int getWorkspaceCountByType(int type) {
		switch(type) {
		case 0:
			return workspaceLists[0].size();
		case 1:
			return workspaceLists[1].size();
		default:
			throw new IllegalStateException("The workspace type of element is WRONG !!!");
		}
	}
	
	/**
	 * Searches the primary set, then the secondary, and returns the first match; null when no
	 * workspace has the uid.
	 */
	public Workspace findWorkspaceByUid(int workspaceId) {
		for (int i = 0; i < 2; i++) {
			int size = workspaceLists[i].size();

			for (int j = 0; j < size; j++) {
				Workspace workspace = (Workspace) workspaceLists[i].get(j);
				if (workspace.getUid() == workspaceId) {
					return workspace;
				}
			}
		}

		return null;
	}

	/**
	 * Wraps indices from -size upward: with 5 workspaces, -1 gives 4 and 7 gives 2. An index below
	 * -size stays negative after %, so callers must keep index >= -size.
	 */
	public Workspace getWorkspaceAt(int mode, int index) {
		int size = workspaceLists[mode].size();
		index = (size + index) % size;
		return (Workspace) workspaceLists[mode].get(index);
	}

	public Workspace getCurrentWorkspaceAt(int index) {
		return getWorkspaceAt(launcher.getSecretWorkspaceIndex(), index);
	}

	/**
	 * Returns the position inside whichever list holds the workspace; it does not say which set
	 * that was.
	 */
	public int indexOfWorkspace(Workspace workspace) {
		for (int i = 0; i < 2; i++) {
			int index = workspaceLists[i].getList().indexOf(workspace);
			if (index != -1)
				return index;
		}

		// The workspace does not belong to any mode
		return -1;
	}

	/**
	 * Goes through getWorkspaceAt, so the index wraps the same way.
	 */
	public WorkspaceView getWorkspaceView(int mode, int index) {
		return getWorkspaceAt(mode, index).getWorkspaceView();
	}

	public WorkspaceControlBtn getHomeElement() {
		return launcher.getLauncherElement();
	}

	public WorkspaceSwitcher getCurrentHolderController() {
		return workspaceControllers[launcher.getSecretWorkspaceIndex()];
	}

	public FolderElementLocator getWorldHolder() {
		return launcher.getFolderController();
	}

	public com.prinedex.tiffany.world.IndexedHolder getCurrentHolder() {
		return workspaceHolders[launcher.getSecretWorkspaceIndex()];
	}

	public com.prinedex.tiffany.world.ObjectList[] getWorkspaceLists() {
		return workspaceLists;
	}

	public Workspace getCurrentWorkspace() {
		return getWorkspaceAt(launcher.getSecretWorkspaceIndex(), getWorkspaceIndex());
	}

	public int getCurrentUid() {
		return getCurrentWorkspace().getUid();
	}

	/**
	 * Chooses candidates by view mode. Modes 0 and 4 try the launcher element, the app list's
	 * indicator holder, the app list, then the live workspace's elements in order. Modes 1 and 3
	 * try the live switcher, mode 7 defers to the folder controller, and mode 8 tries the launcher
	 * element then the drag controller. Any other mode, or no owner, returns null.
	 */
	public BaseElement findElementByModel(com.prinedex.tiffany.world.SceneNode object) {

		BaseElement element = null;

		switch(launcher.getViewMode2()) {
		case 0:   // fall thru
		case 4:  
			if (launcher.getLauncherElement().containsObject(object)) {
				element = launcher.getLauncherElement();
			}
		    else if (launcher.getAppListElement().getIndicatorHolder().containsObject(object)) {
		    	element = launcher.getAppListElement().getIndicatorHolder();
			}
		    else if(launcher.getAppListElement().containsObject(object)) {
				element = launcher.getAppListElement();
			}
			else {
				Iterator iterator = getCurrentWorkspace().getElements().iterator();
				
				while (iterator.hasNext()) {
					BaseElement elem = (BaseElement) iterator.next();
					
					if (elem.containsObject(object)) {
						return elem;
					}
				}
			}
			break;
			
		case 1:   // fall thru
		case 3:
			if (workspaceControllers[launcher.getSecretWorkspaceIndex()].containsObject(object))
				element = workspaceControllers[launcher.getSecretWorkspaceIndex()];
			break;
		case 7:
			element = launcher.getFolderController().findElementByModel(object);
			break;
		case 8:
			{
			if (launcher.getLauncherElement().containsObject(object)) {
				element = launcher.getLauncherElement();
				// This break leaves the switch, so the drag controller is not consulted once the
				// launcher element matches.
				break;
			}
			DebugLog.debug("REFACT", "[WorkspaceControlManager.findElementByModel()] object.desc=" + object.description, false);
			if(launcher.getInputIntercepter().getDragController().containsObject(object))
			{
				element = launcher.getInputIntercepter().getDragController();
			}			
			}
			break;
		default:
			break;
		}

		return element;
	}

	/**
	 * Considers only AndroidWidgetElement entries of the live set's workspace at this index,
	 * testing the widget view's hit rect in its parent's coordinates. The first hit in list order
	 * wins.
	 */
	public BaseElement findElementAt(float x, float y, int workspaceIndex) {
		Rect rect = new Rect();
		ArrayList list = getWorkspaceAt(launcher.getSecretWorkspaceIndex(), workspaceIndex).getElements();
		int len = list.size();

		for(int i = 0; i < len; i++) {
			BaseElement element = (BaseElement) list.get(i);
			if (element instanceof AndroidWidgetElement) {
				final View view = ((AndroidWidgetElement) element).getWidgetView();
				view.getHitRect(rect);
				if (rect.contains((int) x, (int) y)) {
					return element;
				}
			}
		}

		return null;
	}

	public void setElementSelected(BaseElement element, boolean selected) {
		if (baseZoom < 0)
			baseZoom = LauncherUtils.worldToScreenRatio(launcher, world, 0, elementZoomZ);
		// A widget's pressed state is cleared and refreshed before it zooms in.
		if (selected) {
			if (element instanceof AndroidWidgetElement) {
				((AndroidWidgetElement) element).clearPressed();
				((AndroidWidgetElement) element).onRefresh();
			}
			element.zoomIn();
		}
		else {
			element.zoomOut();
		}
	}

	/**
	 * A zoomed element's world position is divided by baseZoom. The rectangle is centred on that
	 * position, widened by the full margin on each side but heightened by only a quarter margin
	 * per side: width 0.4 and margin 0.1 give 0.6; height 0.3 gives 0.35.
	 */
	private void computeElementRect(RectF rect, BaseElement element, float elementMargin) {
		float wx, wy;

		if (element.isZoomed()) {
			if (baseZoom < 0)
				baseZoom = LauncherUtils.worldToScreenRatio(launcher, world, 0, elementZoomZ);
			wx = 1 / baseZoom * element.getWorldX();
			wy = element.getWorldY() * (1 / baseZoom);
		}
		else {
			wx = element.getWorldX();
			wy = element.getWorldY();
		}
		float elemWidth = 0;
		float elemHeight = 0;
		
		try {
			elemWidth = element.getWidth2();
			elemHeight = element.getHeight2();
			// A non-positive size is reported through the caught exception and the method returns
			// early, leaving rect unchanged.
			if (elemWidth <= 0 || elemHeight <= 0) {
				throw new DataFormatException("Invalid element size. Did you set width & height?");
			}
		} catch (Exception e) {
			 e.printStackTrace();
			 return;
		}

		float hoverWidth = elemWidth + elementMargin * 1 * 2;
		float hoverHeight = elemHeight + QUARTER_SCALE * elementMargin * 2;
		
		float halfWidth = hoverWidth / 2;
		float halfHeight = hoverHeight / 2;
		rect.set(wx - halfWidth, wy + halfHeight - hoverHeight, wx - halfWidth
				+ hoverWidth, wy + halfHeight);
	}

	private void computeHitRect(Rect rect, BaseElement element) {
		float wx = element.getWorldX();
		float wy = element.getWorldY();
		int elementWidth = element.getWidthDp();
		int elementHeight = element.getHeightDp();

		int minX = LauncherUtils.fractionToCenterXRounded(launcher, wx) - elementWidth / 2;
		int minY = LauncherUtils.fractionToCenterYRounded(launcher, wy) - elementHeight / 2;
		rect.set(minX, minY, minX + elementWidth, minY + elementHeight);
	}

	// Snaps the element's rectangle to the grid and returns the first visible drop target it overlaps
	public UserFolderElement findCollidingElement(BaseElement element) {
		// Bounds in width-ratio units with the origin at screen centre: top is half the height
		// above it, left half the width to its left.
		float top = LauncherUtils.toWidthRatio(launcher, screenHeight) / 2.0f;
		float left = -LauncherUtils.toWidthRatio(launcher, screenWidth) / 2.0f;
		float margin = LauncherUtils.toWidthRatio(launcher, resourceManager.getDimensionPixelSize(R.dimen.base_margin));
		float bottomMargin = LauncherUtils.toWidthRatio(launcher, resourceManager.getTrashHeight());

		RectF rect = new RectF();
		computeElementRect(rect, element, element instanceof AndroidWidgetElement ? 0.0f : margin);

		float distanceFromTop = top - rect.bottom;
		float distanceFromLeft = rect.left - left;
		// Horizontal steps are half a margin and vertical steps a quarter. Adding half a step
		// before truncating rounds to the nearest step: stepY 0.025 and distance 0.06 give
		// (0.0725/0.025) = 2.9, truncated to 2, so snappedY = top - 0.05. Truncation goes toward
		// zero for negative distances.
		float stepX = 0.5f * margin;
		float stepY = margin * 0.25f;
		float snappedY = top - (int) ((distanceFromTop + stepY / 2.0f) / stepY) * stepY;
		float snappedX = (int) ((stepX / 2.0f + distanceFromLeft) / stepX) * stepX + left;

		// snappedY is the snapped upper edge; it may not rise above top, and the lower edge may
		// not sink below the trash band above the bottom.
		if (snappedY > top) {
			snappedY = top;
		} else if (snappedY - rect.height() < -top + bottomMargin) {
			snappedY = bottomMargin - top + rect.height();
		}
		// Keeps the rectangle's left edge at or right of the screen's left and its right edge at
		// or left of the screen's right.
		if (snappedX < left) {
			snappedX = left;
		} else if (rect.width() + snappedX > -left) {
			snappedX = -left - rect.width();
		}
		// Moves the rectangle so its left edge is snappedX and its upper edge snappedY, keeping
		// its size.
		rect.offset(snappedX - rect.left, snappedY - rect.bottom);

		// Only visible UserFolderElement entries of the live workspace are tested, in list order;
		// the first overlap is returned.
		for (BaseElement other : (ArrayList<BaseElement>) getCurrentWorkspace().getElements()) {
			if (!other.isVisible() || !(other instanceof UserFolderElement)) {
				continue;
			}
			RectF otherRect = new RectF();
			computeElementRect(otherRect, other, minPinchDistance);
			if (RectF.intersects(otherRect, rect)) {
				return (UserFolderElement) other;
			}
		}
		return null;
	}

	/**
	 * Picks the scene object under the point and maps it back to its owning element by view mode.
	 */
	public BaseElement findElementAt(float x, float y) {
		final com.prinedex.tiffany.world.BitmapSource hitObject = world.pick(x, y);

		if (hitObject != null) {
			return findElementByModel(hitObject);
		}

		return null;
	}

	/**
	 * Skipped in long-press mode or any view mode but 0. The detector sees the event first; a span
	 * shrinking below 0.8 of the start counts as a pinch: start 400 and now 310 give 0.775, a
	 * pinch, while 330 gives 0.825, not one. Every later event of the same gesture still below the
	 * ratio reports a pinch again.
	 */
	private boolean handlePinch(MotionEvent event) {
		boolean pinched = false;

		if (longPressMode || launcher.getViewMode2() != 0) {
			return false;
		}

		longPressDetector.onTouchEvent(event);
		
		if (!longPressDetector.isInProgress()) {
			pinchStartDistance = -1;
		} else {
			if (pinchStartDistance <= 0)
				pinchStartDistance = longPressDetector.getCurrentSpan();
			else {
				pinchDistance = longPressDetector.getCurrentSpan();
				
				if (pinchDistance / pinchStartDistance < 0.8f){
					// Just to make sure we dont initiate long press when doing a pinch
					cancelLongPressTimer();
					launcher.getElementLocator().transitionToSwitcher(0);
					pinched = true;
				}
			}
		}

		return pinched;
	}

	/**
	 * A true result swallows the event: dispatchTouchEvent2 then neither routes it nor runs
	 * afterDispatch2. Outside long-press mode, moves within the touch slop are swallowed this way,
	 * and a pinch resets the selected element.
	 */
	private boolean beforeDispatch2(MotionEvent event) {
		if (handlePinch(event)) {
			// Do not send to holder
			if (selectedElement != null) {
				selectedElement.resetState();
				DebugLog.debug(LOG_TAG, "@@@beforeDispatch() cancelSelected()", false);
			}
			return true;
		}
		int action = event.getAction();
		if (!longPressMode) {
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:	
				// The element under the finger becomes the selection before anything else sees the
				// event.
				selectedElement = findElementAt(event.getX(), event.getY());
				touchDownX = event.getX();
				touchDownY = event.getY();
				touchActive = true;
				// Cancel any pending long press before scheduling a new one.
				cancelLongPressTimer();
				if (!(selectedElement instanceof WorkspaceControlBtn)) {
					// Both MotionEvent down time and sendEmptyMessageAtTime use the uptime clock.
					// The message fires a tap timeout plus a long-press timeout after the finger
					// went down. WorkspaceControlBtn never gets a long-press timer.
					uiHandler.sendEmptyMessageAtTime(LONG_PRESS_MSG, event.getDownTime() + TAP_TIMEOUT + LONG_PRESS_TIMEOUT);
					DebugLog.debug(LOG_TAG, "@@@beforeDispatch() Timeouts event.getDownTime()=" + event.getDownTime() + 
							" TAP_TIMEOUT=" + TAP_TIMEOUT
							+ " LONGPRESS_TIMEOUT=" + LONG_PRESS_TIMEOUT, false);
					return false;
				} 
				break;

			case MotionEvent.ACTION_UP:
				DebugLog.debug(LOG_TAG, "@@@beforeDispatch() ACTION_UP", false);
				break;

			case MotionEvent.ACTION_MOVE:
				// Movements within the touch slop are not dispatched
				if (!isTouchMoved(event.getX(), event.getY())) {
					return true;
				}
				break;

			default:
				break;
			}
		}
		return false;
	}

	/**
	 * ACTION_UP and ACTION_CANCEL both end the touch: the timer is cancelled, touch lock released
	 * and the intercepter invalidated. A move past the slop while touch is active cancels the
	 * pending long press.
	 */
	private void afterDispatch2(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
			selectedElement = null;
			launcher.setTouchLocked(false);
			cancelLongPressTimer();
			touchActive = false;
			launcher.getInputIntercepter().invalidate();
			DebugLog.debug(LOG_TAG, "@@@afterDispatch() ACTION_UP mLongPressMode=" + longPressMode, false);
			break;
		case MotionEvent.ACTION_MOVE:
			// Allow things to try start messing with this if touch active and not in long press
			if (touchActive && !longPressMode && isTouchMoved(event.getX(), event.getY())) {
				cancelLongPressTimer();
				DebugLog.debug(LOG_TAG, "@@@afterDispatch() ACTION_MOVE mLongPressMode=" + longPressMode, false);
			}
			break;		
		case MotionEvent.ACTION_CANCEL:
			// On cancel the selection is cleared only in long-press mode; a pending long press and
			// the touch state are dropped in either case. Touch lock is released in either case.
			if (longPressMode) {
				selectedElement = null;			
			}
			cancelLongPressTimer();
			touchActive = false;
			launcher.setTouchLocked(false);
			launcher.getInputIntercepter().invalidate();
			DebugLog.debug(LOG_TAG, "@@@afterDispatch() ACTION_CANCEL mLongPressMode=" + longPressMode, false);
			break;		
		default:
			break;
		}
	}

	
	/**
	 * Acts only when the selection is an AttachableElement whose attachment has no node yet. The
	 * new node is attached to the world and made visible before it becomes the attachment, and its
	 * default state is applied last.
	 */
	public void addNewWorldElement() {
		if (selectedElement == null || !(selectedElement instanceof AttachableElement) ||
			((AttachableElement) selectedElement).getAttachment().getNode() != null) {
			return;
		}
		com.prinedex.tiffany.world.SceneNode newWorldElement = new com.prinedex.tiffany.world.SceneNode(true);
		newWorldElement.attachTo(launcher.getWorld());
		newWorldElement.setVisible(true);
		
		((AttachableElement) selectedElement).getAttachment().setNode(newWorldElement);
		newWorldElement.applyState(newWorldElement.getDefaultState());
	}
	

	public void cancelLongPressTimer() {
		uiHandler.removeMessages(LONG_PRESS_MSG);
		longPressMode = false;
	}

	/**
	 * Returns whether the routed handler consumed the event; swallowed events report false. View
	 * mode 6 ignores its handler's result and mode 4 reports false on ACTION_DOWN. In mode 0 a
	 * horizontal drag drops the selection and hands the touch to the live browser.
	 */
	boolean dispatchTouchEvent2(View view, MotionEvent event) {
		boolean consumed = false;

		DebugLog.debug(LOG_TAG, "@@@dispatchTouchEvent() event action=" + event.getAction(), false);
		
		if (!beforeDispatch2(event)) {
			DebugLog.debug("REFACT", "[WorkspaceControlManager.dispatchTouchEvent()] ############################################################", false);
			DebugLog.debug("REFACT", "[WorkspaceControlManager.dispatchTouchEvent()] VIEW_MODE=" + launcher.viewModeName(launcher.getViewMode2()) +
					", event=" + LauncherUtils.actionName(event.getAction()) + ", isLongClick=" + longPressMode,
					false);
			switch(launcher.getViewMode2()) {
			case 0:
				if (isHorizontalDrag(event, longPressMode)) {
					if (selectedElement != null) {
						selectedElement.resetState();
						touchActive = false;
						DebugLog.debug(LOG_TAG, "@@@dispatchTouchEvent() cancelSelected()", false);
					}
					getCurrentEditor().startTouch(event.getX());
					getCurrentEditor().handleTouch(event, longPressMode);
				} 
				else {
					final Workspace currentWorkspace = getCurrentWorkspace();
					consumed = longPressMode ? currentWorkspace.onLongTouch2(view, event,
						selectedElement) : currentWorkspace.onSingleTouch2(view, event, selectedElement);
				}
				break;			
			case 1:  // fall thru
			case 3: 
			{
				consumed = getCurrentHolderController().handleTouch(event, selectedElement, longPressMode);
				break;
			}
			case 7:
				consumed = longPressMode ? getWorldHolder().handleElementTouch(view, event,
						selectedElement) : getWorldHolder().onTouchFolderElement(view, event, selectedElement);
				break;
			case 4:
				if (selectedElement != null) {
					if (longPressMode) {						
						// In this mode a long-pressed selection is cast to AppListElement, so any
						// other element type throws ClassCastException.
						consumed = ((AppListElement) selectedElement).getCurrentThumb().handleLongPress(event.getX(), event.getY());
					} else {
						consumed = selectedElement.onTouchEvent3(event);
						if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) // always return false on action down
							consumed = false;
					}
				}
				break;			
			case 5:
				consumed = getCurrentEditor().handleTouch(event, longPressMode);
				break;			
			case 6:				
				launcher.getLauncherElement().onTouchEvent3(event);
				break;
			case 8:
				// The browser takes the drag only when mode 8 was entered from mode 0; otherwise
				// the selection handles it.
				if(launcher.getPreviousViewMode() == 0 && isHorizontalDrag(event, longPressMode)) {
					launcher.openLiveFolderIfAny();
					getCurrentEditor().startTouch(event.getX());
					getCurrentEditor().handleTouch(event, longPressMode);
				} else {	
					if (selectedElement != null) {
						if(selectedElement instanceof LiveFolderEventHolder){
							 ((LiveFolderEventHolder)selectedElement).setPendingEvent(event);
						}
						consumed = selectedElement.onTouchEvent3(event);
					}
				}
				break;
			default:
				break;
			}
			
			afterDispatch2(event);		
		}

		return consumed;
	}

	/**
	 * Only non-long-press moves qualify: dx 60 and dy 30 is a swipe, dx 45 is not (below 50). The
	 * home control element never starts one.
	 */
	private boolean isHorizontalDrag(MotionEvent event, boolean isLongPressed) {
		boolean horizontalDrag = false;
		if (!isLongPressed) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_MOVE:
				final float xDelta = Math.abs(event.getX() - touchDownX);				
				if (selectedElement != null && selectedElement instanceof WorkspaceControlBtn) {  // no horizontal drag on the home element
					horizontalDrag = false;
				} else {
					horizontalDrag = xDelta > Math.abs(event.getY()-touchDownY) && xDelta > SWIPE_THRESHOLD;
				}
				break;
			default:
				break;
			}
		}
		return horizontalDrag;
	}

	public boolean isLongPressMode() {
		return longPressMode;
	}

	/**
	 * Unlike startLongPress, this changes only the flag and leaves the selection as it is.
	 */
	public void setLongPressMode(boolean enable) {
		longPressMode = enable;
		DebugLog.debug(LOG_TAG, "@@@setLongClick() mLongPressMode=" + longPressMode, false);
	}

	public void startLongPress(BaseElement selected) {
		longPressMode = true;
		selectedElement = selected;
	}

	public BaseElement getSelectedElement() {
		return selectedElement;
	}

	public void setSelectedElement(BaseElement val) {
		selectedElement = val;
	}

	/**
	 * Set at each ACTION_DOWN in beforeDispatch2 and measured against by isTouchMoved and
	 * isHorizontalDrag.
	 */
	private float touchDownX;
	private float touchDownY;

	/**
	 * Deltas are truncated to int before squaring: with slop 8 (squared 64), dx 6.9 and dy 5 give
	 * 36 + 25 = 61, still not moved.
	 */
	private boolean isTouchMoved(float x, float y) {
		final int deltaX = (int) (x - touchDownX);
		final int deltaY = (int) (y - touchDownY);
		return (deltaX * deltaX + deltaY * deltaY) > touchSlopSquared;
	}

	public com.prinedex.reginapro.workspacebrowser.BrowserFacade getCurrentEditor() {
		return workspaceViews[launcher.getSecretWorkspaceIndex()];
	}

	public com.prinedex.reginapro.workspacebrowser.BrowserFacade getWorkspaceViewFor(int holderIndex) {
		return workspaceViews[holderIndex];
	}

	/**
	 * Stops the live holder's animator before scrolling so a running animation does not compete
	 * with the page scroll.
	 */
	void setWorkspaceZoom(int workspaceIndex, int state) {
		WorkspaceHolder holder = (WorkspaceHolder) getCurrentHolder();
		holder.getAnimator().stop();
		holder.scrollToPage(workspaceIndex, state);
	}

	/**
	 * Any queued scroll is removed first, so at most one delayed scroll is pending. A positive
	 * delay stores direction and state in the shared scrollTask; zero or negative scrolls at once.
	 */
	void scrollWorkspaceDelayed(int state, int direction, int delayMs) {
		uiHandler.removeCallbacks(scrollTask);
		if (delayMs > 0) {
			scrollTask.setPosition(direction);
			scrollTask.setDuration(state);
			uiHandler.postDelayed(scrollTask, delayMs);
		}
		else {
			scrollWorkspace(direction, state);
		}
	}

	Handler getHandler() {
		return uiHandler;
	}

	/**
	 * Direction 0 cancels the current toast and posts the clear task after 500 ms. A positive
	 * direction shows the left-end message and a negative one the right-end message, once per
	 * toastShown cycle, with the clear posted after 2000 ms.
	 */
	public void showEdgeToast(int direction) {
		if (direction == 0) {
			if (toast != null)
				toast.cancel();
			uiHandler.removeCallbacks(toastClearTask);
			uiHandler.postDelayed(toastClearTask, 500);
			return;
		}
		
		if (!toastShown) {			
			if (direction > 0) {
				toast = LauncherUtils.makeShortToast(launcher, resourceManager
						.getString(R.string.rls_toast_msg_end_left_workspace));
			} else if (direction < 0) {
				toast = LauncherUtils.makeShortToast(launcher, resourceManager
						.getString(R.string.rls_toast_msg_end_right_workspace));            
			}
			
			toastShown = true;
			uiHandler.postDelayed(toastClearTask, 2000);
		}
	}

	/**
	 * Works only in view mode 6; otherwise it logs and resets the pending index. numWorkspaces
	 * holds the last index. At an end a circular holder wraps; otherwise the animation finishes,
	 * the launcher returns to view mode 0 and an edge toast shows. With 4 workspaces at index 3,
	 * direction 1 and no wrap gives toast -1.
	 */
	void scrollWorkspace(int direction, int delaySeekWorkspace) {
		if (launcher.getViewMode2() != 6) {
			Log.w(LOG_TAG, "Workspace scroll requested but ignored due to invalid view mode");
			setPendingIndex(0);
			return;
		}
		int numWorkspaces = getWorkspaceCount() - 1;
		int index = getWorkspaceIndex();
		int offset = 0;

		WorkspaceHolder holder = (WorkspaceHolder) getCurrentHolder();
		boolean locked = holder.isCircular();

		// Lock touch interaction while scrolling
		launcher.setTouchLocked(true);

		switch (direction) {
		case -1:
			if (index == 0) {
				if (locked) {
					offset = numWorkspaces;
					setWorkspaceZoom(offset, delaySeekWorkspace); // loop around
				} else {
					holder.getAnimator().finish(true);
					launcher.setViewMode(0);
					showEdgeToast(1);
					setPendingIndex(0);
				}

			} else {
				offset = index - 1;
				setWorkspaceZoom(offset, delaySeekWorkspace);
			}
			break;

		case 1:
			if (index == numWorkspaces) {
				if (locked) {
					offset = 0;
					setWorkspaceZoom(offset, delaySeekWorkspace); // loop around
				} else {
					holder.getAnimator().finish(true);
					launcher.setViewMode(0);
					showEdgeToast(-1);
					setPendingIndex(0);
				}
			} else {
				offset = index + 1;
				setWorkspaceZoom(offset, delaySeekWorkspace);
			}
			break;
		default:
			break;
		}
	}

	void scrollWorldToFront() {
		getCurrentHolder().getAnimator().start(100);
	}

	void playAnimation(com.prinedex.tiffany.world.Animation2 animation) {
		WorkspaceHolder holder = (WorkspaceHolder) getCurrentHolder();
		holder.getAnimator().setAnimation(animation);
		holder.getAnimator().start(100);
	}

	void setAnimation(com.prinedex.tiffany.world.Animation2 animation) {
		workspaceHolders[launcher.getSecretWorkspaceIndex()].getAnimator().setAnimation(animation);
	}

	void setAnimationListener(com.prinedex.tiffany.world.AnimatorListener listener) {
		workspaceHolders[launcher.getSecretWorkspaceIndex()].getAnimator().setListener(listener);
	}

	/**
	 * Ignored while the holder animates. The zoom is negated and truncated to int before
	 * conversion to a width ratio, so fractional pixels are dropped.
	 */
	void applyZoom(float zoom) {
		WorkspaceHolder holder = (WorkspaceHolder) getCurrentHolder();
		if (holder.isAnimating())
			return;
		float tiffZoom = LauncherUtils.toWidthRatio(launcher.getApplicationContext(), (int)-zoom);
		holder.getAnimator().stop();
		holder.setAxisPosition(2, tiffZoom, true);
	}

	/**
	 * Any open dialog is dismissed first; only steps 0 records the current uid for
	 * returnToWorkspace.
	 */
	void transitionToSwitcher(int steps) {
		launcher.getDialogManager().dismissCurrentDialog();

		// Remember current workspace when we leave workspace view mode
		if (steps == 0) {
			lastWorkspaceUid = getCurrentUid();
			DebugLog.debug("WorkspaceExploring",
					"Transition to WorkspaceSwitcher - Last workspace index: " + getWorkspaceIndex() + " GUID: " + 
					lastWorkspaceUid + ", mWorld.isLocked=" + launcher.getWorld().isLocked()
					+ ", VIEW_MODE=" + launcher.viewModeName(launcher.getViewMode2()), 
					true);
		}
		
		workspaceControllers[launcher.getSecretWorkspaceIndex()].showWorkspaceSwitcher(steps);
	}

	/**
	 * Looks up the page whose uid was recorded on leaving; if none matches, it falls back to the
	 * middle page, (n-1)/2, as at construction. Holder, browser and switcher are then all moved to
	 * the same index.
	 */
	public void returnToWorkspace() {
		WorkspaceHolder holder = (WorkspaceHolder) getCurrentHolder();
		int numWorkspaces = holder.getItemCount();
		int workspace = -1;

		for (int i = 0; i < numWorkspaces; i++) {
			Workspace workspace2 = (Workspace) holder.getModelList().get(i);
			if (workspace2.getUid() == lastWorkspaceUid) {
				workspace = i;
				DebugLog.debug("WorkspaceExploring", 
						"Transition to Workspace - workspace to return is: " + workspace + " with GUID " + lastWorkspaceUid, 
						true);
				break;
			}
		}
		
		if (workspace == -1) {
			workspace = (holder.getItemCount() - 1) / 2;
			DebugLog.debug("WorkspaceExploring", 
					"Transition to Workspace - workspace to return is: " + workspace + " with GUID " + getCurrentWorkspaceAt(workspace).getUid(), 
					true);
		}

		holder.setCurrentPage(workspace, false);
		holder.invalidate();

		getCurrentEditor().setCurrentIndex(workspace);
		workspaceControllers[launcher.getSecretWorkspaceIndex()].animateToWorkspace(workspace);
	}

	/**
	 * Stops at the first workspace holding the widget id, so only one instance is removed.
	 */
	public void removeWidgetInWorkspaces(boolean secretMode, int appWidgetId) {
		final int primarySecondary = secretMode ? 1 : 0;
		final int count = workspaceLists[primarySecondary].size();
		for (int i=0; i<count; i++) {
			final Workspace tmpCw = (Workspace) workspaceLists[primarySecondary].get(i);
			final BaseElement cgEleWidget = tmpCw.findWidgetElement(appWidgetId);				
			if (cgEleWidget != null) {
				tmpCw.removeElement(cgEleWidget);
				launcher.deleteElement(cgEleWidget);
				break;
			}
		}
	}

	public int getScreenWidth() {
		return screenWidth;
	}
	
	public int getScreenHeight() {
		return screenHeight;
	}
	
	/**
	 * Logs every workspace of one set in list order.
	 */
	public void dumpWorkspaceHierarchy(final boolean secret) {
		final int primarySecondary = secret ? 1 : 0;
		DebugLog.debug(LOG_TAG, "################# TIFFANY HOLDER HIERARCHY MODE " + primarySecondary + " START #################", true);
		for (com.prinedex.tiffany.world.SceneNode w : (LinkedList<com.prinedex.tiffany.world.SceneNode>) workspaceLists[primarySecondary].getList()) {
			Workspace wv = (Workspace)w;
			DebugLog.debug(LOG_TAG, "Workspace=" + w + " uid=" + wv.getUid() + " workspaceView=" + wv.getWorkspaceView() + " workspaceIndex=0", true);
		}
		DebugLog.debug(LOG_TAG, "################# TIFFANY HOLDER HIERARCHY END #################", true);
	}

	/** Drops the touch state: the selected element and a pending long press. */
	public void reset() {
		selectedElement = null;
		cancelLongPressTimer();
		touchActive = false;
	}

	public void removeWorkspaceElement(Workspace workspace, BaseElement ele) {
		final boolean success = workspace.removeElement(ele);

		// The launcher deletes the element only when the workspace actually removed it. Its panel
		// leaves the world too.
		if (success) {
			launcher.deleteElement(ele);
			ele.getActiveObject().detachFrom(launcher.getWorld());
		}		
	}

	/**
	 * Matches elements whose icon name equals pkgName; a null icon name never matches, and pkgName
	 * must not be null. Each workspace of the set is scanned completely.
	 */
	public void removeElementsInWorkspaces(int priSec, String pkgName) {
		final int primarySecondary = priSec;
		final int count = getWorkspaceCountByType(primarySecondary);
		final String y = pkgName;
		for (int i=0; i<count; i++) {
			final Workspace tmpCw = getWorkspaceAt(primarySecondary, i);
			ArrayList elements = tmpCw.getElements();
			DebugLog.debug(LOG_TAG, "[removeElementInWorkspaces()] i=" + i + "--------------------------- eleList.size()=" + elements.size(), DEBUG_ENABLED);
			int j = 0;
			while (j < elements.size()) {
				BaseElement ele = (BaseElement) elements.get(j);
				String eleTitle = ele.getIconName();
				DebugLog.debug(LOG_TAG, "[removeElementInWorkspaces() j=" + j + "] packageName=" + eleTitle + ", removedPackageName=" + pkgName, DEBUG_ENABLED);
				if (y.equals(eleTitle)) {
					removeWorkspaceElement(tmpCw, ele);
					// the list shrank, so the same index now holds the next element
					continue;
				}
				j++;
			}
		}		
	}

	/**
	 * Stored for callers; nothing in this class reads them back.
	 */
	public void setLastTouch(float x, float y) {
		lastTouchX = x;
		lastTouchY = y;
	}

	public float getLastTouchX() {
		return lastTouchX;
	}

	public float getLastTouchY() {
		return lastTouchY;
	}

	/**
	 * The old browsers' containers leave the world before new browsers of the given mode replace
	 * them. Thumbnails are added again at the same indices as the list order.
	 */
	public void rebuildViewsForMode(int mode) {
		// Recreates the browser views of both holders for the given mode
		for (int i = 0; i < 2; i++) {
			workspaceViews[i].getContainer().detachFrom(world);
			workspaceViews[i] = new com.prinedex.reginapro.workspacebrowser.BrowserFacade(launcher,
					mode, workspaceHolders[i]);
			// as the holder wraps, which took the endless setting at start, and is active as it is
			workspaceViews[i].setCircular(workspaceHolders[i].isCircular());
			workspaceViews[i].getContainer().setActive(workspaceHolders[i].isActive());

			final boolean secondary = i != 0;
			
			final int count = uidRegistry.getWorkspaceCount(secondary);
			
			for (int j = 0; j < count; j++) {
				Workspace workspace = (Workspace)workspaceLists[i].get(j);
				workspaceViews[i].addWorkspaceThumb(j, workspace);
			}
		}		
	}
}
