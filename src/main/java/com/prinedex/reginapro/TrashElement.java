/*
 * Trash target element backed by a single AnimatedLayer. It reports false for touch handling and
 * enabled state, returns that layer as its root object, and keeps a bounds Rect that callers set.
 */
package com.prinedex.reginapro;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import com.prinedex.tiffany.world.AnimatedLayer;
import com.prinedex.tiffany.world.SceneNode;

public class TrashElement extends BaseElement {

    private static final String TAG4 = "ElementTrash";

	protected AnimatedLayer sprite;
	protected Drawable icon;
	protected Rect bounds = new Rect();
	
	public TrashElement(ReginaLauncher launcher) {
		super(launcher);
	}
	
	public void setSprite(AnimatedLayer sprite) {
		this.sprite = sprite;
	}
	
	public Rect getBounds() {
	    // Returns the live Rect, so a caller that changes it changes this element's bounds.
	    return bounds;
	}
	
	public void setBounds(int left, int top, int right, int bottom) {
	    bounds.set(left, top, right, bottom);
	}
	
	@Override
	public SceneNode getRootObject() {
		return sprite;
	}
	
	@Override
	public boolean containsObject(SceneNode object) {
		return object.equals(sprite);
	}
		
	@Override
	public boolean canHandleTouch(SceneNode gl) {
		return false;
	}
	
	@Override
	public boolean isEnabled() {
		return false;
	}
	
	@Override
	public Bitmap createBitmap(int angle) {
		// The angle argument is ignored; the layer's bitmap for 0 is always returned.
		return sprite != null ? sprite.getBitmap(0) : null;
	}
	
}
