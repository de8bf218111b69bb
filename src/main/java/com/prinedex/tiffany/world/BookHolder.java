/*
 * Lays out indexed items as the pages of a book, placed around the current page along x or y and
 * turned about that axis. Pages before the current one are turned by baseAngle + foldAngle and
 * pages after it by baseAngle. The current page's angle is eased from offset, so it folds over as
 * the scroll moves. spacing scales and signs both the shift and the angle, and orientation chooses
 * the axis.
 */
package com.prinedex.tiffany.world;

public class BookHolder extends IndexedHolder {
    private static final String logTag = "GFBookHolder";
    
    public static final int ORIENT_HORIZONTAL = 0;
    public static final int ORIENT_VERTICAL = 1;

    public static final int CENTER_INDEX = (1);
    public static final int NO_INDEX = (-1);
    
    protected int orientation;
    protected int spacing;
    protected float baseAngle;
    protected float foldAngle;
    protected float foldOffset;
    
    protected float pageStep;
    
    protected float minLimit = -1.0f;
    protected float maxLimit = -1.0f;

    protected float damping = 0.2f;
    
    
    public BookHolder() {
        // Only the no-argument constructor clears clampEnds.
        clampEnds = false;
    }
    
    public BookHolder(int orientation, int spacing, float baseAngle, float foldAngle, float foldOffset) {
        this.orientation = orientation;
        this.spacing = spacing;
        this.baseAngle = baseAngle;
        this.foldAngle = foldAngle;
        this.foldOffset = foldOffset;
    }

    @Override
    public int centerIndex(int itemCount) {
        // Integer division: 5 items give 2 and 4 items give 1.
        return (itemCount - 1) / 2;
    }

    @Override
    protected void prepareItems(SceneNode item, int attachIndex) {
        item.needsUpdate = true;

        // pageStep is 1/count below three items and 1/(count - 1) otherwise. For example, 2 items
        // give 0.5 and 5 items give 0.25. It is recomputed each time an item is prepared.
        if (getItemCount() < 3 ) {
            pageStep = 1.0f/(getItemCount());
        } else {
            pageStep = 1.0f/(getItemCount() - 1);
        }
        
    }

    @Override
    protected void releaseItem(SceneNode item, int attachIndex) {
    }

    @Override
    protected float itemPosition(int itemIndex) {
        // Signed distance from the current page in pageStep units. With 5 items and current index
        // 2, index 4 gives 0.5.
        return (itemIndex - getCurrentIndex()) * pageStep;
    }

    @Override
    protected void applyItemTransform(SceneNode item, float position, int index) {
        // Each later index sits slightly further back in z, which keeps overlapping pages in a
        // stable draw order.
        float zShift = -index * 0.0035f;
        
        float shiftValue = 0;
        if ( orientation == ORIENT_HORIZONTAL ){
            // The shift is half the item's width plus a small amount per page of distance from the
            // current one, then scaled by spacing.
            shiftValue = item.getWidth() * 0.5f + (Math.abs(index - getCurrentIndex())-1)*0.0035f;
            shiftValue *= spacing;
            
            item.translate(shiftValue, 0, zShift);
        } else {
            shiftValue = item.getHeight() * 0.5f - (Math.abs(index - getCurrentIndex())-1)*0.0035f;
            shiftValue *= -spacing;
            item.translate(0, shiftValue, zShift);
        }
        
        // compute angle
        float angle = 0;
        if ( index < getCurrentIndex() ){
            angle = (baseAngle + foldAngle) * spacing;
            angle = -angle;
        } else if ( index > getCurrentIndex() ){
            angle = baseAngle * spacing;
            angle = -angle;
        } else {
            if ( offset < 0 ){
                // For a negative offset, a0 goes from 1 at offset 0 to 0 at offset -0.5, easing
                // the angle from baseAngle + foldOffset down to baseAngle. For example, offset
                // -0.25 gives a0 = 0.5 and baseAngle + 0.25·foldOffset.
                float a0 = (1 - Math.abs(offset)/ (1.0f/2.0f));
                a0 = baseAngle + a0 * a0 * foldOffset;
                angle = -a0 * spacing;
            } else if ( offset > 0 ){
                // For a positive offset, a0 goes from 0 to 1 as the offset reaches 0.5, moving the
                // angle from baseAngle + foldOffset toward baseAngle + foldAngle. For example,
                // offset 0.25 gives baseAngle + foldOffset + 0.25·(foldAngle - foldOffset).
                float a0 = offset / (1.0f/2.0f);
                a0 = (baseAngle + foldOffset) + (a0 * a0) * (foldAngle - foldOffset);
                angle = -a0 * spacing;
            }  else {
                angle = -(baseAngle + foldOffset) * spacing;
            }
        }
        
        
        // Only one 360° step is applied, so a single wrap brings, for example, -90 to 270.
        if (angle >= 360 ){
            angle -= 360;
        } else if ( angle < 0 ){
            angle += 360;
        }

        if (orientation == ORIENT_HORIZONTAL) {
            item.setRotation(angle, 0);
        } else {
            item.setRotation(0, angle);
        }
    }


    @Override
    protected float itemExtent(float[] projection, int itemIndex) {
        float itemStep; 

        if (orientation == ORIENT_HORIZONTAL) {
            // The extent is the projected distance between entries 0 and 4 (or 1 and 5), divided
            // by 1.5 and signed by spacing.
            itemStep = (projection[4] - projection[0])/1.5f;
            itemStep = -itemStep * spacing;
        } else {
            itemStep = (projection[5] - projection[1])/1.5f;
            itemStep = itemStep * spacing;
        }

        return itemStep;
    }
    
    protected void snapTo(BitmapSource draggedItem){
    	scroller.setAnimated(false);
    	
    	// Dragging the current page moves to the next page. Dragging any other page makes that
    	// page current.
    	if ( indexOf(draggedItem) == getCurrentIndex() ) {
    		setCurrentPage(wrapIndex(indexOf(draggedItem)) + 1, true);
    	} else {
    		scroller.setAnimated(false);
    		setCurrentPage(wrapIndex(indexOf(draggedItem)), true);
    	}
    }
    
}
