package com.prinedex.regina.clock;

import com.prinedex.tiffany.world.BitmapSource;
import com.prinedex.tiffany.world.ChildContainer;

class ItemRenderer implements ChildContainer {
    private final ClockWidget host;
    
	ItemRenderer(ClockWidget host) {
		this.host = host;
	}
	
	@Override
	public void attachChild(BitmapSource p_source, int p_index) {
		
		// Indexes wrap around TILE_COUNT; with 4 tiles, for example, index 6 uses tile 2.
		int item = p_index % ClockWidget.TILE_COUNT;
		p_source.setBitmap( 0, host.launcher.getResources(), ClockWidget.TILE_RES_IDS[item] );
	}
	
	@Override
	public int getSize() {
		// Always reports size 0, and setSize ignores its argument.
		return 0;
	}
	@Override
	public void setSize(int p_size) {
	}
	
}
