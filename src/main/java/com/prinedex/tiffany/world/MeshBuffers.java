/*
 * Holds the direct buffers of a loaded mesh (positions, normals, colors, texture coordinates and
 * indices) plus its axis-aligned bounds, leaving parsing and drawing to subclasses. The
 * constructor resets everything and then calls load when a stream is given.
 */
package com.prinedex.tiffany.world;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public abstract class MeshBuffers {
    public FloatBuffer vertices;
    public FloatBuffer normals;
    public FloatBuffer colors;
    public FloatBuffer texCoords;

    public ShortBuffer indexBuffer;
    public short[] indexArray;
    public int indexCount;

    /**
     * Layout: minX, maxX, minY, maxY, minZ, maxZ.
     */
    public float[] bounds;

    public MeshBuffers(InputStream in) throws IOException {
        bounds = new float[6];

        clear();
        if (in != null) {
            // load runs inside this constructor, before subclass field initializers, so a
            // subclass's load cannot rely on its own initialized fields.
            load(in);
        }
    }

    public void clear() {
        this.vertices = null;
        this.normals = null;
        this.colors = null;
        this.texCoords = null;
        this.indexBuffer = null;
        this.indexArray = null;
        this.indexCount = 0;

        // Minimums start at +infinity and maximums at -infinity so the first expandBounds sets
        // both; expandBounds(1, 2, 3) then gives 1, 1, 2, 2, 3, 3.
        bounds[0] = Float.POSITIVE_INFINITY;
        bounds[1] = Float.NEGATIVE_INFINITY;
        bounds[2] = Float.POSITIVE_INFINITY;
        bounds[3] = Float.NEGATIVE_INFINITY;
        bounds[4] = Float.POSITIVE_INFINITY;
        bounds[5] = Float.NEGATIVE_INFINITY;
    }

    public boolean isLoaded() {
        // Only vertices decides this; the other buffers may stay null.
        return vertices != null;
    }

    public void expandBounds(float x, float y, float z) {
        bounds[0] = x < bounds[0] ? x : bounds[0];
        bounds[1] = x > bounds[1] ? x : bounds[1];

        bounds[2] = y < bounds[2] ? y : bounds[2];
        bounds[3] = y > bounds[3] ? y : bounds[3];

        bounds[4] = z < bounds[4] ? z : bounds[4];
        bounds[5] = z > bounds[5] ? z : bounds[5];
    }

    protected BufferedReader openReader(InputStream in) {
        return new BufferedReader(new InputStreamReader(in), BUFFER_SIZE);
    }

    protected FloatBuffer allocFloatBuffer(int elements) {
        // Direct buffers in native byte order, 4 bytes per float, as OpenGL ES pointer calls need.
        return ByteBuffer.allocateDirect(elements * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    protected ShortBuffer allocShortBuffer(int elements) {
        return ByteBuffer.allocateDirect(elements * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
    }

    // abstract
    public abstract int load(InputStream in) throws IOException;

    public abstract void draw(GL10 gl);

    public static final int BUFFER_SIZE = 4096;
    private static final String TAG = "TFImporter";
}
