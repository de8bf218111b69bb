package com.prinedex.tiffany.world;

/**
 * How a holder's laid-out items are seen: panned by (x, y) and pushed back by a distance.
 */
public class ViewParams {
    private float panX;
    private float panY;
    private float distance;

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void panTo(float x, float y) {
        panX = x;
        panY = y;
    }

    public void reset() {
        panX = 0f;
        panY = 0f;
        distance = 0f;
    }

    void apply(SceneNode node) {
        if (panX != 0f || panY != 0f || distance != 0f) {
            node.translate(panX, panY, -distance);
        }
    }
}
