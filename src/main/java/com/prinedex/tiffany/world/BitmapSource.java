package com.prinedex.tiffany.world;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A textured, pickable mesh with two texture layers (0 = front, 1 = back). Both layers' vertices
 * and texcoords are stored one after the other in vertexBuffer/texCoordBuffer. Built with a size,
 * it is a quad; subclasses bring their own mesh and override the hooks.
 */
public class BitmapSource extends SceneNode {
    public FloatBuffer vertexBuffer;
    public FloatBuffer texCoordBuffer;
    protected TextureHolder texture = new TextureHolder(this);
    /** The colour the texture is multiplied by (red, green, blue). */
    protected float scaleX = 1f, scaleY = 1f, scaleZ = 1f;
    protected boolean twoSided;
    protected boolean depthTest = true;
    public String debugName;
    protected ReginaScene host;

    /** The ray of the current pick in local space: two points, [0..3] and [4..7]. */
    protected float[] hitRay = new float[8];
    /** &gt;= 0 when buildHitMesh found a hit. */
    protected int hitIndex = -1;
    /** The hit point: [0..3] local, [4..7] world (eye space). */
    protected float[] hitPoint = new float[8];
    protected int idleState;
    protected long duration;
    protected long remainingDuration;

    ModelPickListener pickListener;
    protected ItemListener itemListener;
    private OffsetChangeListener offsetListener;
    int userCode;
    float pickX, pickY;
    boolean hoverPending;
    private BitmapProvider2 bitmapProvider;
    private BlurFilter filter;
    private ResizeListener sizeListener;
    private final boolean[] layerVisible = { true, true };
    private boolean quad;
    private boolean mirrored;
    private float[] sizeFrom, sizeTo;
    private float sizeElapsed, sizeDuration;

    public BitmapSource() {
    }

    public BitmapSource(float width, float height) {
        setSize(width, height);
    }

    /** Makes this node a quad of the given size. */
    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
        if (!quad) {
            quad = true;
            vertexBuffer = AngleMath.allocateBuffer(24);
            texCoordBuffer = AngleMath.allocateBuffer(16);
        }
        float w = width / 2, h = height / 2;
        float[] v = { -w, -h, 0, w, -h, 0, -w, h, 0, w, h, 0 };
        vertexBuffer.position(0);
        vertexBuffer.put(v).put(v).position(0);
        fillQuadUvs(0);
        fillQuadUvs(1);
        changed();
    }

    /** The layer's texcoords, scaled to the part of the power-of-two texture the bitmap fills. */
    private void fillQuadUvs(int layer) {
        TextureData data = texture.getInfo(layer).state;
        float u = data.getWidth(true) > 0 ? (float) data.getWidth(false) / data.getWidth(true) : 1f;
        float v = data.getHeight(true) > 0 ? (float) data.getHeight(false) / data.getHeight(true) : 1f;
        float[] uv = (layer == 0) != mirrored ? new float[] { 0, v, u, v, 0, 0, u, 0 }
                : new float[] { u, v, 0, v, u, 0, 0, 0 };
        texCoordBuffer.position(layer * 8);
        texCoordBuffer.put(uv).position(0);
    }

    /** Flips both layers' textures left to right (for a panel seen from behind). */
    public void mirror() {
        mirrored = !mirrored;
        if (quad) {
            fillQuadUvs(0);
            fillQuadUvs(1);
        }
    }

    /** Animates the quad's size to (width, height) in ms milliseconds. */
    public void animateSize(float width, float height, int ms) {
        sizeFrom = new float[] { this.width, this.height };
        sizeTo = new float[] { width, height };
        sizeElapsed = 0;
        sizeDuration = ms;
        requestRender();
    }

    public void setSizeListener(ResizeListener listener) {
        sizeListener = listener;
    }

    private void stepSize(int dt) {
        sizeElapsed += dt;
        float t = sizeDuration <= 0 ? 1f : Math.min(1f, sizeElapsed / sizeDuration);
        float[] to = sizeTo;
        if (t >= 1f) {
            sizeTo = null;
            notifyEnd();
        } else {
            requestRender();
        }
        setSize(sizeFrom[0] + (to[0] - sizeFrom[0]) * t, sizeFrom[1] + (to[1] - sizeFrom[1]) * t);
        if (sizeListener != null) {
            sizeListener.onSizeChanged(width, height);
        }
    }

    /** 1 while the node animates, 2 just after it finished. */
    public void setState(int state) {
        idleState = state;
    }

    public void setTextureVisible(int layer, boolean visible) {
        layerVisible[layer] = visible;
        requestRender();
    }

    /** The layer that faces the camera: 0 front, 1 back. */
    public int getCurrentFace() {
        return worldMatrix[10] >= 0 ? 0 : 1;
    }

    /** Textures set from now on are blurred through the filter. */
    public void setFilter(BlurFilter filter) {
        this.filter = filter;
    }

    /** Whether the textures repeat outside [0, 1] instead of clamping. */
    public void setWrapping(boolean wrap) {
        texture.wrap = wrap;
    }

    public void setScale(float x, float y, float z) {
        scaleX = x;
        scaleY = y;
        scaleZ = z;
        changed();
    }

    public void resetScale() {
        setScale(1f, 1f, 1f);
    }

    /** Readies a flip: both faces are drawn, each only while it faces the camera. */
    public void prepareFlip() {
        setTwoSided(true);
    }

    /** Ends a flip: only the front face is drawn again. */
    public void initState() {
        setTwoSided(false);
    }

    /** A plain node runs no PanelAnimation (they move mesh vertices): none is pending. */
    public PanelAnimation getPendingAnimation() {
        return null;
    }

    public void setAnimation(PanelAnimation animation) {
    }

    public void setTwoSided(boolean twoSided) {
        this.twoSided = twoSided;
    }

    public void setDepthTest(boolean depthTest) {
        this.depthTest = depthTest;
    }

    public void setPickListener(ModelPickListener listener) {
        pickListener = listener;
    }

    /** The listener is told how far each drag over this node moves. */
    public void setPickListener(OffsetChangeListener listener) {
        offsetListener = listener;
    }

    public void setItemListener(ItemListener listener) {
        itemListener = listener;
    }

    public void setBitmapProvider(BitmapProvider2 provider) {
        bitmapProvider = provider;
    }

    /** Takes the faces from the bitmap provider (which keeps its bitmaps). */
    public void prepare() {
        if (bitmapProvider == null) {
            return;
        }
        for (int layer = 0; layer < 2; layer++) {
            Bitmap bitmap = bitmapProvider.getBitmap(layer);
            if (bitmap != null) {
                setTexture(layer, bitmap);
            }
        }
    }

    /** Takes the faces from the bitmap provider for a node drawn in the scene. */
    public void prepare(ReginaScene scene) {
        if (this.scene == null) {
            enterScene(scene);
        }
        prepare();
    }

    /**
     * Copies the bitmap into the layer's texture; it is uploaded on the GL thread. True: the pixels
     * were copied and the caller may recycle the bitmap.
     */
    public boolean setTexture(int layer, Bitmap bitmap) {
        return setTexture(layer, bitmap, null);
    }

    /** A null bitmap takes the layer's bitmap from the bitmap provider again. */
    public boolean setTexture(int layer, Bitmap bitmap, Rect region) {
        if (bitmap == null) {
            Bitmap fresh = bitmapProvider != null ? bitmapProvider.getBitmap(layer) : null;
            if (fresh != null) {
                setTexture(layer, fresh, region);
            }
            return false;
        }
        if (filter != null) {
            bitmap = filter.apply(bitmap);
        }
        boolean copied = texture.set(layer, bitmap, region);
        requestRender();
        return copied;
    }

    public boolean setTexture(int layer, Resources res, int id) {
        return setTexture(layer, res, id, null);
    }

    public boolean setTexture(int layer, Resources res, int id, BitmapFactory.Options options) {
        Bitmap bitmap = BitmapFactory.decodeResource(res, id, options);
        if (bitmap != null && setTexture(layer, bitmap)) {
            bitmap.recycle();
        }
        return bitmap != null;
    }

    public boolean setTexture(int layer, Resources res, int id, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return setTexture(layer, res, id, options);
    }

    public boolean setTexture(int layer, String path) {
        return setTexture(layer, path, 1);
    }

    /** Loads the file, scaled down by sampleSize. */
    public boolean setTexture(int layer, String path, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null && setTexture(layer, bitmap)) {
            bitmap.recycle();
        }
        return bitmap != null;
    }

    /** A copy of the layer's bitmap, which the caller may recycle; the texture keeps its own. */
    public Bitmap getBitmap(int layer) {
        Bitmap bitmap = texture.getBitmap(layer);
        return bitmap != null ? bitmap.copy(bitmap.getConfig(), false) : null;
    }

    public TextureInfo getTextureInfo(int layer) {
        return texture.getInfo(layer);
    }

    @Override
    public void release() {
        texture.release();
    }

    public float getPosX() {
        return width;
    }

    public float getPosY() {
        return height;
    }

    /** The size animation steps like the tweens, also while the node is hidden. */
    @Override
    void render(GL10 gl, int dt) {
        if (sizeTo != null) {
            stepSize(dt);
        }
        super.render(gl, dt);
    }

    @Override
    void drawNode(GL10 gl, int dt) {
        updateFrame(gl, dt, false);
        drawAnimated(gl, dt);
        draw(gl, 0);
        if (twoSided) {
            draw(gl, 1);
        }
    }

    /** Per-frame update: uploads pending textures. True when the node should go on updating. */
    protected boolean updateFrame(GL10 gl, int timeDelta, boolean force) {
        for (int layer = 0; layer < 2; layer++) {
            if (texture.upload(gl, layer)) {
                applyLayout(texture.getInfo(layer), texture.getInfo(layer).state, layer);
            }
        }
        return active || force;
    }

    protected boolean hasPendingWork() {
        return false;
    }

    protected boolean drawAnimated(GL10 gl, int millis) {
        return false;
    }

    /** Rescales the layer's texcoords to the uploaded power-of-two texture. */
    void applyLayout(TextureInfo info, TextureData data, int layer) {
        if (quad) {
            fillQuadUvs(layer);
        }
    }

    void draw(GL10 gl, int layer) {
        if (!active || vertexBuffer == null || !layerVisible[layer]) {
            return;
        }
        drawBase(gl, layer);
        drawFrame(gl, layer, false);
    }

    /** Sets the GL state for drawing the layer: arrays, colour, texture, culling. */
    void drawBase(GL10 gl, int layer) {
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        if (texCoordBuffer != null && texture.bind(gl, layer)) {
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
        } else {
            gl.glDisable(GL10.GL_TEXTURE_2D);
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        }
        gl.glColor4f(scaleX, scaleY, scaleZ, alpha);
        int cull = parent != null && parent.cullMode != 0 ? parent.cullMode : facing;
        if (cull != 0) {
            gl.glEnable(GL10.GL_CULL_FACE);
            gl.glCullFace(cull == 1 ? GL10.GL_BACK : cull == 2 ? GL10.GL_FRONT : GL10.GL_FRONT_AND_BACK);
        } else if (twoSided) {
            gl.glEnable(GL10.GL_CULL_FACE);
            gl.glCullFace(layer == 0 ? GL10.GL_BACK : GL10.GL_FRONT);
        } else {
            gl.glDisable(GL10.GL_CULL_FACE);
        }
        if (depthTest) {
            gl.glEnable(GL10.GL_DEPTH_TEST);
        } else {
            gl.glDisable(GL10.GL_DEPTH_TEST);
        }
    }

    protected void drawFrame(GL10 gl, int layer, boolean culling) {
        if (quad) {
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, layer * 4, 4);
        }
    }

    /** Intersects hitRay with the mesh; sets hitIndex (&gt;= 0 on a hit) and hitPoint. */
    void buildHitMesh() {
        hitIndex = -1;
        if (!quad) {
            return;
        }
        float[] v = new float[12 + 4 + 3 + 32];
        vertexBuffer.position(0);
        vertexBuffer.get(v, 0, 12);
        vertexBuffer.position(0);
        float nearest = Float.POSITIVE_INFINITY;
        for (int i = 0; i < 2; i++) {
            int hit = intersectTriangle(v, i * 3, (i + 1) * 3, (i + 2) * 3, hitRay, v, 12, v, 16, v, 19);
            if (hit >= 0 && v[18] <= nearest) {
                nearest = v[18];
                hitIndex = hit;
                System.arraycopy(v, 12, hitPoint, 0, 4);
            }
        }
        if (hitIndex >= 0) {
            VectorMath.setAsPoint(hitPoint, 0);
            Matrix.multiplyMV(hitPoint, 4, worldMatrix, 0, hitPoint, 0);
        }
    }

    /**
     * Intersects the ray (points ray[0..2] and ray[4..6]) with the triangle of the vertices at
     * v[a], v[b], v[c] (Moller-Trumbore). On a hit it writes the point at out[outOff] (x, y, z, 1),
     * (u, v, t) at tmp[tmpOff] and returns the index of the triangle's first vertex; else -1.
     * scratch[scratchOff..+11] is working space.
     */
    protected static int intersectTriangle(float[] v, int a, int b, int c, float[] ray, float[] out,
            int outOff, float[] tmp, int tmpOff, float[] scratch, int s) {
        int e1 = s, e2 = s + 3, dir = s + 6, p = s + 9, q = s + 12, t = s + 15;
        VectorMath.subtract(scratch, e1, v, b, v, a);
        VectorMath.subtract(scratch, e2, v, c, v, a);
        VectorMath.subtract(scratch, dir, ray, 4, ray, 0);
        VectorMath.cross(scratch, p, scratch, dir, scratch, e2);
        float det = VectorMath.dot(scratch, e1, scratch, p);
        if (Math.abs(det) < VectorMath.EPSILON) {
            return -1;
        }
        float inv = 1f / det;
        VectorMath.subtract(scratch, t, ray, 0, v, a);
        float u = VectorMath.dot(scratch, t, scratch, p) * inv;
        if (u < 0f || u > 1f) {
            return -1;
        }
        VectorMath.cross(scratch, q, scratch, t, scratch, e1);
        float w = VectorMath.dot(scratch, dir, scratch, q) * inv;
        if (w < 0f || u + w > 1f) {
            return -1;
        }
        float dist = VectorMath.dot(scratch, e2, scratch, q) * inv;
        if (dist < 0f) {
            return -1;
        }
        tmp[tmpOff] = u;
        tmp[tmpOff + 1] = w;
        tmp[tmpOff + 2] = dist;
        for (int i = 0; i < 3; i++) {
            out[outOff + i] = ray[i] + (ray[4 + i] - ray[i]) * dist;
        }
        out[outOff + 3] = 1f;
        return a / 3;
    }

    /** Tests the eye-space ray (near, far points) against this node; true on a hit. */
    boolean hitTest(float[] eyeRay) {
        if (!pickable || !visible || !enabled || vertexBuffer == null) {
            return false;
        }
        float[] inv = new float[16];
        if (!Matrix.invertM(inv, 0, worldMatrix, 0)) {
            return false;
        }
        Matrix.multiplyMV(hitRay, 0, inv, 0, eyeRay, 0);
        Matrix.multiplyMV(hitRay, 4, inv, 0, eyeRay, 4);
        for (int i = 0; i < 8; i += 4) {
            float w = hitRay[i + 3];
            hitRay[i] /= w;
            hitRay[i + 1] /= w;
            hitRay[i + 2] /= w;
            hitRay[i + 3] = 1f;
        }
        buildHitMesh();
        return hitIndex >= 0;
    }

    /** Writes where the last pick hit this node, in the local space of the given node (x, y, z, 1). */
    public void getHitPoint(SceneNode node, float[] out) {
        float[] inv = new float[16];
        Matrix.invertM(inv, 0, node.worldMatrix, 0);
        Matrix.multiplyMV(out, 0, inv, 0, hitPoint, 4);
    }

    /**
     * Reports a pick event to the pick listener; the stage is 0 start, 1 move, 2 end. The listeners take
     * onPickEnd as the touch down, onPickFull as each drag step (from the last point) and onPickStart as the lift.
     */
    boolean dispatchPick(int stage, float x, float y) {
        float lastX = pickX, lastY = pickY;
        if (stage == 1 && offsetListener != null) {
            offsetListener.onOffsetChanged(x - pickX, y - pickY);
        }
        pickX = x;
        pickY = y;
        if (pickListener == null) {
            return false;
        }
        switch (stage) {
        case 0:
            return pickListener.onPickEnd(this, userCode, x, y);
        case 1:
            return pickListener.onPickFull(this, userCode, lastX, lastY, x, y, 0);
        default:
            return pickListener.onPickStart(this, userCode, x, y);
        }
    }
}
