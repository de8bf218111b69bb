/*
 * Wraps a bitmap as a Drawable that is drawn unscaled at the canvas origin. It reports the
 * bitmap's own width and height as its intrinsic and minimum size, and always reports translucent
 * opacity. setAlpha and setColorFilter have no effect.
 */
package com.prinedex.reginapro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

class BitmapWrapperDrawable extends Drawable
	{
	private Bitmap bitmap;
	
	BitmapWrapperDrawable( Bitmap bmp )
		{
		this.bitmap = bmp;
		}
	
	@Override
	public void draw( Canvas c )
		{
		// Drawing uses no paint and ignores the drawable's bounds, so setBounds neither moves nor
		// scales the bitmap.
		c.drawBitmap( this.bitmap, 0, 0, null );
		}

	@Override
	public int getOpacity( )
		{
		return PixelFormat.TRANSLUCENT;
		}

	@Override
	public void setAlpha( int alpha )
		{
		// ignored.
		}

	@Override
	public void setColorFilter( ColorFilter cf )
		{
		// ignored.
		}
	
	@Override
	public int getIntrinsicWidth( )
		{
		return this.bitmap.getWidth( );
		}
	
	@Override
	public int getIntrinsicHeight( )
		{
		return this.bitmap.getHeight( );
		}
	
	@Override
	public int getMinimumWidth( )
		{
		return this.bitmap.getWidth( );
		}
	
	@Override
	public int getMinimumHeight( )
		{
		return this.bitmap.getHeight( );
		}
	
	public Bitmap getBitmap( )
		{
		return this.bitmap;
		}
	}
