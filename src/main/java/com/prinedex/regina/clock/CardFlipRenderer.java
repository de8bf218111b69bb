/*
 * Render hook for a flipping card node that picks an offset from the holder based on rotation
 * component 1 before drawing, then reapplies the scene camera afterwards.
 */
package com.prinedex.regina.clock;

import com.prinedex.tiffany.world.Container;
import com.prinedex.tiffany.world.RenderCallback;
import com.prinedex.tiffany.world.SceneNode;

import javax.microedition.khronos.opengles.GL10;

class CardFlipRenderer implements RenderCallback {
	private final DigitHolder host;
	
	CardFlipRenderer(DigitHolder host) {
		this.host = host;
	}
	@Override
	public void onPreRender(GL10 gl, Container container, SceneNode target) {
		float angle = target.getRotation(1);
		
		// Angles strictly between 0 and 90 take the left offset, negative or above 270 the right,
		// and anything else none. For example, 45 goes left, 300 goes right, and 0 or 180 get no
		// offset.
		if( 0.0f < angle && angle < 90.0f )
			host.applyLeftOffset(gl, target);
		else if( angle < 0.0f || angle > 270.0f )
			host.applyRightOffset(gl, target);
	}
	@Override
	public void onPostRender(GL10 gl, Container container, SceneNode target) {
		// Runs after every draw, whether or not an offset was applied.
		container.getScene().getCamera().apply(gl);
	}
}
