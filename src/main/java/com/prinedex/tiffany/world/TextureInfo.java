package com.prinedex.tiffany.world;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * store texture data. if necessary this can be multiple textures
 * for handling big pictures
 */
public class TextureInfo {
	protected boolean dirty;
	public TextureData state;

	protected LinkedList pieces;
	private int textureAlignment;
	
	public static final String TAG = "TFTextureInfo";

	public static final int ALIGN_DEFAULT = 0;
	public static final int ALIGN_CENTER = 1;
	
	boolean ready;
	
	public TextureInfo() {
		textureAlignment = ALIGN_DEFAULT;
		state = new TextureData(this);
		pieces = new LinkedList();
	}

	public TextureData getState() {
		return state;
	}
	
	/**
	 * Marks the info dirty; only releasePieces clears the flag again.
	 */
	protected void addPiece(Bitmap bmp, Rect texSize) {
		pieces.add(new TextureTile(this, bmp, texSize));
		dirty = true;
	}

	/**
	 * Recycles every tile bitmap, so no tile or bitmap taken from getPieces may be used after this
	 * call.
	 */
	protected void releasePieces() {
		Iterator iter = pieces.iterator();
		while(iter.hasNext()) {
			TextureTile texTile = (TextureTile) iter.next();
			texTile.bitmap.recycle();
			texTile.bitmap = null;
		}
		pieces.clear();
		
		// no pieces are left, so nothing is pending anymore
		dirty = false;
	}
	
	protected LinkedList getPieces() {
		return pieces;
	}

	/**
	 * Sets texture align mode. Values above 1 fall back to the default mode.
	 * @param textureAlignment top-left(0) or center(1) of the texture
	 */
	public void setTextureAlignment(int textureAlignment) {
		// Any value up to 1 is stored as given, negatives included; only larger values are
		// replaced by ALIGN_DEFAULT.
		if (textureAlignment <= 1) {
			this.textureAlignment = textureAlignment;
		} else {
			this.textureAlignment = ALIGN_DEFAULT;
			Logger.info(TAG, "Invalid Texture Alignment Mode. Texture Alignment Mode set to default");
		}
	}

	public int getTextureAlignment() {
		return textureAlignment;
	}
	
	/**
	 * returns the name of the texture alignment mode, mainly for debug
	 */
	public String getTextureAlignmentName() {
		// Returns null for any stored value other than the two modes.
		String name = null;
		
		switch (textureAlignment) {
		case ALIGN_CENTER:
			name = "TEXTURE_ALIGN_CENTER";
			break;
		case ALIGN_DEFAULT:
			name = "TEXTURE_ALIGN_DEFAULT";
			break;
		}
		
		return name;
	}

	/**
	 * Reads from state, not from the tiles in pieces.
	 */
	public Bitmap  getBitmap(){
		return state.bitmap;
	}
	
    public float getScaleU(){
    	return state.scaleU;
    }
	
    public float getScaleV(){
    	return state.scaleV;
    }
}
