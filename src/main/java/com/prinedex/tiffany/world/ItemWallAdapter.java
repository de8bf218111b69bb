/*
 * Maps a flat list of resource values onto ItemWall groups: each adapter index is one group of
 * target.cols items, and prepareItems textures that group's items from consecutive values.
 */
package com.prinedex.tiffany.world;

import android.content.res.Resources;

class ItemWallAdapter extends DigitAnimator {

    final ItemWall target;

    public ItemWallAdapter(ItemWall target, Resources resources, int[] values, int i){
        super(resources, values, i);

        this.target = target;
    }

    @Override
    public int getCount() {
        // Ceiling division: 7 values with 3 cols give 3 groups, the last one only partly filled.
        return (super.getCount() % target.cols == 0) ? (super.getCount() / target.cols) : (super.getCount() / target.cols + 1);
    }

    @Override
    protected void prepareItems(SceneNode topLevel, int index) {
        for (int i = 0; i < target.cols; i++) {
            int j = (target.cols * index) + i;

            BitmapSource content = (BitmapSource) ((GLGroup) topLevel).getChild(i);

            // Slots past the last value are hidden with alpha 0 rather than removed, so every
            // group keeps cols children.
            if (j < super.getCount()) {
                content.setAlpha(1.0f);

                content.setTexture(0, resources, (Integer) getValue(j), options);
            } else {
                // empty icon, let the background show through
                content.setAlpha(.0f);
            }
        }
    }
}
