/*
 * Draws a shortcut icon on demand, preferring cached bitmaps from AppInfoManager: first the one
 * stored for the shortcut's whole intent, then the one for its component, and only then the
 * element's own drawable; each is combined with the label by ShortcutIconMaker.
 */
package com.prinedex.reginapro;

import android.graphics.Bitmap;

import com.prinedex.tiffany.world.BitmapProvider2;

class ShortcutIconProvider implements BitmapProvider2 {
	
	final ElementMaker owner;
	final ShortcutElement shortcut;
	
	ShortcutIconProvider(ElementMaker owner, ShortcutElement shortcut) {
		this.owner = owner;
		this.shortcut = shortcut;
	}

	@Override
	public Bitmap getBitmap(int index) {
		Bitmap ret = null;
		
		// Intent 정보를 이용해 캐쉬에서 찾아낸다
		Bitmap cachedIntentBitmap = owner.launcher.getAppInfoManager().getIconForIntent(shortcut.getIntent());
		if (cachedIntentBitmap != null) {
			DebugLog.debug("ElementMaker", "create shortcut from cachedElementBitmap", true);
			ret = owner.iconMaker.createIconFromBitmap(cachedIntentBitmap, shortcut.getLabel());
		} else {
			// The component cache is the one bindActivityFromCursor fills through putIcon.
			Bitmap cachedBitmap = owner.launcher.getAppInfoManager().getIcon(shortcut.getIntent().getComponent());
			if (cachedBitmap != null) {
				DebugLog.debug("ElementMaker", "create shortcut from cachedBitmap", true);
				ret = owner.iconMaker.createIconFromBitmap(cachedBitmap, shortcut.getLabel());
			} else {
				// Creates shortcut from the resource
				DebugLog.debug("ElementMaker", "create shortcut from resource", true);
				ret = owner.iconMaker.createIcon(shortcut.getIcon(), shortcut.getLabel());
			}
		}
		
		return ret;
	}
}
