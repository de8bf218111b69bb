/*
 * Turns touch callbacks on the app list panel into paging, highlighting and launching, going by
 * what each handler does rather than its name. onPickEnd acts as the press: it resets
 * dragDistance, records the current page in touchStartPage, stores the touch point and shows a
 * select panel over the item hit. onPickFull records the horizontal drag. onPickStart acts as the
 * release and either snaps one page or settles the scroll. onPickMove launches the item under the
 * point. dragDistance and touchStartPage carry over between calls, so onPickEnd must run at the
 * start of each gesture for onPickStart to see fresh values.
 */
package com.prinedex.reginapro;

import com.prinedex.tiffany.world.AnimatedLayer;
import com.prinedex.tiffany.world.BitmapSource;
import com.prinedex.tiffany.world.ModelPickListener;

class AppListTouchListener implements ModelPickListener {
	
	/**
	 * Smallest drag, in the units of the x coordinates, that turns a release into a page snap. A
	 * drag of 6 settles the scroll instead.
	 */
	private static final float SWIPE_MIN_DISTANCE = 10;
	/**
	 * The last endX minus startX from onPickFull. A negative value means the finger moved toward
	 * smaller x.
	 */
	private float dragDistance;
	private int touchStartPage;

	final AppListPanel owner;

	public AppListTouchListener(AppListPanel owner) {
		this.owner = owner;
	}

	
	/* (non-Javadoc)
	 * @see com.prinedex.tiffany.world.ModelPickListener#onPickStart(com.prinedex.tiffany.world.BitmapSource, int, float, float)
	 */
	@Override
	public boolean onPickStart(BitmapSource source, int action, float x, float y) {
		DebugLog.debug("REFACT", "[AppList.mOnTouchListener.onTouchUp()]panel in applist - onTouchUp!!", false);

        this.owner.appListElement.clearSelectPanel();
        // Snaps only if the page has not changed since the press and the drag reached the
        // threshold. For example, touchStartPage 2 with dragDistance -25 gives direction 1 and
        // snapToPage(3), while dragDistance 25 gives snapToPage(1).
        if (touchStartPage == this.owner.appListElement.getCurrentPageIndex() && Math.abs(dragDistance) >= SWIPE_MIN_DISTANCE) {
        	int direction = (dragDistance < 0) ? 1 : -1;
        	this.owner.appListElement.snapToPage(touchStartPage + direction, null);
        } else {
        	this.owner.appListElement.settleScroll(true);
        }
        
       // Runs after whichever branch was taken above. onPickMove makes the same call with false
       // instead of true.
       if (this.owner.launcher.getPreferences().isApplistScrollEffect() == true) {
			this.owner.appListElement.resetScrollPosition(true);
		}

        return true;
	}

	/* (non-Javadoc)
	 * @see com.prinedex.tiffany.world.ModelPickListener#onPickFull(com.prinedex.tiffany.world.BitmapSource, int, float, float, float, float, int)
	 */
	@Override
	public boolean onPickFull(BitmapSource source, int action, float startX, float startY, float endX, float endY, int dt) {
		
		DebugLog.debug("REFACT", "[AppList.mOnTouchListener.onTouchDrag()]panel in applist - onTouchDrag!!", false);
		DebugLog.debug("REFACT", "[AppList.mOnTouchListener.onTouchDrag()]sx=" + startX + ", ex=" + endX, false);
		
        this.owner.appListElement.clearSelectPanel();
        // Overwritten, not summed, so onPickStart sees only the value from the last drag call.
        dragDistance = endX - startX;
        this.owner.appListElement.onDragDelta(dragDistance);
        return true;
	}

	/* (non-Javadoc)
	 * @see com.prinedex.tiffany.world.ModelPickListener#onPickEnd(com.prinedex.tiffany.world.BitmapSource, int, float, float)
	 */
	@Override
	public boolean onPickEnd(BitmapSource source, int action, float x, float y) {

		DebugLog.debug("REFACT", "[AppList.mOnTouchListener.onTouchDown()]panel in applist - onTouchDown!!", false);
		DebugLog.debug("REFACT", "[AppList.mOnTouchListener.onTouchDown()]x=" + x + ", y=" + y, false);
		
		// Without this reset, a tap with no drag call in between would reuse the previous
		// gesture's distance and could snap a page on release.
		this.dragDistance = 0;
		this.touchStartPage = this.owner.appListElement.getCurrentPageIndex();
      
		this.owner.touchX = x;
		this.owner.touchY = y;
		this.owner.launcher.getElementLocator().setLastTouch(this.owner.touchX, this.owner.touchY);
		
		// hitTestCell gives an index relative to firstIndex, or a negative value when no cell is
		// hit.
		int index = this.owner.hitTestCell(x, y);
		float rotConst = this.owner.getParent().getRotation(0);
		// Requires a hit, an item behind it, and a parent getRotation(0) within 0.05 either way.
		// With firstIndex 8 and index 3, item 11 is highlighted only if itemCount is at least 12.
		if (index >= 0 && this.owner.firstIndex + index < this.owner.itemCount
		   && Math.abs(rotConst) <= 0.05f) {
			this.owner.pendingIndex = this.owner.firstIndex + index;
			
			AnimatedLayer selectPanel = this.owner.appListElement.createSelectPanel(this.owner.items.get(this.owner.firstIndex + index), 0);
	        
	        // computeCellPosition fills both slots. Slot 0 feeds the x term and slot 1 the y term
	        // below.
	        int[] angles = new int[2];
	        this.owner.computeCellPosition(index, angles);
	        // The cell centre from the screen centre, y up, as computeOffset gives it. For example, a
	        // screen width of 480, a cell width of 96 and an offset of 0 give -192 before conversion.
	        this.owner.scrollX = LauncherUtils.toWidthRatio(this.owner.launcher, (this.owner.cellWidth / 2 - this.owner.screenWidth / 2 + angles[0]));
	        // The y term has the opposite signs of the x term. For a screen height of 800, a cell
	        // height of 100 and slot 1 at 0, it gives 350 before conversion.
	        this.owner.scrollY = LauncherUtils.toWidthRatio(this.owner.launcher, (-(this.owner.cellHeight / 2) + this.owner.screenHeight / 2 - angles[1]));
	        
	        selectPanel.setPosition(this.owner.scrollX, this.owner.scrollY, 0);
	        selectPanel.setVisible(true);
		}

		// This is the only handler here that returns false; every other one returns true.
		return false;

	}

	/* (non-Javadoc)
	 * @see com.prinedex.tiffany.world.ModelPickListener#onPickMove(com.prinedex.tiffany.world.BitmapSource, int, float, float)
	 */
	@Override
	public boolean onPickMove(BitmapSource source, int action, float x, float y) {
		
		DebugLog.debug("AppList", "panel in applist - onSelected!!", false);
        
        // Uses this call's x and y, not the point stored by onPickEnd, and unlike onPickEnd it
        // checks no rotation.
        int index = this.owner.hitTestCell(x, y);
        if (index >= 0 && this.owner.firstIndex + index < this.owner.itemCount) {
        	// selected (= press down + up) item
            this.owner.appListElement.clearSelectPanel();
            this.owner.appListElement.setSettled();
            
            if (this.owner.launcher.getPreferences().isApplistScrollEffect() == true) {
			      this.owner.appListElement.resetScrollPosition(false);
	        }

        	// items is indexed by absolute position, so the relative hit index is shifted by
        	// firstIndex here, just as in onPickEnd.
        	this.owner.launcher.startActivityFromWorld(this.owner.items.get(index + this.owner.firstIndex).intent);
        }

		return true;
	}

	/* (non-Javadoc)
	 * @see com.prinedex.tiffany.world.ModelPickListener#onPickHover(com.prinedex.tiffany.world.BitmapSource, int, float, float)
	 */
	@Override
	public boolean onPickHover(BitmapSource source, int id, float x, float y) {
		// not supported.
		return true;
	}

}
