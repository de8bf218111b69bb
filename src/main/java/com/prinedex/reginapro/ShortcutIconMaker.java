/*
 * Renders launcher textures: a shortcut bitmap with the icon centered at the top and its title on
 * a rounded strip below, plus plain bitmaps filled by a CanvasPainter. A single lazily created
 * instance reads dimensions and colors through ResourceHelper, and getShortcutWidth,
 * getTotalHeight and getTextTop fix the layout shared by both icon builders. drawShortcut and
 * drawPainter pass their result to an AnimatedLayer as texture 0.
 */
package com.prinedex.reginapro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.prinedex.tiffany.world.AnimatedLayer;

public class ShortcutIconMaker {
	private static final String TAG = "ImagePlater";
	private static final Bitmap.Config CONFIG = Bitmap.Config.ARGB_8888;
	ReginaLauncher launcher;
	private ResourceHelper dimenProvider;
	private LauncherPreferences preferences;
	private static ShortcutIconMaker instance= null;
	/**
	 * Scratch rectangles reused by each scaled icon draw instead of being allocated per call.
	 */
	private Rect srcRect = new Rect();
	private Rect destRect = new Rect();
	
	private ShortcutIconMaker(ReginaLauncher context) {
		launcher = context;
		dimenProvider = ResourceHelper.getInstance(context);
		preferences = context.getPreferences();
	}

	/**
	 * The first context passed creates the instance; later calls return it unchanged and ignore
	 * their argument.
	 */
	public static ShortcutIconMaker getInstance(ReginaLauncher context) { 
		if (instance == null) { 
			instance =  new ShortcutIconMaker(context);
		}
		return instance; 
	} 
	
	/**
	 * The bitmap is recycled only when setTexture returns true; otherwise it is not recycled here.
	 */
	public void drawShortcut(AnimatedLayer layer, Drawable drawable, String title)	{
		Bitmap icon = createIcon(drawable, title);
		if(layer.setTexture(0, icon))
			icon.recycle();
	}
	
	/**
	 * Rasterizes the drawable at its intrinsic size, then places it on a canvas of
	 * getShortcutWidth by getTotalHeight: unchanged and centered when it matches app_icon_size,
	 * otherwise scaled into an iconSize square centered horizontally. The temporary bitmap is
	 * recycled once copied.
	 */
	public Bitmap createIcon(Drawable drawable, String title) {
		final int shortcutWidth = getShortcutWidth();
		final int totalHeight = getTotalHeight();
		final int textTop = getTextTop();
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		final int iconSize = dimenProvider.getDimensionPixelSize(android.R.dimen.app_icon_size);
		Bitmap iconBmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas cvs = new Canvas(iconBmp);
		drawable.setBounds(0,0,drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawable.draw(cvs);	
		Bitmap bmp = Bitmap.createBitmap(shortcutWidth, totalHeight,  CONFIG);
		Canvas canvas = new Canvas(bmp);
		// Example: a canvas 56 wide and a 48-pixel icon give a left offset of (56-48)/2 = 4.
		if(iconBmp.getWidth() == iconSize && iconBmp.getHeight() == iconSize)
			canvas.drawBitmap(iconBmp, (canvas.getWidth() - iconBmp.getWidth())/2, 0, paint);
		else {
			srcRect.set(0,0, iconBmp.getWidth(), iconBmp.getHeight());
			int left = (canvas.getWidth() - iconSize)/2;
			destRect.set(left, 0, left +iconSize, 0+iconSize);
			canvas.drawBitmap(iconBmp, srcRect,destRect, paint);		
		}
		iconBmp.recycle();
		// The label strip spans from textTop to the bottom edge, with corner radii from
		// shortcut_text_back_round.
		paint.setTextSize(dimenProvider.getDimensionPixelSize(R.dimen.shortcut_text_size));
		int	textBackColor = dimenProvider.getColor(R.color.icon_text_back);
		paint.setColor(textBackColor);
		canvas.drawRoundRect(new RectF(0, textTop, canvas.getWidth(), canvas.getHeight()), dimenProvider.getDimensionFloat(R.dimen.shortcut_text_back_round), dimenProvider.getDimensionFloat(R.dimen.shortcut_text_back_round), paint);
        if (title != null) {
            // ascent is negative above the baseline, so its ceiling-rounded negation puts the
            // baseline far enough below textTop for the tallest glyphs to stay inside the strip.
            final int ascent = (int) Math.ceil(-paint.ascent());
            final int textMargin = dimenProvider.getDimensionPixelSize(R.dimen.shortcut_text_margin);
            final float width[] = new float[title.length()];
            paint.getTextWidths(title, width);
            float textWidth = 0;
            for (float w : width)
                textWidth += w;
            int textColor = dimenProvider.getColor(R.color.icon_text);
            // Titles at least as wide as the canvas minus one margin are left-aligned at the
            // margin and faded out. The five colors with null positions sit evenly at 0, 0.25,
            // 0.5, 0.75 and 1 of the width, so the last quarter blends into the strip color.
            // Example: width 56 and margin 4 give a limit of 52, and a 60-wide title takes this
            // path.
            if(textWidth >= canvas.getWidth() - textMargin) {
	            paint.setShader(new LinearGradient(0, 0, canvas.getWidth(), 0,
	            		new int[] { textColor, textColor, textColor, textColor, textBackColor }, null, Shader.TileMode.CLAMP));
	            paint.setTextAlign(Paint.Align.LEFT);
	            paint.setColor(textColor);
	            canvas.drawText(title, textMargin, textTop + ascent, paint);
            } else {
            	// Shorter titles are centered on the shortcut's midpoint.
            	paint.setColor(textColor);
            	paint.setTextAlign(Paint.Align.CENTER);
            	canvas.drawText(title, shortcutWidth / 2, textTop + ascent,paint);
            }
        }
		return bmp;
	} 	
	
	/**
	 * Same layout as createIcon, but for a ready bitmap; the caller's bitmap is not recycled.
	 */
	public Bitmap createIconFromBitmap(Bitmap iconBmp, String title) {
		final int shortcutWidth = getShortcutWidth();
		final int totalHeight = getTotalHeight();
		final int textTop = getTextTop();
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		final int iconSize = dimenProvider.getDimensionPixelSize(android.R.dimen.app_icon_size);
		
		Bitmap bmp = Bitmap.createBitmap(shortcutWidth, totalHeight,  CONFIG);
		Canvas canvas = new Canvas(bmp);
		if(iconBmp.getWidth() == iconSize && iconBmp.getHeight() == iconSize)
			canvas.drawBitmap(iconBmp, (canvas.getWidth() - iconBmp.getWidth())/2, 0, paint);
		else {
			srcRect.set(0,0, iconBmp.getWidth(), iconBmp.getHeight());
			int left = (canvas.getWidth() - iconSize)/2;
			destRect.set(left, 0, left +iconSize, 0+iconSize);
			canvas.drawBitmap(iconBmp, srcRect,destRect, paint);		
		}
		paint.setTextSize(dimenProvider.getDimensionPixelSize(R.dimen.shortcut_text_size));
		int	textBackColor = dimenProvider.getColor(R.color.icon_text_back);
		paint.setColor(textBackColor);
		canvas.drawRoundRect(new RectF(0, textTop, canvas.getWidth(), canvas.getHeight()), dimenProvider.getDimensionFloat(R.dimen.shortcut_text_back_round), dimenProvider.getDimensionFloat(R.dimen.shortcut_text_back_round), paint);
        if (title != null) {
            final int ascent = (int) Math.ceil(-paint.ascent());
            final int textMargin = dimenProvider.getDimensionPixelSize(R.dimen.shortcut_text_margin);
            final float width[] = new float[title.length()];
            paint.getTextWidths(title, width);
            float textWidth = 0;
            for (float w : width)
                textWidth += w;
            int textColor = dimenProvider.getColor(R.color.icon_text);
            if(textWidth >= canvas.getWidth() - textMargin) {
	            paint.setShader(new LinearGradient(0, 0, canvas.getWidth(), 0,
	            		new int[] { textColor, textColor, textColor, textColor, textBackColor }, null, Shader.TileMode.CLAMP));
	            paint.setTextAlign(Paint.Align.LEFT);
	            paint.setColor(textColor);
	            canvas.drawText(title, textMargin, textTop + ascent, paint);
            } else {
            	paint.setColor(textColor);
            	paint.setTextAlign(Paint.Align.CENTER);
            	canvas.drawText(title, shortcutWidth / 2, textTop + ascent,paint);
            }
        }
		return bmp;
	} 	
	
	/**
	 * Gives the painter a blank bitmap of the requested size and an anti-aliased paint, then sets
	 * the bitmap as texture 0; unlike drawShortcut, it is never recycled here.
	 */
	public void drawPainter(AnimatedLayer layer, CanvasPainter painter, int width, int height) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Bitmap bmp = Bitmap.createBitmap(width, height, CONFIG);
		Canvas canvas = new Canvas(bmp);
		painter.draw(canvas, paint);
		layer.setTexture(0, bmp);
	}
	
	public void drawTrash(AnimatedLayer layer, int width, int height, boolean trash_inverse){
		drawPainter(layer, new TrashIconPainter(this, trash_inverse), width, height);		
	}
	
	/**
	 * Layout example: an inner margin of 4 and an icon width of 48 give a width of 4*2+48 = 56.
	 */
	public int getShortcutWidth() { 
		return (dimenProvider.getDimensionPixelSize(R.dimen.shortcut_inner_margin)*2) + 
		dimenProvider.getDimensionPixelSize(R.dimen.shortcut_icon_width);		
	}
	
	/**
	 * With separator 2 and text height 20 this is 56+2+20 = 78, the icon area above the text being
	 * square.
	 */
	public int getTotalHeight() {
		return getShortcutWidth() + dimenProvider.getDimensionPixelSize(R.dimen.shortcut_separator) +
		dimenProvider.getDimensionPixelSize(R.dimen.shortcut_text_height);
	}
	
	/**
	 * The trash size follows the default icon's intrinsic dimensions.
	 */
	public int getTrashWidth() {  
		return LauncherUtils.getDefaultIcon(launcher).getIntrinsicWidth();
	}
	
	public int getTrashHeight() {
		return LauncherUtils.getDefaultIcon(launcher).getIntrinsicHeight();		
	}
	
	/**
	 * Top of the label strip, just below the square icon area plus the separator: 56+2 = 58 in the
	 * example above.
	 */
	public int getTextTop() {
		return (int)(getShortcutWidth() * 1.0) +  dimenProvider.getDimensionPixelSize(R.dimen.shortcut_separator);
	}
}
