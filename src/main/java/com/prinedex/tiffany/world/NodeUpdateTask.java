/*
 * Runnable that calls update on one scene node when run.
 */
package com.prinedex.tiffany.world;

class NodeUpdateTask implements Runnable {
		final SceneNode node;
		NodeUpdateTask(SceneNode node) {
			this.node = node;
		}
		@Override
		public void run() {
			node.update();
		}
	}
