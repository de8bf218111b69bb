/*
 * Places the items of an AxisHolder about a horizontal axis. The constructor picks a mirrored or
 * plain orientation from demiAngle, and the item position, rotation and extent all flip sign to
 * match.
 */
package com.prinedex.tiffany.world;

/**
 * Lays out items along a horizontal axis.
 */
public class HorizontalAxis extends AxisHolder {
    private static final String TAG = "TFHorizontalAxisHolder";

    public HorizontalAxis() {
        this(0f, 0f);
    }

    public HorizontalAxis(float focusAngle, float demiAngle) {
        super(focusAngle);
        // Below 90 or above 270, the axis offset is demiAngle itself and the axis is mirrored;
        // from 90 to 270 inclusive, it is offset by 180.
        if (demiAngle < 90f || demiAngle > 270f) {
            mirrored = true;
            axisOffset = AngleMath.normalize(demiAngle);
            baseAngle = AngleMath.normalize(axisOffset - 180f);
        } else {
            axisOffset = AngleMath.normalize(demiAngle + 180f);
            baseAngle = AngleMath.normalize(axisOffset + 180f);
            mirrored = false;
        }
    }

    @Override
    public int centerIndex(int maxIndex) {
        // maxIndex is ignored, and integer division gives centre index 2 for 5 items.
        return getItemCount() / 2;
    }

    @Override
    protected void applyItemTransform(SceneNode canvas, float radius, int index) {
        canvas.setPosition(0f, (mirrored ? 1 : -1) * (canvas.height + angle) / 2f, 0f);
        canvas.setRotation(0f, (mirrored ? -1 : 1) * wrapAngle(radius) + axisOffset);
    }

    @Override
    protected float itemExtent(float[] viewCoords, int index) {
        return (mirrored ? -1 : 1) * (viewCoords[5] - viewCoords[1]);
    }
}
