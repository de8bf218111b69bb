/*
 * Creates a Bitmap of the requested width and height for whoever holds the provider.
 */
package com.prinedex.tiffany.world;

import android.graphics.Bitmap;

public interface BitmapProvider {
    Bitmap createBitmap(int width, int height);
}
