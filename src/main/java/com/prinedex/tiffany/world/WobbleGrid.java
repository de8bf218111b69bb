package com.prinedex.tiffany.world;

/**
 * A mass-spring grid over a mesh's normalized positions (3 floats per vertex). Each vertex is
 * tied to its rest place and to its four neighbours; pushes and pulls move it along z.
 */
public class WobbleGrid {
    public float stiffness = 0.2f;
    public float damping = 0.1f;
    public float mass = 1f;
    public float friction = 0.02f;
    public int iterations = 1;

    private float[] rest;
    private float[] velocity;
    private int cols;
    private int rows;
    private int pinned = -1;
    private float energy;

    public void reset() {
        rest = null;
        pinned = -1;
        energy = 0f;
    }

    public float getEnergy() {
        return energy;
    }

    /** Moves the vertex nearest to (px, py) out of the plane; pin holds it there. */
    public void pull(float px, float py, boolean pin) {
        int i = nearest(px, py);
        if (i >= 0) {
            velocity[i * 3 + 2] += 0.1f / mass;
            pinned = pin ? i : -1;
        }
    }

    /** Knocks the vertices round (px, py) into the plane, weaker with distance. */
    public void push(float px, float py) {
        if (rest == null) {
            return;
        }
        for (int i = 0; i < cols * rows; i++) {
            float dx = rest[i * 3] - px;
            float dy = rest[i * 3 + 1] - py;
            float d = (float) Math.sqrt(dx * dx + dy * dy);
            velocity[i * 3 + 2] -= 0.1f * Math.max(0f, 1f - d * 2f) / mass;
        }
    }

    private int nearest(float px, float py) {
        if (rest == null) {
            return -1;
        }
        int best = -1;
        float bestD = Float.MAX_VALUE;
        for (int i = 0; i < cols * rows; i++) {
            float dx = rest[i * 3] - px;
            float dy = rest[i * 3 + 1] - py;
            if (dx * dx + dy * dy < bestD) {
                bestD = dx * dx + dy * dy;
                best = i;
            }
        }
        return best;
    }

    /** Integrates one step in place. The first call takes the positions as the rest shape. */
    public void update(float[] positions, int cols, int rows) {
        if (rest == null || rest.length != cols * rows * 3) {
            rest = new float[cols * rows * 3];
            System.arraycopy(positions, 0, rest, 0, rest.length);
            velocity = new float[rest.length];
            this.cols = cols;
            this.rows = rows;
        }
        float e = 0f;
        for (int n = 0; n < iterations; n++) {
            e = 0f;
            for (int y = 0; y < rows; y++) {
                for (int x = 0; x < cols; x++) {
                    int i = y * cols + x;
                    if (i == pinned) {
                        // held out of the plane: it takes the pull, but no spring brings it back
                        positions[i * 3 + 2] += velocity[i * 3 + 2];
                        velocity[i * 3 + 2] = 0f;
                        continue;
                    }
                    float d = positions[i * 3 + 2] - rest[i * 3 + 2];
                    float force = -stiffness * d;
                    force += stiffness * 0.25f * (neighbour(positions, x - 1, y, d) + neighbour(positions, x + 1, y, d)
                            + neighbour(positions, x, y - 1, d) + neighbour(positions, x, y + 1, d));
                    float v = (velocity[i * 3 + 2] + force / mass) * (1f - damping) * (1f - friction);
                    velocity[i * 3 + 2] = v;
                    positions[i * 3 + 2] += v;
                    e += v * v + d * d;
                }
            }
        }
        energy = e;
    }

    private float neighbour(float[] positions, int x, int y, float d) {
        if (x < 0 || y < 0 || x >= cols || y >= rows) {
            return 0f;
        }
        int j = y * cols + x;
        return positions[j * 3 + 2] - rest[j * 3 + 2] - d;
    }
}
