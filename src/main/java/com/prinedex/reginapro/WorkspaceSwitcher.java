/*
 * Shows every workspace as a thumbnail in a 3D grid, zooms from the page strip into that grid and
 * back, and in edit mode lets a thumbnail be deleted or moved and offers an add slot. The
 * container holds one group per workspace in model order, and its last child is always the add
 * ("potential") group built by the constructor. Showing the switcher lays thumbs out with
 * computeSlotPosition and gridOffsets. Picking a workspace runs animateToWorkspace, then
 * SwitchBackCallback, UnlockCallback and PostSwitchRunnable in that order. The shared interactive
 * flag blocks showWorkspaceSwitcher until that chain ends. Reordering is written back to the page
 * editor and to preferences by syncWorkspaceOrder, keyed by the uid tagged on each thumb.
 */
package com.prinedex.reginapro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.MotionEvent;

import com.prinedex.reginapro.workspacebrowser.BrowserFacade;
import com.prinedex.tiffany.world.BitmapSource;
import com.prinedex.tiffany.world.Container;
import com.prinedex.tiffany.world.SceneNode;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * The scene element for the switcher; nearly all its state is package-visible so the listener
 * classes below can read and change it through their owner reference.
 */
public class WorkspaceSwitcher extends BaseElement {
	private static final boolean DEBUG = false;
	
	private static final String TAG6 = "ElementWorkspaceSwitcher";

	/** Enter thumb view animation in milli secs. */
	private static final int ENTER_DURATION_MS = 180;

	/** Exit thumb view animation in milli secs. */
	private static final int SWITCH_DURATION_MS = 220;
	
	/** Moved over thumb view animation in milli secs. */
	private static final int ANIM_DURATION_MS = 200;
	
	/** Removal thumb view animation in milli secs. */
	private static final int ANIM_DURATION_MS_B = 200;
	
	private static final int ANIM_DURATION_MS_C = 200;
	
	/** When an invalid index is specified. */
	private static final int NO_INDEX = -1;
	
	private static final int INDEX_FIRST = 0;
	
	private static final int INDEX_SECOND = 1;
	
	/**
	 * Depth the whole container moves to when the switcher opens from the normal workspace view,
	 * so the grid appears zoomed out.
	 */
	private static final float ZOOM_Z_OFFSET = -6.5f;
	
	/**
	 * Used both as a z coordinate and as alpha 0 when fading panels out.
	 */
	private static final float ZERO_Z = 0.0f;

	/**
	 * Depth a deleted thumb sinks to; playRemoveAnimation passes 6.0 / 200 = 0.03 as the rate for
	 * that axis.
	 */
	private static final float CAMERA_Z = -6.0f;
	private static final float ZERO_OFFSET = 0.0f;

	private static final float SCALE_FACTOR = 2.0f;
	
	private static final float DRAG_SCALE = 0.7f;
	
	private static final float HOLD_Z = -0.1f;
	
	private static final int ANIM_DURATION_SHORT = 100;
	
	/**
	 * Field initialisers run after super(context), so this relies on BaseElement's constructor
	 * having set launcher.
	 */
	private Resources resources3 = launcher.getResources();

	/**
	 * Children are the workspace thumbs in model order, followed by the potential (add) group as
	 * the last child.
	 */
	WorkspaceReorderLayout workspaceContainer;
	
	float lastScrollPos = NO_INDEX;

	WorkspaceHolder launcher2;
	WorkspaceControlManager model;
	float offsetX, offsetY;
	/**
	 * Stays -1 until addWorkspaceThumb copies the size of the first cloned thumb panel; slot
	 * positions are scaled by these sizes.
	 */
	private float thumbWidth;
	private float thumbHeight;
	boolean isEditing;
	/**
	 * In cancelDetach, its parent is taken as the thumb being handled while a detach is pending.
	 */
	BitmapSource world;
	
	/**
	 * Slot centres in thumb units, indexed by [count - 1][slot]. Example: three thumbs of width 1
	 * sit at x = -1.2, 0 and 1.2. Only counts 1 to 9 have rows, so any other count throws
	 * ArrayIndexOutOfBoundsException in computeSlotPosition.
	 */
	private float[][][] gridOffsets = {
			{{ZERO_OFFSET, ZERO_OFFSET}},
			{{-0.6f, ZERO_OFFSET}, {0.6f, ZERO_OFFSET}},
			{{-1.2f, ZERO_OFFSET}, {ZERO_OFFSET, ZERO_OFFSET}, {1.2f, ZERO_OFFSET}},
			{{-0.6f, 0.6f}, {0.6f, 0.6f}, // 4
					{-0.6f, -0.6f}, {0.6f, -0.6f}},
			{{-0.6f, 1.2f}, {0.6f, 1.2f}, // 5
					{ZERO_OFFSET, ZERO_OFFSET},
					{-0.6f, -1.2f}, {0.6f, -1.2f}},
			{{-0.6f, 1.2f}, {0.6f, 1.2f}, // 6
					{-0.6f, 0.0f}, {0.6f, 0.0f},
					{-0.6f, -1.2f}, {0.6f, -1.2f}},
			{{-0.6f, 1.2f}, {0.6f, 1.2f}, // 7
					{-1.2f, 0.0f}, {0.0f, 0.0f}, {1.2f, 0.0f},
					{-0.6f, -1.2f}, {0.6f, -1.2f}},
			{{-1.2f, 1.2f}, {0.0f, 1.2f}, {1.2f, 1.2f}, // 8
					{-0.6f, ZERO_OFFSET}, {0.6f, ZERO_OFFSET},
					{-1.2f, -1.2f}, {0.0f, -1.2f}, {1.2f, -1.2f},},
			{{-1.2f, 1.2f}, {0.0f, 1.2f}, {1.2f, 1.2f}, // 9
					{-1.2f, 0.0f}, {0.0f, 0.0f}, {1.2f, 0.0f},
					{-1.2f, -1.2f}, {0.0f, -1.2f}, {1.2f, -1.2f},},
	};

	/**
	 * Listener instances are created once and reused for every thumb and every animation.
	 */
	com.prinedex.tiffany.world.ActionListener removeCallback = new WorkspaceRemoveCallback(this);

	com.prinedex.tiffany.world.ModelPickListener thumbTouchListener = new ThumbTouchListener(this);

	com.prinedex.tiffany.world.ActionListener switchBackCallback = new SwitchBackCallback(this);

	Runnable postSwitchTask = new PostSwitchRunnable(this);
	/**
	 * NO_INDEX means no detach is pending; cancelDetach does nothing while it holds that value.
	 */
	int pendingIndex = NO_INDEX;
	/**
	 * Gains three panels per thumb built by addWorkspaceThumb: background, icon preview and delete
	 * icon.
	 */
	private final LinkedList panels = new LinkedList();

	public WorkspaceSwitcher(ReginaLauncher context, WorkspaceHolder portraitWorkspace, 
			WorkspaceControlManager secretWorkspaceManager) {
		super(context);

		launcher2 = portraitWorkspace;
		model = secretWorkspaceManager;

		// The container starts hidden and is shown only by showWorkspaceSwitcher.
		workspaceContainer = new WorkspaceReorderLayout(this, false);
		workspaceContainer.name = "WorkspaceSwitcher";
		workspaceContainer.setVisible(false);
		workspaceContainer.attachTo(launcher.getWorld());
		// No thumb exists yet, so the potential panels below are built at width -1 and plus width
		// -0.4. addWorkspaceThumb resizes both once the first real thumb gives the size.
		thumbWidth = -1;
		thumbHeight = -1;

		// Potential workspace to switch over
		com.prinedex.tiffany.world.GLGroup g = new com.prinedex.tiffany.world.GLGroup(true);

		// Background panel
		com.prinedex.tiffany.world.AnimatedLayer p = new com.prinedex.tiffany.world.AnimatedLayer(thumbWidth, thumbHeight);
		p.name = "potential bg";
		p.setTexture(0, resources3, R.drawable.ws_add_bg_106x176);
		// potentialTouchListener is declared further down, but every field initialiser has already
		// run before this constructor body, so the field is not null here.
		p.setPickListener(potentialTouchListener);
		p.attachTo(g);

		// Center plus icon
		final float plusWidth = thumbWidth * .4f;
		p = new com.prinedex.tiffany.world.AnimatedLayer(plusWidth, plusWidth);
		p.name = "potential plus panel";
		p.setTexture(0, resources3, R.drawable.ws_add_icon_38x38);
		p.setPickListener(potentialTouchListener);
		p.attachTo(g);

		g.setVisible(false);
		g.name = "potential workspace thumb";
		// Added first and so the only child at this point; thumbs are later attached at their own
		// index before it, which keeps it last.
		workspaceContainer.addChild(g);
	}

	/**
	 * Linear scan returning the first node whose int tag in slot 0 equals uid, or null if none
	 * matches; addWorkspaceThumb stores the workspace uid in that slot.
	 */
	private SceneNode findThumbByUid(LinkedList uidList, int uid) {
		SceneNode sn;
		for (Iterator i = uidList.iterator(); i.hasNext();) {
			sn = (SceneNode) i.next();
			if (sn.getInt(0) == uid) {
				return sn;
			}
		}
		return null;
	}

	/**
	 * This method assumes that workspaces in preferences have the same uid with
	 * thumbnails in Workspace Switcher. Make the assumption true or rewrite this
	 * method.
	 */
	final void syncWorkspaceOrder() {
		boolean isSecretWorkspace = launcher.isSecretWorkspace();
		LauncherPreferences prefs = launcher.getPreferences();
		// The last child is the potential group, so it is left out of the count.
		int count = workspaceContainer.getChildCount() - 1;
		DebugLog.debug(TAG6, "syncWorkspaceOrder count : " + count + " isSecret:" + isSecretWorkspace, DEBUG);
		
		com.prinedex.tiffany.world.IndexedHolder workspaceThumbView = launcher.getElementLocator().getCurrentHolder();
		LinkedList childList = workspaceThumbView.getModelList().getList();
		LinkedList workspaceOrder = new LinkedList();

		BrowserFacade workspaceViewManager = launcher.getElementLocator().getCurrentEditor();
		LinkedList releaseWorkspaceList = new LinkedList();
		
		// The check runs before anything is detached, so a mismatch leaves the editor's panels
		// untouched.
		if (count != workspaceViewManager.getCount()) {
			throw new IllegalStateException("Workspace count mismatch");
		}

		com.prinedex.tiffany.world.SceneNode workspace;
		// Always takes panel 0, because each detach shifts the rest down; after count passes the
		// editor container is empty and every panel is in releaseWorkspaceList.
		for (int idx = 0; idx < count; idx++) {
			workspace = workspaceViewManager.getPanel(0);
			releaseWorkspaceList.add(workspace);
			workspace.detachFrom(workspaceViewManager.getContainer(), false);

		}

		com.prinedex.tiffany.world.GLGroup thumb;
		SceneNode node;
		int uid;
		// Re-attaches panels in thumb order and saves each uid at its new index. Example: thumbs
		// ordered with uids 7, 3, 5 attach those panels in that order and save 7 at index 0, 3 at
		// 1 and 5 at 2.
		for (int idx = 0; idx < count; idx++) {
			thumb = (com.prinedex.tiffany.world.GLGroup) workspaceContainer.getChild(idx);
			uid = thumb.getInt(0);
			DebugLog.debug(TAG6, "syncWorkspaceOrder uid of index " + idx + " is " + uid, DEBUG);
			
			node = findThumbByUid(childList, uid);
			DebugLog.debug(TAG6, "syncWorkspaceOrder object for the uid was " + node.name, DEBUG);
			workspaceOrder.add(node);

			node = findThumbByUid(releaseWorkspaceList, uid);
			node.attachTo(workspaceViewManager.getContainer());

			
			prefs.saveWorkspaceUid(idx, uid, isSecretWorkspace);
		}
		// The shown screen stays shown at its new index, the screen group taking its new neighbours.
		int shown = workspaceOrder.indexOf(childList.get(workspaceThumbView.getCurrentIndex()));
		// The children list is replaced in one step after the loop, under the scene lock the render
		// thread draws with, so no frame sees a partial order.
		synchronized (com.prinedex.tiffany.world.ReginaScene.class) {
			childList.clear();
			childList.addAll(workspaceOrder);
			workspaceThumbView.rearrange();
			model.currentWorkspaceIndex[launcher.getSecretWorkspaceIndex()] = shown;
			workspaceThumbView.setCurrentPage(shown, false);
		}
		model.postWorkspaceSwitch(shown);
		// All uids written in the loop are persisted by this single commit.
		prefs.commit();
	}

	/**
	 * Find the nearest slot index in view space.
	 *
	 * @param includePotential The potential workspace is included if this flag
	 *        is true.
	 */
	int findNearestSlot(float x, float y, boolean includePotential) {
		int childCount = workspaceContainer.getChildCount();
		if (!includePotential)
			--childCount;
		int shortestIndex = -1;
		float shortestDistance = 0.0f;
		float[] slotPosition = new float[2];
		for (int i = 0; i < childCount; ++i) {
			computeSlotPosition(childCount, i, slotPosition);
			float dx = slotPosition[0] - x;
			float dy = slotPosition[1] - y;
			float squareDistance = dx * dx + dy * dy;
			if (i == 0 || squareDistance < shortestDistance) {
				shortestDistance = squareDistance;
				shortestIndex = i;
			}
		}
		return shortestIndex;
	}

	/**
	 * Scales the unit offsets by the thumb size. Example: four thumbs of 2 × 3 put slot 3 at (0.6
	 * × 2, -0.6 × 3) = (1.2, -1.8).
	 */
	private void computeSlotPosition(int childCount, int index, float[] position) {
		position[0] = gridOffsets[childCount - 1][index][0] * thumbWidth;
		position[1] = gridOffsets[childCount - 1][index][1] * thumbHeight;
	}

	@Override
	public com.prinedex.tiffany.world.SceneNode getActiveObject() {
		return workspaceContainer;
	}

	@Override
	protected boolean canHandleTouch(SceneNode pickNode) {
		return true;
	}

	@Override
	public boolean containsObject(com.prinedex.tiffany.world.SceneNode pickNode) {
		DebugLog.debug(TAG6, "searching for " + pickNode, DEBUG);
		// Searches the container's tree, so any panel inside a thumb also counts as contained.
		return workspaceContainer.findChild(pickNode) != null;
	}

	/**
	 * Builds a thumb group from clones of the screen's background and element panels, plus a
	 * delete icon at the top-left corner. Child order is background, preview, delete icon.
	 * enterWorkspaceEdit and showWorkspaceSwitcher rely on the delete icon being the last child.
	 */
	public void addWorkspaceThumb(int workspaceIndex, Workspace workspaceScreen) {
		try {
			com.prinedex.tiffany.world.GLGroup thumb = new com.prinedex.tiffany.world.GLGroup(true);
			com.prinedex.tiffany.world.AnimatedLayer layer = (com.prinedex.tiffany.world.AnimatedLayer) ((workspaceScreen
					.getBackgroundThumbPanel().clone()));

			layer.setVisible(true);
			layer.setAlpha(1.0f);
			layer.setPickListener(thumbLongPressListener);

			final float deleteBtnWidth = layer.getWidth() / 2.2f;
			com.prinedex.tiffany.world.AnimatedLayer deletePanel = new com.prinedex.tiffany.world.AnimatedLayer(deleteBtnWidth,
					deleteBtnWidth);
			deletePanel.setTexture(0, resources3, R.drawable.ws_delete_43x43);
			deletePanel.setVisible(true);
			// The delete icon stays transparent and unpickable until enterWorkspaceEdit fades it
			// in and enables picking.
			deletePanel.setAlpha(0.0f); // Invisible by default
			deletePanel.setPickable(false);
			deletePanel.setPosition(-layer.getWidth() * 0.5f, layer.getHeight() * 0.5f, 0);
			deletePanel.setPickListener(thumbTouchListener);
			deletePanel.name = "deletion icon on thumb";
			
			DebugLog.debug(TAG6, "deletePanel: " + deletePanel, DEBUG);
			
			com.prinedex.tiffany.world.AnimatedLayer iconPreview = (com.prinedex.tiffany.world.AnimatedLayer) ((workspaceScreen.getElementPanel().clone()));
			iconPreview.setVisible(true);
			iconPreview.setAlpha(1.0f);
			iconPreview.setPickListener(thumbLongPressListener);

			panels.add(layer);
			panels.add(iconPreview);
			panels.add(deletePanel);

			layer.attachTo(thumb);
			iconPreview.attachTo(thumb);
			deletePanel.attachTo(thumb);

			thumb.name = "workspace thumb " + workspaceIndex + "for workspace switcher ";
			setPanelsVisible(thumb, true);
			thumb.setLayer(1);
			// The uid tag lets syncWorkspaceOrder match this thumb to its workspace panel after a
			// reorder.
			thumb.setTag(0, workspaceScreen.getUid());

			thumb.attachTo(workspaceContainer, workspaceIndex);

			// Only the first thumb added sets the size. The potential group, the container's last
			// child, then gets its background (child 0) resized to match and its plus icon (child
			// 1) to 40% of the thumb width.
			if (thumbWidth == -1 || thumbHeight == -1) {
				thumbWidth = layer.getWidth();
				thumbHeight = layer.getHeight();
				((com.prinedex.tiffany.world.AnimatedLayer) ((com.prinedex.tiffany.world.GLGroup) workspaceContainer
						.getChild(workspaceContainer.getChildCount() - 1))
				.getChild(0))
				.setSize(thumbWidth, thumbHeight);
				((com.prinedex.tiffany.world.AnimatedLayer) ((com.prinedex.tiffany.world.GLGroup) workspaceContainer
						.getChild(workspaceContainer.getChildCount() - 1))
				.getChild(1))
				.setSize(thumbWidth * .4f, thumbWidth * .4f);
			} 
		
		} catch (CloneNotSupportedException e) {
			 // Both clones happen before anything is stored or attached, so a failed clone leaves
			 // no thumb and no panels behind.
			 e.printStackTrace(); 
		}
	}

	public void removeWorkspace(int workspaceIndex) {
		workspaceContainer.getChild(workspaceIndex).detachFrom(workspaceContainer, false);
	}

	/**
	 * Ends any running animation first, then sinks the thumb to CAMERA_Z while fading it to alpha
	 * 0 over 200 ms. removeCallback is set as the listener that removes the workspace.
	 */
	void playRemoveAnimation(Container workspaceScreen) {
		workspaceScreen.endAnimation();
		workspaceScreen.animateAxis(2, CAMERA_Z, Math.abs(CAMERA_Z) / ANIM_DURATION_MS_B, false);
		workspaceScreen.animateAlpha(ZERO_Z, ANIM_DURATION_MS_B);
		workspaceScreen.setActionListener(removeCallback);
	}

	public void applyThumbColor(int index) {
		((com.prinedex.tiffany.world.GLGroup) workspaceContainer.getChild(index)).attachTo(launcher.getWorld());
	}

	/**
	 * True only in edit mode while the count is below the maximum from preferences (read with flag
	 * false); this decides whether the potential slot is laid out.
	 */
	final boolean canAddWorkspace() {
		return (launcher.getViewMode2() == ReginaLauncher.VIEW_WORKSPACE_EDIT
				&& model.getWorkspaceCount() < launcher.getPreferences().getMaxWorkspaceNo(false));
	}

	/** Exclude a thumb which is being handled. */
	public void layoutThumbsAround(com.prinedex.tiffany.world.Container slotPassed) {
		// When the potential slot can be shown, it takes part in the grid, so the count chooses
		// the gridOffsets row. Otherwise the grid covers only the workspaces. Passing a thumb
		// skips it, so it stays where it is held; null lays out all.
		float[] slot = new float[2];
		boolean canShowPotential = canAddWorkspace();
		int childCount = workspaceContainer.getChildCount();
		if (!canShowPotential)
			--childCount;
		for (int i = 0; i < childCount; ++i) {
			com.prinedex.tiffany.world.GLGroup thumb = (com.prinedex.tiffany.world.GLGroup) workspaceContainer.getChild(i);
			if (thumb == slotPassed)
				continue;
			computeSlotPosition(childCount, i, slot);
			thumb.moveTo(slot[0], slot[1], ZERO_Z, ANIM_DURATION_MS);
			// The last laid-out child is the potential group here. Its listener is cleared before
			// it fades in over 200 ms.
			if (i == childCount - 1 && canShowPotential) {
				thumb.setVisible(true);
				thumb.setActionListener((com.prinedex.tiffany.world.ActionListener) null);
				thumb.animateAlpha(1.0f, ANIM_DURATION_MS);
			}
		}
	}

	/**
	 * Allowed only from switcher mode. The potential group is placed directly at its slot at alpha
	 * 0 and faded in over 360 ms. Every other thumb slides to its slot over 180 ms while its
	 * delete icon fades in over 150 ms.
	 */
	public void enterWorkspaceEdit() {
		if (launcher.getViewMode2() != ReginaLauncher.VIEW_WORKSPACE_SWITCHER) {
			DebugLog.debug(TAG6, "View mode must be ReginaLauncher.VIEW_WORKSPACE_SWITCHER "
					+ "to enter VIEW_WORKSPACE_EDIT", DEBUG);
			return;
		}
		launcher.setViewMode(ReginaLauncher.VIEW_WORKSPACE_EDIT);

		boolean isPotentialVisible = canAddWorkspace();
		float[] slot = new float[2];
		int childCount = workspaceContainer.getChildCount();
		if (!isPotentialVisible)
			--childCount;
		for (int i = 0; i < childCount; ++i) {
			com.prinedex.tiffany.world.GLGroup thumb = (com.prinedex.tiffany.world.GLGroup) workspaceContainer.getChild(i);
			computeSlotPosition(childCount, i, slot);
			if (isPotentialVisible && i == childCount - 1) {
				thumb.setPosition(slot[0], slot[1], ZERO_Z);
				thumb.setAlpha(ZERO_Z);
				thumb.setVisible(true);
				thumb.animateAlpha(1.0f, ENTER_DURATION_MS * 2);
			} else {
				thumb.moveTo(slot[0], slot[1], ZERO_Z, ENTER_DURATION_MS);
				com.prinedex.tiffany.world.AnimatedLayer layer = (com.prinedex.tiffany.world.AnimatedLayer) thumb.getChild(thumb
						.getChildCount() - 1);
				layer.setPickable(true); // the delete panel can't be touched unless it is pickable
				layer.animateAlpha(1.0f, 150L); // Show the panel over thumb
			}
		}
	}

	@Override
	public com.prinedex.tiffany.world.SceneNode getRootObject() {
		return workspaceContainer;
	}

	/**
	 * Set on each thumb's background and preview panels in addWorkspaceThumb.
	 */
	com.prinedex.tiffany.world.ModelPickListener thumbLongPressListener = new WorkspaceSwitchTouchListener(this);

	private void setPanelsVisible(com.prinedex.tiffany.world.GLGroup thumb, boolean visible) {
		int childCount = thumb.getChildCount();
		for (int i = 0; i < childCount; i++) {
			((com.prinedex.tiffany.world.AnimatedLayer) thumb.getChild(i)).setVisible(visible);
		}
	}
	
	private com.prinedex.tiffany.world.ModelPickListener potentialTouchListener = new WorkspaceExitTouchListener(this);
	
	/**
	 * A no-argument Handler binds to the looper of the thread constructing this element;
	 * UnlockCallback posts postSwitchTask through it.
	 */
	Handler handler = new Handler();

	/**
	 * Set false by SwitchBackCallback when the zoom back starts and true again by
	 * PostSwitchRunnable, so showWorkspaceSwitcher ignores requests in between.
	 */
	boolean interactive = true;
	
	/**
	 * A long press in switcher mode enters edit mode, or in a secret workspace shows a toast and
	 * returns false. Other events go to baseElement. ACTION_DOWN is forwarded only when it is not
	 * a long press and always returns false. UP, MOVE and CANCEL return true when forwarded.
	 */
	public boolean handleTouch(MotionEvent event, BaseElement baseElement, boolean isLongPress) {
		boolean handled = false;
		boolean returnFlag = true;
		launcher.getElementLocator();
		launcher.getWorld();
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		DebugLog.debug("REFACT", "[ElementWorkspaceSwitcher.workspaceSwitcherTouchHandler()]VIEW MODE="
				+ launcher.viewModeName(launcher.getViewMode2()) + ", action=" + LauncherUtils.actionName(action)
				+ ", Long Press=" + isLongPress, DEBUG);
		if (launcher.getViewMode2() == ReginaLauncher.VIEW_WORKSPACE_SWITCHER && isLongPress) {
			// Enter workspace edit mode. onTouchEvent()
			// will be feeded after this action probably.
			if (!launcher.isSecretWorkspace()) {
				launcher.vibrateShort();
				// Prevent rollback
				launcher.getElementLocator().setSelectedElement(null);
				enterWorkspaceEdit();
			} else {
				LauncherUtils.makeShortToast(launcher, launcher.getApplicationContext()
						.getString(R.string.toast_secret_workspace_edit_prevent));
				returnFlag = false;
			}
		} else {
			// Masking drops the pointer index bits, so multi-pointer variants of these actions
			// fall to default.
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				if (!isLongPress && baseElement != null) {
					baseElement.setPosition(x, y);
					baseElement.onTouchEvent2(event, baseElement.getRootObject());
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_CANCEL:
				if (baseElement != null) {
					baseElement.onTouchEvent2(event, baseElement.getRootObject());
					handled = true;
				}
				break;
			default:
				break;
			}
			returnFlag = handled;
		}
		return returnFlag;
	}
	
	/**
	 * With oldMode 0, thumbs start as a horizontal row: current at the centre, earlier ones at
	 * -1.2 widths, later ones at +1.2. From there they spread to their grid slots over 180 ms
	 * while the container zooms out. Coming from edit mode, the potential group is hidden and the
	 * delete icons fade out and stop taking picks. The grid always uses workspaceCount, so the
	 * potential slot is never included.
	 */
	public void showWorkspaceSwitcher(int oldMode) {
		// Ignore new requests while the previous animation is still running.
		if (!interactive) {
			return;
		}
		
		// Drops any listener still on the container, such as the SwitchBackCallback left by
		// animateToWorkspace.
		workspaceContainer.setActionListener((com.prinedex.tiffany.world.ActionListener) null);
		int currentWorkspaceIndex = model.getWorkspaceIndex();
		int workspaceCount = model.getWorkspaceCount();
		// Redraws every dirty thumbnail at scale 0.5 before the thumbs are shown.
		resetWorkspaceScale(currentWorkspaceIndex);

		if (oldMode == 0) {
			((Workspace) launcher2.getModelList().get(currentWorkspaceIndex)).getWorkspaceView().setEditMode(false);
			launcher.setForeground(false);
			launcher2.setVisible(false);
			// the browser rests at z -0.1 after a swipe and would take the thumbs' picks
			model.getCurrentEditor().getContainer().setVisible(false);
			workspaceContainer.setPosition(ZERO_OFFSET, ZERO_OFFSET, ZERO_OFFSET);
			workspaceContainer.moveTo(0.0f, 0.0f, ZOOM_Z_OFFSET, ENTER_DURATION_MS);
		} else if (oldMode == ReginaLauncher.VIEW_WORKSPACE_EDIT) {
			((com.prinedex.tiffany.world.GLGroup) workspaceContainer.getChild(workspaceContainer.getChildCount() - 1))
					.setVisible(false);
		}

		float[] position = new float[2];
		int childCount = workspaceContainer.getChildCount();
		for (int i = 0; i < childCount; ++i) {
			com.prinedex.tiffany.world.GLGroup thumb = (com.prinedex.tiffany.world.GLGroup) workspaceContainer.getChild(i);
			setPanelsVisible(thumb, true);
			// Children past workspaceCount are the potential group, which is not laid out here.
			if (i >= workspaceCount)
				break; // exclude potential
			if (oldMode == 0) {
				if (i == currentWorkspaceIndex) {
					thumb.setPosition(ZERO_OFFSET, ZERO_OFFSET, ZERO_OFFSET);
				} else if (currentWorkspaceIndex > i) {
					thumb.setPosition(-thumbWidth* 1.2f, ZERO_OFFSET, ZERO_OFFSET);
				} else {
					thumb.setPosition(thumbWidth * 1.2f, ZERO_OFFSET, ZERO_OFFSET);
				}
			} else if (oldMode == ReginaLauncher.VIEW_WORKSPACE_EDIT) {
				if (i >= workspaceCount)
					break;
				com.prinedex.tiffany.world.AnimatedLayer layer = (com.prinedex.tiffany.world.AnimatedLayer) thumb
						.getChild(thumb.getChildCount() - 1);
				layer.setPickable(false);
				layer.animateAlpha(ZERO_Z, 150L);
			}
			
			computeSlotPosition(workspaceCount, i, position);
			thumb.moveTo(position[0], position[1], ZERO_Z, ENTER_DURATION_MS);
							
		}
		workspaceContainer.setVisible(true);
		DebugLog.debug(TAG6, "workspace switcher O, foreground X", DEBUG);
		launcher.setViewMode(ReginaLauncher.VIEW_WORKSPACE_SWITCHER);
		DebugLog.debug(TAG6, "VIEW_WORKSPACE_SWITCHER", DEBUG);
		launcher2.invalidate();
		workspaceContainer.invalidate();
	}

	/**
	 * A negative target means the current workspace. The holder takes the target page before the
	 * thumbs animate. The thumbs then close into a row: the target moves to the centre, the rest
	 * to x -1.1 or +1.1 (fixed values, not scaled by width). The container sinks to z -0.1 over
	 * 220 ms, and SwitchBackCallback uses that depth to spot the end of this move.
	 */
	public void animateToWorkspace(int targetIndex) {
		launcher.setViewMode(2);
		workspaceContainer.setActionListener((com.prinedex.tiffany.world.ActionListener) null);
		int workspaceCount = model.getWorkspaceCount();
		targetIndex = targetIndex < 0 ? model.getWorkspaceIndex() : targetIndex;
		DebugLog.debug(TAG6, "animateToWorkspaceEffect(int " + targetIndex, true);
		
		// the hidden holder has not laid out screens added meanwhile; it takes them before the page
		launcher2.rearrange();
		launcher2.setCurrentPage(targetIndex, false);
		launcher2.refresh();
		model.postWorkspaceSwitch(targetIndex);
		int childCount = workspaceContainer.getChildCount();
		for (int i = 0; i < childCount; ++i) {
			com.prinedex.tiffany.world.GLGroup thumb = (com.prinedex.tiffany.world.GLGroup) workspaceContainer.getChild(i);
			if (i >= workspaceCount)
				break; // exclude potential
			if (i == targetIndex) {
				thumb.moveTo(ZERO_OFFSET, ZERO_OFFSET, ZERO_OFFSET, SWITCH_DURATION_MS);
			} else if (i < targetIndex) {
				thumb.moveTo(-1.1f, ZERO_OFFSET, ZERO_OFFSET, SWITCH_DURATION_MS);
			} else {
				thumb.moveTo(+1.1f, ZERO_OFFSET, ZERO_OFFSET, SWITCH_DURATION_MS);
			}
		}
		workspaceContainer.moveTo(ZERO_OFFSET, ZERO_OFFSET, -0.1f, SWITCH_DURATION_MS);
		
		workspaceContainer.setActionListener(switchBackCallback);
		
		DebugLog.debug(TAG6, "VIEW_WORKSPACE", DEBUG);
		workspaceContainer.invalidate();
	}

	/**
	 * Loops over all workspaces of the model; the index argument plays no part.
	 */
	private void resetWorkspaceScale(int index) {
		int workspaceCount = model.getWorkspaceCount();
		
		for (int i = 0; i < workspaceCount; ++i) {
			Workspace screen = model.getCurrentWorkspaceAt(i);
			if (screen.isThumbDirty()) {
				screen.updateThumb(0.5f);
			}
		}
		
	}

	@Override
	public Bitmap createBitmap(int prefWidth2) {
		return null;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	/**
	 * Acts only in edit mode with a pending index and a held model. It makes the held thumb opaque
	 * again, lays every thumb out, writes the order back with syncWorkspaceOrder and clears the
	 * pending index.
	 */
	@Override
	public void cancelDetach() {
		// Cancel previous detached view
		if (launcher.getViewMode2() == ReginaLauncher.VIEW_WORKSPACE_EDIT && pendingIndex != NO_INDEX
				&& world != null) {
			Container c = world.getParent();
			c.setAlpha(1.0f);
			layoutThumbsAround(null);
			syncWorkspaceOrder();
			pendingIndex = NO_INDEX;
		}
	}

}

/**
 * Runs when a thumb's remove animation reports back through its action listener.
 */
class WorkspaceRemoveCallback implements com.prinedex.tiffany.world.ActionListener {
	final WorkspaceSwitcher owner;

	WorkspaceRemoveCallback(WorkspaceSwitcher target) {
		owner = target;
	}

	@Override
	public void onAction(SceneNode item) {
		// The index is read before the model removes the workspace, while the thumb still sits at
		// its position.
		int index = owner.workspaceContainer.indexOf(item);
		item.endAnimation();
		// Cleared so this callback cannot run a second time for the same thumb.
		item.setActionListener(null);
		owner.model.removeWorkspace(owner.launcher.getSecretWorkspaceIndex(), index);
		owner.layoutThumbsAround(null);
	}
}

/**
 * Attached to the delete icon of each thumb; only onPickStart does anything, and it always
 * consumes the pick.
 */
class ThumbTouchListener implements com.prinedex.tiffany.world.ModelPickListener {
	final WorkspaceSwitcher owner;

	ThumbTouchListener(WorkspaceSwitcher target) {
		owner = target;
	}

	@Override
	public boolean onPickStart(BitmapSource modelInUse, int pointerId, float x, float y) {
		// Called when the deletion icon on a thumb is picked in edit mode.
		boolean isSecretWorkspace = owner.launcher.isSecretWorkspace();
		// Removal needs more workspaces than the preference minimum. Example: with a minimum of 1
		// and one workspace, the error dialog is shown instead.
		if (owner.model.getWorkspaceCount() > owner.launcher.getPreferences().getMinWorkspaceNo(isSecretWorkspace)) {
			Container node = modelInUse.getParent();
			// The thumb's index is used as the model index, which holds because thumbs are kept in
			// model order.
			int idx = owner.workspaceContainer.indexOf(node);
			Workspace workspace = owner.model.getCurrentWorkspaceAt(idx);
			// A workspace with elements asks for confirmation first; an empty one starts the
			// remove animation at once.
			if (workspace.getElements().size() > 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(owner.launcher);
				builder.setTitle(R.string.dialog_title_warning)
				.setMessage(R.string.workspace_remove_warning_message)
				.setCancelable(false)
				.setPositiveButton(R.string.alert_dialog_yes, 
						new ConfirmRemoveClickListener(this, node));
				builder.setNegativeButton(R.string.alert_dialog_no, new 
						CancelClickListener(this));
				AlertDialog alert = builder.create();
				alert.show(); 
			} else {
				owner.playRemoveAnimation(node);
			}
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(owner.launcher);
			builder.setTitle(R.string.dialog_title_error)
			.setMessage(R.string.workspace_remove_error_message).setCancelable(false)
			.setPositiveButton(R.string.alert_dialog_ok, 
					new DismissClickListener(this));
			AlertDialog alert = builder.create();
			alert.show();

		}
		return true;
	}

	@Override
	public boolean onPickEnd(BitmapSource modelInUse, int pointerId, float x, float y) {
		return false;
	}

	@Override
	public boolean onPickFull(BitmapSource drawable, int pointerId, float px, float py, float vx, float vy, int lod) {
		return false;
	}

	@Override
	public boolean onPickMove(BitmapSource modelInUse, int pointerId, float x, float y) {
		return false;
	}

	@Override
	public boolean onPickHover(BitmapSource modelInUse, int pointerId, float x, float y) {
		return false;
	}

}

class CancelClickListener implements DialogInterface.OnClickListener {
	final ThumbTouchListener owner;

	CancelClickListener(ThumbTouchListener target) {
		owner = target;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// Closes the dialog without removing anything.
		dialog.cancel();
	}
}

class ConfirmRemoveClickListener implements DialogInterface.OnClickListener {
	final com.prinedex.tiffany.world.Container workspace;
	final ThumbTouchListener owner;

	ConfirmRemoveClickListener(ThumbTouchListener target, com.prinedex.tiffany.world.Container workspace) {
		owner = target;
		this.workspace = workspace;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// The dialog is closed before the remove animation starts on the thumb chosen in
		// onPickStart.
		dialog.dismiss();
		owner.owner.playRemoveAnimation(workspace);
	}
}

class DismissClickListener implements DialogInterface.OnClickListener {
	final ThumbTouchListener owner;

	DismissClickListener(ThumbTouchListener target) {
		owner = target;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
}

/**
 * Set on the container by animateToWorkspace; finishes the zoom back into the chosen page.
 */
class SwitchBackCallback implements com.prinedex.tiffany.world.ActionListener {
	final WorkspaceSwitcher owner;

	SwitchBackCallback(WorkspaceSwitcher target) {
		owner = target;
	}

	@Override
	public void onAction(SceneNode node) {
		// Exact comparison with -0.1f, the depth animateToWorkspace moves the container to;
		// callbacks reporting any other depth are ignored.
		if (owner.workspaceContainer.getPosition(2) == -0.1f) {
			owner.interactive = false;
			owner.workspaceContainer.setActionListener(null);
			owner.workspaceContainer.setVisible(false);
			owner.workspaceContainer.invalidate();

			// The holder's index is the page animateToWorkspace selected.
			int index = owner.model.getCurrentHolder().getCurrentIndex();
			owner.model.postWorkspaceSwitch(index); 
			Workspace workspace = owner.model.getCurrentWorkspaceAt(index);
			workspace.detachAnimPanels(false);
	 
			owner.launcher2.setInteractive(true);
			owner.launcher2.setVisible(true);
			// Only the shown page is shown while zooming back; UnlockCallback shows its neighbours
			// afterwards.
			owner.launcher2.setVisibleCount(1);
			// The page starts at the container's final depth and rises to z 0 over 100 ms;
			// UnlockCallback runs once that move reports back.
			owner.launcher2.setPosition(0, 0, -0.1f);
			owner.launcher2.moveTo(0.0f, 0.0f, 0.0f, 100L);
			owner.launcher2.setActionListener(new UnlockCallback(this, workspace));

		}
	}

}

/**
 * Last animation step of the zoom back: brings the launcher to the foreground, restores the page's
 * animated panels and edit mode, and shows every neighbouring page again.
 */
class UnlockCallback implements com.prinedex.tiffany.world.ActionListener {
	final SwitchBackCallback owner;
	final Workspace holder;

	UnlockCallback(SwitchBackCallback target, Workspace holder) {
		owner = target;
		this.holder = holder;
	}

	@Override
	public void onAction(SceneNode node) {
		DebugLog.debug("ElementWorkspaceSwitcher", "WorkspaceHolder unlocked", false);
		owner.owner.launcher.setForeground(true);

		holder.restoreAnimPanels(false); 
		
		holder.getWorkspaceView().setEditMode(true);
		owner.owner.launcher2.setVisibleCount(WorkspaceHolder.VISIBLE_PAGES);
		
		DebugLog.debug("ElementWorkspaceSwitcher", "foreground O", false);
		// Posting defers PostSwitchRunnable until this callback has returned instead of running it
		// inside the animation callback.
		owner.owner.handler.post(owner.owner.postSwitchTask);
	}

}

/**
 * Final step of the switch-back chain; only after it runs does showWorkspaceSwitcher accept
 * requests again.
 */
class PostSwitchRunnable implements Runnable {
	final WorkspaceSwitcher owner;

	PostSwitchRunnable(WorkspaceSwitcher target) {
		owner = target;
	}

	@Override
	public void run() {
		// View mode 0 is set unless the launcher is already in mode 4.
		if (owner.launcher.getViewMode2() != 4) {
			owner.launcher.setViewMode(0);
		}
		// Refreshes the workspaces around the model's current index before interactive is set back
		// to true.
		owner.launcher2.refreshWorkspaces(owner.model.getWorkspaceIndex(), null);
		owner.interactive = true;
	}
}
