/*
 * Deletes one GL texture name when run, through the static GestureTracker.gl handle, so it must
 * run where that context is current.
 */
package com.prinedex.tiffany.world;

/**
 * release textures on the OpenGL servers
 */
class TextureDeleter implements Runnable {
	final int textureId;
	final TextureHolder owner;

	TextureDeleter(TextureHolder owner, int textureId) {
		this.owner = owner;
		this.textureId = textureId;
	}

	@Override
	public void run() {
		int[] textures = new int[1];
		textures[0] = textureId;
		GestureTracker.gl.glDeleteTextures(1, textures, 0);
	}
}
