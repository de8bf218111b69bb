package com.prinedex.regina.clock;

import com.prinedex.reginapro.WidgetTouchItem;
import com.prinedex.tiffany.world.BitmapSource;
import com.prinedex.tiffany.world.ModelPickListener;

/**
 * Maps picks to touch items. x of 0 means the front page; any other x means the back page.
 */
class TouchHandler implements ModelPickListener {
	private final ClockWidget host;
	
	TouchHandler(ClockWidget host) {
		this.host = host;
	}
	@Override
	public boolean onPickStart(BitmapSource source, int x, float u, float v) {
		// A new press hides the previous item's highlight on the face being pressed.
		if (x == 0) {
			if (host.touchedItem != null) {
				host.touchedItem.hideItem(host.frontPage);
			}
		} else {

			if (host.touchedItem != null) {
				host.touchedItem.hideItem(host.backPage);
			}
		}

		return false;
	}
	@Override
	public boolean onPickFull(BitmapSource source, int x, float v, float u,
			float s, float t, int p) {
		return false;
	}
	@Override
	public boolean onPickEnd(BitmapSource source, int x, float u, float v) {
    	if( x == 0 ) {
    		// Coordinates are shifted by the widget offset, then truncated to int for hit testing.
    		float tu = u - host.getOffsetX();
    		float tv = v - host.getOffsetY();
    		
    		int count = host.frontTouchItems.size();
    		
    		// Cleared first, so a miss leaves no touched item. The first item that contains the
    		// point wins.
    		host.touchedItem = null;
			WidgetTouchItem w;
			
    		for(int i = 0; i < count; i++) {
    			w = host.frontTouchItems.get(i);
    			if( w.containsPoint((int)tu, (int)tv) ) {
    				host.touchedItem = w;
    				host.touchedItem.alignItemTo(host.highlight, host.frontPage, w.getHitBounds());
    				break;
    			}
    		}
    		
    		return false;
    	}
    	
    	float tu = u - host.getOffsetX();
		float tv = v - host.getOffsetY();
		
		host.touchedItem = null;
		WidgetTouchItem w;
		
		int count = host.backTouchItems.size();
		int i = 0;
		
		for(; i < count; i++ ) {
			w = host.backTouchItems.get(i);
			if( w.containsPoint((int)tu, (int)tv) ) {
				host.touchedItem = w;
				host.touchedItem.alignItemTo(host.highlight, host.backPage, w.getHitBounds());
				break;
			}
		}
		
		// Nothing hit among the back page items, try the extra items
		if( i >= count ) {
			
			// Extra items are highlighted against the back page as well.
			count = host.extraTouchItems.size();
			
    		for(i = 0; i < count; i++) {
    			w = host.extraTouchItems.get(i);
    			if( w.containsPoint((int)tu, (int)tv) ) {
    				host.touchedItem = w;
    				host.touchedItem.alignItemTo(host.highlight, host.backPage, w.getHitBounds());
    				break;
    			}
    		}
		}
		
    	return false;
	}
	@Override
	public boolean onPickMove(BitmapSource source, int x, float u, float v) {
		if (host.touchedItem != null) {
			// Moving after a press performs the click. This is the only callback that returns
			// true.
			host.touchedItem.performClick();
		}

		return true;
	}
	@Override
	public boolean onPickHover(BitmapSource source, int x, float u, float v) {

		// Hover hides the highlight on both faces but keeps touchedItem set.
		if (host.touchedItem != null) {
			host.touchedItem.hideItem(host.frontPage);
			host.touchedItem.hideItem(host.backPage);
		}

		return false;
	}
}
