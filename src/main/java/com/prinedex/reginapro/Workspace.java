/*
 * Keeps one launcher page as a scene-graph group: it builds the page's background,
 * thumbnail-background and element panels, holds the list of placed elements, and moves elements
 * in and out of the scene. During a long-touch drag, onLongTouch2 detaches the element on down. On
 * each move it calls updateIntersections, handleElementHover and moveElement, and on up it calls
 * dropElement, which places the element freely, files it into a folder, or searches for a free
 * rectangle. The drag state is shared across these calls: dropTarget and previousDropTarget, the
 * two guide lists, and the last-touch point kept by the control manager. updateIntersections must
 * run before hover or drop logic reads dropTarget, and the guide lists are emptied whenever the
 * drawing code consumes them.
 */
package com.prinedex.reginapro;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.AngleMath;
import com.prinedex.tiffany.world.AnimatedLayer;
import com.prinedex.tiffany.world.BitmapProvider2;
import com.prinedex.tiffany.world.BitmapSource;
import com.prinedex.tiffany.world.BlurFilter;
import com.prinedex.tiffany.world.Container;
import com.prinedex.tiffany.world.GLGroup;
import com.prinedex.tiffany.world.MeshPanel;
import com.prinedex.tiffany.world.ReginaScene;
import com.prinedex.tiffany.world.SceneNode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 *	Plane Groups and Holder
 */
public class Workspace extends GLGroup {
	
	/**
	 * Multiplies the usable screen size in renderToBitmap, so a 1080x1920 screen gives a 540x960
	 * thumbnail; updateThumb receives it but does not read it.
	 */
	public static final float THUMB_SCALE = 0.5f;
	public static final float DEFAULT_SCALE = 0.3f;
	
	private static final boolean VERBOSE_ENABLED = true;
	private static final int LIMIT_ELEMENTS = 50;
	private static final int LIMIT_WIDGETS = 10;	
	
	private static final int COLUMN_SPAN = 2;
	private static final int ROW_SPAN = 2;
	
	private static final int GRID_STEP = 2;
	
	private static final int DEFAULT_PRIORITY = 1;
	
	private static String TAG = "Workspace";
	private static boolean DEBUG_ENABLED = false;
	
	/**
	 * Returned by getWorkspaceId and written into each attached element with setSequence.
	 */
	private int workspaceId;
	
	/**
	 * Set by beginElementEdit and endElementEdit and read through hasLiveElements.
	 */
	private boolean hasLiveElements = true;
	
	ReginaLauncher launcher;
	
	private ResourceHelper themeManager;
	
	/*Views*/
	private GLGroup holderPanel;
	/**
	 * Parent of the background, thumbnail-background and element panels, and of any element whose
	 * active object is a BitmapSource; Container-based elements hang directly under this workspace
	 * instead.
	 */
	private GLGroup elementHolder;
	
	// Background
	private MeshPanel backgroundPanel;
	private AnimatedLayer backgroundThumbPanel;	
	
	//Panel Elements
	private ArrayList elements;
	/**
	 * Rebuilt from scratch by each detachAnimPanels call, holding only the AndroidWidgetElement
	 * instances collected on that pass.
	 */
	ArrayList widgetElements;
	
	/**
	 * Filled by checkGuideIntersect during updateIntersections and read by updateGuideLines. It is
	 * emptied on long-touch down and by drawVerticalGuide; it is not deduplicated, so one element
	 * can appear more than once between clears.
	 */
	private ArrayList verticalGuideElements;
	private ArrayList horizontalGuideElements;
		
	/**
	 * Keyed by element id. Insertion order fixes the order in which runPendingTasks runs the
	 * tasks, and removeElement drops the entry for an element being removed.
	 */
	private LinkedHashMap pendingTasks;
	
	Handler handler;
	
	/**
	 * Posted to the scene by detachAnimPanels, and only when that pass found at least one widget
	 * element.
	 */
	private Runnable refreshTask = new PostPendingRunnable(this);
	
	// For thumbnail
	private AnimatedLayer elementPanel;
	
	// Touch&Drag
	private SnapChecker guideLines;
		
	private boolean flagA;
	private boolean flagB;
	private BlurFilter blurFilter;
	
	WorkspaceView view;
	
	/**
	 * Armed while a dragged element hovers over a folder, then posted with a 700 ms delay; leaving
	 * the folder, lifting the finger or cancelling disarms it and removes the pending post.
	 */
	private ArmedRunnable dropHoverTimer = new ArmedRunnable(this); 
	
	protected BaseElement selectedElement;
	private float touchDownX;
	private float touchDownY;
	/**
	 * Holds the dropTarget from before the latest updateIntersections call, so handleElementHover
	 * can close the folder that the drag has just left.
	 */
	private BaseElement previousDropTarget;
	BaseElement dropTarget;
	private float cachedX;
	private float cachedY;
	
	/**
	 * Set by markThumbDirty, for example after refreshExternalShortcuts refreshes an icon, and
	 * cleared only inside updateThumb.
	 */
	private boolean thumbDirty;
	
	// Thumbnail Handling
	private BitmapProvider2 elementPanelListener = new ThumbnailSource(this);
	private BaseElement lastTouchTarget;
	
	Runnable thumbUpdateTask = new ClearItemsRunnable(this);
	
	GLGroup attachedPanel;
	
	/**
	 * @param world
	 * @param launcher
	 * @param uid
	 * @param workid
	 */
	public Workspace(ReginaScene world, ReginaLauncher launcher, int uid, int workid) {
		super(false);		
		super.setLayer(DEFAULT_PRIORITY);
		// Slot 0 of the tag holds the uid; getUid reads it back with getInt(0).
		super.setTag(0, uid);
		
		workspaceId = workid;
		Log.i(TAG, "Workspace created, " + name);
		
		pendingTasks = new LinkedHashMap();

		this.scene = world;
		this.launcher = launcher;		
		themeManager = ResourceHelper.getInstance(launcher);		
		
		// Init elements
		elementHolder = new GLGroup(true);		
		
		elementHolder.name = "Panel Element Holder for uid="+uid;
		elementHolder.attachTo(this);
		
		backgroundPanel = createBackgroundPanel();	
		backgroundPanel.attachTo(elementHolder);
		
		backgroundThumbPanel = createBackgroundThumbPanel();
		backgroundThumbPanel.attachTo(elementHolder);
		// The thumbnail background starts hidden, as does elementPanel below; the constructor
		// itself shows neither.
		backgroundThumbPanel.setVisible(false);	
		
		// Init elements
		elements = new ArrayList();
		widgetElements = new ArrayList();
		
		verticalGuideElements = new ArrayList();
		horizontalGuideElements = new ArrayList();
		
		// Init for thumbnail
		elementPanel = createElementPanel();
		elementPanel.name = "ElementPanel for uid " + uid;

		elementPanel.setBitmapProvider(elementPanelListener);
		elementPanel.attachTo(elementHolder);
		elementPanel.setVisible(false);
				
		// updateThumb acts only while the launcher's world is not ready, so at construction it can
		// blank the element panel texture and clear thumbDirty.
		updateThumb(THUMB_SCALE);
		
		// The layout is inflated without a parent; the view is only handed out through
		// getWorkspaceView and invalidated during drags.
		view = (WorkspaceView) LayoutInflater.from(launcher).inflate(R.layout.workspace_screen, null, false);
		view.setLauncher(launcher);
		
		// A no-argument Handler binds to the looper of the constructing thread, so the constructor
		// must run on a thread that has one; every post and removeCallbacks on dropHoverTimer goes
		// through this handler.
		handler = new android.os.Handler();
		
		flagA = false;
		flagB = false;
				
		guideLines = new SnapChecker(launcher);
	}

	/**
	 * Handles a plain touch on the selected element. Down records the touch point both in this
	 * object and in the control manager, where onLongTouch2 later reads it as the previous touch,
	 * then moves the element to the raw event coordinates. Down, up and move are all forwarded to
	 * the element's onTouchEvent3; the result is false when there is no element or for any other
	 * action.
	 */
	public boolean onSingleTouch2(View v, MotionEvent event, BaseElement selElement){
		boolean consumedEvent = false;
		// Masking removes the pointer-index bits, so secondary-pointer actions reach none of the
		// three cases and return false.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		
		switch(action){
		case MotionEvent.ACTION_DOWN:
			DebugLog.debug(TAG, "@@@onSingleTouch() ACTION_DOWN", true);
			WorkspaceControlManager controlManager = launcher.getElementLocator();
			this.touchDownX = event.getX();
			this.touchDownY = event.getY();
			
			controlManager.setLastTouch(this.touchDownX, this.touchDownY);
			
			if(selElement != null){
				selElement.setPosition(event.getX(), event.getY());
				consumedEvent = selElement.onTouchEvent3(event);
			}
			break;
		case MotionEvent.ACTION_UP:
			DebugLog.debug(TAG, "@@@onSingleTouch() ACTION_UP", true);
			if(selElement != null){
				consumedEvent = selElement.onTouchEvent3(event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			DebugLog.debug(TAG, "@@@onSingleTouch() ACTION_MOVE", true);
			if(selElement != null){
				consumedEvent = selElement.onTouchEvent3(event);
			}
			
			break;
		}
		
		return consumedEvent;
	}
	
	/**
	 * Adds element2 to the vertical guide list when the dragged element's X lies strictly within
	 * guideBoundX of element2's X, and to the horizontal list on the same test for Y. For example,
	 * with element2X 0.40 and a bound of 0.05, a current X of 0.42 falls inside (0.35, 0.45) and
	 * is added.
	 */
	public void checkGuideIntersect(BaseElement currentElement, BaseElement element2){ 
		
		GuideLineHelper mGuideHelper = GuideLineHelper.getInstance(launcher);
		
		float guideBoundX = LauncherUtils.toWidthRatio(launcher, mGuideHelper.getScope());
		// Only the dragged element's coordinates are divided by BaseElement.zoomRatio, undoing its
		// drag zoom before comparing it with elements at normal size.
		float currentElementX = (currentElement.getActiveObject().getPosition(0) / BaseElement.zoomRatio);
		float element2X = element2.getActiveObject().getPosition(0);
		
		if(((element2X - guideBoundX) < currentElementX) && (currentElementX < (element2X + guideBoundX))){
			verticalGuideElements.add(element2);
		}
		
		// The Y tolerance also goes through toWidthRatio, so both tolerances are expressed in the
		// same width-based units.
		float guideBoundY = LauncherUtils.toWidthRatio(launcher, mGuideHelper.getScopeValue());
		float currentElementY = currentElement.getActiveObject().getPosition(1);
		float element2Y = element2.getActiveObject().getPosition(1);
		currentElementY = currentElementY / BaseElement.zoomRatio;
		
		if(((element2Y - guideBoundY) < currentElementY) && (currentElementY < (element2Y + guideBoundY))){
			horizontalGuideElements.add(element2);
		}
	}
	
	/**
	 * Recomputes dropTarget as the first element, in list order, whose sorted 3D rect overlaps the
	 * dragged element's rect. During the same pass it collects guide candidates among elements of
	 * types 0 to 3. dropTarget becomes null when nothing overlaps.
	 */
	public void updateIntersections(BaseElement currentElement){
		// Must be saved before the loop overwrites dropTarget; handleElementHover compares the two
		// to detect that the drag left a target.
		previousDropTarget = dropTarget;
		boolean flagFound = false;
		
		RectF elementRect = null;
		// The rects are copied before sort(), because their top can lie above their bottom, and
		// intersect() also overwrites the rect it is called on; the element's own rect is left
		// untouched.
		RectF currentRect = new RectF(currentElement.getRect3D());
		currentRect.sort();
		
		for(BaseElement element2 : (ArrayList<BaseElement>) elements){
			elementRect = new RectF(element2.getRect3D());
			elementRect.sort();
			
			// Only the first overlapping element becomes the target; later elements are still
			// visited for guide checks unless the break below ends the loop.
			if(flagFound == false){
				if(currentElement != element2){
					if(elementRect.intersect(currentRect)){
						dropTarget = element2;	// found one Element to place the current element
						int itemType = currentElement.getItemType();
						// For a dragged element outside types 0 to 3 the loop stops at the first
						// hit, so elements after it receive no guide check; for types 0 to 3 the
						// scan goes on to the end of the list.
						if(itemType != 0 && itemType != 1 && itemType != 3 && itemType != 2){
							// Other element types stop the search here
							flagFound = true;
							break;
						}
						flagFound = true;
					}
				}
			}
			
			// Guide candidates are collected only when both the dragged element and the other
			// element have a type from 0 to 3; other types never produce guides.
			switch(currentElement.getItemType()){
				case 0:
				case 1:
				case 2:
				case 3:
					switch(element2.getItemType()){
						case 0:
						case 1:
						case 2:
						case 3:		
							if(currentElement != element2)
								this.checkGuideIntersect(currentElement, element2);
							break;
					}
					break;
			}
		}
		
		// Without this, a target found on an earlier move would stay set after the element moved
		// off it.
		if(!flagFound)
			dropTarget = null;
	}
	
	/**
	 * Reacts to the dropTarget left by the last updateIntersections. A type 2 target is handled as
	 * a UserFolderElement: for dragged types 0 to 3 it opens the folder preview and arms the hover
	 * timer, and that case is the only one that returns true. Other targets tint the element
	 * orange, no target tints it white, and a folder left behind is closed.
	 */
	private boolean handleElementHover(BaseElement element) {
		// Folder overwriting...
		boolean consumedEvent = false;
		if(dropTarget != null) { // Found Drag Item
			switch(dropTarget.getItemType()){
				case 2:
					switch(element.getItemType()){
						case 0:
						case 1:
						case 2:
						case 3:
							// While the holder has a page scroll pending, hovering over a folder
							// does nothing and is not reported as consumed, so the drag keeps
							// scrolling.
							if(!((WorkspaceHolder)launcher.getElementLocator().getCurrentHolder()).isScrollPending()){
								
								UserFolderElement folderItem = (UserFolderElement) dropTarget;
								folderItem.open2();
								
								FolderElementLocator folderController = launcher.getFolderController();
								// The timer is armed only once per hover and not while the folder
								// controller is busy; repeated move events over the same folder
								// leave the existing post in place.
								if(!dropHoverTimer.isArmed() && !folderController.isBusy()){
									dropHoverTimer.setArmed(true);
									dropHoverTimer.setTarget(element);
									handler.postDelayed(dropHoverTimer, 700);	
								}						    
								
								consumedEvent = true;
							}
							break;
					} 
					break;
				default:
					// A folder target with a dragged type outside 0 to 3 matches no inner case, so
					// the element's tint is left unchanged.
					element.applyMaterial(RgbColor.ORANGE);
					break;
			}
		}
		else
			element.applyMaterial(RgbColor.WHITE);
		
		// When the target changed since the previous move and the old one was a folder, its
		// preview is closed and any pending hover timer is cancelled, so the delayed runnable
		// cannot act on a folder no longer under the element.
		if(previousDropTarget != null){
			if(dropTarget != previousDropTarget){
				switch(previousDropTarget.getItemType()){
					case 2:
						UserFolderElement folderItem = (UserFolderElement) previousDropTarget;
						folderItem.close2();
						
						if(dropHoverTimer.isArmed()){
							dropHoverTimer.setArmed(false);
							dropHoverTimer.setTarget(null);
							handler.removeCallbacks(dropHoverTimer);
						}
						break;
				}
			}
		}
		
		return consumedEvent;
	}
	
	
	/**
	 * Drives the snap checker from the first entry of each guide list: the vertical list's first
	 * element sets the left guide at its guide-rect centerX, and the horizontal list's first
	 * element sets the right guide at its centerY. An empty list switches that guide off with
	 * position 0.
	 */
	private void updateGuideLines(){
		if(guideLines != null){
			if((verticalGuideElements != null)||(horizontalGuideElements != null)){
				if(verticalGuideElements.size() > 0){
					BaseElement mElement = (BaseElement) verticalGuideElements.get(0);
					int alignLine = mElement.getGuideRect().centerX();
					guideLines.setLeftGuide(true, alignLine);
				}
				else{
					guideLines.setLeftGuide(false, 0);
				}
				if(horizontalGuideElements.size() > 0){
					BaseElement mElement = (BaseElement) horizontalGuideElements.get(0);
					int alignLine = mElement.getGuideRect().centerY();
					guideLines.setRightGuide(true, alignLine);
				}
				else{
					guideLines.setRightGuide(false, 0);
				}
			}
		}
	}
	
	/**
	 * xVal and yVal are deltas since the previous touch event; the guides are refreshed first so
	 * that both snap calls see the current guide positions.
	 */
	public void moveElement(BaseElement currentElement, float xVal, float yVal){
		updateGuideLines();
		WorkspaceControlManager controlManager = launcher.getElementLocator();
		// These locals shadow the fields of the same name. The control manager still holds the
		// previous event's point here, because onLongTouch2 updates it only after this method
		// returns.
		float cachedX = controlManager.getLastTouchX();
		float cachedY = controlManager.getLastTouchY();
		float moveX = guideLines.snapHorizontal(currentElement, xVal, cachedX);
		float moveY = guideLines.snapVertical(currentElement, yVal, cachedY);
		currentElement.moveOnZoom(moveX, moveY);
	}
	
	/**
	 * Drives a drag. Down detaches the element and sets up guides and overlay. Move applies the
	 * finger delta, hover and floating-button checks, and page scrolling. Up either cancels the
	 * detach, drops the element, or hands it to a floating button. Cancel always cancels the
	 * detach. A null element returns false in every phase, and only the up phase can return true,
	 * when the floating buttons consumed the drop.
	 */
	public boolean onLongTouch2(View v, MotionEvent event, BaseElement elementView){
		
		WorkspaceControlManager controlManager = launcher.getElementLocator();
		WorkspaceControlBtn controlButtons = launcher.getLauncherElement();
		Intercepter overlay = launcher.getInputIntercepter();
		WorkspaceHolder currentHolder = (WorkspaceHolder) controlManager.getCurrentHolder();
		
		launcher.getWorld();
				
		int action = event.getAction();
		int maskedAction = action & MotionEvent.ACTION_MASK;
		float eventX = event.getX();
        float eventY = event.getY();
        
        boolean floatingButtonsConsumedEvent = false;
		
		switch(maskedAction){
			case MotionEvent.ACTION_DOWN:
				
				// Cleared at the start of every drag so that a target from the previous drag
				// cannot be closed or dropped onto.
				dropTarget = null;
				lastTouchTarget = null;
	
				DebugLog.debug(TAG, "@@@onLongTouch() ACTION_DOWN", true);
				launcher.setWorldBlending(true);				
				
				if(elementView != null){
					// The original position is saved and the detach source set to 0 before the
					// element leaves the list; source 0 later selects the default branches of
					// dropElement, the database update or, over a non-folder target,
					// detachFromSource.
					elementView.saveOriginalPosition();
					elementView.setDetachSource(0);
					elementView.zoomIn();
					
					// Removing the element from elements here means later overlap and placement
					// checks in this drag only test it against the other elements.
					detachElement(elementView);
					elementView.setWorldVisible(true);
					elementView.setLayer(0);
					elementView.refreshLauncher();
					
					refreshElements();
					// Only widget elements other than the dragged one get attachAnimPanel(false),
					// because animationMode is false.
					detachAnimPanels(false, elementView);
					elementView.zoomSmall();
					
					// Intersect List Reset
					verticalGuideElements.clear();
					horizontalGuideElements.clear();
					
					updateIntersections(elementView);
					updateGuideLines();
					
					overlay.setOverlayVisible(true);
					overlay.invalidate();
					controlButtons.updateButtonsFor(elementView);
					view.invalidate();
				}
				else{
					// A long touch with no element goes to the launcher's dialog handler and is
					// reported as not consumed.
					launcher.handleDialogEvent(1);
					return false;
				}
				break;
		case MotionEvent.ACTION_UP:
			DebugLog.debug(TAG, "@@@onLongTouch() ACTION_UP", true);	
			
			// Guides and the hover timer are torn down before the drop so that no stale snap or
			// delayed folder action survives the release.
			guideLines.reset();
			
			if(dropHoverTimer.isArmed()){
				dropHoverTimer.setArmed(false);
				dropHoverTimer.setTarget(null);
				handler.removeCallbacks(dropHoverTimer);
			}
			currentHolder.cancelPendingScroll();
			
			if(elementView != null){
				
				// The holder's refresh runs before dropElement, using this workspace's index in
				// the control manager.
				currentHolder.refreshWorkspaces(controlManager.indexOfWorkspace(this), elementView);
				elementView.zoomNormal();
				
				// Closes a folder preview that was still open under the finger at release.
				if(dropTarget != null){
					if(dropTarget instanceof UserFolderElement){
						UserFolderElement tempItem = (UserFolderElement) dropTarget;
						tempItem.close2();
					}
				}
				
				// Floating buttons get the first claim on the release point; only when they
				// decline does the element go back or get dropped.
				floatingButtonsConsumedEvent = controlButtons.showElementAction((int)eventX, (int)eventY, elementView);
				if(!floatingButtonsConsumedEvent){
					// A release below the top of the launcher band (screen Y grows downward)
					// returns the element through cancelDetach instead of dropping it.
					if(eventY > launcher.getLauncherElement().getBandRect().top){
						elementView.cancelDetach();				
					}else{
						dropElement(elementView);					
					}
				
					// After a drop into a folder, addToFolder has set the element's workspace to
					// null, so no blur is applied.
					if(elementView.getWorkspace() != null){
						applyBlurBackground(elementView.getWorkspace().getBackgroundPanel(), 
								elementView.getWorldX(),
								elementView.getWorldY());					
					}
				}
			
			}else{
				return false;
			}	
			overlay.setOverlayVisible(false);
			overlay.invalidate();
			
			return floatingButtonsConsumedEvent;
		case MotionEvent.ACTION_MOVE:
			DebugLog.debug(TAG, "@@@onLongTouch() ACTION_MOVE", true);
						
			if(elementView != null){
				view.invalidate();
								
				// The delta is measured from the last stored touch point, so each move event
				// contributes only its own displacement.
				float offsetX = eventX - controlManager.getLastTouchX();										 
				float offsetY = eventY - controlManager.getLastTouchY();							
				
				updateIntersections(elementView);
				
				DebugLog.debug("REFACT", "[Workspace.onLongTouch()]mIntersectedElementsX=" + verticalGuideElements,  true);
				DebugLog.debug("REFACT", "[Workspace.onLongTouch()]mIntersectedElementsY=" + horizontalGuideElements, true);
				
				boolean hoverFlag = handleElementHover(elementView);				
				boolean floatingButtonEventFlag = controlButtons.handleElementDrop((int)eventX, (int)eventY, elementView);
				
				// The Y delta is negated because screen Y grows downward while world Y grows
				// upward, as renderToBitmap's top formula also shows.
				moveElement(elementView, offsetX, -offsetY);
				// The overlay is hidden whenever a folder hover or a floating button claims the
				// current position.
				if(floatingButtonEventFlag||hoverFlag){
					overlay.setOverlayVisible(false);
				}else{
					overlay.setOverlayVisible(true);
				}
				overlay.invalidate();
				
				// Stored after moveElement so that the next move event measures its delta from
				// this one.
				controlManager.setLastTouch(eventX, eventY);
				
				// Page scrolling is suppressed while hovering over a folder, so the folder under
				// the finger stays in place.
				if(hoverFlag == false){
					this.scrollBy(eventX, eventY);
				}
				
				break;
			}else{
				return false;
			}				
		case MotionEvent.ACTION_CANCEL:
			DebugLog.debug(TAG, "@@@onLongTouch() ACTION_CANCEL", true);
			guideLines.reset();
			overlay.setOverlayVisible(false);
			overlay.invalidate();
			
			if(dropHoverTimer.isArmed()){
				dropHoverTimer.setArmed(false);
				dropHoverTimer.setTarget(null);
				handler.removeCallbacks(dropHoverTimer);
			}
			currentHolder.cancelPendingScroll();
			
			if(elementView != null){
				// The result of showElementAction is ignored on cancel; the element always goes
				// back through cancelDetach.
				controlButtons.showElementAction(0,0,elementView);
				currentHolder.refreshWorkspaces(controlManager.indexOfWorkspace(this), elementView);
				elementView.zoomNormal();
				elementView.cancelDetach();
				
				if(dropTarget != null){
					if(dropTarget instanceof UserFolderElement){
						UserFolderElement tempItem = (UserFolderElement) dropTarget;
						tempItem.close2();
					}
				}
				
			}else{
				return false;
			}	
			break;
			}
		// Reached by down, move and cancel, which therefore always report the event as not
		// consumed.
		return false;
	}
	
	/**
	 * Throws IllegalStateException for a null list or a null or empty rect. Otherwise it returns
	 * true at the first element whose guide rect intersects rect2d, and false when none does or
	 * the list is empty.
	 */
	private boolean intersectsAny(ArrayList drawables, android.graphics.Rect rect2d){
		if((drawables == null)||(rect2d == null)||(rect2d.isEmpty())){
			throw new IllegalStateException("Requied information isn't enough...");
		}
		
		if((drawables != null)&&(rect2d != null)&&(!rect2d.isEmpty())){
			
			int eListSize = drawables.size();
			for(int i = 0; i < eListSize; i++){
				BaseElement element2d = (BaseElement) drawables.get(i);
				// Rect.intersect overwrites rect2d with the overlap when it returns true; the
				// method returns at that point, so a false result leaves the caller's rect
				// unchanged.
				if(rect2d.intersect(element2d.getGuideRect()))
					return true;
			}
		}
		
		return false;
	}
	
	
	/**
	 * Clamps the element's guide rect into the helper's bounds. If the clamped rect overlaps any
	 * element, the dragged element is sent back with detachFromSource and true is returned.
	 * Otherwise the element's centre moves to the clamped rect's centre, Z unchanged, and false is
	 * returned.
	 */
	private boolean placeElement(ArrayList elementList, BaseElement currentElement){
		boolean isOver = false;
		
		GuideLineHelper mGuideHelper = GuideLineHelper.getInstance(launcher);	
		android.graphics.Rect cRect2D = currentElement.getGuideRect();
		// Reassigning cRect2D makes every later step use the clamped rect rather than the
		// element's own guide rect.
		cRect2D = mGuideHelper.clampToBounds(cRect2D);
		
		// The overlap test always runs against the workspace's elements field, which no longer
		// contains a dragged element that detachElement removed on touch down.
		if(this.intersectsAny(elements, cRect2D)){
			currentElement.detachFromSource();
			isOver = true;
		}
		else {
			// Pixel centres are converted back to normalized coordinates for setPosition3D.
			float centerXVal = LauncherUtils.toNormalizedX(launcher, cRect2D.centerX());
			float centerYVal = LauncherUtils.toNormalizedY(launcher, cRect2D.centerY());
			currentElement.setPosition3D(centerXVal, centerYVal, currentElement.getWorldZ());
		}
	
		return isOver;
	}
	
	/**
	 * Method called on getting ACTION_UP event  
	 * @param currentElement
	 */
	private void dropElement(BaseElement currentElement){
		// The target is recomputed at the release position rather than taken from the last move,
		// so a release with no intervening move still sees the right target.
		updateIntersections(currentElement);
		currentElement.zoomOut();
		
		if(dropTarget == null){
			GuideLineHelper mGuideHelper = GuideLineHelper.getInstance(launcher);
						
			// Builds a pixel rect of the element's dp size around its rounded pixel centre; a
			// centre of (540, 960) with a 200x200 size gives (440, 860, 640, 1060). Integer
			// halving drops odd pixels, so a width of 201 still yields a 200-wide rect.
			int exNormAdjustX = LauncherUtils.fractionToCenterXRounded(launcher, currentElement.getWorldX());
			int exNormAdjustY = LauncherUtils.fractionToCenterYRounded(launcher, currentElement.getWorldY());
			
			int elementWidthPixel = currentElement.getWidthDp();
			int elementHeightPixel= currentElement.getHeightDp();
			
			android.graphics.Rect elementRect = new android.graphics.Rect(exNormAdjustX - elementWidthPixel/2, exNormAdjustY - elementHeightPixel/2,
																		exNormAdjustX + elementWidthPixel/2, exNormAdjustY + elementHeightPixel/2);
			boolean flagOver = false;
			// Only a rect that leaves the helper's allowed area goes through clamping and overlap
			// checks; a rect inside it keeps the element where it is.
			if(!mGuideHelper.isInside(elementRect)){
				flagOver= placeElement(elements, currentElement);
			}
			else{
				// The position is re-set to the centre of the element's own 3D rect, keeping Z.
				RectF adjustedRect = currentElement.getRect3D();
				float centerX = adjustedRect.centerX();
				float centerY = adjustedRect.centerY();
				currentElement.setPosition3D(centerX, centerY , currentElement.getWorldZ());
			}
			currentElement.refreshLayout();
			currentElement.onRelease();
			
			// Attachment and database writes happen only while the element's root is still in a
			// scene and placeElement did not reject it; a rejected element was already sent back
			// there.
			if(currentElement.getRootObject().getScene() != null){
				if(!flagOver){
					attachElement(currentElement);
					updateThumb(THUMB_SCALE);
					// Detach sources 1 and 2 insert a new database row; any other source,
					// including 0 from onLongTouch2, updates the existing row.
					switch(currentElement.getDetachSource()){
						case 1:
						case 2:
							launcher.insertItemDatabase(currentElement);
							break;
						default:
							launcher.updateItemDatabase2(currentElement);
							break;
					}
				}
			}
			
		}
		else{
			switch(dropTarget.getItemType()){

			case 2:
						UserFolderElement folderItem = (UserFolderElement) dropTarget;
						// When the folder refuses the element, for lack of room, nesting depth or
						// item type, the element is sent back to its source and re-laid out.
						if(!addToFolder(currentElement, folderItem)){
							currentElement.detachFromSource();
							currentElement.refreshLayout();
						}
				break;
			default:
				// Over a non-folder target, only elements with detach source 1 or 2 are relocated
				// to a free spot; any other source, such as a drag within this workspace, goes
				// back to where it came from.
				switch(currentElement.getDetachSource()){
					case 1:
					case 2:
						// The free spot comes from getAvailableElementRect; a null result means no
						// candidate position fits, which leads to the toast below.
						android.graphics.RectF availableRect = this.getAvailableElementRect(currentElement);
						if(availableRect != null){
							currentElement.setPosition3D(availableRect.centerX(), availableRect.centerY(), currentElement.getWorldZ());
							currentElement.refreshLayout();
							currentElement.onRelease();
							attachElement(currentElement);
							updateThumb(THUMB_SCALE);
							launcher.insertItemDatabase(currentElement);
						}
						else{
							LauncherUtils.showMessageOnUiThread(launcher, R.string.toast_no_more_room);
							currentElement.detachFromSource();
							currentElement.refreshLayout();
						}
						
						break;
					default:
						// Here the element is not re-added to elements, so it is excluded from
						// this workspace's list until something else attaches it.
						currentElement.detachFromSource();
						currentElement.refreshLayout();
				}
				break;
		}
	}
}
	
	/**
	 * Moves an element of type 0 to 3 into a folder. It always closes the folder preview first,
	 * then requires room in the folder and, for a nested folder (type 2), permission from the
	 * folder controller. On success it re-parents the element to the folder, writes its row and
	 * detaches its active object from the world. Each refusal shows a toast, except an element of
	 * another type, which is refused silently.
	 */
	private boolean addToFolder(BaseElement currentElement, UserFolderElement folderItem){
		boolean successFlag = false;
		switch(currentElement.getItemType()){
		case 0:
		case 1:
		case 2:
		case 3:
			folderItem.close2();
			if(folderItem.hasRoom()){
				//remove from workspace and insert to folder
				FolderElementLocator folderController = launcher.getFolderController();

				//Folder Depth Check
				boolean depthAllowed = true;
				// Only type 2 elements are checked for nesting depth; other types are always
				// allowed once the folder has room.
				if(currentElement.getItemType() == 2){
					depthAllowed = folderController.canNestFolder((UserFolderElement) currentElement, folderItem);
				}
				
				if(depthAllowed){
					currentElement.setSourceItem(folderItem);
					currentElement.setFolderId(folderController.indexOfElement(folderItem));
					// The element leaves the workspace, and its active object the world: the
					// folder loads its items from their rows. The folder becomes its source item.
					currentElement.setWorkspace(null);
					// Detach sources 1 and 2 insert a new row and any other source updates the
					// existing one, the same split that dropElement uses.
					switch(currentElement.getDetachSource()){
					case 1:
					case 2:
						launcher.insertItemDatabase(currentElement);
						break;
					default:
						launcher.updateItemDatabase2(currentElement);
						break;
					}

					// Detaching the active object from the world removes the element from the
					// rendered workspace; it was already removed from elements on touch down.
					SceneNode root = currentElement.getActiveObject();					
					root.detachFrom(launcher.getWorld());
					
					successFlag = true;
				}
				else{
					LauncherUtils.showMessageOnUiThread(launcher, R.string.folder_depth_limit);
				}

			}
			else{
				LauncherUtils.showMessageOnUiThread(launcher, R.string.folder_no_more_room);
			}
			break;
		}
		return successFlag;
	}
	
	private void scrollBy(float xPos, float yPos){		
		WorkspaceControlManager controlManager = launcher.getElementLocator();
		WorkspaceHolder currentHolder = (WorkspaceHolder) controlManager.getCurrentHolder();				
		// Only the horizontal position reaches the holder's drag handler; yPos is accepted but not
		// read.
		currentHolder.onDragMove(xPos);
	}
	
	
	/**
	 * Applies a blur filter focused on the given position to a background panel, but only in view
	 * mode 0 with the ripple-effect preference enabled.
	 */
	public void applyBlurBackground(MeshPanel oriPanel, final float xPos, float yPos){ 
		if( (launcher.getViewMode2() == 0) 
				&& launcher.getPreferences().isRippleEffect()){
			
			// The existing filter is reused when it already wraps the same panel; switching panels
			// builds a new filter with 1024 and 16 as its constructor arguments, a 0.15 scale and
			// a radius of 24 on both axes.
			if(blurFilter == null || blurFilter.getSource() != oriPanel) {
				blurFilter = new BlurFilter(oriPanel, 1024, 16);
				blurFilter.setScale(0.15f);
				blurFilter.setRadiusX(24);
				blurFilter.setRadiusY(24);
			}

			// The filter is reattached on every call, even when reused, and then refocused at the
			// given position.
			oriPanel.setFilter(blurFilter);
			blurFilter.setFocus(xPos, yPos);
		}
	}
	
	public void refreshElements(){
		BaseElement element;
		
		int elementSize = elements.size();
		for(int i = 0; i < elementSize; i++){
			element = (BaseElement) elements.get(i);
			element.onRefresh();
		}
		
	}

	/*Get Workspace id*/
	public int getWorkspaceId(){
		return workspaceId;
	}
		
	/**
	 * Dump Plane elements content.
	 */
	public void dumpElementList(String tag) {
		
		BaseElement element = null;
		int elementSize = 0;
		
		elementSize = elements.size();
		Log.d(tag,"[Workspace.dumpElementList()] WORKSPACE UID="+this.getUid()+", ElementCount="+elementSize + 
			"###########################");
		
		for( int i=0 ; i<elementSize ; i++ ) {
			
			element = (BaseElement) elements.get(i);					
			
			Log.d(tag,"[ELEMENT ID="+element.getElementId()+"]--------------");
			Log.d(tag,"CONTAINER ID="+element.getSourceItem());
			Log.d(tag,"3D WIDTH="+element.getWidth2());
			Log.d(tag,"3D HEIGHT="+element.getHeight2());
			Log.d(tag,"X POS="+element.getWorldX());
			Log.d(tag,"Y POS="+element.getWorldY());
			Log.d(tag,"Z POS="+element.getWorldZ());
			
		}		
		
	}

	/**
	 * thumbDirty stays set until updateThumb clears it, which it does only while the world is not
	 * ready.
	 */
	public void markThumbDirty() {
		thumbDirty = true;		
	}
	public boolean isThumbDirty() {
		return thumbDirty;
	}
	
	/**
	 * Calls endEdit on every element, whatever its type, and clears hasLiveElements
	 * unconditionally.
	 */
	public void endElementEdit(){
		ArrayList elements = getElements();
		
		for(BaseElement element : (ArrayList<BaseElement>)elements){
			element.endEdit();
		}
		hasLiveElements = false;
	}
	
	/**
	 * hasLiveElements ends up true only if at least one WidgetItem was put into edit
	 * mode.
	 */
	public void beginElementEdit(){
		// Only WidgetItem elements receive beginEdit; elements of other types are left alone,
		// although endElementEdit later calls endEdit on all of them.
		ArrayList elements = getElements();
		int workspaceCount = 0;
		
		for(BaseElement element : (ArrayList<BaseElement>)elements){
			if(element instanceof WidgetItem){
				element.beginEdit();
				workspaceCount++;
			}
		}
		
		if(workspaceCount > 0){
			hasLiveElements = true;
		}else{
			hasLiveElements = false;
		}
	}
	
	public boolean hasLiveElements(){
		return hasLiveElements;
	}
	
	public com.prinedex.reginapro.WorkspaceView getWorkspaceView(){
		return view;
	}
	
	/**
	 * Builds the background as a mesh one world unit wide and screen-aspect tall; a 1080x1920
	 * usable screen gives a height of about 1.78. The last two arguments are 12 and 16.
	 */
	private MeshPanel createBackgroundPanel(){
		int screenWidth = LauncherUtils.getScreenWidth(launcher);
		int screenHeight = LauncherUtils.getUsableScreenHeight(launcher);
		float ratio = ((float)screenHeight/(float)screenWidth);
		// setPinned is applied to each of the three panels this class creates.
		MeshPanel backgroundPanel = new MeshPanel(1.0f, 1.0f * ratio, 4 * 3, 4 * 4);	
		backgroundPanel.setPinned(true);
		backgroundPanel.name = "workspace background panel for uid " + this.getUid();
		return backgroundPanel;
	}
	
	/**
	 * Same size as the mesh background, but built as a plain AnimatedLayer for thumbnail use.
	 */
	private AnimatedLayer createBackgroundThumbPanel(){
		int screenWidth = LauncherUtils.getScreenWidth(launcher);
		int screenHeight = LauncherUtils.getUsableScreenHeight(launcher);
		float ratio = ((float)screenHeight/(float)screenWidth);
		AnimatedLayer backgroundPanel = new AnimatedLayer(1.0f, 1.0f * ratio);	
		backgroundPanel.setPinned(true);
		backgroundPanel.name = "workspace background THUMB panel for uid " + this.getUid();
		return backgroundPanel;
	}
	/*
	 * Set wallpaper fileName
	 */
	public void setWallPaper(String fileName){
		// Locking on Object.class serializes wallpaper changes across all workspaces, and with any
		// other code that locks on that same class object.
		synchronized(Object.class){
			
			// set background
			if( fileName != null
					&& fileName.length() > 0
					&& fileName.endsWith(".png") ) {				
				
				DebugLog.debug("WALL_PAPER", "[Workspace.setWallPaper()] fileName="+fileName, true);
				backgroundPanel.setTexture(0, fileName, 1);
				
				// set thumbnail bg
				String thumbFileName = fileName.replace(".png", "_4" + ".png");
				DebugLog.debug("WALL_PAPER", "[Workspace.setWallPaper()] thumb fileName="+thumbFileName, true);
				
				// The thumbnail path comes from replacing every ".png" in the name with "_4.png",
				// so "/x/wall.png" becomes "/x/wall_4.png". A missing thumbnail is created once by
				// decoding the wallpaper at half width and half height (a quarter of the pixels)
				// and saving it next to the original.
				if( (new File(thumbFileName)).exists() == false ) {
					Log.w("WALL_PAPER", "[Workspace.setWallPaper()]No thumb file found, create one");
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 2;
					options.inScaled = false;
					Bitmap originalBitmap = BitmapFactory.decodeFile(fileName, options);
					DebugLog.info("WALL_PAPER", "[Workspace.setWallPaper()]Bitmap:"+originalBitmap, true);
					// Android ignores the quality argument for PNG, which is lossless, so the 0
					// does not reduce quality.
					AngleMath.saveBitmap(thumbFileName, originalBitmap, Bitmap.CompressFormat.PNG, 0);				
				}
				backgroundThumbPanel.setTexture(0, thumbFileName);
				
				
			} else {
				// A null, empty or non-PNG name falls back to the bundled wallpaper and its
				// bundled thumbnail.
				backgroundPanel.setTexture(0, launcher.getResources(), R.drawable.wallpaper,1);
				backgroundThumbPanel.setTexture(0, launcher.getResources(), R.drawable.wallpaper_4);
			}			
		}		
	}
	
	/**
	 * A non-null panel is stored, hidden, stripped of its action listener and attached as a child.
	 * Passing null detaches the current panel, so a panel must already be attached when null is
	 * passed.
	 */
	public void setAttachedPanel(GLGroup panel){
		if(panel != null){
			this.attachedPanel = panel;
			this.attachedPanel.setVisible(false);
			this.attachedPanel.setActionListener((ActionListener)null);
			//add panel as a child to workspace
			this.attachedPanel.attachTo(this);
		}else{
			this.attachedPanel.detachFrom(this, false);			
			this.attachedPanel = null;
		}
	}
	
	/**
	 * Requires an attached panel; there is no null check here, unlike showAttachedPanel.
	 */
	public boolean isAttachedPanelVisible(){
		return this.attachedPanel.isVisible();
		
	}
	
	public GLGroup getAttachedPanel(){
		return this.attachedPanel;
	}
	
	/**
	 * Does nothing without an attached panel. Showing clears the action listener, makes the panel
	 * visible, and fades it in or sets it opaque. Hiding with a positive duration fades it out and
	 * installs ShowCompleteListener while the panel stays visible; without a duration it is made
	 * transparent and invisible at once.
	 */
	public void showAttachedPanel(boolean visibility, int easeDuration){
		if(this.attachedPanel == null) return;
		
		if(visibility){
			this.attachedPanel.setActionListener((ActionListener)null);
			this.attachedPanel.setVisible(visibility);
			if(easeDuration > 0){
				this.attachedPanel.animateAlpha(1.0f, easeDuration);
			}else{
				this.attachedPanel.setAlpha(1.0f);
			}
		}else{
			if(easeDuration > 0){
				this.attachedPanel.animateAlpha(0f, easeDuration);
				// The listener is set after the fade starts; showing the panel again clears it,
				// which replaces this listener with null.
				this.attachedPanel.setActionListener(new ShowCompleteListener(this));
			}else{
				this.attachedPanel.setAlpha(0f);
				this.attachedPanel.setVisible(visibility);
			}
		}
	}
	
	/**
	 * Same size as the background panels; it receives its content from elementPanelListener, set
	 * in the constructor.
	 */
	private AnimatedLayer createElementPanel(){
		int screenWidth = LauncherUtils.getScreenWidth(launcher);
		int screenHeight = LauncherUtils.getUsableScreenHeight(launcher);
		float ratio = ((float)screenHeight/(float)screenWidth);
		AnimatedLayer elementPanel = new AnimatedLayer(1.0f, 1.0f * ratio);
		elementPanel.name = "workspace element panel for uid " + this.getUid();
		elementPanel.setPinned(true);
		return elementPanel;
	}	
	
	/**
	 * Build a miniature copy of this workspace
	 * @return miniaturePlane
	 */
	private GLGroup createMiniatureWorkspace() throws CloneNotSupportedException {
		
		// Builds a stand-alone group: a holder carrying a panel textured with a fresh thumbnail
		// rendering, plus a clone of this workspace attached next to it.
		GLGroup miniPlane = new GLGroup(false);
		GLGroup holder = new GLGroup(true);		
		
		miniPlane.name = "Miniature workspace n clone ";
		holder.name = "Miniature workspace background holder";
		
		int screenWidth = LauncherUtils.getScreenWidth(launcher);
		int screenHeight = LauncherUtils.getUsableScreenHeight(launcher);
		float ratio = ((float)screenHeight/(float)screenWidth);
		AnimatedLayer panel = new AnimatedLayer(1.0f, 1.0f * ratio);
		
		// set thumbnail image
		Bitmap renderbitmap = this.renderToBitmap(Workspace.THUMB_SCALE);
		// The rendered bitmap is recycled only when setTexture reports success; otherwise it is
		// kept as it is.
		if (panel.setTexture(0, renderbitmap)) {
			renderbitmap.recycle();
		}
		
		panel.attachTo(holder);
		holder.attachTo(miniPlane);
				
		((Container)clone()).attachTo(miniPlane);
		return miniPlane;
		
	}
	
	/**
	 * Synchronized on the map itself. Re-adding an existing id replaces its task but keeps its
	 * original position, because LinkedHashMap keeps insertion order on re-insertion.
	 */
	public void addPendingTask(Long id, Runnable task){
			synchronized(pendingTasks){
				pendingTasks.put(id, task);
			}
	}
	
	/**
	 * Reads the map size without taking the map's lock.
	 */
	public boolean hasPendingTasks(){
		boolean pendingTaskExists = (pendingTasks.size() > 0) ? true : false; 
		return pendingTaskExists;
	}
	
	/**
	 * Runs every queued task on the calling thread in insertion order, then empties the map; a
	 * task that throws leaves all tasks in the map, including those that already ran.
	 */
	public void runPendingTasks(){
		Collection values = pendingTasks.values();
		Iterator valueit = values.iterator();

		while(valueit.hasNext()){
			Runnable posted = (Runnable) valueit.next();
			posted.run();
		}
		pendingTasks.clear();
	}

	public AnimatedLayer getElementPanel(){
		return elementPanel;
	}

	public AnimatedLayer getBackgroundThumbPanel(){
		return backgroundThumbPanel;
	}
	
	public MeshPanel getBackgroundPanel(){		
		return backgroundPanel;
	}

	/** Darkens the workspace's panels: 1 leaves them as they are, 0.5 halves their brightness. */
	public void setDimAmount(float amount){
		// The same factor goes to all three axes of each of the three panels.
		backgroundPanel.setScale(amount, amount, amount);
		backgroundThumbPanel.setScale(amount, amount, amount);
		elementPanel.setScale(amount, amount, amount);
	}
	
	public GLGroup getHolderPanel(){
		return holderPanel;
	}

	public SceneNode getRootObject(){
		return this;
	}
	
	/**
	 * Add to elementlist and attach to element
	 * @param element
	 * @return true
	 */
	public boolean attachElement(BaseElement element){
		// Restores the element from its animation panel and registers it in this workspace: it is
		// appended to elements and given this workspace and its id as sequence. It then parents
		// the active object, schedules a follow-up task on the handler and returns true.
		element.restoreFromAnim(true);
		elements.add(element);
		element.setWorkspace(this);
		element.setSequence(this.getWorkspaceId());
		
		// The active object is re-parented only when it has no parent; BitmapSource objects go
		// under elementHolder and all others under this group, the same split that detachElement
		// undoes.
		SceneNode obj = element.getActiveObject();
		// A panel dragged out of the app list hangs under the world: it leaves it, as detachElement does.
		if(obj.getParent() == launcher.getWorld().getRoot())
			obj.detachFrom(obj.getParent(), false);
		if(obj instanceof BitmapSource){
			if(((BitmapSource) obj).getParent() == null){
				((BitmapSource) obj).attachTo(elementHolder);
			}
		}else{
			if(((Container) obj).getParent() == null){
				((Container) obj).attachTo(this);				
			}
		}
		
		// The attached panel is added as a child again after every element attach.
		if(attachedPanel != null)
			addChild((SceneNode)attachedPanel);
		
		// Both branches post to the handler, so the follow-up work runs after this method returns:
		// a widget gets PostDelayedRunnable with its widget element, and any other element gets
		// ScaleHalfTask.
		if(element instanceof AndroidWidgetElement) {
			AndroidWidgetElement widgetElement = (AndroidWidgetElement)element;
			handler.post(new PostDelayedRunnable(this, widgetElement));
		} else {
			handler.post(new ScaleHalfTask(this));
		}
		
		AngleMath.trace("Attached element");
		
		return true;
	}
	
	/**
	 * The argument is ignored; the answer depends only on whether updateIntersections left any
	 * horizontal guide candidates.
	 */
	public boolean hasHorizontalGuide(BaseElement newItem){
		return horizontalGuideElements.size() > 0;
	}
	
	/**
	 * Draws a yellow frame around every horizontal candidate and a horizontal line at the first
	 * candidate's centerY, then empties the list; guides reappear only after the next
	 * updateIntersections refills it.
	 */
	public void drawHorizontalGuide(BaseElement item, Canvas canvas){
		
		int cntY = 0;
		
		GuideLineHelper drawHelper = GuideLineHelper.getInstance(launcher);
		cntY = horizontalGuideElements.size();
		for(int i = 0; i < cntY; i++){	
			BaseElement itemY = (BaseElement) horizontalGuideElements.get(i);
			drawHelper.drawYellowFrame(canvas, itemY.getGuideRect());
			if(i == 0){
				int verticalLine = ((BaseElement) horizontalGuideElements.get(0)).getGuideRect().centerY();
				drawHelper.drawYellowHorizontalLine(canvas, verticalLine);
			}
		}
		
		DebugLog.debug("REFACT", "[Workspace.drawHorizontalGuide()] mIntersectedElementsY.size()=" + horizontalGuideElements.size(), true);
		// Clearing here is what consumes the list; updateGuideLines and hasHorizontalGuide see it
		// empty until the next move.
		horizontalGuideElements.clear();		
	}
	
	public boolean hasVerticalGuide(BaseElement newItem){
		return verticalGuideElements.size() > 0;
	}
	
	/**
	 * Mirror of drawHorizontalGuide: frames every vertical candidate, draws a vertical line at the
	 * first one's centerX, then empties the list.
	 */
	public void drawVerticalGuide(BaseElement item, Canvas canvas){
		int cntX = 0;
		
		GuideLineHelper drawHelper = GuideLineHelper.getInstance(launcher);
		cntX = verticalGuideElements.size();
		for(int i = 0; i < cntX; i++){
			BaseElement itemX = (BaseElement) verticalGuideElements.get(i);
			drawHelper.drawYellowFrame(canvas, itemX.getGuideRect());
			if(i == 0){
				int horizontalLine = ((BaseElement) verticalGuideElements.get(0)).getGuideRect().centerX();
				drawHelper.drawYellowVerticalLine(canvas, horizontalLine);
			}
		}
		
		DebugLog.debug("REFACT", "[Workspace.drawVerticalGuide()] mIntersectedElementsX.size()=" + verticalGuideElements.size(), true);
		// Emptying the list here is what makes hasVerticalGuide false until the next
		// updateIntersections.
		verticalGuideElements.clear();	
	}
	
	/**
	 * Only Detach, not deleted
	 * 
	 * @param element
	 * @return true
	 */
	public boolean detachElement(BaseElement element){
		// Removes the element from elements and takes its root out of the scene graph without
		// deleting it; the element itself stays usable for a later attachElement.
		AngleMath.trace("Detach element");
		elements.remove(element); // remove element in workspace
				
		SceneNode rootObj = element.getRootObject();
		if( rootObj instanceof BitmapSource ) {
			((BitmapSource)rootObj).detachFrom(elementHolder, false);
		} else {
			((Container)rootObj).detachFrom(this, false);
		}
		
		// A second detach covers a root that is still parented elsewhere, so after this step the
		// root has no parent.
		Container detachParent = rootObj.getParent(); // detach from its parent container
		if(detachParent != null){
			rootObj.detachFrom(detachParent, false);
		}
				
		// The thumbnail update follows every detach, including the one that starts a drag.
		updateThumb(THUMB_SCALE);
		return true;
	}
	
	/**
	 * @param element
	 * @return isRemoved
	 */
	public boolean removeElement(BaseElement element){
		// Removes an element for good: resets it, restores non-widget elements from their
		// animation panel, drops it from the list and from pendingTasks, and detaches its active
		// object from the scene when it is in one. Widgets also have their view removed on the UI
		// thread and their id deleted from the widget host. The result is always true.
		element.onReset();
		if(!(element instanceof AndroidWidgetElement)) element.restoreFromAnim(false);
		elements.remove(element);
			
		// The key is boxed from the element id, and Long.equals compares by value, so this removes
		// a task queued under that same id.
		pendingTasks.remove(new Long(element.getElementId()));
		SceneNode object = element.getActiveObject();
		// The detach is skipped when the active object is in no scene, so removing an element that
		// was never attached does not touch the scene graph.
		if(object.getScene() != null){
			if(object instanceof BitmapSource) {
				((BitmapSource) object).detachFrom(this.scene);
			}else{
				((Container)object).detachFrom(this.scene);
			}
		}
		// The view removal is queued to the UI thread, while the widget id is deleted from the
		// widget host right away on the calling thread.
		if(element instanceof AndroidWidgetElement) {
			AndroidWidgetElement widgetElement = (AndroidWidgetElement)element;
			this.launcher.runOnUiThread(new RemoveViewRunnable(this, widgetElement));
			this.launcher.getWidgetHost().deleteAppWidgetId(widgetElement.getWidgetId());
		}
		updateThumb(THUMB_SCALE);		
		return true;
	}
	
	/**
	 * Linear scan returning the first widget element with the given id, or null when none matches.
	 */
	public BaseElement findWidgetElement(int appWidgetId) {
		BaseElement element = null;
		
		int elementSize = elements.size();
		for(int i = 0; i < elementSize; i++){			
			element = (BaseElement) elements.get(i);
			if(element instanceof AndroidWidgetElement) {
				if(appWidgetId == ((AndroidWidgetElement) element).getWidgetId()) {
					return element;
				}
			}
		}
		return null;
	}	
	
	/**
	 * For shortcut elements with a non-null icon name, treats that name as a package and refreshes
	 * the icon when the package is installed on external storage; the thumbnail is marked dirty if
	 * at least one icon was refreshed.
	 */
	public void refreshExternalShortcuts() {
		
		BaseElement element = null;
		boolean updated = false;
		int elementSize = elements.size();
		
		String packPath = null;
		
		for(int i = 0; i < elementSize; i++){
			element = (BaseElement) elements.get(i);
			if(element instanceof ShortcutElement) {
				packPath = ((ShortcutElement) element).getIconName();
				// Shortcuts without an icon name are skipped and cannot set the dirty flag.
				if(packPath != null){
					if(isInstalledOnExternalStorage(packPath)){
						((ShortcutElement)element).refreshIcon(launcher);
						updated = true;
					}
				}				
			}
		}
		
		if(updated){
			markThumbDirty();
		}
	}	
	
	/**
	 * Check if the app has been installed to external storage.
	 * @param componentPath package name
	 * @return true if installed on external storage
	 */
	public boolean isInstalledOnExternalStorage(String componentPath){
		// Returns true when the package's ApplicationInfo has FLAG_EXTERNAL_STORAGE set. An
		// unknown package prints its stack trace and returns false.
		boolean installedOnSD = false;
		android.content.pm.PackageManager packageManager = null;
		packageManager = launcher.getPackageManager();
		try {
			android.content.pm.ApplicationInfo info = packageManager.getApplicationInfo(componentPath, 0);
			// The test masks out the one flag bit and compares it with itself, so other flag bits
			// do not affect the result.
			if(((info.flags & android.content.pm.ApplicationInfo.FLAG_EXTERNAL_STORAGE) == android.content.pm.ApplicationInfo.FLAG_EXTERNAL_STORAGE)){
				installedOnSD = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}	
		return installedOnSD;
	}
	
	public Container getElementHolder(){
		return elementHolder;		
	}
	
	/**
	 * List up all elements in the workspace
	 * @return elements(ArrayList)
	 */
	public ArrayList getElements(){
		return elements;
	}
		
	/**
	 * Draws every element's bitmap into a new ARGB_8888 bitmap that is the usable screen size
	 * times thumbScale, and returns that bitmap for the caller to own.
	 */
	public Bitmap renderToBitmap(float thumbScale) {
		
		Bitmap bitmap;
		
		android.graphics.Rect src = new android.graphics.Rect();
		android.graphics.Rect dest = new android.graphics.Rect();
		
		int width = LauncherUtils.getScreenWidth(launcher);
		int height = LauncherUtils.getUsableScreenHeight(launcher);
		bitmap = Bitmap.createBitmap(
				(int) (width*thumbScale), 
				(int) (height*thumbScale),				
				Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(bitmap);
		
		int elementSize = elements.size();
		for(int i = 0; i < elementSize; i++){
			BaseElement element = (BaseElement) elements.get(i);
			
			
			Bitmap elementBitmap = element.createBitmap(element.getViewType()); 
			if(elementBitmap != null){
				int elementWidth = elementBitmap.getWidth();
				int elementHeight = elementBitmap.getHeight();
				
				// get X, Y position (In pixel); world units are scaled by the screen width
				float left =  (width * element.getWorldX()) + (( width - elementWidth) / 2.0f);
				// Pixel positions use the screen width for both axes, and Y is negated. On a
				// 1080x1920 screen, a 200x200 element at world (0, 0.2) gets left 440 and top 644;
				// at scale 0.5 with +0.5 rounding, dest becomes (220, 322, 320, 422).
				float top = (-width * element.getWorldY()) + ((height - elementHeight) / 2.0f);
											
				src.set(0, 0, elementWidth, elementHeight);
				// Adding 0.5 before the int cast rounds each non-negative edge to the nearest
				// pixel instead of truncating it.
				dest.set((int)(left * thumbScale + 0.5f), 
						(int)(top * thumbScale + 0.5f), 
						(int)((left + elementWidth) * thumbScale + 0.5f),
						(int)((top + elementHeight) * thumbScale + 0.5f));
							
				canvas.drawBitmap(elementBitmap, src, dest, null);	
				
				// Widget bitmaps are not recycled here; the widget is asked to refresh its cache
				// instead. Every other element bitmap is recycled right after drawing.
				if(element instanceof AndroidWidgetElement){
					((AndroidWidgetElement)element).refreshCacheIfReady();					
				}else{
					elementBitmap.recycle();					
				}
				
			}else{
				DebugLog.debug(TAG, "Element Bitmap is null", DEBUG_ENABLED);
			}
		}
		
		// Elements whose bitmap is null are skipped, so the result can be fully transparent when
		// no element renders.
		return bitmap;
	}
	
	public Runnable getThumbUpdateTask(){
		return thumbUpdateTask;
	}
	
	/**
	 * Detaches the animation panel of every non-animating element except currentElement: widget
	 * elements always, and all elements when animationMode is true. Whatever the mode, it collects
	 * the widget elements into widgetElements and posts refreshTask to the scene only when at
	 * least one was found.
	 */
	public void detachAnimPanels(boolean animationMode, BaseElement currentElement){
		BaseElement element;
		widgetElements.clear();
		int elementSize = elements.size();
		// Get Widget Element.
		for(int i = 0; i < elementSize; i++){
			element = (BaseElement) elements.get(i);
			// Elements already animating are skipped completely, so they are neither detached
			// again nor counted as widgets.
			if(!element.isAnimating()){
				if(element != currentElement){
					if(element instanceof AndroidWidgetElement
							|| animationMode){
						element.attachAnimPanel(false);
					}
					if(element instanceof AndroidWidgetElement){
						widgetElements.add((AndroidWidgetElement) element);
					}
				}
			}
		}
		// Post only when widgets are present
		if(widgetElements.size() > 0)
			getScene().post(refreshTask);
	}
	
	/**
	 * Passing null excludes no element.
	 */
	public void detachAnimPanels(boolean animationMode){
		this.detachAnimPanels(animationMode, null);
	}
	
	/**
	 * Counterpart of detachAnimPanels: only elements that are currently animating and are not
	 * currentElement are restored, widgets always and other elements only when animationMode is
	 * true.
	 */
	public void restoreAnimPanels(boolean animationMode, BaseElement currentElement){
		BaseElement element;
		for(int i = 0, elementSize = elements.size();i < elementSize; i++){
			element = (BaseElement) elements.get(i);
			if(element.isAnimating()){
				if(element != currentElement){
					if(element instanceof AndroidWidgetElement
						|| animationMode){
							element.restoreFromAnim(true);
					}
				}
			}
		}
	}
	
	public void restoreAnimPanels(boolean animationMode){
		this.restoreAnimPanels(animationMode, null);
	}
	

	/**
	 * Only while the launcher's world is not ready does this blank the element panel texture and
	 * clear thumbDirty; once the world is ready the call does nothing, and scale is never read.
	 */
	public void updateThumb(float scale){
		if(!launcher.isWorldReady()){
			DebugLog.debug(TAG, "updateThumb called : " + this.getDescription(), true);
			elementPanel.setTexture(0, (Bitmap)null, (Rect)null);
			thumbDirty = false;
		}
	}
	
	/**
	 * Reads the tag slot 0 written by the constructor.
	 */
	public int getUid(){
		return this.getInt(0);
	}
	
	/**
	 * Hides or shows texture 0 of the background panel and every element's active object together;
	 * an active object that is neither a BitmapSource nor a Container is left as it is.
	 */
	public void setContentHidden(boolean flag){
		backgroundPanel.setTextureVisible(0, (flag==true)?false:true);
		for(BaseElement element : (ArrayList<BaseElement>)elements){
			SceneNode rootObj = element.getActiveObject();
			if(rootObj instanceof BitmapSource){
			((BitmapSource) rootObj)
				.setVisible((flag==true)?false:true);
			}else if(rootObj instanceof Container){
				((Container) rootObj).setVisible((flag==true)?false:true);
			}
		}
	}
	
	/**
	 * Overrides only to delegate to the group's implementation.
	 */
	@Override
	public void setVisible(boolean flag) {
		super.setVisible(flag);
	}
	
	/**
	 * @param refFrame
	 * @return true if the frame overlaps any element
	 */
	private boolean overlapsElement(android.graphics.RectF refFrame){
		// Rounds and sorts the candidate rect and each element's 3D rect before testing them; true
		// means at least one element overlaps.
		boolean overlaps = false;
		RectF rFrame2D = new RectF();
		// refFrame is passed to roundRect here, so a null refFrame reaches that call before the
		// null test below.
		RectF refFrame2D = new RectF(LauncherUtils.roundRect(refFrame, 100.0f));
		refFrame2D.sort();
		
		if(refFrame != null){
			for(BaseElement item : (ArrayList<BaseElement>) elements){
				rFrame2D.set(LauncherUtils.roundRect(item.getRect3D(),100.0f));
				rFrame2D.sort();
				// RectF.intersect changes refFrame2D only when it returns true, and the loop then
				// breaks, so every comparison uses the unchanged candidate; rects that merely
				// share an edge do not count as overlapping.
				overlaps = refFrame2D.intersect(rFrame2D);
				if(overlaps == true)
					break;
			}
		}
		else{
			return false;
		}
		
		return overlaps;
	}
	
	/**
	 * Searches, by backtracking over elements from elemIndex on, for the tallest full-width band
	 * between areaTop3D (higher Y) and areaBottom3D. For each element it tries raising the bottom
	 * to the element's top and, separately, lowering the top to the element's bottom, and keeps
	 * the taller result, so the call count doubles per element. For example, with top 1.0, bottom
	 * -1.0 and one element spanning 0.2 to -0.1, the candidates are 0.8 and 0.9 tall, and the band
	 * from -0.1 to -1.0 wins.
	 */
	private RectF findLargestFreeAreaBelow(float areaTop3D, float areaBottom3D, int elemIndex){
		RectF resultRect = null;
		RectF exResultRect = null;
		
		//Backtracking algorithm
		if(elemIndex < elements.size() && !(areaTop3D <= areaBottom3D)){
			// Recursion stops once all elements are used or the band is empty (top at or below
			// bottom); the base case spans from leftBound to rightBound.
			BaseElement element3D = (BaseElement) elements.get(elemIndex);
			float newBottom = 0.0f;
			
			if(element3D != null){
				// The bottom is raised only when the element's top lies above the current bottom.
				if(element3D.getRect3D().top > areaBottom3D){
					newBottom = element3D.getRect3D().top;
				}
				else
					newBottom = areaBottom3D;
			}
			else
				newBottom = areaBottom3D;
			
			// First branch: the band sits above this element.
			resultRect = this.findLargestFreeAreaBelow(areaTop3D, newBottom, (elemIndex + 1));
			
			float newTop = 0.0f;
			if(element3D != null){
				// The top is lowered only when the element's bottom does not lie above the current
				// top.
				if(element3D.getRect3D().bottom <= areaTop3D){
					newTop = element3D.getRect3D().bottom;
				}
				else
					newTop = areaTop3D;
			}
			else
				newTop = areaTop3D;
			
			// Second branch: the band sits below this element.
			exResultRect = this.findLargestFreeAreaBelow(newTop, areaBottom3D, (elemIndex + 1));
			
			float rectHeight = resultRect.top - resultRect.bottom; 
			float exRectHeight = exResultRect.top - exResultRect.bottom;
			
			// Heights are top minus bottom because Y grows upward; on a tie the first branch, the
			// band above the element, is kept.
			resultRect = rectHeight >= exRectHeight?resultRect:exResultRect;
			
		}else{
			// The base rect always spans the full width between the launcher's left and right
			// bounds.
			float left = LauncherUtils.leftBound(launcher);
			float top = areaTop3D;
			float right = LauncherUtils.rightBound(launcher);
			float bottom = areaBottom3D;
			
			DebugLog.debug("REFACT", "[Workspace.getMaxReginaWidgetSpace()] left=" + left + ", areaTop3D=" + areaTop3D +
					", right=" + right + ", bottom=" + bottom, true);
			
			resultRect = new RectF(left, top, right, bottom); 
		}
		
		return resultRect;
		
	}
	
	/**
	 * Follows a single path: walking elements in order and skipping currentElement, it raises the
	 * band's bottom to any element top lying strictly inside the band. The result runs from
	 * areaTop3D down to the highest such top. For example, with the band from 0.5 to -1.0 and
	 * element tops at -0.3 and then 0.1, the bottom becomes -0.3 and then 0.1.
	 */
	private RectF findFreeAreaAbove(float areaTop3D, float areaBottom3D, int elemIndex, BaseElement currentElement){
		RectF resultRect = null;
		
		//Backtracking algorithm
		if(elemIndex < elements.size() && !(areaTop3D <= areaBottom3D)){
			BaseElement element3D = (BaseElement) elements.get(elemIndex);
			// Treating the element itself as null keeps its own top from closing the band it
			// starts from.
			if(element3D == currentElement)
				element3D = null;
			
			float newBottom = 0.0f;
			
			if(element3D != null){
				// Only element tops are considered, so an element that starts above areaTop3D and
				// reaches into the band does not shorten it.
				if(element3D.getRect3D().top > areaBottom3D 
						&& element3D.getRect3D().top < areaTop3D){
					newBottom = element3D.getRect3D().top;
				}
				else
					newBottom = areaBottom3D;
			}
			else
				newBottom = areaBottom3D;
			
			// The recursion depth equals the number of remaining elements, since there is no
			// second branch.
			resultRect = this.findFreeAreaAbove(areaTop3D, newBottom, (elemIndex + 1), currentElement);
			
		}else{
			float left = LauncherUtils.leftBound(launcher);
			float top = areaTop3D;
			float right = LauncherUtils.rightBound(launcher);
			float bottom = areaBottom3D;
			
			DebugLog.debug("REFACT", "[Workspace.getMaxReginaWidgetSpace()] left=" + left + ", areaTop3D=" + areaTop3D +
					", right=" + right + ", bottom=" + bottom, true);
			
			resultRect = new RectF(left, top, right, bottom); 
		}
		
		return resultRect;
		
	}
	
	/**
	 * Returns, in pixels, the free full-width band for a widget: below the given element's top,
	 * using findFreeAreaAbove, or, without an element, the largest band inside the helper's inner
	 * bounds. The 3D corners are converted back with the rounded pixel conversions.
	 */
	public android.graphics.Rect getMaxWidgetSpace(BaseElement currentElement){
		android.graphics.Rect resultRect = null;
		RectF exResultRect = null;
		float areaTop3D = 0.0f;
		GuideLineHelper mGuideHelper = GuideLineHelper.getInstance(launcher);
		
		// An element anchors the band at its own top; without one, the band starts at the inner
		// bounds' top.
		if(currentElement != null){
			areaTop3D = currentElement.getRect3D().top;
		}
		else{
			areaTop3D = LauncherUtils.toNormalizedY(launcher, mGuideHelper.getInnerBounds().top);
		}
		
		float areaBottom3D = LauncherUtils.toNormalizedY(launcher, mGuideHelper.getInnerBounds().bottom);	
		
		// The two cases use different searches: a single path from the element's top down, or a
		// full backtracking search for the tallest band.
		if(currentElement != null){
			exResultRect = this.findFreeAreaAbove(areaTop3D, areaBottom3D, 0, currentElement);		
		}
		else{
			exResultRect = this.findLargestFreeAreaBelow(areaTop3D, areaBottom3D, 0);	
		}
		
		int left2D = 0, right2D = 0;
		int top2D = 0, bottom2D = 0;
		
		// Each 3D corner is converted to a pixel coordinate on its own to build the returned Rect.
		left2D = LauncherUtils.fractionToCenterXRounded(launcher, exResultRect.left);
		top2D = LauncherUtils.fractionToCenterYRounded(launcher, exResultRect.top);
		
		right2D = LauncherUtils.fractionToCenterXRounded(launcher, exResultRect.right);
		bottom2D = LauncherUtils.fractionToCenterYRounded(launcher, exResultRect.bottom);
		
		resultRect = new android.graphics.Rect(left2D, top2D, right2D, bottom2D);
		DebugLog.debug("REFACT", "[Workspace.getMaxReginaWidgetSpace()] resultRect = " + resultRect, true);
		
		return resultRect;
	}
	
	/**
	 * Searches for the first spot where currentElement fits inside the inner bounds without
	 * overlapping any element. Candidate tops are the inner top plus every element's bottom, and
	 * candidate lefts are the inner left plus every element's right edge. Every top is tried
	 * against every left, in sorted order, and the first fitting rect is returned, or null when
	 * none fits.
	 */
	public android.graphics.RectF getAvailableElementRect(BaseElement currentElement){
		android.graphics.RectF resultRect = null;
		android.graphics.RectF attachedElementRect = null;
		
		GuideLineHelper mGuideHelper = GuideLineHelper.getInstance(launcher);
		ArrayList bottomLine = null;
		ArrayList firstLeftLine = null;
		float minIntervalXVal = 0.0f, minIntervalYVal = 0.0f;
		float bottomVal, leftVal;
		
		// The inner bounds' top seeds the candidate tops, so an empty workspace tries the top-left
		// corner of the inner area.
		minIntervalYVal = LauncherUtils.toNormalizedY(launcher,mGuideHelper.getInnerBounds().top);
		/* First Line */
		bottomLine = new ArrayList();
		bottomLine.add(new Float(minIntervalYVal));
		
		// The inner bounds' left seeds the candidate lefts.
		minIntervalXVal = LauncherUtils.toNormalizedX(launcher,mGuideHelper.getInnerBounds().left);
		/* First Line */
		firstLeftLine = new ArrayList();
		firstLeftLine.add(new Float(minIntervalXVal));
		
		// Elements are in the list only while attached, so a dragged element removed by
		// detachElement is not a candidate anchor.
		for(BaseElement item : (ArrayList<BaseElement>)elements){
			bottomVal = item.getBottomF();
			// contains boxes the float and Float.equals compares by value, so an element edge
			// equal to one already listed is not added twice.
			if(!bottomLine.contains(bottomVal))
				bottomLine.add(new Float(bottomVal));
			leftVal = item.getRightF();
			if(!firstLeftLine.contains(leftVal))
				firstLeftLine.add(new Float(leftVal));
		}
			
		// Tops are tried in ascending order and, for each top, lefts in descending order, so the
		// largest left values are tried first at each height.
		Collections.sort(bottomLine, new AscendingFloatComparator());
		Collections.sort(firstLeftLine, new DescendingFloatComparator());
		
		android.graphics.Rect bounds = null;

		// The inner width is converted to the same width-based units as getWidth2, so the two can
		// be compared.
		float widthLimit = LauncherUtils.toWidthRatio(launcher, mGuideHelper.getInnerBounds().width()); 
		float elemWidth, elemHeight;
		
		// With n elements up to (n+1) squared candidates are tried, each checked against all
		// elements by overlapsElement.
		for(Float i : (ArrayList<Float>)bottomLine){
			for(Float j : (ArrayList<Float>)firstLeftLine){
					bounds = mGuideHelper.getInnerBounds();
					
					// The element size is re-rounded for every candidate, even though it does not
					// change between candidates.
					elemWidth = LauncherUtils.roundForLayout(currentElement.getWidth2());
					elemHeight = LauncherUtils.roundForLayout(currentElement.getHeight2());
					
					float leftPos, topPos, rightPos, bottomPos;
					
					// An element wider than the inner area is anchored at leftBound, and bounds
					// becomes null, so the inside check no longer uses the inner rect.
					if(elemWidth > widthLimit){
							//Place element at the free area not inside the predefined inner rect(mGuideHelper.getInnerBounds());
		    				leftPos = LauncherUtils.roundForLayout(LauncherUtils.leftBound(launcher));
		        			// bounds is reset at the top of every inner iteration, so the null set
		        			// here affects only this candidate's inside check.
		        			bounds = null;
					}
		    		else{
		    			leftPos = LauncherUtils.roundForLayout(j.floatValue());
		    		}
		    		
		    		// A candidate's top is taken directly from a listed edge, and its bottom lies
		    		// one element height lower.
		    		topPos = LauncherUtils.roundForLayout(i.floatValue());
		    			
		    		rightPos = leftPos + elemWidth;
		    		// Y grows upward in 3D space, so the bottom is the top minus the height.
		    		bottomPos = topPos - elemHeight;
		    		
		    		attachedElementRect = new RectF(leftPos, topPos, rightPos, bottomPos);
		    		
			    	DebugLog.debug("REFACT", "[Workspace.getAvailableElementRect] i=" + i + ", j=" + j + 
		    				", attachedElementRect=" +attachedElementRect+", width : "+(attachedElementRect.right-attachedElementRect.left)+", height : " +(attachedElementRect.top-attachedElementRect.bottom), true);

		    		// A candidate outside the bounds is skipped without the overlap check.
		    		if(LauncherUtils.isRectInside(launcher, attachedElementRect, bounds)){
		    				// Because RectF.intersect ignores shared edges, a candidate placed
		    				// flush against an element's right edge or bottom still counts as
		    				// free.
		    				if(!this.overlapsElement(attachedElementRect)){
		    					DebugLog.debug("REFACT", "[Workspace.getAvailableElementRect] FIND AVAILABLE RECT !!!!!!!!!!!!", true);
		    					return attachedElementRect;
		    				}
		    		}
		    		else
		    			continue;
			}
		}

		// resultRect is never assigned, so falling out of both loops returns null, which
		// dropElement treats as no room.
		return resultRect;
	}
	
	/**
	 * Draws the drag guides, but only while the input overlay is visible and the control manager
	 * has a selected element.
	 */
	public void drawGuideLine(Canvas canvas){
		// The overlay is visible during a drag unless a folder hover or a floating button has
		// hidden it, so guides disappear in those states.
		if(launcher.getInputIntercepter().isOverlayVisible()){
			BaseElement tempElement = launcher.getElementLocator().getSelectedElement();
			if(tempElement != null){
				GuideLineHelper drawHelper = GuideLineHelper.getInstance(launcher);
				
				// Every listed element gets a green frame; the selected element, removed from the
				// list on touch down, is framed separately below.
				for(BaseElement item : (ArrayList<BaseElement>) elements){
					drawHelper.drawGreenFrame(canvas, item.getGuideRect());
				}
				
				drawHelper.drawYellowFrame(canvas ,tempElement.getGuideRect());
				drawHelper.drawWhiteFrame(canvas, tempElement.getGuideRect());
				
				// Widget-style elements get only a centre line; other elements get a vertical line
				// through their centre plus any alignment guides.
				if((tempElement instanceof WidgetItem) ||
					(tempElement instanceof AndroidWidgetElement)){
					drawHelper.drawCenterLine(canvas);
				}
				else{
					drawHelper.drawVerticalGuideAt(canvas, tempElement.getGuideRect().centerX());
					
					// Each draw call below empties its guide list, so alignment guides show only
					// after an updateIntersections that found candidates.
					if(hasHorizontalGuide(tempElement)){
						DebugLog.debug("REFACT", "[Workspace.drawGuideLine()] drawHorizontalGuide", true);
						drawHorizontalGuide(tempElement, canvas);
					}
					if(hasVerticalGuide(tempElement)){
						DebugLog.debug("REFACT", "[Workspace.drawGuideLine()] drawViticalGuide", true);
						drawHelper.drawRectCornerMarks(canvas, tempElement.getGuideRect());
						drawVerticalGuide(tempElement, canvas);
					}
				}
			}
		}
	}
		
}
