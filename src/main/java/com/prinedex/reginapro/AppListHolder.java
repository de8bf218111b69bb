package com.prinedex.reginapro;

import com.prinedex.tiffany.world.IndexedHolder;
import com.prinedex.tiffany.world.SceneNode;

/**
 * Holder that lays out the app list items along the x axis.
 */
public class AppListHolder extends IndexedHolder {
	private static final String TAG = "AppListHolder";
	private static final boolean DEBUG = false;
	
	private float size;
	
	/**
	 * Looping holder with a snapping scroller; items are spaced by size.
	 */
	public AppListHolder(float size) {
		super(true);
		
		name = "AppListHolder";
		
		this.size = size;
		
		setCircular(true);
		
		getAnimator().setSpeed(1f);
		getAnimator().setSnapping(true, 100);
		
	}
	
	@Override
	public float getItemSize() {
		return size;
	}
	
	@Override
	public int centerIndex(int item_num) {
		// One item or none has no neighbours; any larger count has 1.
		return item_num <= 1 ? 0 : 1;
	}
	
	@Override
	protected void prepareItems(SceneNode node, int n) {
		
	}
	
	@Override
	protected void releaseItem(SceneNode node, int i) {
		
	}
	
	@Override
	protected float itemPosition(int i) {
		// Offset in slots from the centre slot, where the current page sits, e.g. slot 2 of 3
		// gives 1. placeItem puts that value on the x axis.
		return i - centerIndex(getChildCount());
	}
	
	@Override
	protected void applyItemTransform(SceneNode node, float newmu, int i) {
		node.setPosition(newmu, 0, 0);
	}
	
	@Override
	protected float itemExtent(float[] points, int n) {
		return 0;
	}

}
