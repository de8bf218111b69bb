/*
 * Child container that textures each attached source with the digit drawable at index modulo
 * DIGIT_COUNT, with its size fixed at 0.
 */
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
		
		// Indexes wrap around DIGIT_COUNT; with 10 digits, for example, index 16 uses digit 6.
		int item = p_index % ClockWidget.DIGIT_COUNT;
		p_source.setTexture( 0, host.launcher.getResources(), ClockWidget.DIGIT_RESOURCES[item] );
	}
	
	@Override
	public int getSize() {
		// Always reports 0, whatever setSize received, because setSize stores nothing.
		return 0;
	}
	@Override
	public void setSize(int p_size) {
	}
	
}
