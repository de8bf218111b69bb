package mobi.zalrefen.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;
import java.util.HashMap;

/**
 * The images the scrolling lists load from URIs, kept per widget id.
 */
public class WidgetCacheManager {
	private static final WidgetCacheManager instance = new WidgetCacheManager();
	private final HashMap<Integer, HashMap<String, Bitmap>> images = new HashMap<Integer, HashMap<String, Bitmap>>();

	public static WidgetCacheManager getInstance() {
		return instance;
	}

	/** The image at a URI, or null when it cannot be read. */
	synchronized Bitmap getImage(Context context, int appWidgetId, String uri) {
		HashMap<String, Bitmap> widgetImages = images.get(appWidgetId);
		if (widgetImages == null) {
			widgetImages = new HashMap<String, Bitmap>();
			images.put(appWidgetId, widgetImages);
		}
		Bitmap image = widgetImages.get(uri);
		if (image == null) {
			try {
				InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri));
				image = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				return null;
			}
			widgetImages.put(uri, image);
		}
		return image;
	}

	/** Drops one widget's images; the reply message is null on success. */
	public synchronized String clearImageCache(Context context, int appWidgetId) {
		images.remove(appWidgetId);
		return null;
	}

	public synchronized void clear() {
		images.clear();
	}
}
