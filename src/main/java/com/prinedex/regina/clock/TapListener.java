/*
 * Callback for a tap on a bitmap source at integer x.
 */
package com.prinedex.regina.clock;

import com.prinedex.tiffany.world.BitmapSource;

public interface TapListener {
	public void onTap(BitmapSource source, int x);
}
