/*
 * Forces one draw of a model into its cache on the GL context held by GestureTracker, with the
 * model active and alpha 0, then restores its alpha, active flag and scene state.
 */
package com.prinedex.tiffany.world;

import javax.microedition.khronos.opengles.GL10;

class ForceCacheDrawTask implements Runnable {
		final BitmapSource model;
		final SceneState drawState;
		final SceneState savedState;
		ForceCacheDrawTask(BitmapSource model, SceneState drawState, SceneState savedState) {
			this.model = model;
			this.drawState = drawState;
			this.savedState = savedState;
		}
		
		@Override
		public void run() {
			model.sceneState = drawState;
			GL10 gl = GestureTracker.currentGl;
			// On this failure sceneState stays as drawState, since it is set first.
			if (gl == null)
				throw new IllegalArgumentException("Void GL context.");
			
			float saved_alpha = model.getAlpha();
			boolean saved_active =  model.isActive();
			Logger.info("TFModel", "Force draw to cache, " + model);
			
			model.setActive(true);
			model.setAlpha(0);
			model.draw(gl, 0);
			
			// Recover the alpha value and active flag
			model.setAlpha(saved_alpha);
			model.setActive(saved_active);
			
			model.sceneState = savedState;
		}
	}
