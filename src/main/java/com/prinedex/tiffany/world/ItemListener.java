package com.prinedex.tiffany.world;

/**
 * Told when a touch lands on an item.
 */
public interface ItemListener {
    boolean onTouch(BitmapSource item, int action);
}
