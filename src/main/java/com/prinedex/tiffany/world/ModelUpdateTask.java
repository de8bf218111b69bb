/*
 * Reports a pending hover to the model's pick listener with its stored user code and pick point.
 */
package com.prinedex.tiffany.world;

class ModelUpdateTask implements Runnable {
		final BitmapSource model;
		ModelUpdateTask(BitmapSource model) {
			this.model = model;
		}
		@Override
		public void run() {
			if (model.hoverPending) {
				model.pickListener.onPickHover(model,
						model.userCode, model.pickX, model.pickY);
			}
		}
	}
