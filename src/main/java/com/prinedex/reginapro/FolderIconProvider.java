/*
 * Draws a user folder icon on demand from the default folder drawable and the folder's current
 * title through the maker's ShortcutIconMaker; the face index is ignored.
 */
package com.prinedex.reginapro;

import android.graphics.Bitmap;

import com.prinedex.tiffany.world.BitmapProvider2;

class FolderIconProvider implements BitmapProvider2 {
	
	final ElementMaker owner;
	final FolderElement folder;
	
	FolderIconProvider(ElementMaker owner, FolderElement folder) {
		this.owner = owner;
		this.folder = folder;
	}

	@Override
	public Bitmap getBitmap(int index) {
		return owner.iconMaker.createIcon(
				owner.resourceHelper.getDrawable(R.drawable.ic_launcher_folder),
				folder.getTitle2());
	}
}
