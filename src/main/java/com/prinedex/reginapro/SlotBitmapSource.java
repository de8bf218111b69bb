/*
 * Supplies page bitmaps to WorkspaceSlotAdapter: createBitmap draws page i of the adapter's items
 * through the model's app list layout and ignores p.
 */
package com.prinedex.reginapro;

import android.graphics.Bitmap;

import com.prinedex.tiffany.world.BitmapProvider;

class SlotBitmapSource implements BitmapProvider {
    final WorkspaceSlotAdapter owner;

    SlotBitmapSource(WorkspaceSlotAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    public Bitmap createBitmap(int i, int p) {
        return owner.model.getAppListLayout().createPageBitmap(owner.items, i);
    }
}
