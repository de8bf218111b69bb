package com.prinedex.tiffany.world;

import android.content.res.Resources;
import android.graphics.BitmapFactory;

/**
 * An adapter of resource images: item i of a holder shows the image whose id is values[i].
 */
public class DigitAnimator extends ItemGroup {
    protected final Resources resources;
    protected final BitmapFactory.Options options = new BitmapFactory.Options();
    private final int layer;
    private int[] values;

    public DigitAnimator(Resources resources, int[] values) {
        this(resources, values, 0);
    }

    /** layer is the texture layer the images go to. */
    public DigitAnimator(Resources resources, int[] values, int layer) {
        this.resources = resources;
        this.values = values;
        this.layer = layer;
    }

    public int getCount() {
        return values.length;
    }

    public Object getValue(int index) {
        return values[index];
    }

    public void setValues(int[] values) {
        this.values = values;
    }

    @Override
    public void arrange(NodeAttachment attachment, int index) {
        SceneNode node = attachment.getNode();
        if (node != null && index >= 0 && index < getCount()) {
            prepareItems(node, index);
        }
    }

    /** Puts image index on the node when it is a panel. */
    protected void prepareItems(SceneNode item, int index) {
        if (item instanceof BitmapSource) {
            ((BitmapSource) item).setTexture(layer, resources, (Integer) getValue(index), options);
        }
    }
}
