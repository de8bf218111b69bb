/*
 * Lays items out in one row along the z axis, offset from the current index by a fraction of the
 * visible count and scaled by spacing, with x and y at zero. Resetting the layout and preparing
 * items both scroll back to index 0.
 */
package com.prinedex.tiffany.world;

import android.util.SparseIntArray;

public class LinearHolder extends IndexedHolder {
    public LinearHolder() {
        this(2f);
    }

    public LinearHolder(float spacing) {
        this.spacing = spacing;
        
        getCamera().setDistance(1.5f);
        setDirection(1);
    }
    
    public LinearHolder(float spacing, boolean center) {
    	super(center);
        this.spacing = spacing;
        
        getCamera().setDistance(1.5f);
        setDirection(1);
    }

    @Override
    public int centerIndex(int count) {
        return 0;
    }

    @Override
    protected void reverseOrder(SparseIntArray order, int count) {
        // Uses the size of order, not count; for size 3 the map becomes 0→2, 1→1, 2→0.
        int size = order.size();
        for (int i = 0; i < size; ++i)
            order.put(i, size - i - 1);
    }

    @Override
    protected void resetLayout(int count) {
    	scrollTo(0);
    }

    @Override
    protected void prepareItems(SceneNode items, int count) {
        int side = 1;
        
        items.setFacing(side);
        scrollTo(0);
    }
    
    @Override
    protected void releaseItem(SceneNode item, int index) {
        // no-op
    }

    @Override
    protected float itemPosition(int index) {
        // Example: index 5 with current index 3 and 4 visible gives 0.5.
        return (index - getCurrentIndex()) / (float)getVisibleCount();
    }

    @Override
    protected void applyItemTransform(SceneNode item, float position, int index) {
        float dx, dy, dz = spacing;

        float halfDepth = item.getDepth() / 2f;

        dx = 0;
        dy = 0;

        // z = spacing × (0.5 − position): position 0.5 gives 0, and position 0 with the default
        // spacing 2 gives 1.
        dz *= 0.5f - position;

        item.setPosition(dx, dy, dz);
    }

    @Override
    protected float itemExtent(float[] bbox, int index) {
        // Negates the difference of bbox entries 5 and 1; bbox[1] = 0 and bbox[5] = 3 give -3.
        return -(bbox[5] - bbox[1]);
    }

    // data
    protected float spacing;
    
    // log
    private final static String TAG = "TFLinearHolder";
}
