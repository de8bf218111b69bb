/*
 * Draws a live folder icon on demand from the bitmap inside the folder's icon, which must be a
 * BitmapDrawable for the cast to succeed, plus its title; the face index is ignored.
 */
package com.prinedex.reginapro;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.prinedex.tiffany.world.BitmapProvider2;

class LiveFolderIconProvider implements BitmapProvider2 {
	
	final ElementMaker owner;
	final FolderElement folder;
	
	LiveFolderIconProvider(ElementMaker owner, FolderElement folder) {
		this.owner = owner;
		this.folder = folder;
	}

	@Override
	public Bitmap getBitmap(int index) {
		BitmapDrawable drawable = (BitmapDrawable) folder.getIcon();
		return owner.iconMaker.createIconFromBitmap(drawable.getBitmap(), folder.getTitle2());
	}
}
