/*
 * Runs the folder layer of the launcher: a stack of opened levels shown by a carousel scene, a
 * fixed grid of slots for the items of the opened folder, and dragging items inside, between and
 * out of folders. layoutGrid turns the grid into slot rectangles in scene units, and findSlotIndex
 * and hitTestFolderArea map drag points back to a slot or to a zone of the control bar.
 * handleElementTouch carries a drag from ACTION_DOWN, where the item is detached and its row
 * deleted, through ACTION_MOVE, which drives highlighting and delayed open or close tasks on a
 * Handler, to ACTION_UP, where the item is stored again in the workspace, a folder or a
 * control-bar action. openFolder and closeFolders animate the carousel and hand the highlight
 * panel group from level to level. currentDepth, busy, sourceSlot and the queued runnables are
 * state shared by these paths.
 */
package com.prinedex.reginapro;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class FolderElementLocator {
	/**
	 * Second argument of every carousel animateTo call; closeFolders multiplies it by the number
	 * of levels, so closing two levels passes 360.
	 */
	final static int FLIP_ANGLE = 180;
	final static int ZOOM_DURATION = 100;
	/**
	 * Overshoot added to the number of levels when closing; opening uses a fixed 1.35 instead.
	 */
	final static float ZOOM_OFFSET = 0.35f;
	/**
	 * Delays in milliseconds for handler.postDelayed: hoverTask waits HOVER_OPEN_DELAY, closeTask
	 * waits HOVER_CLOSE_DELAY and openFolderTask waits FOLDER_OPEN_DELAY.
	 */
	public final static long HOVER_OPEN_DELAY = 500L;
	public final static long HOVER_CLOSE_DELAY = 500L;
	public static final long DROP_DELAY = 500L;
	public final static int FOLDER_OPEN_DELAY = 700;

	private static final boolean DEBUG = false;
	private static final String LOG_TAG = "FolderElementLocator";

	private static int NO_INDEX = -1;
	/**
	 * Horizontal thirds of a slot, stored in hoverZone by updateHoverSlot; NO_INDEX means the
	 * pointer is over no slot.
	 */
	private static int ZONE_LEFT = 0;
	private static int ZONE_MIDDLE = 1;
	private static int ZONE_RIGHT = 2;

	/**
	 * Same value findSlotIndex returns when no slot rectangle contains the point.
	 */
	public final static int NO_SLOT = -1;
	/**
	 * getColumnCount returns this constant whatever column count layoutGrid was given.
	 */
	public final static int COLUMN_COUNT = 4;
	public final static int VISIBLE_COLUMNS = 4;
	/**
	 * updateBounds places the bottom of the folder area under this row index, independent of the
	 * rows field.
	 */
	public final static int GRID_ROWS = 4;
	public final static int MAX_DEPTH = 5;

	/**
	 * Negative codes returned by hitTestFolderArea for the control-bar zones; they cannot collide
	 * with slot indices, which are zero or more, or with NO_SLOT.
	 */
	public final static int ZONE_OUTSIDE = -2;
	public final static int ZONE_DROP = -3;
	public final static int ZONE_REMOVE = -4;
	public final static int ZONE_SHARE = -5;
	public final static int ZONE_MENU = -6;

	// launcher context
	ReginaLauncher launcher;

	// root node
	com.prinedex.tiffany.world.ReginaScene rootNode;

	// opened folder items
	com.prinedex.tiffany.world.ObjectList folderStack;
	// the folder scene view
	UserFolderCarousel folderScene;

	// the folder tray scene view
	FolderDepthIndicator trayScene;

	/**
	 * Number of opened levels; openFolder increments it, and folderStack index currentDepth - 1 is
	 * the level whose highlight panel setHighlightVisible toggles.
	 */
	int currentDepth;

	private int columns;
	private int rows;
	/**
	 * columns * rows, set only by setGridSize; it bounds slotRects and the capacity test in
	 * indexOfElement and indexOfElementId.
	 */
	private int slotCount = 0;

	private UserFolderElement openedFolder = null;

	/**
	 * Scene-unit bounds of the folder drop band and their screen-pixel twin, both filled by
	 * updateBounds.
	 */
	private Rect folderAreaPx = new Rect();
	private RectF folderArea = new RectF();

	/**
	 * Screen size converted by LauncherUtils.toWidthRatio, the same units as slotWidth, slotHeight
	 * and slotRects.
	 */
	private float gridWidthPx;
	private float gridHeightPx;

	private Rect dropZonePx = new Rect();
	private RectF dropZone = new RectF();

	private Rect removeZonePx = new Rect();
	private RectF removeZone = new RectF();

	private Rect shareZonePx = new Rect();
	private RectF shareZone = new RectF();

	private Rect menuZonePx = new Rect();
	private RectF menuZone = new RectF();

	final private long animDuration = 150l;

	private float slotWidth;
	private float slotHeight;
	/**
	 * One rectangle per slot in row-major order, so slot = row * columns + column; built by
	 * layoutGrid and null until it runs.
	 */
	private RectF[] slotRects;
	private float firstColumnX;
	private float firstRowY;

	/**
	 * Slot the dragged item came from, later the slot it occupies after each reorder step;
	 * insertElementIntoFolder puts the item back there.
	 */
	private int sourceSlot = -1;
	/**
	 * Last slot and third seen by updateHoverSlot, kept so it can report only changes.
	 */
	private int hoverSlot = -1;
	private int hoverZone = NO_INDEX;

	/**
	 * AndroidWidgetElement instances gathered by collectFolderElements from the current page and
	 * its two neighbours.
	 */
	ArrayList pendingHighlights = new ArrayList();

	/**
	 * Set true by openFolder and closeFolders; while true, no delayed hover, open or close task is
	 * queued and closeAllFolders does nothing.
	 */
	boolean busy = false;

	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that creates
	 * this locator.
	 */
	Handler handler = new Handler();

	/**
	 * Distance the carousel is told to travel: 1.35 when opening, levels + 0.35 when closing.
	 */
	private float zoomScale;
	// folder currently under the dragged element
	UserFolderElement hoverFolder;
	// folder highlighted during the previous drag move
	private UserFolderElement hoverFolder2;
	/**
	 * Levels the running closeFolders call is closing; desiredDepth is currentDepth minus this.
	 */
	int pendingCloseLevels;

	/**
	 * Scratch rectangle reused for the slot-thirds tests, so no RectF is allocated on each move
	 * event.
	 */
	private RectF tempRect = new RectF(0, 0, 0, 0);

	/**
	 * The three delayed tasks each carry a queued flag and the dragged item;
	 * cancelPendingCallbacks clears all three before a new one is posted.
	 */
	private FolderOpenRunnable openFolderTask = new FolderOpenRunnable(this);
	private FolderItemMoveRunnable hoverTask = new FolderItemMoveRunnable(this);
	private FolderPendingRunnable closeTask = new FolderPendingRunnable(this);
	com.prinedex.tiffany.world.IntCallback nodeCallback = new FolderPageCallback(this);
	private FolderOpenAnimationListener transitionCallback = new FolderOpenAnimationListener(
			this);
	/**
	 * Installed as the refresh callback of every widget collected by refreshNeighbourFolders.
	 */
	private Runnable bindTask = new FolderRefreshPoster(this);
	Runnable dropTask = new FolderItemHider(this);

	public FolderElementLocator(ReginaLauncher launcher, com.prinedex.tiffany.world.ReginaScene scene,
			int columns, int rows) {
		// The constructor wires the carousel to folderStack and attaches it under the scene root,
		// disables interaction, then lays out the grid; layoutGrid goes last because
		// computeTopOffset reads the launcher's world camera.
		this.launcher = launcher;

		this.rootNode = scene;

		this.folderStack = new com.prinedex.tiffany.world.ObjectList();

		this.folderScene = new UserFolderCarousel(this.launcher);
		// Starts the carousel at computeStartY, half the screen's height-to-width ratio below the
		// origin.
		this.folderScene.setPosition(0, computeStartY(), 0);
		this.folderScene.getAnimator().setFriction(1.2f);
		this.folderScene.getAnimator().setMinVelocity(0.01f);
		this.folderScene.getAnimator().setElastic(true, 100);
		this.folderScene.setModelList(this.folderStack);
		this.folderScene.attachTo(rootNode);

		this.trayScene = new FolderDepthIndicator(this.launcher);

		currentDepth = 0;

		this.setLayoutEnabled(false);

		layoutGrid(columns, rows);
	}

	/**
	 * Returns COLUMN_COUNT, not the column count passed to layoutGrid.
	 */
	public int getColumnCount() {
		return COLUMN_COUNT;
	}

	/**
	 * Turns carousel interaction, tray gestures and tray visibility on or off together.
	 */
	public void setLayoutEnabled(boolean value) {
		folderScene.setInteractive(value);
		trayScene.setGestureEnabled(value);
		trayScene.setWorldVisible(value);
	}

	public void setOpenedFolder(UserFolderElement e) {
		this.openedFolder = e;
	}

	public UserFolderElement getOpenedFolder() {
		return this.openedFolder;
	}

	public boolean hasOpenedFolder() {
		return this.openedFolder != null;
	}

	/**
	 * Stores the counts only; slotRects is rebuilt by layoutGrid, so hit tests keep the old grid
	 * until that runs.
	 */
	public void setGridSize(int columns, int rows) {
		this.columns = columns;
		this.rows = rows;
		this.slotCount = columns * rows;
	}

	public int getSlotCount() {
		return slotCount;
	}

	/**
	 * Centres the grid on the origin. Example: width 1 and 4 columns give slotWidth 0.25 and
	 * column centres -0.375, -0.125, 0.125 and 0.375. With height 1.6, offset 0.5 and 4 rows,
	 * slotHeight = 1.1 / 5.1 ≈ 0.216 and firstRowY = 0.8 - 1.2 * 0.216 ≈ 0.541, with later rows
	 * lower.
	 */
	public void layoutGrid(int columns, int rows) {
		setGridSize(columns, rows);

		float width = LauncherUtils.getScreenWidth(launcher);
		gridWidthPx = LauncherUtils.toWidthRatio(launcher, width);
		slotWidth = gridWidthPx / this.columns;
		firstColumnX = -gridWidthPx / 2 + slotWidth / 2f;

		float height = LauncherUtils.getUsableScreenHeight(launcher);
		gridHeightPx = LauncherUtils.toWidthRatio(launcher, height);

		float offset = computeTopOffset();
		// The divisor rows + 1.1 leaves about one more slot of height free beyond the rows
		// themselves.
		slotHeight = (gridHeightPx - offset)
				/ (this.rows + 1 + 0.1f);
		firstRowY = gridHeightPx / 2f - slotHeight * 1.2f;

		// The slot counter runs in the same row-major order that getSlotPosition decodes.
		slotRects = new RectF[slotCount];
		int slot = 0;
		for (int j = 0; j < rows; j++) {
			float start = rowY(j);
			// Scene y grows upward, so top is larger than bottom here; sort() swaps them, because
			// RectF.contains is true only when top < bottom.
			float top = start + slotHeight / 2f;
			float bottom = top - slotHeight;
			for (int i = 0; i < columns; i++) {

				float left = columnX(i) - slotWidth / 2;
				float right = left + slotWidth;
				slotRects[slot] = new RectF(left, top, right, bottom);
				slotRects[slot].sort();

				slot++;
			}
		}
	}

	/**
	 * Recomputes the drop band and the control-bar zones from the launcher element's current
	 * geometry; openFolder calls it before each open.
	 */
	public void updateBounds() {
		folderArea.left = -launcher.getLauncherElement().getWidth2() * 0.5f;
		// The lower edge of grid row GRID_ROWS - 1, which is row 3.
		folderArea.bottom = this.rowY(GRID_ROWS - 1) - this.slotHeight / 2f;
		folderArea.right = launcher.getLauncherElement().getWidth2() * 0.5f;
		// The launcher element's y position plus half its height.
		folderArea.top = launcher.getLauncherElement().getActiveObject()
			.getPosition(1) + launcher.getLauncherElement().getHeight2() / 2f;

		// When converting to pixels, top and bottom are swapped, because Android screen y grows
		// downward while scene y grows upward.
		folderAreaPx.left = LauncherUtils.fractionToCenterXRounded(launcher,
				folderArea.left);
		folderAreaPx.bottom = LauncherUtils.fractionToCenterYRounded(launcher,
				folderArea.top);
		folderAreaPx.right = LauncherUtils.fractionToCenterXRounded(launcher,
				folderArea.right);
		folderAreaPx.top = LauncherUtils.fractionToCenterYRounded(launcher,
				folderArea.bottom);

		// Zone pairs: dropZone uses the delete rect, removeZone the uninstall rect, shareZone the
		// left rect and menuZone the right rect of the launcher element; hitTestFolderArea reloads
		// the pixel rects directly from the same element.
		dropZone = launcher.getLauncherElement().getDeleteRectF();
		dropZonePx.left = LauncherUtils
				.fractionToCenterXRounded(launcher, dropZone.left);
		dropZonePx.bottom = LauncherUtils.fractionToCenterYRounded(launcher,
				dropZone.top);
		dropZonePx.right = LauncherUtils
				.fractionToCenterXRounded(launcher, dropZone.right);
		dropZonePx.top = LauncherUtils.fractionToCenterYRounded(launcher,
				dropZone.bottom);

		removeZone = launcher.getLauncherElement().getUninstallRectF();
		removeZonePx.left = LauncherUtils.fractionToCenterXRounded(launcher,
				removeZone.left);
		removeZonePx.bottom = LauncherUtils.fractionToCenterYRounded(launcher,
				removeZone.top);
		removeZonePx.right = LauncherUtils.fractionToCenterXRounded(launcher,
				removeZone.right);
		removeZonePx.top = LauncherUtils.fractionToCenterYRounded(launcher,
				removeZone.bottom);

		shareZone = launcher.getLauncherElement().getLeftRectF();
		shareZonePx.left = LauncherUtils
				.fractionToCenterXRounded(launcher, shareZone.left);
		shareZonePx.bottom = LauncherUtils.fractionToCenterYRounded(launcher,
				shareZone.top);
		shareZonePx.right = LauncherUtils.fractionToCenterXRounded(launcher,
				shareZone.right);
		shareZonePx.top = LauncherUtils.fractionToCenterYRounded(launcher,
				shareZone.bottom);

		menuZone = launcher.getLauncherElement().getRightRectF();
		menuZonePx.left = LauncherUtils
				.fractionToCenterXRounded(launcher, menuZone.left);
		menuZonePx.bottom = LauncherUtils.fractionToCenterYRounded(launcher,
				menuZone.top);
		menuZonePx.right = LauncherUtils
				.fractionToCenterXRounded(launcher, menuZone.right);
		menuZonePx.top = LauncherUtils.fractionToCenterYRounded(launcher,
				menuZone.bottom);
	}

	public RectF getFolderArea() {
		return folderArea;
	}

	/**
	 * A folder's item count serves as its next free slot. With 16 slots, a count of 15 gives 15
	 * and a count of 16 gives -1.
	 */
	public int indexOfElement(UserFolderElement e) {
		int index = e.getItemCount();

		return index >= this.slotCount ? -1 : index;
	}

	/**
	 * Same capacity rule, with the slot index the launcher reports for a stored item id.
	 */
	public int indexOfElementId(long id) {
		int index = launcher.getSlotIndexOf(id);

		return index >= this.slotCount ? -1 : index;
	}

	/**
	 * Computes the position of the given slot.
	 */
	public float[] getSlotPosition(int slot) {
		float[] pos = new float[2];
		// Row-major decoding: slot 6 with 4 columns is row 1, column 2.
		int row = slot / columns;
		pos[0] = columnX(slot % columns);
		pos[1] = rowY(row);

		return pos;
	}

	/**
	 * Computes the position of the given slot; the element is not used.
	 */
	public float[] getSlotPositionFor(int slot, UserFolderElement e) {
		float[] pos = new float[2];
		int row = slot / columns;
		pos[0] = columnX(slot % columns);
		pos[1] = rowY(row);

		return pos;
	}

	/**
	 * Computes the position of a column along the horizontal (x) axis.
	 */
	private float columnX(int column) {
		return firstColumnX + slotWidth * column;
	}

	/**
	 * Computes the position of a row along the vertical (y) axis.
	 */
	private float rowY(int row) {
		// Row 0 is the highest row; each further row is one slotHeight lower.
		return firstRowY - slotHeight * row;
	}

	public float getSlotWidth() {
		return slotWidth;
	}

	public float getSlotHeight() {
		return slotHeight;
	}

	/**
	 * Appends a level and invalidates the list's owner so the carousel, which uses this list as
	 * its model, redraws.
	 */
	public void pushFolder(com.prinedex.tiffany.world.SceneNode folder) {
		this.folderStack.add((Object) folder);
		this.folderStack.getOwner().invalidate();
	}

	/**
	 * Drops the deepest level from both the stack and the tray; the stack must not be empty.
	 */
	public void popFolder() {
		this.folderStack.remove(this.folderStack.size() - 1);
		this.trayScene.popFolder();
	}

	public int getFolderCount() {
		return this.folderStack.size();
	}

	public int getCurrentDepth() {
		return this.currentDepth;
	}

	/**
	 * Wraps around the page count: page 0 of 5 gives neighbours 4 and 1. With a single page all
	 * three indices are 0, so that page is collected three times.
	 */
	public void refreshNeighbourFolders() {
		int pageIndex = launcher.getElementLocator().getWorkspaceIndex();
		int pageCount = launcher.getElementLocator().getWorkspaceCount();
		int previous = (pageIndex - 1 + pageCount) % pageCount;
		int next = (pageIndex + 1) % pageCount;

		collectFolderElements(previous);
		collectFolderElements(pageIndex);
		collectFolderElements(next);

		// Each collected widget refreshes its cache if ready and gets bindTask to run on its next
		// refresh.
		for (BaseElement e : (ArrayList<BaseElement>) pendingHighlights) {
			AndroidWidgetElement t = (AndroidWidgetElement) e;
			t.refreshCacheIfReady();
			t.setRefreshCallback(bindTask);
		}
	}

	public boolean placeSelectedElement() {
		return placeElement(getOpenedFolder());
	}

	/**
	 * Creates a folder element that stands for newFolder at its next free slot and inserts it as a
	 * new row; a full folder only shows a toast on the UI thread and returns false.
	 */
	public boolean placeElement(UserFolderElement newFolder) {
		boolean done = false;
		int index = this.indexOfElement(newFolder);
		if (index >= 0) {

			// Create a new folder element.
			FolderElement element = (FolderElement) launcher
					.getElementFactory().createFolder();
			element.setFolderId(index);

			// Update the cache.
			element.setSourceItem(newFolder);

			// Place the element in launcher and update the database.
			placeElementInFolder(element, newFolder.getHolder(), true);
			done = true;
		} else {

			launcher.runOnUiThread(new FolderFullToast(this));
		}
		return done;
	}

	/**
	 * getOpenedFolder() must not be null: the debug string is built and dereferences it even when
	 * DEBUG is false.
	 */
	public boolean insertElementIntoOpenedFolder(BaseElement e,
			boolean needInsert) {
		boolean done = false;
		int index = this.indexOfElement(getOpenedFolder());
		DebugLog.debug(
				LOG_TAG,
				"[addElementInFolder()] getOpenedUserFolder element count="
						+ getOpenedFolder().getHolder().getElementCount(),
				DEBUG);
		if (index >= 0) {

			// Update the cache and the database.
			e.setFolderId(index);
			e.setSourceItem(getOpenedFolder());

			// Place the element in the current folder then update the database.
			done = placeElementInFolder(e, getOpenedFolder().getHolder(), needInsert);
		}
		return done;
	}

	/**
	 * A folder being dropped into another must pass the depth check in moveFolderInto, which shows
	 * its own toast; a full target shows FolderFullToastTask. In both cases nothing is written.
	 */
	public boolean addElementToFolder(BaseElement e, UserFolderElement f,
			boolean needInsert) {
		boolean done = false;
		int index = this.indexOfElement(f);
		if (index >= 0) {

			if (e instanceof UserFolderElement
					&& !this.moveFolderInto((UserFolderElement) e, f)) {
				done = false;
			} else {

				// Update the cache.
				e.setSourceItem(f);
				e.setFolderId(index);

				// Place the element in the target folder then update the
				// database.
				placeElementInFolder(e, f.getHolder(), needInsert);

				done = true;
			}
		} else {

			launcher.runOnUiThread(new FolderFullToastTask(this));
		}
		return done;
	}

	/**
	 * Writes only a new database row at the parent's next free slot, with no scene changes;
	 * folders are refused.
	 */
	public boolean addElementById(BaseElement e, long parentId) {
		boolean done = false;
		int index = this.indexOfElementId(parentId);
		if (index >= 0 && !(e instanceof UserFolderElement)) {

			// Update the cache.
			e.setFolderId(index);

			// Insert a new instance in database.
			launcher.insertItemDatabase(e);

			done = true;
		}
		return done;
	}

	/**
	 * Returns true when the hovered slot or third has changed since the last call, so the caller
	 * reacts only to changes.
	 */
	public boolean updateHoverSlot(float x, float y, BaseElement e) {
		boolean done = false;
		float ex = e.getCenterX();
		int slot = this.hoverSlot;
		int slot2 = this.hoverZone;
		int slot3 = NO_INDEX;
		int slot4 = this.hitTestFolderArea((int) x, (int) y);
		// Control-bar codes keep their value; a slot hit or a miss is redone from the item's
		// centre in scene units instead of the raw touch point.
		if (slot4 >= 0 || slot4 == NO_SLOT || slot4 == ZONE_OUTSIDE) {
			slot4 = findSlotIndex(ex, e.getCenterY());
		}

		// Off the grid, the negative code becomes hoverSlot and the zone resets to NO_INDEX.
		if (slot4 < 0) {
			this.hoverSlot = slot4;
			this.hoverZone = slot3;
			done = slot4 != slot;
		} else {
			// Thirds of the slot. For a slot from -0.5 to -0.25 the middle third runs from about
			// -0.417 to -0.333, so a centre at -0.45 is ZONE_LEFT.
			tempRect.set(slotRects[slot4]);
			tempRect.left += slotRects[slot4].width() / 3f;
			tempRect.right -= slotRects[slot4].width() / 3f;

			int zone;
			if (ex < tempRect.left) {
				zone = ZONE_LEFT;
			} else if (ex < tempRect.right) {
				zone = ZONE_MIDDLE;
			} else {
				zone = ZONE_RIGHT;
			}

			if (slot != slot4 || slot2 != zone) {
				this.hoverSlot = slot4;
				this.hoverZone = zone;
				done = true;
			}
		}

		return done;
	}

	/**
	 * needInsert chooses between inserting a new row and updating the existing one; the write
	 * happens even when f is null, and only the attach decides the result.
	 */
	public boolean placeElementInFolder(BaseElement e, UserFolder f,
			boolean needInsert) {
		boolean done = false;
		if (needInsert) {
			launcher.insertItemDatabase(e);
		} else {
			launcher.updateItemDatabase2(e);
		}
		if (f != null) {
			f.attachElement2(e);
			done = true;
		}
		return done;
	}

	/**
	 * Keeps only AndroidWidgetElement instances from that page and appends them to
	 * pendingHighlights.
	 */
	private void collectFolderElements(int pageIndex) {
		for (BaseElement e : (ArrayList<BaseElement>) launcher.getElementLocator()
				.getCurrentWorkspaceAt(pageIndex).getElements()) {
			if (e instanceof AndroidWidgetElement) {
				pendingHighlights.add(e);
			}
		}
	}

	/**
	 * @return the tray scene
	 */
	public FolderDepthIndicator getTrayScene() {
		return trayScene;
	}

	/**
	 * @return the folder scene
	 */
	public UserFolderCarousel getFolderScene() {
		return folderScene;
	}

	/**
	 * Opens one more level. busy stays true until setBusy(false). For depth 1 or more, folderStack
	 * must already hold the folder being opened at index currentDepth.
	 */
	public void openFolder(BaseElement e) {
		this.busy = true;
		updateBounds();

		// The opened item's scene object leaves its current parent before the carousel moves.
		if (e != null && e.getActiveObject().getParent() != null) {
			e.getActiveObject().detachFrom(e.getActiveObject().getParent(),
					false);
		}

		com.prinedex.tiffany.world.ObjectList list = folderStack;

		// The highlight panel always moves to the level being opened: at depth 0 a new panel is
		// built for the workspace; at depth 1 it passes from the workspace at level 0 to the
		// folder at level 1; deeper, it passes from folder to folder.
		if (currentDepth == 0) {
			this.refreshNeighbourFolders();
			Workspace ws = (Workspace) launcher.getElementLocator()
					.getCurrentHolder().getCurrentModel();
			com.prinedex.tiffany.world.BitmapSource panel = ws.getBackgroundPanel();

			// The new panel is sized to the workspace's background panel.
			ws.setAttachedPanel(createHighlightHolder(panel.getWidth(),
					panel.getHeight()));
		} else if (currentDepth == 1) {
			// Level 0 of the folder stack is the workspace holder; folders follow at 1, 2 and so on.
			Object o = list.get(currentDepth - 1);
			UserFolder f1 = (UserFolder) list.get(currentDepth);
			Workspace t = (Workspace) ((WorkspaceHolder) o).getCurrentModel();

			com.prinedex.tiffany.world.GLGroup fg = t.getAttachedPanel();
			t.setAttachedPanel((com.prinedex.tiffany.world.GLGroup) null);
			f1.setDragFolder(fg);
		} else {
			UserFolder f0 = (UserFolder) list.get(currentDepth - 1);
			UserFolder f1 = (UserFolder) list.get(currentDepth);

			com.prinedex.tiffany.world.GLGroup fg = f0.dragFolder;
			f0.setDragFolder((com.prinedex.tiffany.world.GLGroup) null);
			f1.setDragFolder(fg);
		}

		currentDepth++;

		zoomScale = 1.35f;

		// The listener gets the opened item before the animation starts.
		this.transitionCallback.setItem(e);
		this.folderScene.getAnimator().setListener(transitionCallback);
		// Glides 1.35 past the current level, then snaps back to the level being opened.
		this.folderScene.getAnimator().animateTo(folderScene.getCurrentIndex() + zoomScale, FLIP_ANGLE);
		this.folderScene.getAnimator().start();
	}

	/**
	 * Builds eleven sprites around a panel centred on the origin, with border = width / 4.
	 * Example: width 1 and height 2 give border 0.25, corner sprites 0.125 by 1.875, the four
	 * small side pieces 0.125 by 0.125, the two edge sprites 0.125 by 0.25, and the bottom sprite
	 * 0.75 by 0.25.
	 */
	private com.prinedex.tiffany.world.GLGroup createHighlightHolder(
			float width, float height) {
		com.prinedex.tiffany.world.GLGroup root = new com.prinedex.tiffany.world.GLGroup(
				true);
		float border = width * .25f;

		com.prinedex.tiffany.world.Sprite s0 = createCornerSprite(border * .5f, height - border
				* .5f);
		com.prinedex.tiffany.world.Sprite s2 = createCornerSprite(border * .5f, height - border
				* .5f);
		com.prinedex.tiffany.world.Sprite s4 = createCornerSprite(border * .5f, height - border
				* .5f);
		com.prinedex.tiffany.world.Sprite s6 = createCornerSprite(border * .5f, height - border
				* .5f);
		com.prinedex.tiffany.world.Sprite s1 = createEdgeSprite(border * .5f, border);
		com.prinedex.tiffany.world.Sprite s1_1 = createSideSprite(border * .5f, border * .5f);
		com.prinedex.tiffany.world.Sprite s1_2 = createTipSprite(border * .5f, border * .5f);
		com.prinedex.tiffany.world.Sprite s3 = createEdgeSprite(border * .5f, border);
		com.prinedex.tiffany.world.Sprite s3_1 = createSideSprite(border * .5f, border * .5f);
		com.prinedex.tiffany.world.Sprite s3_2 = createTipSprite(border * .5f, border * .5f);
		com.prinedex.tiffany.world.Sprite s5 = createBottomSprite(width - border, border);

		// The left pair s0 and s2 sits on either side of x = -width/2, a quarter border away; the
		// right pair s4 and s6 does the same at +width/2, and one sprite of each pair is rotated
		// by setRotation(180, 0).
		s0.setVertexOffset(0, -width * .5f - border * .25f, false);
		s0.setVertexOffset(1, -border * .25f, false);
		s0.setRotation(180f, 0f);

		s2.setVertexOffset(0, -width * .5f + border * .25f, false);
		s2.setVertexOffset(1, -border * .25f, false);

		s4.setVertexOffset(0, width * .5f - border * .25f, false);
		s4.setVertexOffset(1, -border * .25f, false);
		s4.setRotation(180f, 0f);

		s6.setVertexOffset(0, width * .5f + border * .25f, false);
		s6.setVertexOffset(1, -border * .25f, false);

		// The side pieces sit at half the panel height, a quarter border left or right of each
		// vertical edge and a quarter border above or below it.
		s1.setPosition(-width * .5f - border * .25f, height * .5f, 0);

		s1_1.setPosition(-width * .5f + border * .25f, height * .5f + border
				* .25f, 0f);

		s1_2.setPosition(-width * .5f + border * .25f, height * .5f - border
				* .25f, 0);

		s3.setPosition(width * .5f + border * .25f, height * .5f, 0);
		s3.setRotation(180f, 0f);

		s3_1.setPosition(width * .5f - border * .25f, height * .5f + border
				* .25f, 0f);
		s3_1.setRotation(180f, 0f);

		s3_2.setPosition(width * .5f - border * .25f, height * .5f - border
				* .25f, 0);
		s3_2.setRotation(0f, 0f);

		// The bottom sprite spans the width minus one border and is raised by half the height
		// through its vertex offset.
		s5.setVertexOffset(1, height * .5f, false);

		s0.attachTo(root);
		s2.attachTo(root);
		s4.attachTo(root);
		s6.attachTo(root);
		s1.attachTo(root);
		s1_1.attachTo(root);
		s1_2.attachTo(root);
		s3.attachTo(root);
		s3_1.attachTo(root);
		s3_2.attachTo(root);
		s5.attachTo(root);

		root.name = "highlightHolder";

		return root;
	}

	/**
	 * Acts on level currentDepth - 1: a folder's drag panel above level 0, the workspace's
	 * attached panel at level 0, and nothing when no level is open.
	 */
	public void setHighlightVisible(boolean vis, int flip) {
		int index = currentDepth - 1;
		if (index > 0) {
			((UserFolder) folderStack.get(index)).setDragFolderVisible(vis, flip);
		} else if (index == 0) {
			Workspace t = (Workspace) ((WorkspaceHolder) folderStack.get(index))
					.getCurrentModel();
			t.showAttachedPanel(vis, flip);
		}
	}

	/**
	 * A one-cell sprite whose vertices are the four corners of the unit square, three values each.
	 */
	private com.prinedex.tiffany.world.Sprite createCornerSprite(float width,
			float height) {
		com.prinedex.tiffany.world.Sprite sprite = new com.prinedex.tiffany.world.Sprite(width, height, 1, 1);
		float[] geo = { 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f, 0f, 1f, 1f, 0f };
		sprite.setVertices(geo);

		float[] texco = { 0f, 1f, 0f, .25f, 0f, 1f, 0f, 0f, 0f, 1f, 0f, .5f, 0f, 1f, 0f,
				0f };

		sprite.setTexCoords(texco);
		return sprite;
	}

	/**
	 * A sprite one cell wide and two high, with six vertices and a middle row at 0.5.
	 */
	private com.prinedex.tiffany.world.Sprite createEdgeSprite(float width,
			float height) {
		com.prinedex.tiffany.world.Sprite sprite = new com.prinedex.tiffany.world.Sprite(width, height, 1, 2);
		float[] geo = { 0f, 0f, 0f, 1f, 0f, 0f, 0f, .5f, 0f, 1f, .5f, 0f, 0f, 1f, 0f,
				1f, 1f, 0f };
		sprite.setVertices(geo);

		float[] texco = { 0f, 1f, 0f, 0f, 0f, 1f, 0f, .5f, 0f, 1f, 0f, 0f, 0f, 1f, 0f, .5f,
				0f, 1f, 0f, 0f, 0f, 1f, 0f, 0f };

		sprite.setTexCoords(texco);
		return sprite;
	}

	private com.prinedex.tiffany.world.Sprite createSideSprite(float width, float height) {
		com.prinedex.tiffany.world.Sprite sprite = new com.prinedex.tiffany.world.Sprite(width, height, 1, 1);
		float[] geo = { 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f, 0f, 1f, 1f, 0f };
		sprite.setVertices(geo);

		sprite.setTexCoords(new float[] { 0f, 1f, 0f, .5f, 0f, 1f, 0f, .5f, 0f, 1f, 0f, 0f, 0f, 1f, 0f,
				0f });
		return sprite;
	}

	private com.prinedex.tiffany.world.Sprite createTipSprite(float width, float height) {
		com.prinedex.tiffany.world.Sprite sprite = new com.prinedex.tiffany.world.Sprite(width, height, 1, 1);
		float[] geo = { 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f, 0f, 1f, 1f, 0f };
		sprite.setVertices(geo);

		sprite.setTexCoords(new float[] { 0f, 1f, 0f, 0f, 0f, 1f, 0f, .5f, 0f, 1f, 0f, .5f, 0f, 1f, 0f,
				.5f });
		sprite.setRotation(180, 0);
		return sprite;
	}

	private com.prinedex.tiffany.world.Sprite createBottomSprite(float width, float height) {
		com.prinedex.tiffany.world.Sprite sprite = new com.prinedex.tiffany.world.Sprite(width, height, 1, 2);
		float[] geo = { 0f, 0f, 0f, 1f, 0f, 0f, 0f, .5f, 0f, 1f, .5f, 0f, 0f, 1f, 0f,
				1f, 1f, 0f };
		sprite.setVertices(geo);

		float[] texco = { 0f, 1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f, 0f, .5f, 0f, 1f, 0f, .5f,
				0f, 1f, 0f, 0f, 0f, 1f, 0f, 0f };

		sprite.setTexCoords(texco);
		return sprite;
	}

	/**
	 * Reloads shortcut icons in every opened folder level.
	 */
	public void rebuildFolders() {
		int size = this.folderStack.size();
		// Starts at 1 to skip the workspace holder at level 0.
		for (int i = 1; i < size; i++) {
			refreshFolderElements((UserFolder) this.folderStack.get(i));
		}
	}

	public void refreshFolderElements(UserFolder rgUserFolder) {
		BaseElement[] elements = rgUserFolder.getElements();
		for (int i = 0; i < elements.length; i++) {
			BaseElement e = elements[i];
			if (e instanceof ShortcutElement) {
				((ShortcutElement) e).refreshIcon(launcher);
			}
		}
	}

	/**
	 * Matches items whose getIconName equals packageName, removes them from every opened folder,
	 * then compacts each folder that lost an item.
	 */
	public void removeElementsByPackage(String packageName) {
		for (int i = 1; folderStack != null && i < folderStack.size(); i++) {
			UserFolder rgUserFolder = (UserFolder) folderStack.get(i);
			BaseElement[] elements = rgUserFolder.getElements();
			DebugLog.debug(LOG_TAG,
					"[removeAndRearrangeOpenFolders()] rgUserFolder.name="
							+ rgUserFolder.name, DEBUG);
			boolean needToSort = false;
			// Both null checks let a folder with no element array, or with empty slots, pass
			// through.
			for (int index = 0; elements != null && index < elements.length; index++) {
				BaseElement e = elements[index];
				if (e != null) {
					DebugLog.debug(LOG_TAG,
							"[removeAndRearrangeOpenFolders()] e.packageName="
									+ e.getIconName(), DEBUG);
				}
				if (e != null && e.getIconName() != null
						&& e.getIconName().equals(packageName)) {
					rgUserFolder.removeElement(e);
					needToSort = true;
				}

			}

			if (needToSort) {
				rearrangeFolder(rgUserFolder, true);
			}

		}
	}

	/**
	 * Starts the close animation, then moves the highlight panel from level currentDepth - 1 to
	 * level desiredDepth - 1. Example: depth 3 closing 1 hands the panel from folder 2 to folder
	 * 1; depth 2 closing 2 attaches folder 1's panel to rootNode and sets view mode 0.
	 */
	public void closeFolders(BaseElement e, int count) {
		this.busy = true;

		// The world is reset before anything is animated.
		this.launcher.getWorld().reset();

		pendingCloseLevels = count;
		this.folderScene.getAnimator().setListener(
				new FolderAnimationListener(this, e));
		// Closing 2 levels from level 2 glides to -0.35, then snaps to level 0.
		zoomScale = count + ZOOM_OFFSET;

		this.folderScene.getAnimator().animateTo(folderScene.getCurrentIndex() - zoomScale, count * FLIP_ANGLE);
		this.folderScene.getAnimator().start();

		com.prinedex.tiffany.world.ObjectList list = folderStack;
		int desiredDepth = currentDepth - pendingCloseLevels;

		int folderNodeIndex = currentDepth - 1;
		int wsNodeIndex = desiredDepth - 1;

		if (desiredDepth == 0) {
			this.launcher.setViewMode(0);
		}

		// With only the workspace level open, its panel leaves the workspace and is attached to
		// rootNode.
		if (folderNodeIndex == 0) {
			Workspace ws = (Workspace) ((WorkspaceHolder) list
					.get(folderNodeIndex)).getCurrentModel();
			com.prinedex.tiffany.world.GLGroup fg = ws.getAttachedPanel();

			ws.setAttachedPanel((com.prinedex.tiffany.world.GLGroup) null);
			fg.attachTo(rootNode);
		} else {
			if (desiredDepth == 0) {
				UserFolder f0 = (UserFolder) list.get(folderNodeIndex);
				com.prinedex.tiffany.world.GLGroup fg = f0.dragFolder;

				f0.setDragFolder((com.prinedex.tiffany.world.GLGroup) null);
				fg.attachTo(rootNode);
			} else {
				UserFolder f0 = (UserFolder) list.get(folderNodeIndex);
				com.prinedex.tiffany.world.GLGroup fg = f0.dragFolder;

				f0.setDragFolder((com.prinedex.tiffany.world.GLGroup) null);

				if (wsNodeIndex == 0) {
					((Workspace) ((WorkspaceHolder) list.get(wsNodeIndex))
							.getCurrentModel()).setAttachedPanel(fg);
				} else {
					((UserFolder) list.get(wsNodeIndex))
							.setDragFolder(fg);
				}
			}
		}
	}

	/**
	 * Hides the current highlight first, then closes one level with the item handed to the
	 * listener.
	 */
	public void closeFolderLevel(BaseElement e) {
		setHighlightVisible(false, 0);
		this.closeFolders(e, 1);
	}

	public void closeFolder() {
		this.closeFolders(null, 1);
	}

	/**
	 * Closes every open level, but only when nothing is already animating; closeFolder and
	 * closeFolderLevel do not check busy.
	 */
	public void closeAllFolders() {
		if (!this.isBusy()) {
			closeFolders(null, currentDepth);
		}
	}

	public UserFolderCarousel getFolderSceneView() {
		return folderScene;
	}

	/**
	 * Looks up owners in order: the launcher element, the tray, then the items of the carousel's
	 * current level if it is a UserFolder; no match gives null.
	 */
	public BaseElement findElementByModel(com.prinedex.tiffany.world.SceneNode model) {
		BaseElement found;
		if (launcher.getLauncherElement().containsObject(model)) {
			found = launcher.getLauncherElement();
		} else if (trayScene.containsObject(model)) {
			found = trayScene;
		} else {
			com.prinedex.tiffany.world.SceneNode current = folderScene.getCurrentModel();
			if (current instanceof UserFolder) {
				UserFolder folder = (UserFolder) current;
				DebugLog.debug("DEV",
						"[FolderElementLocator.findElementByModel()] CurrentDepth="
								+ currentDepth, DEBUG);
				BaseElement[] elements = folder.getElements();
				for (int i = 0; i < elements.length; i++) {
					if (elements[i] != null && elements[i].containsObject(model)) {
						return elements[i];
					}
				}
			}
			found = null;
		}
		return found;
	}

	public UserFolder getOpenedFolderView() {
		// The scene of the opened folder, or null when no folder is open.
		return openedFolder == null ? null : openedFolder.getHolder();
	}

	/**
	 * Scene-unit hit test against slotRects, first match wins. RectF.contains is half-open on
	 * right and bottom, so a point on a shared edge belongs to only one slot.
	 */
	public int findSlotIndex(float x, float y) {
		int slot = -1;
		for (int index = 0; index < slotCount; index++) {
			if (slotRects[index].contains(x, y)) {
				slot = index;
				break;
			}
		}

		return slot;
	}

	/**
	 * Works in pixels and checks, in order, the delete, uninstall, left and right rects; if none
	 * contains the point it converts to normalized units and returns a slot index or -1.
	 */
	private int hitTestFolderArea(int x, int y) {
		WorkspaceControlBtn launcherElement = launcher.getLauncherElement();

		// These four assignments replace the rects computed by updateBounds with the launcher
		// element's current ones on every call.
		shareZonePx = launcherElement.getLeftRect();
		dropZonePx = launcherElement.getDeleteRect();
		removeZonePx = launcherElement.getUninstallRect();
		menuZonePx = launcherElement.getRightRect();

		return dropZonePx.contains(x, y) ? ZONE_DROP
				: removeZonePx.contains(x, y) ? ZONE_REMOVE
						: shareZonePx.contains(x, y) ? ZONE_SHARE
								: menuZonePx.contains(x, y) ? ZONE_MENU
										: findSlotIndex(
												LauncherUtils.toNormalizedX(
														launcher, x),
												LauncherUtils.toNormalizedY(
														launcher, y));
	}

	/**
	 * The rectangle is empty until openFolder first runs updateBounds, so before that this returns
	 * false.
	 */
	public boolean isOverFolderArea(BaseElement e) {
		return this.folderArea.contains(e.getCenterX(), e.getCenterY());
	}

	/**
	 * Needs an open folder; returns the folder sitting in the slot under the item's centre, where
	 * type 2 marks an item that is cast to UserFolderElement.
	 */
	public UserFolderElement findFolderAt(BaseElement e) {
		float ex = e.getCenterX();
		float ey = e.getCenterY();

		int i = this.findSlotIndex(ex, ey);
		if (i >= 0) {
			BaseElement e2 = this.getOpenedFolderView().getElements()[i];
			if (e2 != null) {
				switch (e2.getItemType()) {
				case 2:
					// Only the middle third of a folder slot opens it.
					this.tempRect.set(this.slotRects[i]);
					this.tempRect.right -= this.slotRects[i].width() / 3f;
					this.tempRect.left += this.slotRects[i].width() / 3f;
					if (this.tempRect.contains(ex, ey)) {
						return (UserFolderElement) e2;
					}
					break;
				default:
					break;
				}
			}
		}

		return null;
	}

	/**
	 * First occupied index at or after from, or -1 when the rest of the array is empty.
	 */
	public int findNextElementIndex(UserFolder g, int from) {
		int slot = -1;
		BaseElement elements[] = g.getElements();
		for (int index = from; index < elements.length; index++) {
			if (elements[index] != null) {
				slot = index;
				break;
			}
		}

		return slot;
	}

	/**
	 * Moves one item and writes its new slot into it; whatever was at seq2 is overwritten. Returns
	 * false for out-of-range indices or an empty source.
	 */
	public boolean moveSlot(BaseElement elements[], int seq1, int seq2) {
		boolean done = false;

		if (elements != null && seq1 >= 0 && seq1 < elements.length && seq2 >= 0
				&& seq2 < elements.length) {
			if (elements[seq1] != null) {
				elements[seq2] = elements[seq1];
				elements[seq2].setFolderId(seq2);
				elements[seq1] = null;
				done = true;
			}
		}

		return done;
	}

	/**
	 * Compacts with both the database update and the animation enabled, whatever needInsert holds.
	 */
	public void rearrangeFolder(UserFolder rgFolder, boolean needInsert) {
		this.compactFolder(rgFolder, true, true);
	}

	/**
	 * Fills gaps by pulling the next item forward: [A, _, B, _, C] becomes [A, B, _, _, C], then
	 * [A, B, C, _, _], then the loop stops at the first gap with nothing after it.
	 */
	public void compactFolder(UserFolder rgFolder, boolean needUpdate,
			boolean needAnimate) {
		if(rgFolder == null) return;
		
		BaseElement elements[] = rgFolder.getElements();

		// Re-arrange the elements and update the slot positions.
		boolean modified = false;
		for (int index = 0; index < elements.length; index++) {
			if (elements[index] == null) {
				int empty = index;
				int from = findNextElementIndex(rgFolder, empty + 1);
				if (from != -1) {
					// Fill the empty slot and remember that the folder changed.
					if (moveSlot(elements, from, empty)) {
						modified = true;
					}
				} else {
					break;
				}
			}
		}

		// Runs only if something moved, then repositions and saves every item, not only the moved
		// ones.
		for (int index = 0; modified && index < elements.length; index++) {
			if (elements[index] != null) {
				float pos[] = getSlotPosition(index);
				if (needAnimate) {
					elements[index].getActiveObject().moveTo(pos[0], pos[1],
							0.0f, animDuration);
				} else {
					elements[index].getActiveObject().setPosition(pos[0], pos[1],
							0.0f);
				}
				elements[index].refreshLayout(pos[0], pos[1]);

				// Update the element in the database.
				if (needUpdate) {
					launcher.updateItemDatabase2(elements[index]);
				}
			}
		}
	}

	/**
	 * Finds the slot for a dropped item and animates it there, or places and disables it when the
	 * target is not the folder on screen. Returns false, after a toast, when the target is full or
	 * too deep.
	 */
	public boolean insertElementIntoFolder(BaseElement e, UserFolderElement target) {
		boolean done = false;
		UserFolderElement f1 = null;
		try {			
			f1 = e.getOriUserFolder().getFolderInfo();
		} catch(NullPointerException ex) {
			// the element has no original folder
		}
		int slotIndex;

		// Going back into its original folder reuses sourceSlot with no room or depth check, since
		// pickup freed that slot.
		if (target == f1) {
			slotIndex = this.sourceSlot;

			// Calculate the travel length.
			UserFolderElement f = this.getOpenedFolderView().getFolderInfo();
			float[] position = this.getSlotPosition(slotIndex);

			if (f == target) {
				e.getActiveObject().moveTo(position[0], position[1], 0f, animDuration);
			} else {
				e.getActiveObject().setEnabled(false);
				e.getActiveObject().setPosition(position[0], position[1], 0f);
			}
		} else {
			// Within the opened folder the slot is sourceSlot, which reorderElement keeps current;
			// any other target gives its next free slot.
			slotIndex = this.getOpenedFolderView().getFolderInfo() == target ? this.sourceSlot : 
				this.indexOfElement(target);

			boolean canAdd;
			if (e instanceof UserFolderElement) {
				canAdd = canNestFolder((UserFolderElement) e, target);
			} else {
				canAdd = true;
			}
			if (slotIndex < 0 || !canAdd) {
				String msg = canAdd ? ResourceHelper.getInstance(launcher)
						.getString(R.string.folder_no_more_room)
						: ResourceHelper.getInstance(launcher)
								.getString(R.string.folder_depth_limit);
				launcher.runOnUiThread(new FolderMessageToast(this, msg));
				return done;
			}

			// Calculate the travel length.
			UserFolderElement f = this.getOpenedFolderView().getFolderInfo();
			float[] position = this.getSlotPosition(slotIndex);

			if (f == target) {
				e.getActiveObject().moveTo(position[0], position[1],
						0f, animDuration);
			} else {
				e.getActiveObject().setEnabled(false);
				e.getActiveObject().setPosition(position[0], position[1], 0f);
			}

			// Closes the gap left in the folder the item came from.
			this.rearrangeFolder(e.getOriUserFolder(), true);
		}

		// Clean up and update the cache.
		e.setWorkspace((Workspace) null);
		e.setFolderId(slotIndex);
		e.setSourceItem(target);

		// Elements coming from another folder update the rest of that folder
		// in the database.
		switch (e.getDetachSource()) {
		case 0:
		case 1:
			break;
		default: {
			UserFolder oldFolder = e.getOriUserFolder();
			// Only a source folder that reports isFadeOut gets all its remaining items saved
			// again.
			if (oldFolder.isFadeOut()) {
				BaseElement[] elements = oldFolder.getElements();
				int count = elements.length;
				for (int i = 0; i < count; i++) {
					if (elements[i] != null) {
						launcher.updateItemDatabase2(elements[i]);
					}
				}
			}
		}
			break;
		}

		return true;
	}

	/**
	 * Shifts neighbours live while dragging. Example: from slot 1 over slot 3, nothing happens
	 * until the centre passes the first third of slot 3; then slots 2 and 3 move down to 1 and 2,
	 * and the item takes slot 3.
	 */
	public void reorderElement(BaseElement e) {
		// Check if the current slot is different than the initial slot. If yes,
		// update the position of the dragged e.
		int seq1 = this.getSourceSlot();
		int seq2 = this.findSlotIndex(e.getCenterX(), e.getCenterY());
		int object = this.getOpenedFolderView().getElementCount();
		// A miss or a point past the last item counts as the first free slot at the end.
		// slotRects[seq2] then needs the item count below slotCount.
		if (seq2 < 0 || seq2 >= object) {
			seq2 = object;
		}

		this.tempRect.set(this.slotRects[seq2]);
		if (seq2 < object) {
			if (seq1 < seq2) {
				// Wait until the element passes the first third of the slot.
				this.tempRect.left += this.tempRect.width() / 3f;

				if (e.getCenterX() < this.tempRect.left) {
					return;
				}
			} else {
				// Wait until the element passes the last third of the slot.
				this.tempRect.right -= this.tempRect.width() / 3f;

				if (e.getCenterX() > this.tempRect.right) {
					return;
				}
			}
		}

		int direction = 0;
		int start = 0;
		int dest = 0;

		// Moving up shifts the range seq2 to seq1 - 1 one slot higher; moving down shifts seq1 + 1
		// to seq2 one slot lower.
		if (seq1 > seq2) {
			direction = 1;
			start = seq2;
			dest = seq1 - 1;
		} else if (seq1 < seq2) {
			direction = -1;
			start = seq1 + 1;
			dest = seq2;
		} else {
			// The slot has moved but the starting and ending
			// slots are the same. Nothing needs to be done.
		}

		if (direction != 0) {
			// Move the elements.
			shiftElements(this.getOpenedFolderView(), start, dest, direction);

			// Update the e cache but not the database as we haven't
			// released the element yet.
			e.setFolderId(seq2);

			// Restore the source slot in case it has changed.
			rememberSourceSlot(e, false);
		}
	}

	/**
	 * Copies from the far end of the range so no item is overwritten before it moves, then clears
	 * the slot left empty. Every slot in the range must hold an item, and each moved item is saved
	 * and animated.
	 */
	private void shiftElements(UserFolder folder, int seq1, int seq2, int direction) {
		BaseElement[] elements = folder.getElements();
		if (direction == 1) {
			for (int i = seq2; i >= seq1; i--) {
				elements[i + direction] = elements[i];
				elements[i + direction].setFolderId(i + direction);
				launcher.updateItemDatabase2(elements[i + direction]);
				float[] p = getSlotPosition(i + direction);
				elements[i + direction].getActiveObject().moveTo(p[0], p[1],
						0f, animDuration);
				elements[i + direction].refreshLayout(p[0], p[1]);
			}
			elements[seq1] = null;
		} else if (direction == -1) {
			for (int i = seq1; i <= seq2; i++) {
				elements[i + direction] = elements[i];
				elements[i + direction].setFolderId(i + direction);
				launcher.updateItemDatabase2(elements[i + direction]);
				float[] p = getSlotPosition(i + direction);
				elements[i + direction].getActiveObject().moveTo(p[0], p[1],
						0f, animDuration);
				elements[i + direction].refreshLayout(p[0], p[1]);
			}
			elements[seq2] = null;
		}
		folder.invalidate();
	}

	/**
	 * isElement true takes the opened folder's next free slot; false takes the item's own folder
	 * id.
	 */
	public void rememberSourceSlot(BaseElement e, boolean isElement) {
		// The slot is saved either at the first touch or after each
		// reordering. When performing a drop, we'll need this value to
		// assign a proper slot.
		if (isElement) {
			this.sourceSlot = this.indexOfElement(this.getOpenedFolder());
		} else {
			this.sourceSlot = e.getFolderId();
		}
	}

	public int getSourceSlot() {
		return this.sourceSlot;
	}

	/**
	 * Same depth test as canNestFolder, but it also shows a toast when the test fails.
	 */
	public boolean moveFolderInto(UserFolderElement folder, UserFolderElement target) {
		boolean canAdd = true;
		
		int count = countFolderDepth(target);
		boolean isDepthOK = launcher.canAddFolder(count, folder.getElementId());

		if (!isDepthOK) {
			launcher.runOnUiThread(new FolderDepthLimitToast(this));
		}
		canAdd = isDepthOK;

		return canAdd;
	}

	public boolean canNestFolder(UserFolderElement folder, UserFolderElement target) {
		return launcher.canAddFolder(countFolderDepth(target), folder.getElementId());
	}

	/**
	 * Counts ancestors through getSourceItem: a top-level folder gives 0, and a folder two levels
	 * down gives 2.
	 */
	public int countFolderDepth(UserFolderElement target) {
		int count = 0;
		UserFolderElement parent = target.getSourceItem();
		while (parent != null) {
			count++;
			parent = parent.getSourceItem();
		}
		return count;
	}

	public boolean isBusy() {
		return busy;
	}

	/**
	 * Forwards only down, up and cancel to the item, after moving it to the raw touch point; down
	 * also stores the last touch for later deltas, and only up or cancel can return true.
	 */
	public boolean onTouchFolderElement(View view, MotionEvent event,
			BaseElement e) {
		boolean handled = false;
		if (e != null) {
			int action = event.getAction() & MotionEvent.ACTION_MASK;
			switch (action) {
			case MotionEvent.ACTION_DOWN: {
				e.setPosition(event.getX(), event.getY());
				e.onTouchEvent3(event);
				launcher.getElementLocator().setLastTouch(
						event.getX(), event.getY());
			}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			{
				e.setPosition(event.getX(), event.getY());
				handled = e.onTouchEvent3(event);
			}
				break;
			}
		}

		return handled;
	}

	/**
	 * Deletes the stored row; drops from detach source 2 insert it again as a new row.
	 */
	private void removeElementFromDatabase(BaseElement e) {
		launcher.getContentResolver().delete(
				ItemUris.getItemUri(e.getElementId(), false), null, null);
	}

	/**
	 * Drives a whole drag of an item in the opened folder and always returns false.
	 */
	public boolean handleElementTouch(View view, MotionEvent event,
			BaseElement e) {
		// A touch on no item selects the opened folder on down.
		if (e == null) {
			int action = event.getAction() & MotionEvent.ACTION_MASK;
			switch (action) {
			case MotionEvent.ACTION_DOWN: {
				launcher.selectFolder(getOpenedFolder());
			}
				break;
			}
			return false;
		}
		// A disabled item only refreshes the launcher on down and receives up or cancel.
		if (e != null && !e.isEnabled()) {

			int action = event.getAction() & MotionEvent.ACTION_MASK;
			switch (action) {
			case MotionEvent.ACTION_DOWN: {
				e.refreshLauncher();
			}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				e.onTouchEvent3(event);
				break;
			}
		} else if (e != null) {
			float x = event.getX();
			float y = event.getY();
			WorkspaceControlBtn launcherElement = launcher
					.getLauncherElement();
			int action = event.getAction() & MotionEvent.ACTION_MASK;
			switch (action) {
			case MotionEvent.ACTION_DOWN: {
				// On pickup the row is deleted before the slot is remembered and the item leaves
				// the folder scene, so sourceSlot still holds its old slot.
				removeElementFromDatabase(e);

				launcher.setWorkspaceExploring(true);

				rememberSourceSlot(e, false);

				e.saveOriginalPosition();
				// the element is detached from the opened folder
				e.setDetachSource(2);
				e.setOriUserFolder(this.getOpenedFolderView());
				e.zoomIn();

				this.getOpenedFolderView().removeElement(e);

				e.setLayer(0);
				e.zoomNormal();
				launcherElement.updateButtonsFor(e);
				e.refreshLauncher();
			}
				break;

			case MotionEvent.ACTION_MOVE: {
				WorkspaceControlManager manager = launcher
						.getElementLocator();
				// dy is negated because screen y grows downward and scene y upward.
				float dx = x - manager.getLastTouchX();
				float dy = y - manager.getLastTouchY();

				e.moveOnZoom(dx, -dy);
				manager.setLastTouch(x, y);
				// A control-bar hit takes precedence and skips all folder hover logic.
				if (launcherElement.handleElementDrop((int) x, (int) y, e)) {
					setHighlightVisible(false, 0);
				} else {
					e.applyMaterial(RgbColor.WHITE);

					// Handle area highlighting when an element touches or
					// leaves the folder composition area.
					if (isOverFolderArea(e)) {
						setHighlightVisible(true, 100);
						if (!hoverTask.isQueued() && !busy) {
							hoverTask.setQueued(true);
							hoverTask.setItem(e);
							handler.postDelayed(hoverTask,
									HOVER_OPEN_DELAY);
						}
					} else {
						setHighlightVisible(false, 0);

						if (hoverTask.isQueued()) {
							hoverTask.setQueued(false);
							hoverTask.setItem(null);
							handler.removeCallbacks(hoverTask);
						}

						// Check if the current slot is different than the
						// previous slot.
						if (updateHoverSlot(x, y, e)) {

							// A newly hovered folder is opened as a preview and the previous one
							// closed; all pending tasks are cancelled, so only the latest target's
							// open task can run after 700 ms.
							hoverFolder = findFolderAt(e);
							if (hoverFolder != null) {

								hoverFolder.open2();

								if (hoverFolder2 != null
										&& hoverFolder2 != hoverFolder) {
									hoverFolder2.close2();
									hoverFolder2 = null;
								}

								hoverFolder2 = hoverFolder;

								cancelPendingCallbacks();

								if (!openFolderTask.isQueued()
										&& !busy) {
									openFolderTask.setQueued(true);
									openFolderTask.setItem(e);
									handler.postDelayed(
											openFolderTask,
											FOLDER_OPEN_DELAY);
								}
							} else {
								// Off any folder the preview closes and closeTask is queued after
								// 500 ms.
								if (hoverFolder2 != null) {
									hoverFolder2.close2();
									hoverFolder2 = null;
								}

								cancelPendingCallbacks();

								if (!closeTask.isQueued() && !busy) {
									closeTask.setQueued(true);
									closeTask.setItem(e);
									handler.postDelayed(closeTask,
											HOVER_CLOSE_DELAY);
								}
							}
						}
					}
				}

			}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				// Pending tasks are cancelled first so none fires after the drop.
				cancelPendingCallbacks();
				setHighlightVisible(false, 0);
				boolean dropHandled = launcherElement
						.showElementAction((int) x, (int) y, e);
				if (dropHandled) {
					launcher.handleDroppedElement(e);

					// After a control-bar action the opened folder is compacted around the gap.
					rearrangeFolder(getOpenedFolderView(), true);

					if (hoverFolder2 != null) {
						hoverFolder2.close2();
					}
					hoverFolder = null;
					hoverFolder2 = null;
				} else {
					e.zoomOut();
					e.refreshLayout();
					e.zoomNormal();

					// Determine if the e is over the folder composition
					// area, or over a particular folder.
					boolean isOver = isOverFolderArea(e);
					boolean isOriginal = isAtDragOrigin(e);
					// A drop in the band, away from the app-list pickup point, moves the item one
					// level up: currentDepth 1 targets the workspace and 2 targets carousel child
					// 1.
					if (isOver && !isOriginal) {
						// The e is over the folder composition area:
						// move it to the level below the opened folder.
						rearrangeFolder(getOpenedFolderView(), true);

						int targetDepth = getCurrentDepth() - 1;
						if (targetDepth == 0) {
							// Add to Workspace
							Workspace ws = launcher
									.getElementLocator()
									.getCurrentWorkspace();
							final RectF newRect = ws
									.getAvailableElementRect(e);
							if (newRect != null) {
								e.setPosition3D(newRect.centerX(),
										newRect.centerY(), 0);
								e.setWorkspace(ws);
								e.setTargetFolder((UserFolder) null);
								ws.attachElement(e);
								e.refreshLayout();

								// Sources 1 and 2 have no row at this point, so one is inserted;
								// other sources update theirs.
								switch (e.getDetachSource()) {
								case 1:
								case 2:
									launcher.insertItemDatabase(e);
									break;
								default:
									launcher.updateItemDatabase2(e);
									break;
								}
							} else {
								LauncherUtils
										.showMessageOnUiThread(
												launcher,
												R.string.toast_no_more_room);
								// When the workspace has no free rect, the detach is cancelled.
								e.cancelDetach();
							}
						} else {
							// Add to OpenedFolder
							UserFolder t = (UserFolder) getFolderSceneView()
									.getChild(targetDepth);
							UserFolderElement f = t.getFolderInfo();

							if (f.hasRoom()) {
								e.setWorkspace((Workspace) null);
								e.setSourceItem(f);
								e.setFolderId(indexOfElement(f));
								switch (e.getDetachSource()) {
								case 1:
								case 2:
									launcher.insertItemDatabase(e);
									break;
								default:
									launcher.updateItemDatabase2(e);
									break;
								}
								t.attachElement2(e);
							} else {
								LauncherUtils
										.showMessageOnUiThread(
												launcher,
												R.string.folder_no_more_room);
								e.detachFromSource();
								e.refreshLayout();
							}
						}
					} else {
						// The e is located either in a folder or out of
						// any folder. Save the e to the database.
						UserFolderElement targetFolder = hoverFolder != null
								&& hoverFolder != getOpenedFolderView()
										.getFolderInfo() ? hoverFolder
								: getOpenedFolderView().getFolderInfo();

						if (insertElementIntoFolder(e, targetFolder)) {

							switch (e.getDetachSource()) {
							case 1:
							case 2:
								launcher.insertItemDatabase(e);
								break;
							default:
								launcher.updateItemDatabase2(e);
								break;
							}

							if (targetFolder.getHolder() != null) {
								targetFolder.getHolder().attachElement2(e);
							} else {
								// Without a holder, the item's object is attached to the world
								// root.
								e.getActiveObject().attachTo(
										launcher.getWorld());
							}
						} else {
							e.detachFromSource();
							e.refreshLayout();
						}
					}

					if (hoverFolder != null) {
						hoverFolder2.close2();
						hoverFolder = null;
						hoverFolder2 = null;
					}

					launcherElement.restoreBand();
				}
			}
				break;
			}
		}
		// Returns false on every path, handled or not.
		return false;
	}

	/**
	 * Only items from detach source 1 are tested: they count as unmoved when within 0.01 of the
	 * app-list panel's touch point on both axes, so a drift of 0.005 still counts as the origin.
	 */
	private boolean isAtDragOrigin(BaseElement e) {
		boolean isOriginal = false;
		if (e.getDetachSource() == 1) {
			AppListPanel panel = launcher.getAppListElement()
			 		.getCurrentThumb();
			
			float touchX = panel.getTouchX();
			float touchY = panel.getTouchY();
			float currentX = e.getWorldX();
			float currentY = e.getWorldY();

			float diffX = Math.abs(currentX - touchX);
			float diffY = Math.abs(currentY - touchY);

			if (diffX > 0.01f || diffY > 0.01f) {
				isOriginal = false;
			} else {
				isOriginal = true;
			}
		}
		return isOriginal;
	}

	/**
	 * The only shown way to clear busy.
	 */
	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	/**
	 * Each task's flag and item are cleared together with its removal, so the isQueued checks in
	 * handleElementTouch can queue it again.
	 */
	private void cancelPendingCallbacks() {
		if (openFolderTask.isQueued()) {
			openFolderTask.setQueued(false);
			openFolderTask.setItem(null);
			handler.removeCallbacks(openFolderTask);
		}

		if (closeTask.isQueued()) {
			closeTask.setQueued(false);
			closeTask.setItem(null);
			handler.removeCallbacks(closeTask);
		}

		if (hoverTask.isQueued()) {
			hoverTask.setQueued(false);
			hoverTask.setItem(null);
			handler.removeCallbacks(hoverTask);
		}
	}

	/**
	 * Derives the top offset from the camera eye. Example: eye y 0, eye z 3 and height 1.6 give
	 * 0.8 * 1.6 / 4.6 ≈ 0.278, which layoutGrid subtracts before sizing rows.
	 */
	private float computeTopOffset() {
		float[] eye = new float[3];
		launcher.getWorld().getCamera().getEyePosition(eye);

		int height = LauncherUtils.getUsableScreenHeight(launcher);
		float heightPx = LauncherUtils.toWidthRatio(launcher, height);

		return (eye[1] + heightPx / 2f) * heightPx / (eye[2] + heightPx);
	}

	/**
	 * A 1080 by 1920 screen gives -(1920 / 1080) / 2 ≈ -0.889; the 1f factor keeps the division in
	 * floating point.
	 */
	private float computeStartY() {
		int width = LauncherUtils.getScreenWidth(launcher);

		int height = LauncherUtils.getUsableScreenHeight(launcher);

		return -(height * 1f / width / 2f);
	}
}
