/*
 * Passes the fixed sizes 5, 6, 5 and 0 to ComponentSizeConfigChooser; the fifth size is 16 only
 * when theHasAlpha is true.
 */
package com.prinedex.tiffany.world;

class RgbConfigChooser extends ComponentSizeConfigChooser {

    final TFView view2;

    public RgbConfigChooser(TFView theView, boolean theHasAlpha){

        super(theView, 5, 6, 5, 0, theHasAlpha? 16 : 0, 0);

        view2 = theView;
    }
}
