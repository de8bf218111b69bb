package com.prinedex.regina.clock;

import com.prinedex.reginapro.WidgetTouchItem;
import com.prinedex.tiffany.world.BitmapSource;
import com.prinedex.tiffany.world.ModelPickListener;

/**
 * Maps picks to touch items, on the front page while the digit background shows face 0, else on the back page.
 */
class TouchHandler implements ModelPickListener {
	private final ClockWidget host;
	
	TouchHandler(ClockWidget host) {
		this.host = host;
	}
	@Override
	public boolean onPickStart(BitmapSource source, int x, float u, float v) {
		// A new press hides the previous item's highlight on the face being pressed.
		if (host.digitBackground.getCurrentFace() == 0) {
			if (host.touchItem != null) {
				host.touchItem.hideItem(host.frontSelectPanel);
			}
		} else {

			if (host.touchItem != null) {
				host.touchItem.hideItem(host.backSelectPanel);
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
    	// Picks arrive in screen pixels; touch rects are in the pixels of the digit background on the
    	// front and of the back title on the back (the panels below continue them). They are
    	// truncated to int for hit testing.
    	int face = host.digitBackground.getCurrentFace();
    	BitmapSource frame = face == 0 ? host.digitBackground : host.backTitlePanel;
    	float[] p = new float[4];
    	source.getHitPoint(frame, p);
    	float scale = host.panelWidth / frame.getWidth();
    	float tu = (frame.getWidth() / 2 + p[0]) * scale;
    	float tv = (frame.getHeight() / 2 - p[1]) * scale;
    	if( face == 0 ) {
    		
    		int count = host.footerTouchItems.size();
    		
    		// Cleared first, so a miss leaves no touched item. The first item that contains the
    		// point wins.
    		host.touchItem = null;
			WidgetTouchItem w;
			
    		for(int i = 0; i < count; i++) {
    			w = host.footerTouchItems.get(i);
    			if( w.containsPoint((int)tu, (int)tv) ) {
    				host.touchItem = w;
    				host.touchItem.alignItemTo(host.digitBackground, host.frontSelectPanel, w.getHitBounds());
    				break;
    			}
    		}
    		
    		return false;
    	}
    	
		host.touchItem = null;
		WidgetTouchItem w;
		
		int count = host.rowTouchItems.size();
		int i = 0;
		
		for(; i < count; i++ ) {
			w = host.rowTouchItems.get(i);
			if( w.containsPoint((int)tu, (int)tv) ) {
				host.touchItem = w;
				host.touchItem.alignItemTo(host.backTitlePanel, host.backSelectPanel, w.getHitBounds());
				break;
			}
		}
		
		// Nothing hit among the back page items, try the extra items
		if( i >= count ) {
			
			// Extra items are highlighted against the back page as well.
			count = host.titleTouchItems.size();
			
    		for(i = 0; i < count; i++) {
    			w = host.titleTouchItems.get(i);
    			if( w.containsPoint((int)tu, (int)tv) ) {
    				host.touchItem = w;
    				host.touchItem.alignItemTo(host.backTitlePanel, host.backSelectPanel, w.getHitBounds());
    				break;
    			}
    		}
		}
		
    	return false;
	}
	@Override
	public boolean onPickMove(BitmapSource source, int x, float u, float v) {
		if (host.touchItem != null) {
			// Moving after a press performs the click. This is the only callback that returns
			// true.
			host.touchItem.performClick();
		}

		return true;
	}
	@Override
	public boolean onPickHover(BitmapSource source, int x, float u, float v) {

		// Hover hides the highlight on both faces but keeps touchedItem set.
		if (host.touchItem != null) {
			host.touchItem.hideItem(host.frontSelectPanel);
			host.touchItem.hideItem(host.backSelectPanel);
		}

		return false;
	}
}
