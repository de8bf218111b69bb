/*
 * Static helpers for a launcher. Positions move between three spaces. Pixel space is one. A
 * normalized space is measured in fractions of the screen width, centered on the screen middle,
 * with y growing upward. Scene world coordinates are the third. Values are rounded to fixed
 * decimal scales so that comparisons stay stable. Icon methods resize drawables and bitmaps into
 * icon-sized bitmaps, and they share one scratch Canvas, Paint and pair of Rects plus lazily
 * cached icon sizes. Other helpers handle wallpaper, backup and file copying or deletion, a single
 * reused Toast, build and memory logging, and package queries. Several methods cast the Context to
 * ReginaLauncher or Activity, so callers must pass that kind of context.
 */
package com.prinedex.reginapro;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.prinedex.tiffany.world.AngleMath;
import com.prinedex.tiffany.world.BitmapSource;
import com.prinedex.tiffany.world.ReginaScene;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

public class LauncherUtils {

	private static final String TAG = "RUtils";

	/**
	 * Codes accepted by getBuildInfo; the switch there matches the literal values 1 and 2.
	 */
	public static final int BUILD_INFO_MANUFACTURER = 1;

	public static final int BUILD_INFO_MODEL = 2;

	/**
	 * Codes accepted by setIntentAction to choose which action and type are written into the
	 * Intent.
	 */
	public static final int INTENT_CONTACT = 1;

	public static final int INTENT_SETTINGS = 2;

	public static String actionName(int action) {

		String v;

		// Masking with ACTION_MASK strips the pointer-index bits, so a multi-touch event still
		// maps to its base action name.
		switch (action & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:
			v = "ACTION_DOWN";
			break;

		case MotionEvent.ACTION_UP:
			v = "ACTION_UP";
			break;

		case MotionEvent.ACTION_MOVE:
			v = "ACTION_MOVE";
			break;

		default:
			// The unmasked action is returned as a number, pointer-index bits included.
			v = String.valueOf(action);
		}

		return v;
	}

	public static boolean isReginaProPackage(Context context) {
		// compareTo returning zero means the running package name equals the package name stored
		// in the string resource.
		return context.getPackageName().compareTo(context.getString(R.string.regina_pro_pkg_name)) == 0;
	}

	public static float rightBound(Context context) {
		// Converts the launcher's own screen width into width units and halves it, so with
		// matching widths the right edge is 0.5. Requires a ReginaLauncher context.
		return toWidthRatio(context, ((ReginaLauncher) context).getElementLocator().getScreenWidth()) / 2;
	}

	public static float leftBound(Context context) {
		// Mirror of rightBound: the left edge of normalized space, -0.5 when the locator width
		// matches the display width.
		return -toWidthRatio(context, ((ReginaLauncher) context).getElementLocator().getScreenWidth()) / 2;
	}

	public static float topBound(Context context) {
		// Height is expressed in width units, then halved and negated. For example, 1280 / 720
		// gives 1.778, and halving and negating gives -0.889. The halving happens after rounding
		// and is not rounded again.
		return -toWidthRatio(context, ((ReginaLauncher) context).getElementLocator().getScreenHeight()) / 2;
	}

	public static float bottomBound(Context context) {
		return toWidthRatio(context, ((ReginaLauncher) context).getElementLocator().getScreenHeight()) / 2;
	}

	/**
	 * Returns the normalized y of the band's vertical center. The center lies band_bottom_margin
	 * plus half the band height above the bottom of the usable screen. Example: usable height
	 * 1200, margin 20, band 100, width 720 gives 600 - 20 - 50 = 530, returned as -0.736.
	 */
	public static float bandTop(Context context) {
		final float bandHeight = ResourceHelper.getInstance(context).getDimensionPixelSize(R.dimen.band_height);
		// getUsableScreenHeight(context) / 2 is integer division, so an odd height loses half a
		// pixel before the subtraction.
		final float bottomy = (getUsableScreenHeight(context) / 2)
				- ResourceHelper.getInstance(context).getDimensionPixelSize(R.dimen.band_bottom_margin)
				- (bandHeight / 2);
		return -toWidthRatio(context, bottomy);
	}

	public static boolean isRectInside(Context context, RectF bounds) {
		return isRectInside(context, bounds, null);
	}

	public static boolean isRectInside(Context context, RectF bounds, Rect margin) {

		float marginTop;
		float marginBottom;
		float marginLeft;
		float marginRight;

		// Without a margin, the allowed area runs horizontally between the screen edges and
		// vertically from bottomBound down to the band's center line.
		if (margin == null) {
			marginTop = bottomBound(context);
			marginBottom = bandTop(context);
			marginLeft = leftBound(context);
			marginRight = rightBound(context);
		} else {
			// The pixel margin is mapped through toNormalizedY, so a smaller pixel top becomes a
			// larger normalized value, matching the y-up containment test below.
			marginTop = toNormalizedY(context, margin.top);
			marginBottom = toNormalizedY(context, margin.bottom);
			marginLeft = toNormalizedX(context, margin.left);
			marginRight = toNormalizedX(context, margin.right);
		}

		return isRectContained(bounds, new RectF(marginLeft, marginTop, marginRight, marginBottom));
	}

	/**
	 * Tests whether apt lies inside acc in y-up space, where top is greater than or equal to
	 * bottom. Both rects are copied first, so the caller's rects are not modified by the rounding.
	 */
	public static boolean isRectContained(RectF apt, RectF acc) {

		RectF aptR = new RectF(apt);
		RectF accR = new RectF(acc);

		// Rounding to two decimals keeps tiny float differences from failing the test. For
		// example, a left of -0.4999 rounds to -0.5 and counts as on the edge.
		aptR = roundRect(aptR, 100f);
		accR = roundRect(accR, 100f);

		if (aptR.left < accR.left) {
			return false;
		}

		if (aptR.top > accR.top) {
			return false;
		}

		if (aptR.right > accR.right) {
			return false;
		}

		if (aptR.bottom < accR.bottom) {
			return false;
		}

		return true;
	}

	/**
	 * -1 marks the icon size as not loaded yet. normalizeIcon and normalizeBitmapIcon fill in both
	 * fields on first use.
	 */
	private static int iconWidth = -1;
	private static int iconHeight = -1;
	/**
	 * Shared by every icon-rendering method, which retarget it with setBitmap. Only
	 * renderScaledDrawable locks it; the other methods rely on UI-thread use.
	 */
	private static Canvas scratchCanvas = new Canvas();
	private static final Paint scratchPaint = new Paint();
	private static final Rect destRect = new Rect();
	private static final Rect srcRect = new Rect();
	/**
	 * Single Toast reused by makeToast, so a new message replaces the one on screen instead of
	 * stacking.
	 */
	private static Toast toast = null;

	/**
	 * Pixel size of the square shortcut icon. -1 until loadShortcutIconSize runs, which
	 * renderScaledDrawable triggers lazily.
	 */
	private static int shortcutIconSize = -1;

	public static void loadShortcutIconSize(Context context) {
		shortcutIconSize = context.getResources().getDimensionPixelSize(R.dimen.shortcut_icon_width);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getUsableScreenHeight(Context context) {

		final int statusBarHeight = AngleMath.getStatusBarHeight(context);

		// The full display height, including the status bar.
		final int screenh = context.getResources().getDisplayMetrics().heightPixels;

		final int usableScreenHeight = screenh - statusBarHeight;

		return usableScreenHeight;
	}

	public static float worldToScreenY(ReginaScene scene, float y) {
		// Feeds the scene frame size and the camera's third position component minus y into
		// AngleMath.computeAngle, then rounds the result to three decimals.
		return roundForLayout(AngleMath.computeAngle(scene, scene.getFrameWidth(), scene.getFrameHeight(),
				scene.getCamera().getPosition(2) - y));
	}

	public static float worldToScreenRatio(Context context, ReginaScene scene, float x, float y) {
		// d is the camera's third position component minus x, and the result is (d - y) / d.
		// Example: camera 10, x 2 gives d = 8; with y 2 the result is 6 / 8 = 0.75.
		float d = scene.getCamera().getPosition(2) - x;
		return roundForLayout((d - y) / d);
	}

	public static float worldToNormalizedX(Context context, ReginaScene scene, int dx, float worldX) {
		// Dividing by 1 / worldToScreenY multiplies by it, so the result is normalized x × frame
		// width × that projected value.
		return roundForLayout(toNormalizedX(context, dx) * (scene.getFrameWidth() / (1f / worldToScreenY(scene, worldX))));
	}

	public static float toNormalizedX(Context context, int dx) {
		return toNormalizedX(context, (float) dx);
	}

	public static float toNormalizedX(Context context, float dx) {
		// Maps a pixel x to [-0.5, 0.5] around the screen center. Example: width 720, dx 540 gives
		// 0.75 - 0.5 = 0.25.
		return roundForLayout(dx / getScreenWidth(context) - 0.5f);
	}

	public static float toNormalizedY(Context context, int dy) {
		return toNormalizedY(context, (float) dy);
	}

	public static float toNormalizedY(Context context, float dy) {
		// Distance above the usable-screen middle, in width units, with each term rounded
		// separately. Example: height 1200, width 720, dy 300 gives 0.833 - 0.417 = 0.416.
		return roundForLayout(toWidthRatio(context, getUsableScreenHeight(context) / 2) - toWidthRatio(context, dy));
	}

	public static float worldToNormalizedY(Context context, ReginaScene scene, int dy, float worldY) {
		// Same scaling as worldToNormalizedX but applied to the normalized y of dy.
		return roundForLayout(toNormalizedY(context, dy) * (scene.getFrameWidth() / (1 / worldToScreenY(scene, worldY))));
	}

	public static float toWidthRatio(Context context, int dy) {
		return roundForLayout(((float) dy) / getScreenWidth(context));
	}

	public static float toWidthRatio(Context context, float dy) {
		return roundForLayout(dy / getScreenWidth(context));
	}

	public static float scaleTwoThirds(int drawableSize) {
		// Example: 48 gives 32.0.
		return (drawableSize * 2f) / 3f;
	}

	public static int dpToPixels(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to the nearest pixel. Example: dp 11
		// at density 1.5 gives 16.5 + 0.5, which truncates to 17.
		return (int) (dp * density + 0.5f);
	}

	public static int dpIntToPixels(Context context, int dp) {
		// The dp value is cut to two thirds before conversion. Example: 48 gives 32 dp, and at
		// density 2 that becomes 64 pixels.
		return dpToPixels(context, scaleTwoThirds(dp));
	}

	public static float roundForLayout(float arg) {
		// Rounds to three decimals, so 0.12345 becomes 0.123.
		return roundToScale(arg, 1000);
	}

	public static float roundToScale(float arg, float scale) {
		// A zero scale is treated as 1 so the division below cannot be by zero; the value is then
		// rounded to a whole number.
		if (scale == 0.0f) {
			scale = 1.0f;
		}

		// Math.round on a float returns an int, so a product beyond the int range saturates before
		// dividing.
		return Math.round(arg * scale) / scale;
	}

	public static RectF roundRect(RectF rect) {
		// Rounds the given rect in place to three decimals and returns the same instance.
		rect.set(roundForLayout(rect.left), roundForLayout(rect.top), roundForLayout(rect.right),
				roundForLayout(rect.bottom));

		return rect;
	}

	public static RectF roundRect(RectF rect, float scale) {
		// Rounds in place to the given scale; isRectContained passes copies so its callers' rects
		// stay unchanged.
		rect.set(roundToScale(rect.left, scale), roundToScale(rect.top, scale), roundToScale(rect.right, scale),
				roundToScale(rect.bottom, scale));

		return rect;
	}

	public static Drawable getDefaultIcon(Context context) {
		return context.getPackageManager().getDefaultActivityIcon();
	}

	public static String getWallpaperFileName(Context context, int index) {
		// Reads the stored path for the slot index from the launcher preferences; requires a
		// ReginaLauncher context.
		String wallpaperFileName = ((ReginaLauncher) context).getPreferences().getWallpaper2(index);
		return wallpaperFileName;
	}

	public static String getFilesPath(Context context, String fileName) {
		return context.getFilesDir().getAbsolutePath() + "/" + fileName;
	}

	/**
	 * Deletes the wallpaper file and then its thumbnail, named by replacing each ".png" with
	 * "_4.png", so "wall.png" gives "wall_4.png". Only the thumbnail deletion decides the return
	 * value. A name without ".png" points back at the file already deleted, so the result is
	 * false.
	 */
	public static boolean deleteWallpaper(Context context, int index) {
		String wallpaperFileName = getWallpaperFileName(context, index);
		if (wallpaperFileName != null && wallpaperFileName.length() > 0) {
			Log.d("WALL_PAPER", "[RUtils.removeWallpaper()]wallpaperFileName=" + wallpaperFileName);
			// delete file
			if (wallpaperFileName != null) {
				File file = new File(wallpaperFileName);
				// The result of deleting the main file is ignored.
				file.delete();
			}

			// delete thumbnail file
			String wallpaperThumbFileName = wallpaperFileName.replace(".png", "_4.png");
			Log.d("WALL_PAPER", "[RUtils.removeWallpapers()]wallpaperThumbFileName=" + wallpaperThumbFileName);
			if (wallpaperThumbFileName != null) {
				File file = new File(wallpaperThumbFileName);
				return file.delete();
			}
		}
		return false;
	}

	public static int scaleFor800(int src, int dest) {
		// Integer arithmetic truncates. Example: src 100, dest 480 gives 48000 / 800 = 60.
		int result = (src * dest) / 800;
		return result;
	}

	public static boolean deleteWallpaperThumb(Context context, int index) {
		// Unlike deleteWallpaper, an empty name is not filtered out here.
		String wallpaperFileName = getWallpaperFileName(context, index);
		boolean result = false;
		if (wallpaperFileName != null) {
			// delete thumbnail file
			String wallpaperThumbFileName = wallpaperFileName.replace(".png", "_4.png");
			File file = new File(wallpaperThumbFileName);
			result = file.delete();
		}
		return result;
	}

	public static void applyColorTransform(BitmapSource bitmapSource, RgbColor rgb) {
		// Any channel other than 1.0 applies a per-channel scale. The identity color clears the
		// scale instead.
		if (rgb.r != 1.0f || rgb.g != 1.0f || rgb.b != 1.0f) {
			bitmapSource.setScale(rgb.r, rgb.g, rgb.b);
		} else {
			bitmapSource.resetScale();
		}
	}

	public static byte[] toPngBytes(Bitmap _bitmap, int _quality) {
		// The buffer is presized to the raw ARGB byte count so it will not need to grow. PNG is
		// lossless, so the quality argument has no effect on the output.
		int size = _bitmap.getWidth() * _bitmap.getHeight() * 4;
		ByteArrayOutputStream out = new ByteArrayOutputStream(size);
		try {
			_bitmap.compress(Bitmap.CompressFormat.PNG, _quality, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			DebugLog.debug("Favorite", "Could not write icon");
			// On IOException the caller gets null rather than a partial array.
			return null;
		}

		return out.toByteArray();
	}

	public static String getBlankString(Context context) {
		return "";
	}

	public static String getBlankLabel(Context context) {
		return "";
	}

	public static String formatDate(Date date, int format) {

		DateFormat formatter;

		// A null date is replaced by a Date whose year, month and day come from the Calendar. The
		// time of day is that of the call, and the year is offset by 1900 as Date.setYear expects.
		if (date == null) {

			date = new Date();

			Calendar calendar = Calendar.getInstance();

			date.setYear(calendar.get(Calendar.YEAR) - 1900);
			date.setMonth(calendar.get(Calendar.MONTH));
			date.setDate(calendar.get(Calendar.DAY_OF_MONTH));
		}

		// format is a DateFormat style constant such as DateFormat.SHORT, and the locale comes
		// from ResourceHelper.
		formatter = DateFormat.getDateInstance(format, ResourceHelper.getLocale());

		return formatter.format(date);
	}

	public static String formatDateWith(Date date, String pattern) {
		return new SimpleDateFormat(pattern, ResourceHelper.getLocale()).format(date);
	}

	/**
	 * Draws a three-part line into the bitmap. The left cap sits at (x, y), the right cap ends at
	 * right, and the middle piece is stretched between them. Example: caps 4 pixels wide, x 10,
	 * right 110 gives a middle from 14 to 106.
	 */
	public static void drawHorizontalLine(Context context, Bitmap canvasOwner, int x, int y, int right) {
		Canvas canvas = new Canvas(canvasOwner);
		Bitmap mLineLeft;
		Bitmap mLineCenter;
		Bitmap mLineRight;

		Paint paint = new Paint();

		Resources res = context.getResources();

		// The three pieces are decoded again on every call.
		mLineLeft = decodeResource(res, R.drawable.h_line_left);
		mLineCenter = decodeResource(res, R.drawable.h_line_middle);
		mLineRight = decodeResource(res, R.drawable.h_line_right);

		int cx = x;
		int cy = y;

		int X2 = right - mLineRight.getWidth();

		canvas.drawBitmap(mLineLeft, cx, cy, paint);
		canvas.drawBitmap(mLineCenter,
				new Rect(0, 0, mLineCenter.getWidth(), mLineCenter.getHeight()),
				new Rect(cx + mLineLeft.getWidth(), cy, X2, cy + mLineCenter.getHeight()), paint);
		canvas.drawBitmap(mLineRight, X2, cy, paint);
	}

	public static void logSystemProperties() {
		// Each system property is written to the debug log as one key and value pair.
		Properties props = System.getProperties();

		Enumeration<Object> keys = props.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			Object val = props.get(key);
			DebugLog.debug(TAG, "KEY=" + key + " VALUE=" + val, true);
		}
	}

	public static Bitmap renderScaledDrawable(Context context, final Drawable d0) {

		// The shortcut icon size is loaded on first use.
		if (shortcutIconSize == -1) {
			loadShortcutIconSize(context);
		}

		// Holding the lock on the shared canvas keeps two threads from retargeting it at once.
		synchronized (scratchCanvas) {

			int width = shortcutIconSize;
			int height = shortcutIconSize;

			final Drawable d = d0;

			if (d instanceof PaintDrawable) {

				PaintDrawable painter = (PaintDrawable) d;

				// A PaintDrawable has no natural size, so it is given the full target size.
				painter.setIntrinsicWidth(width);
				painter.setIntrinsicHeight(height);

			} else if (d instanceof BitmapDrawable) {

				// Ensure the bitmap has a density.
				BitmapDrawable bitmapDrawable = (BitmapDrawable) d;
				Bitmap bitmap = bitmapDrawable.getBitmap();
				if (bitmap.getDensity() == Bitmap.DENSITY_NONE) {
					bitmapDrawable.setTargetDensity(context.getResources().getDisplayMetrics());
				}
			}

			// The target starts as a size by size square. A source larger in either dimension is
			// fitted keeping its aspect ratio. A source smaller in both dimensions keeps its own
			// size. An unknown intrinsic size keeps the square.
			int sourceWidth = d.getIntrinsicWidth();
			int sourceHeight = d.getIntrinsicHeight();
			if (sourceWidth > 0 && sourceHeight > 0) {

				if (width < sourceWidth || height < sourceHeight) {

					final float ratio = sourceWidth / (float) sourceHeight;

					if (sourceWidth > sourceHeight) {
						// Example: target 64, source 128 by 64 gives ratio 2, so the bitmap is 64
						// by 32. A square source keeps the full square.
						height = (int) (width / ratio);
					} else if (sourceHeight > sourceWidth) {
						width = (int) (height * ratio);
					}

				} else if (sourceWidth < width && sourceHeight < height) {
					// Example: target 64, source 32 by 40 is rendered 32 by 40 without enlarging.
					width = sourceWidth;
					height = sourceHeight;
				}
			}

			final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = scratchCanvas;
			canvas.setBitmap(bitmap);
			// The drawable's bounds are saved and put back after drawing, so its layout elsewhere
			// is unchanged.
			Rect bounds = d.getBounds();
			d.setBounds(0, 0, width, height);
			d.draw(canvas);
			d.setBounds(bounds);

			return bitmap;
		}
	}

	public static int getHorizontalGap(Context context) {
		// Splits the width left over by four cell columns into three gaps. Example: width 720,
		// cell 160 gives 80 / 3 = 26. A negative or zero remainder gives 0.
		int x = ((ReginaLauncher) context).getWindowManager().getDefaultDisplay().getWidth()
				- (ResourceHelper.getInstance(context).getDimensionPixelSize(R.dimen.cell_width) * 4);
		if (x <= 0) {
			return 0;
		}
		return x / 3;
	}

	public static int getVerticalGap(Context context) {
		int height = ((ReginaLauncher) context).getWindowManager().getDefaultDisplay().getHeight();
		int cellHeight = ResourceHelper.getInstance(context).getDimensionPixelSize(R.dimen.cell_height);
		// The space left after the trash area, the status bar and four cell rows is split into
		// three gaps between rows, floored at 0.
		int vSpace = height - ResourceHelper.getInstance(context).getTrashHeight()
				- AngleMath.getStatusBarHeight(context)
				- (cellHeight * 4);
		if (vSpace <= 0) {
			return 0;
		}
		return vSpace / 3;
	}

	public static int gridExtent(int cells, int cellSize, int extent) {
		// Total length of cells cells plus the gaps between them. Example: 4 cells of 160 with gap
		// 26 gives 640 + 78 = 718.
		return (cells * cellSize) + ((cells - 1) * extent);
	}

	/**
	 * Returns a Drawable representing the thumbnail of the specified Drawable. The size of the thumbnail is defined by the
	 * dimension android.R.dimen.app_icon_size.
	 * 
	 * This method is not thread-safe and should be invoked on the UI thread only.
	 * 
	 * @param icon
	 *            The icon to get a thumbnail of.
	 * @param context
	 *            The application's context.
	 * 
	 * @return A thumbnail for the specified icon or the icon itself if the thumbnail could not be created.
	 */
	static Drawable normalizeIcon(Drawable icon, Context context) {

		if (iconWidth == -1) {
			// getDimension returns a float; the cast truncates it, and both fields get the same
			// square size.
			iconWidth = iconHeight = (int) context.getResources().getDimension(android.R.dimen.app_icon_size);
		}

		int width = iconWidth;
		int height = iconHeight;

		final Drawable d = icon;

		if (d instanceof PaintDrawable) {

			PaintDrawable painter = (PaintDrawable) d;

			painter.setIntrinsicWidth(width);
			painter.setIntrinsicHeight(height);

		} else if (d instanceof BitmapDrawable) {

			// Ensure the bitmap has a density.
			BitmapDrawable bitmapDrawable = (BitmapDrawable) d;
			Bitmap bitmap = bitmapDrawable.getBitmap();
			if (bitmap.getDensity() == Bitmap.DENSITY_NONE) {
				bitmapDrawable.setTargetDensity(context.getResources().getDisplayMetrics());
			}
		}

		int sourceWidth = d.getIntrinsicWidth();
		int sourceHeight = d.getIntrinsicHeight();
		// The checks use the target size, not the source size. A source equal to the target, or
		// equal in one dimension and smaller in the other, falls through and the icon is returned
		// unchanged.
		if (width > 0 && height > 0) {
			if (width < sourceWidth || height < sourceHeight) {
				// It's too big, scale it down.
				final float ratio = sourceWidth / (float) sourceHeight;
				if (sourceWidth > sourceHeight) {
					// Example: target 48, source 96 by 64 gives ratio 1.5, so height 32. The image
					// is then centered with a top offset of 8.
					height = (int) (width / ratio);
				} else if (sourceHeight > sourceWidth) {
					width = (int) (height * ratio);
				}

				Bitmap.Config bChnfig = Bitmap.Config.ARGB_8888;

				// An opaque drawable uses RGB_565, which halves memory; anything with transparency
				// keeps ARGB_8888.
				if (d.getOpacity() != PixelFormat.OPAQUE) {
					bChnfig = Bitmap.Config.ARGB_8888;
				} else {
					bChnfig = Bitmap.Config.RGB_565;
				}

				// The bitmap is always the full icon size, and the scaled image is centered in it,
				// leaving margins on the short side.
				Bitmap bitmap = Bitmap.createBitmap(iconWidth, iconHeight, bChnfig);
				Canvas canvas = scratchCanvas;
				canvas.setBitmap(bitmap);
				srcRect.set(d.getBounds());
				int left = (iconWidth - width) / 2;
				int top = (iconHeight - height) / 2;
				d.setBounds(left, top, left + width, top + height);
				d.draw(canvas);
				d.setBounds(srcRect);

				icon = new BitmapWrapperDrawable(bitmap);
			} else if (sourceWidth < width && sourceHeight < height) {
				// It's small, use it at 1:1 ratio.
				Bitmap.Config bChnfig = Bitmap.Config.ARGB_8888;

				Bitmap bitmap = Bitmap.createBitmap(iconWidth, iconHeight, bChnfig);
				Canvas canvas = scratchCanvas;
				canvas.setBitmap(bitmap);
				srcRect.set(d.getBounds());
				// A smaller source is centered at native size. Example: a 32 by 32 source in a 48
				// box gets an offset of 8.
				int left = (width - sourceWidth) / 2;
				int top = (height - sourceHeight) / 2;
				d.setBounds(left, top, left + sourceWidth, top + sourceHeight);
				d.draw(canvas);
				d.setBounds(srcRect);

				icon = new BitmapWrapperDrawable(bitmap);
			}
		}

		return icon;
	}

	/**
	 * Returns a Bitmap representing the thumbnail of the specified Bitmap. The size of the thumbnail is defined by the dimension
	 * android.R.dimen.app_icon_size.
	 * 
	 * This method is not thread-safe and should be invoked on the UI thread only.
	 * 
	 * @param bitmap
	 *            The bitmap to get a thumbnail of.
	 * @param context
	 *            The application's context.
	 * 
	 * @return A thumbnail for the specified bitmap or the bitmap itself if the thumbnail could not be created.
	 */
	static Bitmap normalizeBitmapIcon(Bitmap bitmap, Context context) {
		if (iconWidth == -1) {
			iconWidth = iconHeight = (int) context.getResources().getDimension(android.R.dimen.app_icon_size);
		}
		int width = iconWidth;
		int height = iconHeight;

		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();

		if (width > 0 && height > 0) {
			if (width < bitmapWidth || height < bitmapHeight) {
				// The float cast happens before the division, so the ratio keeps its fraction, the
				// same fitting as in normalizeIcon.
				final float ratio = (float) bitmapWidth / bitmapHeight;
				if (bitmapWidth > bitmapHeight) {
					height = (int) (width / ratio);
				} else if (bitmapHeight > bitmapWidth) {
					width = (int) (height * ratio);
				}

				// The source config is kept only when the fitted image fills the whole box.
				// Otherwise ARGB_8888 is used so the empty margins around the image stay
				// transparent.
				Bitmap.Config c = (width == iconWidth && height == iconHeight) ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
				final Bitmap thumb = Bitmap.createBitmap(iconWidth, iconHeight, c);
				final Canvas canvas = scratchCanvas;
				final Paint paint = scratchPaint;
				canvas.setBitmap(thumb);
				paint.setDither(false);
				// Filtering smooths the downscale; dither is turned off explicitly because the
				// Paint is shared.
				paint.setFilterBitmap(true);
				int left = (iconWidth - width) / 2;
				int top = (iconHeight - height) / 2;
				destRect.set(left, top, left + width, top + height);
				srcRect.set(0, 0, bitmapWidth, bitmapHeight);
				canvas.drawBitmap(bitmap, srcRect, destRect, paint);
				return thumb;
			} else if (bitmapWidth < width || bitmapHeight < height) {
				Bitmap.Config c = Bitmap.Config.ARGB_8888;
				final Bitmap thumb = Bitmap.createBitmap(iconWidth, iconHeight, c);
				final Canvas canvas = scratchCanvas;
				final Paint paint = scratchPaint;
				canvas.setBitmap(thumb);
				paint.setDither(false);
				paint.setFilterBitmap(true);
				canvas.drawBitmap(bitmap, (iconWidth - bitmapWidth) / 2, (iconHeight - bitmapHeight) / 2, paint);
				return thumb;
			}
		}

		// A bitmap exactly the icon size, or any bitmap when the cached size is not positive,
		// comes back as the same instance.
		return bitmap;
	}

	public static Bitmap drawableToBitmap(Drawable icon) {
		// The intrinsic size is used directly, so a drawable reporting zero or -1 makes
		// Bitmap.createBitmap throw.
		int width = icon.getIntrinsicWidth();
		int height = icon.getIntrinsicHeight();

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = scratchCanvas; // not extra instance will be created.
		canvas.setBitmap(bitmap);

		// Unlike renderScaledDrawable, the drawable's bounds are left set to the full bitmap
		// afterwards.
		icon.setBounds(0, 0, width, height);
		icon.draw(canvas);

		return bitmap;
	}

	public static void showMessageOnUiThread(Context context, int messageId) {

		ResourceHelper rh = ResourceHelper.getInstance(context);

		// The string is resolved on the calling thread. Only the toast display is posted to the UI
		// thread, which is why the context must be an Activity.
		String message = rh.getString(messageId);

		((Activity) context).runOnUiThread(new ShowToastRunnable(context, message));
	}

	public static Toast makeShortToast(Context context, String message) {
		return makeToast(context, message, Toast.LENGTH_SHORT);
	}

	public static Toast makeToast(Context context, String message, int length) {
		// The first call creates the shared Toast with the given context. Later calls only change
		// its text and duration.
		if (toast == null) {
			toast = Toast.makeText(context, message, length);
		} else {
			toast.setText(message);
			toast.setDuration(length);
		}

		// A toast that is already showing is cancelled first so that show restarts it with the new
		// text.
		if (toast.getView() != null && toast.getView().getWindowVisibility() == View.VISIBLE) {
			toast.cancel();
		}

		toast.show();

		return toast;
	}

	public static String ellipsize(String text, Paint paint, int width) {
		final String ellipsis = "..";

		Rect bounds = new Rect();
		// Only the width of the ".." suffix is reserved from the available width.
		paint.getTextBounds(ellipsis, 0, ellipsis.length(), bounds);

		// breakText counts how many leading characters fit. If not all of them fit, the text is
		// cut there and ".." is appended. Example: 10 of 15 characters fit, so the result is those
		// 10 plus "..".
		int length = paint.breakText(text, true, width - bounds.width(), null);

		if (length != text.length()) {
			return text.substring(0, length) + ellipsis;
		}

		return text;
	}

	public static String intArrayToString(int[] intArray) {

		StringBuilder sb = new StringBuilder();

		boolean b = false;

		for (int i = 0; i < intArray.length; i++) {
			// A zero ends the sequence. Values are joined without separators, so {1, 2, 0, 5}
			// gives "12" and {12, 3} gives "123".
			if (intArray[i] == 0) {
				break;
			}
			sb.append(intArray[i]);
			b = true;
		}

		if (b) {
			return sb.toString();
		} else {
			// An empty array, or one starting with zero, gives an empty string.
			return "";
		}
	}

	public static void logBuildInformation() {
		Log.d(TAG, "##### BUILD INFORMATION START #####");
		Log.d(TAG, "##### BOARD=" + Build.BOARD);
		Log.d(TAG, "##### BRAND=" + Build.BRAND);
		Log.d(TAG, "##### CPU_ABI=" + Build.CPU_ABI);
		Log.d(TAG, "##### DEVICE=" + Build.DEVICE);
		Log.d(TAG, "##### DISPLAY=" + Build.DISPLAY);
		Log.d(TAG, "##### FINGERPRINT=" + Build.FINGERPRINT);
		Log.d(TAG, "##### HOST=" + Build.HOST);
		Log.d(TAG, "##### ID=" + Build.ID);
		Log.d(TAG, "##### MANUFACTURER=" + Build.MANUFACTURER);
		Log.d(TAG, "##### MODEL=" + Build.MODEL);
		Log.d(TAG, "##### PRODUCT=" + Build.PRODUCT);
		Log.d(TAG, "##### TAGS=" + Build.TAGS);
		Log.d(TAG, "##### TYPE=" + Build.TYPE);
		Log.d(TAG, "##### USER=" + Build.USER);
		Log.d(TAG, "##### TIME=" + Build.TIME);
		Log.d(TAG, "##### VERSION.CODENAME=" + Build.VERSION.CODENAME);
		Log.d(TAG, "##### VERSION.INCREMENTAL=" + Build.VERSION.INCREMENTAL);
		Log.d(TAG, "##### VERSION.RELEASE=" + Build.VERSION.RELEASE);
		Log.d(TAG, "##### VERSION.SDK=" + Build.VERSION.SDK);
		Log.d(TAG, "##### VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
		Log.d(TAG, "##### BUILD INFORMATION E N D #####");
	}

	public static String getBuildInfo(int infoCode) {

		switch (infoCode) {
		case 1:
			return Build.MANUFACTURER;
		case 2:
			return Build.MODEL;
		default:
			return null;
		}
	}

	public static boolean isPackageInstalled(PackageManager pm, String pkgName, int flags) {

		boolean isInstalled = false;

		try {
			// The flags are passed through to getPackageInfo.
			pm.getPackageInfo(pkgName, flags);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			// 예외가 발생한다는 것은 해당 패키지가 설치되어 있지 않다는 뜻이다.
		}

		return isInstalled;
	}

	public static boolean hasBackupFiles(Context context) {

		boolean bRet = false;

		// A backup counts as present only when both the database and the preferences XML exist at
		// the external storage root.
		File backupDb = new File(Environment.getExternalStorageDirectory(), "regina_launcher.db");

		String sPreferrencePath = context.getString(R.string.regina_pref_name) + ".xml";

		File backupSettings = new File(Environment.getExternalStorageDirectory(), sPreferrencePath);

		if (backupDb.exists() && backupSettings.exists()) {
			bRet = true;
		}

		return bRet;
	}

	public static boolean ensureSdCardMounted(Context context) {

		boolean bRet = true;

		String state = Environment.getExternalStorageState();

		// Only MEDIA_MOUNTED, a read-write mount, passes. A read-only card fails and shows a
		// toast.
		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			Toast.makeText(context, R.string.rls_toast_msg_sdcard_not_prepared, Toast.LENGTH_LONG).show();
			bRet = false;
		}

		return bRet;
	}

	public static boolean isSdCardMounted(Context context) {

		boolean bRet = false;

		String state = Environment.getExternalStorageState();

		// Same check as ensureSdCardMounted, but silent.
		bRet = Environment.MEDIA_MOUNTED.equals(state);

		return bRet;
	}

	public static void copyFile(File src, File dst) throws IOException {
		// The input channel is opened before the try block, so a missing source throws before
		// anything is created. Once inside, both channels are closed in finally.
		FileChannel inChannel = new FileInputStream(src).getChannel();
		FileChannel outChannel = null;
		try {
			// FileOutputStream creates the destination or truncates an existing one before the
			// copy.
			outChannel = new FileOutputStream(dst).getChannel();
			inChannel.transferTo(0, inChannel.size(), outChannel);
		} finally {
			if (inChannel != null) {
				inChannel.close();
			}
			if (outChannel != null) {
				outChannel.close();
			}
		}
	}

	public static boolean copyPath(String srcPath, String destPath) throws IOException {
		return copyRecursive(new File(srcPath), new File(destPath));
	}

	/**
	 * This function recursively copies all the subdirectories and files from the source directory to the destination directory.
	 * 
	 * @param src
	 *            source directory
	 * @param dest
	 *            The destination directory
	 * @throws IOException
	 */
	public static boolean copyRecursive(File src, File dest) throws IOException {
		// Copying a path onto itself is refused with false. Every other case returns true, even
		// when the source does not exist.
		if (src.equals(dest)) {
			return false;
		}

		if (src.isDirectory()) {
			// If destination folder doesn't exist then we create it
			if (!dest.exists()) {
				// mkdir creates only the last directory level, so the parent of dest must already
				// exist.
				dest.mkdir();
			}

			String files[] = src.list();
			for (int i = 0; i < files.length; i++) {
				// Each entry is copied depth-first under the same name.
				File srcFile = new File(src, files[i]);
				File destFile = new File(dest, files[i]);
				copyRecursive(srcFile, destFile);
			}
		} else {
			if (src.exists()) {
				copyFile(src, dest);
			}
		}
		return true;
	}

	public static boolean renameFile(String srcPath, String dstPath) {

		File src = new File(srcPath);
		File dst = new File(dstPath);

		if (src.exists()) {
			// The result is false when the source is missing or when renameTo fails.
			return src.renameTo(dst);
		}

		return false;
	}

	public static void deleteFilesMatching(String targetDirectoryPath, FilenameFilter filter) {
		if (targetDirectoryPath != null && targetDirectoryPath.length() > 0) {
			File soundDir = new File(targetDirectoryPath);
			// A null filter lists every entry. listFiles returns null for a missing directory,
			// which is handled below.
			File[] targetFiles = soundDir.listFiles(filter);

			if (targetFiles != null && targetFiles.length > 0) {
				for (File f : targetFiles) {
					// Only regular files are deleted; subdirectories and their contents stay.
					if (f.isFile() && f.exists()) {
						f.delete();
					}
				}
			}
		}
	}

	public static Bitmap decodeResource(Resources res, int id) {
		return BitmapFactory.decodeResource(res, id);
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int inSampleSize, int width, int height) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inSampleSize = inSampleSize;
		// The image is resized to exactly width by height without filtering, so the aspect ratio
		// is not preserved.
		Bitmap smallBmp = Bitmap.createScaledBitmap(bitmap, width, height, false);
		return smallBmp;
	}

	public static boolean isActivityAvailable(Context context, String packageName, String className) {

		// An explicit component with ACTION_MAIN; the result is true when at least one installed
		// activity resolves it.
		Intent i = new Intent(Intent.ACTION_MAIN, null);
		i.setClassName(packageName, className);

		List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(i, 0);
		return (activities != null && activities.size() != 0);
	}

	public static boolean resetPreferences(Context context, SharedPreferences.Editor preferencesEdit) {

		boolean bRet = false;

		// erase database
		String dbFilePath = context.getDatabasePath("regina_launcher.db").getPath();
		File dbFile = new File(dbFilePath);
		if (dbFile.exists()) {
			dbFile.delete();
			try {
				dbFile.createNewFile();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}

		// delete all files under files/*
		String filesDirPath = context.getFilesDir() + "/";
		// Only plain files directly in the files directory are removed.
		deleteFilesMatching(filesDirPath, null);

		// The two flags are committed synchronously before returning, so they are on disk when the
		// call ends. The method returns true whether or not the file steps succeeded.
		preferencesEdit.putBoolean("regina.launcher.restart", true);
		preferencesEdit.putBoolean("regina.launcher.settodefaults", true);
		preferencesEdit.commit();

		bRet = true;

		return bRet;
	}

	public static boolean setIntentAction(Context context, Intent intent, int intentFor) {

		boolean bRet = true;

		// The result is false for a null intent or an unknown code. In that case the intent is not
		// changed.
		if (intent != null) {
			switch (intentFor) {
			case INTENT_CONTACT:
				intent.setAction(Intent.ACTION_VIEW);
				intent.setType("vnd.android.cursor.dir/contact");
				break;
			case INTENT_SETTINGS:
				intent.setAction("android.settings.SETTINGS");
				break;
			default:
				bRet = false;
				break;
			}
		} else {
			bRet = false;
		}

		return bRet;
	}

	public static void saveChildViews(ViewGroup viewGroup) {

		int childCount = viewGroup.getChildCount();

		for (int i = 0; i < childCount; ++i) {
			View childView = viewGroup.getChildAt(i);
			// The drawing cache must be enabled before getDrawingCache can return a bitmap of the
			// child.
			childView.setDrawingCacheEnabled(true);

			Bitmap bitmap = childView.getDrawingCache();

			// The path is relative and indexed with two digits, so the child at index 3 is written
			// as "sdcard/03.png".
			AngleMath
					.saveBitmap(String.format("sdcard/%02d.png", i), bitmap, Bitmap.CompressFormat.PNG, 1);
		}
	}

	public static void debugDrawRects(Context context,
			Object instance,
			RectF ltrb0,
			RectF ltrb1) {

		Bitmap bitmap = Bitmap.createBitmap(LauncherUtils.getScreenWidth(context),
				LauncherUtils.getUsableScreenHeight(context),
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The normalized rects are mapped back to pixels; the first is filled translucent red and
		// the second translucent blue.
		Rect callerRect = new Rect(LauncherUtils.fractionToCenterXRounded(context, ltrb0.left),
				LauncherUtils.fractionToCenterYRounded(context, ltrb0.top),
				LauncherUtils.fractionToCenterXRounded(context, ltrb0.right),
				LauncherUtils
						.fractionToCenterYRounded(context, ltrb0.bottom));

		paint.setColor(Color.argb(100, 255, 0, 0));
		canvas.drawRect(callerRect, paint);

		Rect callerRect2 = new Rect(LauncherUtils.fractionToCenterXRounded(context, ltrb1.left),
				LauncherUtils.fractionToCenterYRounded(context, ltrb1.top),
				LauncherUtils.fractionToCenterXRounded(context, ltrb1.right),
				LauncherUtils
						.fractionToCenterYRounded(context, ltrb1.bottom));

		paint.setColor(Color.argb(100, 0, 0, 255));
		canvas.drawRect(callerRect2, paint);

		// The file name uses the part of toString after "@" plus the uptime in milliseconds.
		String idx = instance.toString().substring(instance.toString().indexOf("@") + 1);
		String systemUptime = Long.toString(SystemClock.uptimeMillis());

		AngleMath.saveBitmap(
				String.format("sdcard/%s_%s.png", idx, systemUptime),
				bitmap,
				Bitmap.CompressFormat.PNG,
				1);

		// The bitmap is recycled once saved, since it is full-screen and not reused.
		bitmap.recycle();
	}

	public static void logMemoryUsage(Class clazz) { // for debugging
		// Native heap figures are divided as doubles, giving megabytes with two decimals.
		Double allocated = new Double(Debug.getNativeHeapAllocatedSize()) / new Double((1048576));
		Double available = new Double(Debug.getNativeHeapSize() / 1048576.0);

		Double free = new Double(Debug.getNativeHeapFreeSize() / 1048576.0);
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(2);
		df.setMinimumFractionDigits(2);

		android.util.Log.d("ReginaLauncher", "debug. =================================");
		android.util.Log.d("ReginaLauncher", "debug.heap native: allocated " + df.format(allocated) + "MB of " + df.format(available) + "MB (" + df.format(free) + "MB free) in [" + clazz.getName().replaceAll("com.myapp.android.", "") + "]");
		// The Java heap values are divided as longs before wrapping, so they show whole megabytes
		// only.
		android.util.Log.d("ReginaLauncher", "debug.memory: allocated: " + df.format(new Double(Runtime.getRuntime().totalMemory() / 1048576)) + "MB of " + df.format(new Double(Runtime.getRuntime().maxMemory() / 1048576)) + "MB (" + df.format(new Double(Runtime.getRuntime().freeMemory() / 1048576)) + "MB free)");
		System.gc();
		System.gc();
	}

	@SuppressWarnings("deprecation")
	public static void killPackage(Context context, String targetPackageName) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// restartPackage is used only before API level 9; later levels use
		// killBackgroundProcesses.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			activityManager.restartPackage(targetPackageName);
		} else {
			activityManager.killBackgroundProcesses(targetPackageName);
		}
	}

	// A null or empty path counts as a system path.
	public static boolean isSystemPath(String path) {
		// The match is a substring test anywhere in the path, so "/data/system/x" also counts.
		return path != null && path.length() != 0 ? path.contains("/system") : true;
	}

	public static int fractionOfWidthRounded(Context context,
			float fx) {
		// Adding 0.5 rounds non-negative values to the nearest pixel. Example: width 720 and fx
		// 0.25 gives 180.
		return (int) (LauncherUtils.fractionOfWidth(context, fx) + 0.5f);
	}

	private static float fractionOfWidth(Context context, float fx) {

		// The full screen width is used despite the local name, so fx 1 means the whole width.
		float halfScreenW = LauncherUtils.getScreenWidth(context);

		float fXWidth = halfScreenW * fx; // [0,1] -> [0, screen bound]

		return fXWidth;
	}

	public static float fractionToCenterX(Context context,
			float fx) {

		float fXWidth = LauncherUtils.fractionOfWidth(context, fx);
		// Inverse of toNormalizedX: 0.25 × 720 + 360 gives 540. Half the width is computed with
		// integer division.
		return fXWidth + (LauncherUtils.getScreenWidth(context) / 2);
	}

	public static float fractionToCenterY(Context context,
			float fy) {

		float fYWidth = LauncherUtils.fractionOfWidth(context, fy);
		// Inverse of toNormalizedY, since y is in width units measured upward from the
		// usable-screen middle. Example: 0.416 × 720 = 299.52, and 600 minus that gives 300.48.
		return (LauncherUtils.getUsableScreenHeight(context) / 2) - fYWidth;
	}

	public static int fractionToCenterXRounded(Context context,
			float fx) {
		return (int) (LauncherUtils.fractionToCenterX(context, fx) + 0.5f);
	}

	public static int fractionToCenterYRounded(Context context,
			float fy) {
		// Continuing the example, 300.48 + 0.5 truncates to pixel 300, recovering the original dy.
		return (int) (LauncherUtils.fractionToCenterY(context, fy) + 0.5f);
	}
}
