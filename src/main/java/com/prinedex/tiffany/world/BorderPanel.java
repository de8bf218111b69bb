/*
 * Builds a layer texture from a resource bitmap stretched to the given size, then clears a
 * rectangle inside it to full transparency, leaving a frame. buildBorderTexture renders this into
 * an ARGB bitmap and passes it to setTexture. draw only logs and then hands off to the base layer.
 */
package com.prinedex.tiffany.world;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;

import javax.microedition.khronos.opengles.GL10;

public class BorderPanel extends AnimatedLayer{
    private static final String logTag = "TFBorderPanel";
    
    private float width;
    private float height;
    private RectF borderRect;

    public BorderPanel() {
        super();
    }
    
    public BorderPanel(float glWidth, float glHeihg) {
        super(glWidth, glHeihg);
    }

    public BorderPanel(ReginaScene scene, float glWidth, float glHeihg) {
        super(scene, glWidth, glHeihg);
    }

    public BorderPanel(Container container, float glWidth, float glHeihg) {
        super(container, glWidth, glHeihg);
    }
    
    public void buildBorderTexture(float width, float height, RectF rect, Resources res, int bgResId) {
        this.width = width;
        this.height = height;
        this.borderRect = rect;
        
        Bitmap bgBitmap = AngleMath.loadBitmap(res, bgResId);
        
        // The size is truncated to whole pixels. ARGB_8888 lets the cleared region hold zero
        // alpha.
        Bitmap bm = Bitmap.createBitmap((int)this.width, (int)this.height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        
        canvas.drawBitmap(bgBitmap, 0, 0, paint);
        // Scales the source to fill the whole bitmap, covering the unscaled draw just before it.
        canvas.drawBitmap(bgBitmap, new Rect(0, 0, bgBitmap.getWidth(), bgBitmap.getHeight()), new RectF(0, 0, this.width, this.height), paint);
        
        // A null rect becomes an empty one, so nothing is cleared and the whole image stays opaque
        // where the source is.
        if (this.borderRect == null) {
            this.borderRect = new RectF(0, 0, 0, 0);
        }
        
        canvas.clipRect(this.borderRect);
        // CLEAR mode writes transparent pixels inside the clip instead of blending over them.
        canvas.drawColor(Color.argb(0, 0, 0, 0), PorterDuff.Mode.CLEAR);
        
        // The bitmap is recycled only when setTexture returns true.
        if (this.setTexture(0, bm))
            bm.recycle();     
    }
    
    @Override
    void draw(GL10 gl, int layerIndex) {
        Logger.debug(logTag, ">>> _draw");
        super.draw(gl, layerIndex);
    }
}
