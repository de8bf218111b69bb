/*
 * Shows one indicator per open folder level in the scene. pushFolder and popFolder create
 * FolderDepthIndicator2 nodes and keep mainStack with exactly depth children, whose first child
 * has a null folder and stands for the workspace. topStack holds one child while depth is above 0,
 * and relocatePanels then animates both stacks to their x positions. Indicators that leave are
 * moved into the rear stacks, faded or slid there, and given dragCallback so they are detached
 * later. Every indicator shares touchListener, which sets panelTouched for refreshLauncher;
 * popFolder, setTopTitle and relocatePanels expect depth above 0, so each pop must follow a push.
 */
package com.prinedex.reginapro;

import android.graphics.Bitmap;

import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.GLGroup;
import com.prinedex.tiffany.world.ModelPickListener;
import com.prinedex.tiffany.world.SceneNode;
import com.prinedex.tiffany.world.ReginaScene;

public class FolderDepthIndicator extends BaseElement {
	/**
	 * Rate passed to animateAxis when relocating indicators, unlike the fixed ANIMATION_DURATION
	 * used for the fades.
	 */
	private static final float ANIMATION_SPEED = 0.0015f;
	private static final int ANIMATION_DURATION = 300; //ms

	private String label;
		
	/**
	 * Holds depth indicators, the workspace one at index 0 and the most recently pushed level
	 * last.
	 */
	ReverseSparseLayout mainStack;
	/**
	 * Holds the current folder's indicator; while depth is above 0 it has exactly one child, so
	 * index 0 and the last index name the same node.
	 */
	GLGroup topStack;	
				
	private GLGroup rootPanel = new GLGroup(false);
	/**
	 * The rear groups receive leaving indicators, so they can finish fading or sliding after the
	 * live stacks have already been updated.
	 */
	private ReverseSparseLayout rearStack;
	private GLGroup rearMainStack;
	private GLGroup rearSideStack;	
	ReginaScene gestureHost = this.launcher.getWorld();
	/**
	 * Set on every indicator moved to a rear stack, so that indicator is detached from gestureHost
	 * when its action fires.
	 */
	private ActionListener dragCallback = new DepthIndicatorCallback(this);	
	
	ModelPickListener touchListener = new DepthIndicatorTouchListener(this);

	private GLGroup slotPanel;
	
	private int smallIndicatorWidth;
	private int smallIndicatorHeight;
	private int largeIndicatorWidth;
	private int largeIndicatorHeight;
	private float workspaceIndicatorWidth;
	private float workspaceIndicatorHeight;
	/**
	 * These hold the dimension values after LauncherUtils.toWidthRatio, the units that setPosition
	 * and animateAxis receive in this class.
	 */
	private float smallIndicatorWidthPx;
	private float smallIndicatorHeightPx;
	private float largeIndicatorWidthPx;
	private float largeIndicatorHeightPx;
	private float workspaceIndicatorWidthPx;
	private float workspaceIndicatorHeightPx;

	/**
	 * Number of folders currently opened.
	 */
	private int depth;
	private int screenWidth;
	private int screenHeight;
	/**
	 * startX is the resting x of the first main indicator, half a workspace indicator width in;
	 * startY is the value the top indicator animates to on axis 0.
	 */
	private float startX;
	private float startY;
	private float topY;
	private float bottomY;
	/**
	 * Off-panel starting x values: level-one indicators start here in pushFolder, and the last
	 * popFolder slides them back here.
	 */
	private float panelStartX;
	private float panelEndX;

	/**
	 * Set by DepthIndicatorTouchListener and read by refreshLauncher.
	 */
	protected boolean panelTouched;
	
	public FolderDepthIndicator(ReginaLauncher launcher) {
		super(launcher);
		
		// The root group is attached to the launcher world first, so every group attached under it
		// below becomes part of that scene.
		rootPanel.attachTo(gestureHost);		
		
		// Registering rootPanel in children lets canHandleTouch accept it as well as the
		// indicators added later.
		children.add(rootPanel);
		
		slotPanel = new GLGroup(true);
		
		// Scene tree built here: rootPanel holds rearStack (rearMainStack, rearSideStack) and
		// slotPanel (mainStack, topStack).
		mainStack = new ReverseSparseLayout(true);
		topStack = new GLGroup(true);
		mainStack.attachTo(slotPanel);
		topStack.attachTo(slotPanel);
		
		rearStack = new ReverseSparseLayout(false);
		rearMainStack = new GLGroup(true);
		rearSideStack = new GLGroup(true);
		rearMainStack.attachTo(rearStack);
		rearSideStack.attachTo(rearStack);		
		
		rearStack.attachTo(rootPanel);		
		slotPanel.attachTo(rootPanel);
		
		this.launcher = launcher;
		resourceHelper = ResourceHelper.getInstance(this.launcher);
		smallIndicatorWidth = resourceHelper.getDimensionPixelSize(R.dimen.folder_small_indicator_width);
		smallIndicatorHeight = resourceHelper.getDimensionPixelSize(R.dimen.folder_small_indicator_height);
		largeIndicatorWidth = resourceHelper.getDimensionPixelSize(R.dimen.folder_large_indicator_width);
		largeIndicatorHeight = resourceHelper.getDimensionPixelSize(R.dimen.folder_large_indicator_height);		
		workspaceIndicatorWidth = resourceHelper.getDimensionPixelSize(R.dimen.folder_workspace_indicator_width);
		workspaceIndicatorHeight = resourceHelper.getDimensionPixelSize(R.dimen.folder_workspace_indicator_height);

		smallIndicatorWidthPx = LauncherUtils.toWidthRatio(this.launcher, smallIndicatorWidth);
		smallIndicatorHeightPx = LauncherUtils.toWidthRatio(this.launcher, smallIndicatorHeight);
		largeIndicatorWidthPx = LauncherUtils.toWidthRatio(this.launcher, largeIndicatorWidth);
		largeIndicatorHeightPx = LauncherUtils.toWidthRatio(this.launcher, largeIndicatorHeight);
		workspaceIndicatorWidthPx = LauncherUtils.toWidthRatio(this.launcher, workspaceIndicatorWidth);
		workspaceIndicatorHeightPx = LauncherUtils.toWidthRatio(this.launcher, workspaceIndicatorHeight);
		
		screenWidth = this.launcher.getResources().getDisplayMetrics().widthPixels;
		screenHeight = this.launcher.getResources().getDisplayMetrics().heightPixels;
		// Example: with a workspace indicator width of 0.4 units, startX is 0.2 and panelStartX
		// below is 0.2 - 0.4 = -0.2, so a level-one main starts one width left of its resting x.
		startX = workspaceIndicatorWidthPx * 0.5f;
		startY = -largeIndicatorWidthPx * 0.5f;
		
		// Both rows are measured down from half the screen height by 43 and 85, scaled through
		// scaleFor800 for this height, then converted to width-ratio units. The main groups use
		// topY and the top groups use bottomY.
		topY = LauncherUtils.toWidthRatio(this.launcher, (int) (screenHeight * 0.5f - LauncherUtils.scaleFor800(43, screenHeight)));
		bottomY = LauncherUtils.toWidthRatio(this.launcher, (int) (screenHeight * 0.5f - LauncherUtils.scaleFor800(85, screenHeight)));

		panelStartX = startX - workspaceIndicatorWidthPx;
		panelEndX = startY + largeIndicatorWidthPx;
		
		// The main groups are anchored at the left screen edge and the top groups at the right
		// edge.
		mainStack.setPosition(LauncherUtils.toWidthRatio(this.launcher, -screenWidth * 0.5f), topY, 0.f);
		topStack.setPosition(LauncherUtils.toWidthRatio(this.launcher, screenWidth * 0.5f), bottomY, 0.f);

		// The rear groups get the same origins as their live counterparts, so an indicator keeps
		// its local x when it is moved across to fade out.
		rearMainStack.setPosition(LauncherUtils.toWidthRatio(this.launcher, -screenWidth * 0.5f), topY, 0.f);
		rearSideStack.setPosition(LauncherUtils.toWidthRatio(this.launcher, screenWidth * 0.5f), bottomY, 0.f);		
		
		depth = 0;
	}
	
	/**
	 * At depth 0 this creates the workspace main and the first top. Otherwise the old top's folder
	 * becomes a new main and aFolder gets a new top. Example: from depth 1 (main [ws], top [A]),
	 * pushing B gives main [ws, A], top [B] and depth 2.
	 */
	public void pushFolder(UserFolder aFolder) {
		FolderDepthIndicator2 newMain;
		FolderDepthIndicator2 newTop;
		if(depth == 0) { //ws -> main
			newMain = new FolderDepthIndicator2(launcher, false, null);
			// Starts off-panel so relocatePanels below slides it to startX.
			newMain.setAxisPosition(0, panelStartX, false);
			newMain.attachTo(mainStack);
			
			//create new top indicator
			newTop = new FolderDepthIndicator2(launcher, true, aFolder);
			newTop.setAxisPosition(0, panelEndX, false);
			newTop.attachTo(topStack);
		} else {
			//move the old top to the rear side stack and fade it out
			FolderDepthIndicator2 oldTop = (FolderDepthIndicator2)topStack.getChild(0);
			oldTop.detachFrom(topStack, false);
			oldTop.attachTo(rearSideStack);
			oldTop.setActionListener(dragCallback);
			oldTop.animateAlpha(0.f, ANIMATION_DURATION);
			
			//create a new main indicator at the position of the old main
			FolderDepthIndicator2 oldMain = (FolderDepthIndicator2)mainStack.getChild(mainStack.getChildCount() - 1);
			newMain = new FolderDepthIndicator2(launcher, false, oldTop.getFolder());
			// The new main starts at the previous main's x, and relocatePanels then animates it on
			// to its own slot.
			newMain.setAxisPosition(0, oldMain.getPosition(0), false);
			newMain.attachTo(mainStack);
				
			//create new top indicator
			newTop = new FolderDepthIndicator2(launcher, true, aFolder);
			newTop.setAxisPosition(0, panelEndX, false);
			newTop.attachTo(topStack);			
		}
		// Adding both to children is what lets canHandleTouch accept picks on them.
		children.add(newTop);
		children.add(newMain);
		newMain.setPickListener(touchListener);
		newTop.setPickListener(touchListener);
		
		//relocate panels to account for the new depth
		depth++;
		// depth was incremented just above, so relocatePanels sees the new depth; mainStack now
		// has depth children, so the last index is depth - 1.
		relocatePanels(mainStack.getChildCount() - 1);	
	}
	
	/**
	 * Removes the deepest level and expects depth to be at least 1. Example: main [ws, A], top [B]
	 * at depth 2 becomes main [ws], top [A] at depth 1.
	 */
	public void popFolder() {		
		if(depth > 1) {			
			//move the top to the rear side stack and fade it out
			FolderDepthIndicator2 oldTop = (FolderDepthIndicator2)topStack.getChild(0);
			oldTop.detachFrom(topStack, false);
			oldTop.attachTo(rearSideStack);
			oldTop.setActionListener(dragCallback);			
			oldTop.animateAlpha(0.f, ANIMATION_DURATION);
			
			//move the last main indicator to the rear main stack and fade it out
			FolderDepthIndicator2 oldMain = (FolderDepthIndicator2)mainStack.getChild(mainStack.getChildCount() - 1);
			oldMain.detachFrom(mainStack, false);
			oldMain.attachTo(rearMainStack);
			oldMain.setActionListener(dragCallback);
			// Slides on axis 0 by minus its own width over 200 while fading over
			// ANIMATION_DURATION.
			oldMain.slideAxis(0, -oldMain.getWidth() , 200, true);
			oldMain.animateAlpha(0.f, ANIMATION_DURATION);
			
			//create a new top indicator for the folder of the removed main indicator
			FolderDepthIndicator2 newTop = new FolderDepthIndicator2(launcher, true, oldMain.getFolder());
			newTop.setAxisPosition(0, panelEndX, false);
			newTop.attachTo(topStack);

			newTop.setPickListener(touchListener);
			// The relocatePanels call that follows runs with the old depth. With two or more mains
			// left it gives the same positions as the call after depth-- below. With one main left
			// the loop puts it at startX, just as the depth-1 branch does.
			children.add(newTop);

			//relocate panels to account for the new depth
			relocatePanels(mainStack.getChildCount() - 1);
		}
		//for last folder just slide it away
		else {
			//move the top to the rear side stack
			FolderDepthIndicator2 lastTop = (FolderDepthIndicator2)topStack.getChild(topStack.getChildCount() - 1);
			lastTop.detachFrom(topStack, false);
			lastTop.attachTo(rearSideStack);
			lastTop.setActionListener(dragCallback);			
			// Slides back to the off-panel x the level-one top started from in pushFolder, without
			// fading.
			lastTop.slideAxis(0, panelEndX, 200, false);

			//move the main indicator to the rear main stack
			FolderDepthIndicator2 lastMain = (FolderDepthIndicator2)mainStack.getChild(mainStack.getChildCount() - 1);
			lastMain.detachFrom(mainStack, false);
			lastMain.attachTo(rearMainStack);
			lastMain.setActionListener(dragCallback);
			lastMain.slideAxis(0, panelStartX, 200, false);
			
			// After the last pop mainStack must be empty; a leftover child means depth and the
			// stack disagree, and this throws.
			if(mainStack.getChildCount() > 0)
			{
				throw new IllegalStateException("possibly memory leak in folder depth indicator");
			}
		}
		depth--;
		// At depth 0 both stacks are empty and relocatePanels would throw for index -1, so the
		// call is skipped.
		if(depth > 0)
			relocatePanels(mainStack.getChildCount() - 1);
	}
	
	/**
	 * mainIndex is only range-checked; the positions come from depth and mainStack's children.
	 * Example with a workspace width of 1.2 and a small width of 0.6 units: child 0 goes to
	 * startX, and child 1 to startX + 1.8 * 0.5 * 5/6 = startX + 0.75. Child 2 goes 0.6 * 5/6 =
	 * 0.5 beyond child 1.
	 */
	private void relocatePanels(int mainIndex) {

		if(mainIndex < 0 || mainStack.getChildCount() <= mainIndex)
		{
			throw new IllegalArgumentException("Invalid main index for relocating panels in FolderDepthIndicator. Slot Count: " + slotPanel.getChildCount() + " mainIdx: " + mainIndex);
		}
		
		if(depth == 1)
		{
			float currentX = startX;
			mainStack.getChild(0).animateAxis(0, currentX, ANIMATION_SPEED, false);
		}
		else
		{
			float currentX = startX;
			for(int i = 0; i < mainStack.getChildCount(); i++) {
				mainStack.getChild(i).animateAxis(0, currentX, ANIMATION_SPEED, false);
				float widthDiff = 0;
				if(i == 0)
				{
					widthDiff = (workspaceIndicatorWidthPx + smallIndicatorWidthPx) * 0.5f * 5.0f/6.0f;
				}
				else if(i > 0)
				{
					widthDiff = smallIndicatorWidthPx * 5.0f / 6.0f;
				}
 				currentX += widthDiff;
			}
		}		
		// The single top indicator is then animated on axis 0 to startY at the same speed.
		topStack.getChild(topStack.getChildCount() - 1).animateAxis(0, startY, ANIMATION_SPEED, false);
	}
	
	/**
	 * Requires depth above 0; renames the current top indicator.
	 */
	public void setTopTitle(String aTitle) {
		((FolderDepthIndicator2) (topStack.getChild(topStack.getChildCount() - 1))).updateTitle(aTitle);
	}

	/**
	 * true turns both stacks back to 0; false turns mainStack to 180 and topStack to -180, the
	 * opposite way. snapPanels sets the same angles without animation.
	 */
	public void animatePanels(boolean aStep, long aTime) {
		if(aStep) {
			mainStack.rotateTo(0, 0, aTime, 1);
			topStack.rotateTo(0, 0, aTime, 0);			
		}
		else {
			mainStack.rotateTo(180, 0, aTime, 0);
			topStack.rotateTo(-180, 0, aTime, 1);
		}
	}
	
	public void snapPanels(boolean aStep) {
		if(aStep) {
			mainStack.setRotation(0, 0);
			topStack.setRotation(0, 0);			
		}
		else {
			mainStack.setRotation(180, 0);
			topStack.setRotation(-180, 0);
		}
	}
	
	@Override
	public void setWorldVisible(boolean visible) {
		rootPanel.setVisible(visible);
	}

	public void setGestureEnabled(boolean enabled) {
		rootPanel.setPickable(enabled);
	}

	/**
	 * Moves the indicators back to the places of the current depth; nothing is shown at depth 0.
	 */
	public void refreshPages() {
		if(depth > 0)
			relocatePanels(mainStack.getChildCount() - 1);
	}
	
	@Override
	public SceneNode getRootObject() {
		return rootPanel;
	}
	
	@Override
	public boolean containsObject(SceneNode node) {
		// Every main indicator is checked, but only the first child of topStack and of each rear
		// group.
		boolean result = false;			
		for(int i = 0; i < mainStack.getChildCount(); i++)
		{
			if(mainStack.getChild(i) == node)
			{
				result = true;
				return result;
			}
		}
		if(topStack.getChildCount() > 0 && topStack.getChild(0) == node)
			result = true;
		else if(rearMainStack.getChildCount() > 0 && rearMainStack.getChild(0) == node)
			result = true;
		else if(rearSideStack.getChildCount() > 0 && rearSideStack.getChild(0) == node)
			result = true;
		return result;
	}

	@Override
	public boolean isEnabled() {		
		return false;
	}

	@Override
	protected boolean canHandleTouch(SceneNode activeObject) {
		// Only nodes registered in children count: rootPanel and each indicator added in
		// pushFolder and popFolder.
		return children.contains(activeObject);
	}

	/**
	 * Acts only on a long press of the current top indicator. The flag is cleared before the current
	 * folder is selected.
	 */
	@Override
	protected void refreshLauncher() {

		if (panelTouched) {
			super.refreshLauncher();
			panelTouched = false;

			// The folder selected comes from the currently opened folder view, not from the
			// touched indicator.
			UserFolderElement e = launcher.getFolderController().getOpenedFolderView().getFolderInfo();
			launcher.selectFolder(e);
		}
	}

	@Override
	public Bitmap createBitmap(int type) {
		return null;
	}
	
	
}
