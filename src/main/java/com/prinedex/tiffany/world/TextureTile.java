/*
 * Holds one texture piece: the source bitmap is redrawn into a new ARGB_8888 bitmap sized to the
 * tile rectangle. The GL format and type read from that copy are kept with it.
 */
package com.prinedex.tiffany.world;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.opengl.GLUtils;

/**
 * Store one gl-texture part
 */
public class TextureTile {
	final TextureInfo owner;
	
	// source bitmap scaled to the size of the rect
	protected Bitmap bitmap;
	protected Rect rect;
	protected int internalFormat;
	protected int type;

	public TextureTile(TextureInfo owner, Bitmap bmp, Rect texSize) {
		this.owner = owner;
		this.rect = texSize;
		
		this.bitmap = Bitmap.createBitmap(this.rect.width(), this.rect.height(), Bitmap.Config.ARGB_8888);
		
		// Maps the whole source onto the rect, stretching rather than cropping; a 300x200 source
		// into a 256x128 rect scales by about 0.853 and 0.64.
		Matrix mx = new Matrix();
		mx.setScale((float) this.rect.width() / bmp.getWidth(),
				(float) this.rect.height() / bmp.getHeight());
		
		new Canvas(this.bitmap).drawBitmap(bmp, mx, null);
		
		this.rect = texSize;
		// Format and type come from the scaled copy, so they describe the bitmap this tile holds.
		internalFormat = GLUtils.getInternalFormat(bitmap);
		type = GLUtils.getType(bitmap);
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}

	public Rect getRect() {
		return rect;
	}

	public int getLeft() {
		return rect.left;
	}

	public int getRight() {
		return rect.right;
	}

	public int getTop() {
		return rect.top;
	}

	public int getBottom() {
		return rect.bottom;
	}

	public int getInternalFormat() {
		return internalFormat;
	}

	public int getType() {
		return type;
	}
}
