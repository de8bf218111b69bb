/*
 * Item listener that forwards each touch to the holder's style provider when one is set, and
 * always returns false.
 */
package com.prinedex.regina.clock;

import com.prinedex.tiffany.world.BitmapSource;
import com.prinedex.tiffany.world.ItemListener;

class TouchForwarder implements ItemListener {
	private final DigitHolder host;
	
	TouchForwarder(DigitHolder host) {
		this.host = host;
	}
	@Override
	public boolean onTouch(BitmapSource p_source, int p_x) {
		if( host.styleProvider != null )
			host.styleProvider.onTap(p_source, p_x);
		
		return false;
	}
}
