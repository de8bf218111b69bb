/*
 * Callback told when a surface's bitmap source changes.
 */
package com.prinedex.tiffany.geometry;

import com.prinedex.tiffany.world.BitmapSource;

public interface GeometryListener {
	
    public void onBitmapSourceChanged (BitmapSource bs, final int l_surfaceid);

}
