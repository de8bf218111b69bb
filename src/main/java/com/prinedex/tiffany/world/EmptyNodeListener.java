/*
 * Action listener tied to a model whose onAction does nothing.
 */
package com.prinedex.tiffany.world;

class EmptyNodeListener implements ActionListener {
		
		final BitmapSource model;
		EmptyNodeListener(BitmapSource model) {
			this.model = model;
		}

		@Override
		public void onAction(SceneNode node) {
		}
	}
