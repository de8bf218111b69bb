/*
 * Lays children out around a vertical axis: the constructor derives axisOffset, baseAngle and
 * mirrored from axisAngle, and applyItemTransform uses them with wrapAngle to place and turn each
 * node, flipping signs when mirrored.
 */
package com.prinedex.tiffany.world;

public class VerticalAxisHolder extends AxisHolder {
    @SuppressWarnings("unused")
    private static final String TAG = "TFVerticalAxisHolder";

    public VerticalAxisHolder() {
        this(0.0f, 0.0f);
    }

    public VerticalAxisHolder(float angle, float axisAngle) {
        super(angle);
        // Angles above 180 turn the offset the other way and mirror the layout.
        if (axisAngle > 180.0f) {
            axisOffset = AngleMath.normalize(axisAngle + 90.0f);
            baseAngle = AngleMath.normalize(axisOffset - 180.0f);
            mirrored = true;
        } else {
            axisOffset = AngleMath.normalize(axisAngle - 90.0f);
            baseAngle = AngleMath.normalize(axisOffset + 180.0f);
            mirrored = false;
        }
    }

    @Override
    public int centerIndex(int localIndex) {
        // Ignores localIndex; five items give 2, four give 2.
        return getItemCount() / 2;
    }

    @Override
    protected void applyItemTransform(SceneNode node, float childAngle, int localChildIndex) {
        float x = (mirrored ? -1 : 1) * (node.width + angle) / 2.0f;
        float y = node.height / 2.0f;
        if (spinAnimation != null && !spinAnimation.isFinished())
            y += 0.1f * spinAnimation.sineValue(childAngle);
        node.setPosition(x, y, 0.0f);
        node.setRotation((mirrored ? -1 : 1) * wrapAngle(childAngle) + axisOffset, 0.0f);
    }

    @Override
    protected float itemExtent(float[] vertices, int localChildIndex) {
        // Unmirrored layouts negate the span between vertices[0] and vertices[4].
        return (mirrored ? 1 : -1) * (vertices[4] - vertices[0]);
    }
}
