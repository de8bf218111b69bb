/*
 * Renders a two-sided textured panel as GRID_SIZE triangle strips, stored twice so each of two
 * texture layers has its own vertex and UV range. setSize allocates and fills both buffers.
 * updateFrame swaps in a deformer queued by scheduleDeformer, rebuilds vertices whenever it
 * reports a change, keeps frames coming while it runs and drops it once inactive. Vertices are
 * unit-square grid points, computed directly or taken from the deformer, then centred and scaled
 * to width and height. buildHitMesh intersects the pick ray with the first layer's triangles.
 */
package com.prinedex.tiffany.world;

import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A textured panel whose vertex grid can be deformed by a SurfaceDeformer.
 */
public class FlexiblePanel extends BitmapSource {
    /**
     * Each strip spans GRID_SIZE columns and holds (GRID_SIZE + 1) * 2 = 18 vertices; the literals
     * 9 and 18 in the offsets below are GRID_SIZE + 1 and twice that for this value.
     */
    public static final int GRID_SIZE = 8;

    static final String TAG = "TFFlexiblePanel";

    protected SurfaceDeformer deformer = null;
    /**
     * pendingDeformer is only a request; deformerPending makes updateFrame take it even when it is
     * null, which clears the current deformer.
     */
    protected SurfaceDeformer pendingDeformer = null;
    protected boolean deformerPending = false;
    /**
     * Reused output point for evaluate, shared by every fillVertices call so building vertices
     * allocates nothing.
     */
    protected float[] tmpPoint = new float[3];

    private int[] xModes;
    private int[] yModes;
    /**
     * False when a first-layer vertex lies below the scene's floor level; recomputed each time the
     * vertices are rebuilt.
     */
    private boolean inBounds = true;

    public FlexiblePanel() {
        initBuffers(1f, 1f);
    }

    public FlexiblePanel(float width, float height) {
        initBuffers(width, height);
    }

    public FlexiblePanel(ReginaScene scene, float width, float height) {
        initBuffers(width, height);
        super.attachTo(scene);
    }

    public FlexiblePanel(Container parent, float width, float height) {
        initBuffers(width, height);
        super.attachTo(parent);
    }

    /**
     * The mode arrays must exist before setSize runs, because setSize builds UVs through fillUvs,
     * which reads yModes.
     */
    private void initBuffers(float width, float height) {
        xModes = new int[2];
        yModes = new int[2];
        setSize(width, height);
        super.setTwoSided(true);
    }

    /**
     * texture selects one of two layers and must be 0 or 1. The layer's UVs are rebuilt at a scale
     * of 1, which replaces any scale set by applyLayout.
     */
    public void setXMode(int texture, int mode) {
        if (xModes[texture] != mode) {
            xModes[texture] = mode;
            fillUvs(texCoordBuffer, texture, 1f, 1f);
        }
    }

    /**
     * yMode selects which UV axes of the layer are flipped: 1 flips u and v, 2 flips neither, 3
     * flips u only, and 0 or any other value flips v only.
     */
    public void setYMode(int texture, int mode) {
        if (yModes[texture] != mode) {
            yModes[texture] = mode;
            fillUvs(texCoordBuffer, texture, 1f, 1f);
        }
    }

    @Override
    protected boolean updateFrame(GL10 gl, int timeDelta, boolean forceUpdate) {
        boolean needDraw = false;
        // On frames where the base class reports no update, nothing here runs, queued deformers
        // included, and the method returns false.
        if (super.updateFrame(gl, timeDelta, forceUpdate)) {
            // Consuming deformer
            if (deformerPending) {
                // A queued deformer is taken here during the frame update. With no current
                // deformer the flat grid is rebuilt first; otherwise the old deformer is stopped.
                // The new one, which may be null, is reset before its first advance.
                deformerPending = false;
                if (deformer == null) {
                    fillVertexBuffer(vertexBuffer);
                    inBounds = checkBounds(vertexBuffer);
                } else {
                    deformer.stop();
                }
                deformer = pendingDeformer;
                pendingDeformer = null;
                if (deformer != null) {
                    deformer.reset();
                }
            }
            if (deformer != null) {
                // idleState is 1 while a deformer runs and becomes 2 on the frame it is dropped;
                // requestRender asks for another frame so advance keeps being called.
                idleState = 1;
                scene.requestRender();

                if (deformer.advance(timeDelta)) {
                    fillVertexBuffer(vertexBuffer);
                    inBounds = checkBounds(vertexBuffer);
                }

                // An inactive deformer is dropped after its last advance, so its final shape stays
                // in the vertex buffer until the next rebuild.
                if (!deformer.isActive()) {
                    deformer.stop();
                    deformer = null;
                    idleState = 2;
                }
            }

            needDraw = true;
        }
        return needDraw;
    }

    @Override
    protected void applyLayout(TextureInfo textureInfo, TextureData textureData, int layer) {
        // Each layer's UVs are scaled by getWidth(false) / getWidth(true) and the same ratio of
        // heights; for example, 300 over 512 gives u values up to about 0.586.
        fillUvs(texCoordBuffer, layer, textureData.getWidth(false) / (float) textureData.getWidth(true),
                textureData.getHeight(false) / (float) textureData.getHeight(true));
    }

    @Override
    protected boolean hasPendingWork() {
        // A running deformer counts as pending work, so the panel keeps updating until updateFrame
        // drops it.
        return super.hasPendingWork() || deformer != null;
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
        // two layers of GRID_SIZE strips with (GRID_SIZE + 1) * 2 vertices each
        FloatBuffer verts = ByteBuffer.allocateDirect(3 * 4 * GRID_SIZE * (GRID_SIZE + 1) * 2 * 2)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        fillVertexBuffer(verts);
        inBounds = checkBounds(verts);
        vertexBuffer = verts;
        // 2 floats per vertex, 2304 bytes for the same 288 vertices; filled at scale 1 until
        // applyLayout rescales a layer.
        texCoordBuffer = ByteBuffer.allocateDirect(2 * 4 * GRID_SIZE * (GRID_SIZE + 1) * 2 * 2)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        fillUvBuffer(texCoordBuffer);
    }

    @Override
    protected void drawFrame(GL10 gl, int layerCount, boolean culling) {
        drawStrips(gl, layerCount);
    }

    /**
     * Passing null removes the current deformer. The swap waits for the next updateFrame, and
     * scene must already be set because requestRender is called on it.
     */
    public void scheduleDeformer(SurfaceDeformer deformer) {
        pendingDeformer = deformer;
        deformerPending = true;
        scene.requestRender();
    }

    protected void drawStrips(GL10 gl, int layerCount) {
        // Layer L starts at vertex L * 144 and strip i adds i * 18, so layer 1, strip 2 starts at
        // vertex 180 and draws vertices 180 to 197.
        int layerOffset = layerCount * GRID_SIZE * 9 * 2;
        for (int i = 0; i < GRID_SIZE; ++i) {
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, layerOffset + i * 9 * 2, 18);
        }
    }

    private void fillVertices(FloatBuffer verts, int layerCount, float width, float height) {
        float[] point = tmpPoint;
        SurfaceDeformer deformer = this.deformer;

        // Layer L's vertices start at float L * 432, which is 144 vertices of 3 floats each.
        verts.position(layerCount * GRID_SIZE * 9 * 2 * 3);
        if (deformer == null) {
            point[2] = 0f;

            for (int j = 0; j < GRID_SIZE; ++j) {
                for (int i = 0; i <= GRID_SIZE; ++i) {
                    // Each column emits the upper vertex (row j + 1) before the lower one (row j),
                    // the zigzag a triangle strip needs. Subtracting 0.5 centres the panel, so
                    // column 4 of 8 gives x = 0 and column 8 gives x = width / 2.
                    point[0] = (float) i / GRID_SIZE;
                    point[1] = (float) (j + 1) / GRID_SIZE;
                    verts.put((point[0] - 0.5f) * width);
                    verts.put((point[1] - 0.5f) * height);
                    verts.put(point[2]);

                    point[1] = (float) (j + 0) / GRID_SIZE;
                    verts.put((point[0] - 0.5f) * width);
                    verts.put((point[1] - 0.5f) * height);
                    verts.put(point[2]);
                }
            }
        } else {
            for (int j = 0; j < GRID_SIZE; ++j) {
                for (int i = 0; i <= GRID_SIZE; ++i) {
                    // The deformer returns points in the same unit-grid space as the flat case, so
                    // they are centred and scaled the same way.
                    deformer.evaluate(i, j + 1, point);
                    verts.put((point[0] - 0.5f) * width);
                    verts.put((point[1] - 0.5f) * height);
                    verts.put(point[2]);

                    deformer.evaluate(i, j, point);
                    verts.put((point[0] - 0.5f) * width);
                    verts.put((point[1] - 0.5f) * height);
                    verts.put(point[2]);
                }
            }
        }
        verts.position(0);
    }

    private void fillUvs(FloatBuffer uvs, final int layerCount, final float width, float height) {
        int yMode = yModes[layerCount];
        float u, v0, v1;

        // Layer L's UVs start at float L * 288 (144 vertices × 2). Each case below emits UVs in
        // the same upper-then-lower order as fillVertices so they line up with the vertices.
        uvs.position(layerCount * GRID_SIZE * 9 * 2 * 2);
        for (int j = 0; j < GRID_SIZE; ++j) {
            v0 = (float) j / GRID_SIZE;
            v1 = (float) (j + 1) / GRID_SIZE;
            for (int i = 0; i <= GRID_SIZE; ++i) {
                u = (float) i / GRID_SIZE;
                switch (yMode) {
                    case 1:
                        uvs.put((1f - u) * width);
                        uvs.put((1f - v1) * height);
                        uvs.put((1f - u) * width);
                        uvs.put((1f - v0) * height);
                        break;
                    case 2:
                        uvs.put(u * width);
                        uvs.put(v1 * height);
                        uvs.put(u * width);
                        uvs.put(v0 * height);
                        break;
                    case 3:
                        uvs.put((1f - u) * width);
                        uvs.put(v1 * height);
                        uvs.put((1f - u) * width);
                        uvs.put(v0 * height);
                        break;
                    default:
                        uvs.put(u * width);
                        uvs.put((1f - v1) * height);
                        uvs.put(u * width);
                        uvs.put((1f - v0) * height);
                        break;
                }
            }
        }
        uvs.position(0);
    }

    private void fillVertexBuffer(FloatBuffer verts) {
        fillVertices(verts, 0, width, height);
        fillVertices(verts, 1, width, height);
        verts.position(0);
    }

    private void fillUvBuffer(FloatBuffer uvs) {
        fillUvs(uvs, 0, 1f, 1f);
        fillUvs(uvs, 1, 1f, 1f);
        uvs.position(0);
    }

    /**
     * Only the first layer's 144 vertices are tested, using absolute gets that leave the buffer
     * position alone. Each y plus this panel's y position, and the parent's if there is one, is
     * compared with scene.floorLevel. The result is true when there is no scene or clipBelowFloor
     * is off.
     */
    private boolean checkBounds(FloatBuffer verts) {
        boolean result = true;
        if (scene != null) {
            if (scene.clipBelowFloor) {
                float bias = position[1];
                if (parent != null) {
                    bias += parent.position[1];
                }
                for (int i = 0; i < GRID_SIZE * (GRID_SIZE + 1) * 2; ++i) {
                    if (verts.get(i * 3 + 1) + bias < scene.floorLevel) {
                        result = false;
                        break;
                    }
                }
            }
        }
        return result;
    }

    @Override
    void buildHitMesh() {
        super.buildHitMesh();
        // vertices of the first layer, followed by room for the intersection results
        float[] vecs = new float[471];
        // Starting at infinity guarantees the first hit is taken; vecs[438], written by
        // intersectTriangle, is compared, and >= lets a later triangle with an equal value replace
        // the earlier one.
        float bestW = Float.POSITIVE_INFINITY;

        vertexBuffer.position(0);
        vertexBuffer.get(vecs, 0, 432);
        vertexBuffer.position(0);
        // Find the nearest triangle hit by the pick ray
        for (int strip = 0; strip < GRID_SIZE; ++strip) {
            // Strip s starts at vertex s * 18, and triangle t uses strip vertices t, t + 1 and t +
            // 2, giving 16 triangles per strip.
            int stripBase = strip * (GRID_SIZE + 1) * 2;
            for (int tri = 0; tri < GRID_SIZE * 2; ++tri) {
                int a = (stripBase + tri + 0) * 3;
                int b = (stripBase + tri + 1) * 3;
                int c = (stripBase + tri + 2) * 3;
                // Together with passing a, c, b below, even triangles keep strip order and odd
                // ones are reversed, which undoes the winding that alternates along a triangle
                // strip.
                if (tri % 2 == 0) {
                    // swap b & c
                    int tmp = c;
                    c = b;
                    b = tmp;
                }
                int hit = BitmapSource.intersectTriangle(vecs, a, c, b, hitRay,
                        vecs, 432, vecs, 436, vecs, 439);
                if (hit < 0) {
                    continue;
                }
                if (bestW >= vecs[438]) {
                    bestW = vecs[438];
                    hitIndex = hit;
                    System.arraycopy(vecs, 432, hitPoint, 0, 4);
                }
            }
        }
        // hitIndex is changed here only on a hit; otherwise it keeps whatever value
        // super.buildHitMesh left.
        if (hitIndex >= 0) {
            VectorMath.setAsPoint(hitPoint, 0);
            // The local hit point is transformed by worldMatrix into hitPoint[4..7].
            Matrix.multiplyMV(hitPoint, 4, worldMatrix, 0, hitPoint, 0);
        }
    }
}
