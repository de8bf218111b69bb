/*
 * Pairs a one-entry Android attribute array with the index 0, which is the position of its only
 * entry, galleryItemBackground.
 */
package com.prinedex.reginapro;

public final class Styleables {
    public static final int galleryItemBackgroundIndex = 0;
    public static final int[] GalleryItemAttrs = {
        android.R.attr.galleryItemBackground
    };
}
