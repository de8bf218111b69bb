/*
 * Builds a rectangular grid mesh of (cols + 1) x (rows + 1) vertices and draws it as indexed
 * triangles, two per cell. Vertices are kept in 0..1 space; setVertices turns them into a buffer
 * centred on the origin, scaled by width and height and shifted by the offset. Colours and
 * texcoords are optional and only fed to GL when set. Hit testing copies the built buffer back out
 * and keeps the nearest triangle the hit ray meets.
 */
package com.prinedex.tiffany.world;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A grid of (cols + 1) x (rows + 1) vertices with explicit positions (0..1, scaled by the size),
 * per-vertex colours and texcoords.
 */
public class Sprite extends BitmapSource {
    private final int cols, rows;
    private float[] vertices;
    private float[] colors;
    private float[] texCoords;
    private final float[] offset = new float[3];
    private final ShortBuffer indices;

    public Sprite(float width, float height, int cols, int rows) {
        this.width = width;
        this.height = height;
        this.cols = cols;
        this.rows = rows;
        int n = (cols + 1) * (rows + 1);
        vertices = new float[n * 3];
        for (int r = 0; r <= rows; r++) {
            for (int c = 0; c <= cols; c++) {
                // Row-major index times three floats; with cols = 2, r = 1, c = 1 gives (1 * 3 +
                // 1) * 3 = 12.
                int i = (r * (cols + 1) + c) * 3;
                vertices[i] = (float) c / cols;
                vertices[i + 1] = (float) r / rows;
            }
        }
        // Six short indices per cell at two bytes each; shorts limit the grid to 32767 vertices.
        indices = ByteBuffer.allocateDirect(cols * rows * 6 * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                // With cols = 2 and cell (0, 0): a = 0, b = 1, d = 3, e = 4, giving triangles (0,
                // 1, 3) and (3, 1, 4).
                short a = (short) (r * (cols + 1) + c), b = (short) (a + 1);
                short d = (short) (a + cols + 1), e = (short) (d + 1);
                indices.put(a).put(b).put(d).put(d).put(b).put(e);
            }
        }
        // Rewinds after the puts so glDrawElements reads from the first index.
        indices.position(0);
        setVertices(vertices);
    }

    public void setVertices(float[] vertices) {
        this.vertices = vertices;
        int n = vertices.length / 3;
        vertexBuffer = AngleMath.allocateBuffer(vertices.length);
        for (int i = 0; i < n; i++) {
            // Subtracting .5 centres the grid; with width 100, x = 0 lands at -50 and x = 1 at 50.
            vertexBuffer.put((vertices[i * 3] - .5f) * width + offset[0]);
            vertexBuffer.put((vertices[i * 3 + 1] - .5f) * height + offset[1]);
            vertexBuffer.put(vertices[i * 3 + 2] + offset[2]);
        }
        vertexBuffer.position(0);
        requestRender();
    }

    public float[] getVertices() {
        return vertices;
    }

    /** Shifts all vertices along the axis by value (added to the current shift when relative). */
    public void setVertexOffset(int axis, float value, boolean relative) {
        // Relative adds to the stored shift: 5 then relative 2 gives 7.
        offset[axis] = relative ? offset[axis] + value : value;
        // Rebuilds the buffer from the stored 0..1 vertices so the new offset takes effect.
        setVertices(vertices);
    }

    /** RGBA per vertex. */
    public void setColors(float[] colors) {
        this.colors = colors;
        requestRender();
    }

    public float[] getColors() {
        return colors;
    }

    /** Texcoords, the same number of components for every vertex. */
    public void setTexCoords(float[] texCoords) {
        this.texCoords = texCoords;
        texCoordBuffer = AngleMath.allocateBuffer(texCoords.length);
        texCoordBuffer.put(texCoords).position(0);
        requestRender();
    }

    public float[] getTexCoords() {
        return texCoords;
    }

    @Override
    void applyLayout(TextureInfo info, TextureData data, int layer) {
    }

    @Override
    void drawBase(GL10 gl, int layer) {
        super.drawBase(gl, layer);
        if (texCoords != null) {
            // Components per vertex are texcoords divided by vertex count: nine vertices with 18
            // texcoords give 2.
            gl.glTexCoordPointer(texCoords.length / (vertices.length / 3), GL10.GL_FLOAT, 0, texCoordBuffer);
        }
        if (colors != null) {
            gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
            // A fresh direct buffer is built from the array on every draw.
            gl.glColorPointer(4, GL10.GL_FLOAT, 0, AngleMath.allocateBuffer(colors.length).put(colors).position(0));
        }
    }

    @Override
    protected void drawFrame(GL10 gl, int layer, boolean culling) {
        if (layer == 0) {
            gl.glDrawElements(GL10.GL_TRIANGLES, cols * rows * 6, GL10.GL_UNSIGNED_SHORT, indices);
        }
        // Runs on every layer so the colour array enabled in drawBase does not stay on for later
        // draws.
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
    }

    @Override
    void buildHitMesh() {
        super.buildHitMesh();
        // After the vertex copy, offsets base, base + 4 and base + 7 are output slots for
        // intersectTriangle; base + 6 is read as the hit's depth.
        float[] v = new float[vertices.length + 4 + 3 + 32];
        int base = vertices.length;
        vertexBuffer.position(0);
        vertexBuffer.get(v, 0, base);
        // get advanced the position, so it is rewound for drawing.
        vertexBuffer.position(0);
        float nearest = Float.POSITIVE_INFINITY;
        for (int i = 0; i < cols * rows * 6; i += 3) {
            int hit = intersectTriangle(v, indices.get(i) * 3, indices.get(i + 1) * 3, indices.get(i + 2) * 3,
                    hitRay, v, base, v, base + 4, v, base + 7);
            // Using <= lets a later triangle at equal depth replace an earlier one.
            if (hit >= 0 && v[base + 6] <= nearest) {
                nearest = v[base + 6];
                hitIndex = hit;
                System.arraycopy(v, base, hitPoint, 0, 4);
            }
        }
        if (hitIndex >= 0) {
            // Writes the world-space point into hitPoint[4..7], keeping the local point in [0..3].
            android.opengl.Matrix.multiplyMV(hitPoint, 4, worldMatrix, 0, hitPoint, 0);
        }
    }
}
