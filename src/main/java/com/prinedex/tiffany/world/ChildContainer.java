package com.prinedex.tiffany.world;

/**
 * Holds BitmapSource children in index slots. setSize changes the slot count.
 */
public interface ChildContainer {

    /**
     * Return the number of children we can hold.
     */
    public int getSize();

    /**
     * Change the number of children we can hold.
     */
    public void setSize(int length);

    /**
     * Attach a child at some index.
     */
    public void attachChild(BitmapSource child, int index);
}
