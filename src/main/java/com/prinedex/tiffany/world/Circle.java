/*
 * Draws an ellipse as a triangle fan with a centre vertex and SEGMENTS + 1 rim points. The fan is
 * stored twice in the same buffers, so texIndex 0 and 1 share one shape with separate texture
 * mappings. Texture coordinates come from bounds, the used sub-rectangle of the texture, and can
 * be turned in quarter steps and mirrored per texIndex. updateBounds reapplies both settings when
 * a texture is laid out. Hit testing intersects the ray with the z = 0 plane, rejects points
 * outside the ellipse, and sets hitIndex from the ray's z difference.
 */
package com.prinedex.tiffany.world;

import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Circle extends BitmapSource {
	static final String logTag = "TFCircle";
    /**
     * Each fan has SEGMENTS + 2 = 34 vertices: the centre, the rim, and a closing point at angle
     * 2π.
     */
    protected static final int SEGMENTS = 32;

    /**
     * Per-texIndex quarter-turn step and mirror mode, kept so updateBounds can reapply them after
     * a rebuild.
     */
    private int[] rotations;
    private int[] mirrors;
    /**
     * Normalized texture sub-rectangle. fillTexCoordsRotated sets it to the full 0..1 square on
     * first use.
     */
    private RectF bounds;

    public Circle() {
        super();

        initialize(1.0f, 1.0f);
    }

    public Circle(float glWidth, float glHeight) {
        super();

        initialize(glWidth, glHeight);
    }

    public Circle(ReginaScene scene, float glWidth, float glHeight) {
        super();

        initialize(glWidth, glHeight);
        super.attachTo(scene);
    }

    public Circle(Container container, float glWidth, float glHeight) {
        super();

        initialize(glWidth, glHeight);
        super.attachTo(container);
    }

    private void initialize(float glWidth, float glHeight) {
        rotations = new int[2];
        mirrors = new int[2];

        buildGeometry(glWidth, glHeight);
        super.setVisible(true);
    }

    public void setRotation(int texIndex, int step) {
        // Rebuilds only when the step changes. fillTexCoordsRotated rewrites both fans from bounds
        // and the given step.
        if (rotations[texIndex] != step) {
            rotations[texIndex] = step;
            fillTexCoordsRotated(texCoordBuffer, step);
        }
    }

    public void setMirror(int texIndex, int mirror) {
        mirrors[texIndex] = mirror;

        float centerX = bounds.centerX();
        float centerY = bounds.centerY();

        // Each fan takes half the buffer: 136 floats / 2 = 68 floats, or 34 vertices. vertexOffset
        // selects the half for texIndex.
        int vertexCount = texCoordBuffer.capacity() / 2 / 2;
        int vertexOffset = (texCoordBuffer.capacity() / 2) * texIndex;

        // Mode 1 replaces u with centerX - u, mode 2 replaces v with centerY - v, and mode 3 does
        // both. Mode 0 changes nothing, and any other value throws.
        switch (mirror) {
        case 0:
            break;

        case 1:
            for (int i = 0; i < vertexCount; i++) {
                texCoordBuffer.put(2 * i + 0 + vertexOffset, centerX - (texCoordBuffer.get(2 * i + 0 + vertexOffset)));
            }
            break;

        case 2:
            for (int i = 0; i < vertexCount; i++) {
                texCoordBuffer.put(2 * i + 1 + vertexOffset, centerY - (texCoordBuffer.get(2 * i + 1 + vertexOffset)));
            }
            break;

        case 3:
            for (int i = 0; i < vertexCount; i++) {
                texCoordBuffer.put(2 * i + 0 + vertexOffset, centerX - (texCoordBuffer.get(2 * i + 0 + vertexOffset)));
                texCoordBuffer.put(2 * i + 1 + vertexOffset, centerY - (texCoordBuffer.get(2 * i + 1 + vertexOffset)));
            }
            break;
        default:
            throw new IllegalArgumentException();
        }
    }

    @Override
    void applyLayout(TextureInfo info, TextureData data, int texIndex) {
        // The image size over the texture size gives the normalized extent. For example, 200 x 100
        // in a 256 x 128 texture gives right = bottom = 0.78125.
        updateBounds(new Rect(0, 0, data.getWidth(false), data.getHeight(false)), texIndex,
                data.getWidth(true), data.getHeight(true));
    }

    void updateBounds(Rect source, int texIndex, int texWidth, int texHeight) {
        bounds.left = 0;
        bounds.right = (float) source.right / texWidth;
        bounds.top = 0;
        bounds.bottom = (float) source.bottom / texHeight;

        // Order matters: the base fill, then rotation, then mirror, all using the new bounds.
        fillTexCoords(texCoordBuffer);

        // reapply mirror and rotation
        fillTexCoordsRotated(texCoordBuffer, rotations[texIndex]);
        setMirror(texIndex, mirrors[texIndex]);
    }

    public void buildGeometry(float geomWidth, float geomHeight) {
        width = geomWidth;
        height = geomHeight;

        depth = 0.0f;

        // Create vertex buffer

        final int ELEMENTS_PER_VERTEX = 3;
        final int BYTES_PER_FLOAT = 4;
        // Two fans of 34 vertices with x, y and z floats: 4·3·34·2 = 816 bytes.
        final int BUFFER_SIZE = BYTES_PER_FLOAT * ELEMENTS_PER_VERTEX * (SEGMENTS + 2) * 2;

        // A direct buffer in native byte order, as GL client arrays need.
        FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(BUFFER_SIZE).order(ByteOrder.nativeOrder()).asFloatBuffer();

        fillVertices(vertexBuffer);

        this.vertexBuffer = vertexBuffer;

        // Create texture buffer

        final int BUFFER_SIZE3 = BYTES_PER_FLOAT * 2 * (SEGMENTS + 2) * 2;

        FloatBuffer texCoordBuffer = ByteBuffer.allocateDirect(BUFFER_SIZE3).order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        fillTexCoords(texCoordBuffer);

        this.texCoordBuffer = texCoordBuffer;
    }

    @Override
    protected void drawFrame(GL10 gl, int texIndex, boolean perVertexColor) {
        final int SEGMENT_VERTS = (SEGMENTS + 2);
        // Draws only the half of the buffers that belongs to texIndex. Fan 1 starts at vertex 34.
        gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, texIndex * SEGMENT_VERTS, SEGMENT_VERTS);
    }

    @Override
    void buildHitMesh() {
        super.buildHitMesh();

        // ray vs circle test
        float[] point = hitPoint;

        // Intersects the ray with the plane where component 2 (z) is 0, writing the point into
        // hitPoint.
        VectorMath.intersectPlane(point, 0, hitRay, 0, hitRay, 4, 0.0f, 2);

        float w = width / 2;
        float h = height / 2;

        // With width 2 and height 1, the point (0.8, 0.4) passes the box test but gives 0.64 +
        // 0.64 = 1.28 > 1, so it is rejected.
        float x = point[0];
        float y = point[1];

        // ellipse bounds check
        if (x < -w 
         || x > w 
         || y < -h
         || y > h 
         || x * x / (w * w) + y * y / (h * h) > 1) {
            // Rejected first by the bounding box, then by the ellipse test x²/w² + y²/h² > 1. On
            // rejection hitIndex keeps the value set by super.buildHitMesh.
            return;
        }

        VectorMath.setAsPoint(point, 0);

        // The point is prepared by setAsPoint, and multiplyMV writes its world-space result at
        // offset 4 of hitPoint.
        Matrix.multiplyMV(point, 4, worldMatrix, 0, point, 0);

        // Positive z difference gives hitIndex 1, otherwise 0.
        float tz = VectorMath.componentDiff(hitRay, 0, hitRay, 4, 2);

        hitIndex = 0;
        if (tz > 0) {
            hitIndex = 1;
        }
    }

    private void fillVertices(FloatBuffer vertices) {
        final float w = width / 2;
        final float h = height / 2;

        ((Buffer) vertices).position(0);

        // Centre vertex of the fan at the origin.
        vertices.put(0);
        vertices.put(0);
        vertices.put(0);

        // i runs up to SEGMENTS inclusive, so the last rim point lands at angle 2π and closes the
        // fan.
        for (int i = 0; i <= SEGMENTS; i++) {
            float angle = 2 * i * (float) Math.PI / SEGMENTS;
            float cx = (float) Math.cos(angle) * w;
            float cy = (float) Math.sin(angle) * h;
            vertices.put(cx);
            vertices.put(cy);
            vertices.put(0);
        }

        // Copies the first fan's 34 vertices unchanged, so both fans have the same shape.
        for (int i = 0; i <= SEGMENTS + 1; i++) {
            vertices.put(vertices.get(i * 3 + 0));
            vertices.put(vertices.get(i * 3 + 1));
            vertices.put(vertices.get(i * 3 + 2));
        }

        ((Buffer) vertices).position(0);
    }

    private void fillTexCoords(FloatBuffer texCoords) {
        fillTexCoordsRotated(texCoords, 0);
    }

    private void fillTexCoordsRotated(FloatBuffer texCoords, int rotation) {
        if (bounds == null)
            bounds = new RectF(0, 0, 1, 1);

        float startAngle = 0;
        // u0, v0 is the centre of bounds and ur, vr are its half sizes, so the rim maps onto the
        // ellipse inscribed in bounds.
        float u0 = bounds.centerX();
        float ur = bounds.width() / 2;
        float v0 = bounds.centerY();
        float vr = bounds.height() / 2;

        // Step 1 starts the rim at +90°, step 2 at -90° and step 3 at 180°. Any other value starts
        // at 0.
        switch (rotation) {
        case 1:
            startAngle = (float) Math.PI / 2;
            break;
        case 2:
            startAngle = -(float) Math.PI / 2;
            break;
        case 3:
            startAngle = (float) Math.PI;
            break;
        default:
            break;
        }

        ((Buffer) texCoords).position(0);

        texCoords.put(u0);
        // 2·v0 - v0 is just v0. Each rim v below becomes v0 - y, which mirrors the image
        // vertically about the centre.
        texCoords.put(2 * v0 - v0);

        for (int i = 0; i <= SEGMENTS; i++) {
            float angle = 2 * i * (float) Math.PI / SEGMENTS + startAngle;
            float x = (float) Math.cos(angle) * ur;
            float y = (float) Math.sin(angle) * vr;
            texCoords.put(u0 + x);
            texCoords.put(2 * v0 - (v0 + y));
        }

        // The second fan mirrors u about u0 (2·u0 - u) and keeps v, so fan 1 shows the image
        // flipped left to right.
        for (int i = 0; i <= SEGMENTS + 1; i++) {
            texCoords.put(2 * u0 - texCoords.get(i * 2 + 0));
            texCoords.put(texCoords.get(i * 2 + 1));
        }
        ((Buffer) texCoords).position(0);
    }
}
