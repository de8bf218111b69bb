package com.prinedex.tiffany.world;

import android.content.res.Resources;
import android.graphics.Bitmap;

/**
 * Store GL texture data
 */
public class TextureData {
	final TextureInfo owner;
	
	// Used for texture loading
	String name;
	Resources resources;
	int flags;
	int mode;

	private int width;
	private int height;
	private int textureWidth;
	private int textureHeight;
	float scaleU;
	float scaleV;
	

	// Texture name (or obj) in GL
	int textureId;
	Bitmap bitmap;
	boolean loaded;

	BitmapSource source;
	boolean ready;

	public TextureData(TextureInfo owner) {
		this.owner = owner;
		// -1 marks that no GL texture name has been set yet.
		textureId = -1;
	}
	
	/**
     * @param texture if true returns the capacity of the texture
     */
    public int getWidth(boolean texture){
    	return texture ? textureWidth : width;
    }
	
	/**
     * @param texture if true returns the capacity of the texture
     */
    public int getHeight(boolean texture){
    	return texture ? textureHeight : height;
    }
    
    /**
     * scaleU is the share of the texture width holding image data. If 300 rounds up to 512, scaleU
     * is about 0.586.
     */
    public void setWidth(int w) {
    	width = w;
    	textureWidth = AngleMath.nextPowerOfTwo(w);
    	scaleU = (float)width / (float)textureWidth;
    }
    
    /**
     * Same rule as setWidth, for height and scaleV.
     */
    public void setHeight(int h) {
    	height = h;
    	textureHeight = AngleMath.nextPowerOfTwo(h);   
    	scaleV = (float)height / (float)textureHeight;
    }

}
