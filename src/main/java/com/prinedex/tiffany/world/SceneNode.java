package com.prinedex.tiffany.world;

import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import javax.microedition.khronos.opengles.GL10;

/**
 * A node of the scene: transform (position, rotation in degrees, scale), visibility, alpha, a
 * parent, and tweens that report to an ActionListener when they end.
 */
public class SceneNode implements Cloneable {
    public String name;
    public String description;
    public float[] position = new float[3];
    public float[] rotation = new float[3];
    /** Added to the position: a shift that does not change where the node is laid out. */
    protected float[] offset = new float[3];
    /** Set on the screen-sized workspace panels; drawn like any other node. */
    protected boolean pinned;
    public float scale = 1f;
    public float width;
    public float height;
    public float depth;
    public boolean visible = true;
    int facing;
    public boolean enabled = true;
    protected boolean active = true;
    protected boolean pickable = true;
    public float alpha = 1f;
    public Container parent;
    public ReginaScene scene;
    public float[] worldMatrix = new float[16];
    protected float[] localMatrix = new float[16];
    public boolean needsUpdate = true;
    protected ActionListener actionListener;
    protected SceneState sceneState = new SceneState();
    private NodeAttachment attachment;
    private int index;
    private int layer;
    private Object[] tags = new Object[0];
    private Tween[] tweens = new Tween[4];

    private static final int MOVE = 0, TURN = 1, FADE = 2, SHIFT = 3;

    public SceneNode() {
        Matrix.setIdentityM(worldMatrix, 0);
        Matrix.setIdentityM(localMatrix, 0);
    }

    public SceneNode(boolean visible) {
        this();
        this.visible = visible;
    }

    public void attachTo(Container container) {
        if (container != null) {
            container.addChild(this);
        }
    }

    public void attachTo(Container container, int index) {
        container.addChild(index, this);
    }

    public void attachTo(ReginaScene scene) {
        scene.getRoot().addChild(this);
    }

    /** Attaches to the scene, behind everything already there when atBack. */
    public void attachTo(ReginaScene scene, boolean atBack) {
        scene.getRoot().addChild(atBack ? 0 : scene.getRoot().getChildCount(), this);
    }

    public void detachFrom(Container container) {
        if (container != null) {
            container.removeChild(this);
        }
    }

    /** Unless released, the node keeps its scene (getScene) after it leaves the container. */
    public void detachFrom(Container container, boolean release) {
        ReginaScene kept = scene;
        if (release) {
            release();
        }
        detachFrom(container);
        if (!release) enterScene(kept);
    }

    /** Takes the node out of the scene, from whichever container holds it. */
    public void detachFrom(ReginaScene scene) {
        if (parent != null) {
            parent.removeChild(this);
        } else {
            enterScene(null);
        }
    }

    public void detachFrom(ReginaScene scene, boolean release) {
        detachFrom(parent != null ? parent : scene.getRoot(), release);
    }

    /** Frees what this node holds on the GL side. */
    public void release() {
    }

    public Container getParent() {
        return parent;
    }

    public ReginaScene getScene() {
        return scene;
    }

    void enterScene(ReginaScene scene) {
        this.scene = scene;
    }

    public void setPosition(float x, float y, float z) {
        position[0] = x;
        position[1] = y;
        position[2] = z;
        tweens[MOVE] = null;
        changed();
    }

    public void translate(float x, float y, float z) {
        setPosition(position[0] + x, position[1] + y, position[2] + z);
    }

    /** Sets one coordinate; redraw asks for a new frame at once. */
    public void setAxisPosition(int axis, float value, boolean redraw) {
        position[axis] = value;
        tweens[MOVE] = null;
        needsUpdate = true;
        if (redraw) {
            requestRender();
        }
    }

    public void setOffset(float x, float y) {
        offset[0] = x;
        offset[1] = y;
        changed();
    }

    /** Sets the offset along the axis to value, or moves it by value when relative. */
    public void setOffset(int axis, float value, boolean relative) {
        offset[axis] = relative ? offset[axis] + value : value;
        changed();
    }

    /** Animates the offset by (dx, dy) in ms milliseconds. */
    public void animateOffset(float dx, float dy, long ms, int easeIn, int easeOut) {
        tweens[SHIFT] = new Tween(offset, new float[] { offset[0] + dx, offset[1] + dy, offset[2] }, ms, easeIn, easeOut);
        requestRender();
    }

    public void animateOffset(float dx, float dy, long ms) {
        animateOffset(dx, dy, ms, 0, 0);
    }

    public void getPosition(float[] out) {
        System.arraycopy(position, 0, out, 0, 3);
    }

    public float getPosition(int axis) {
        return position[axis];
    }

    /** Writes the node's origin in eye space (the camera's position, for the camera). */
    public void getEyePosition(float[] out) {
        out[0] = worldMatrix[12];
        out[1] = worldMatrix[13];
        out[2] = worldMatrix[14];
    }

    public void setRotation(float rx, float ry) {
        setRotation(rx, ry, rotation[2], true);
    }

    /** Sets the rotation (degrees) about x, y and z; redraw asks for a new frame at once. */
    public void setRotation(float rx, float ry, float rz, boolean redraw) {
        rotation[0] = rx;
        rotation[1] = ry;
        rotation[2] = rz;
        tweens[TURN] = null;
        needsUpdate = true;
        if (redraw) {
            requestRender();
        }
    }

    public void setRotation(int axis, float angle, boolean redraw) {
        float[] r = rotation.clone();
        r[axis] = angle;
        setRotation(r[0], r[1], r[2], redraw);
    }

    /** Sets the rotation to angle degrees about the axis (x, y, z). */
    public void setRotation(float angle, float x, float y, float z) {
        float len = (float) Math.sqrt(x * x + y * y + z * z);
        setRotation(angle * x / len, angle * y / len, angle * z / len, true);
    }

    public float getRotation(int axis) {
        return rotation[axis];
    }

    public void getRotation(float[] out) {
        System.arraycopy(rotation, 0, out, 0, 3);
    }

    public void setScale(float scale) {
        this.scale = scale;
        changed();
    }

    public float getScale() {
        return scale;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
        tweens[FADE] = null;
        requestRender();
    }

    public float getAlpha() {
        return alpha;
    }

    /** Culling of a leaf with no culling parent: 1 shows the front face only, 0 both. */
    public void setFacing(int facing) {
        this.facing = facing;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        requestRender();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setActive(boolean active) {
        this.active = active;
        requestRender();
    }

    public boolean isActive() {
        return active;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        requestRender();
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /** The y of the node's top edge in its parent. */
    public float getTop() {
        return position[1] + height / 2;
    }

    /** The world matrix (eye space) of the last frame. */
    public float[] getTransform() {
        return worldMatrix;
    }

    /** Replaces the world matrix until the next frame computes it again, and asks for that frame. */
    public void setTransform(float[] matrix) {
        System.arraycopy(matrix, 0, worldMatrix, 0, 16);
        changed();
    }

    /** Writes width, height and depth. */
    public void getSize(float[] out) {
        out[0] = width;
        out[1] = height;
        out[2] = depth;
    }

    public float getDepth() {
        return depth;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
        changed();
    }

    /** Whether touches may pick this node (and, for a group, its children). */
    public void setPickable(boolean pickable) {
        this.pickable = pickable;
    }

    public void setTagCount(int count) {
        tags = java.util.Arrays.copyOf(tags, count);
    }

    public void setTag(int slot, Object value) {
        if (slot >= tags.length) {
            setTagCount(slot + 1);
        }
        tags[slot] = value;
    }

    public int getInt(int slot) {
        return slot < tags.length && tags[slot] != null ? (Integer) tags[slot] : 0;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public ObjectProperties getProperties() {
        return new ObjectProperties(visible, alpha, layer);
    }

    /** Applies the display properties, which also redraws the node. */
    public void setProperties(ObjectProperties properties) {
        setVisible(properties.visible);
        setAlpha(properties.alpha);
        setLayer(properties.layer);
    }

    /** The draw layer: a group draws its children in ascending layer order. */
    public void setLayer(int layer) {
        this.layer = layer;
        if (parent != null) {
            parent.invalidate();
        }
    }

    int getLayer() {
        return layer;
    }

    public String getDescription() {
        return description;
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    public void setAttachment(NodeAttachment attachment) {
        this.attachment = attachment;
    }

    public SceneState getDefaultState() {
        return new SceneState();
    }

    public void applyState(SceneState state) {
        state.applyTo(this);
    }

    /** Animates the position to (x, y, z) in ms milliseconds. */
    public void moveTo(float x, float y, float z, float ms) {
        tweens[MOVE] = new Tween(position, new float[] { x, y, z }, ms, 0, 0);
        requestRender();
    }

    /** Animates x and y to (x, y) in ms milliseconds; z stays. */
    public void moveTo(float x, float y, long ms) {
        moveTo(x, y, position[2], ms);
    }

    /** Slides the position on one axis to value (or by it, if relative) in ms milliseconds. */
    public void slideAxis(int axis, float value, float ms, boolean relative) {
        float[] to = position.clone();
        to[axis] = relative ? to[axis] + value : value;
        tweens[MOVE] = new Tween(position, to, ms, 0, 0);
        requestRender();
    }

    /** Like slideAxis, at speed units per millisecond. */
    public void animateAxis(int axis, float value, float speed, boolean relative) {
        float distance = relative ? value : value - position[axis];
        slideAxis(axis, value, Math.abs(distance) / speed, relative);
    }

    /** Animates the x and y rotation; easeIn/easeOut 1 slow the start/end. */
    public void rotateTo(float rx, float ry, long ms, int easeIn, int easeOut) {
        tweens[TURN] = new Tween(rotation, new float[] { rx, ry, rotation[2] }, ms, easeIn, easeOut);
        requestRender();
    }

    public void rotateTo(float rx, float ry, long ms, int ease) {
        rotateTo(rx, ry, ms, ease, ease);
    }

    /** Turns the x rotation to rx in ms milliseconds. */
    public void turnTo(float rx, long ms) {
        rotateTo(rx, rotation[1], ms, 0, 0);
    }

    /** Animates the x and y rotation at speed degrees per millisecond. */
    public void startRotation(float rx, float ry, float speed, int easeIn, int easeOut) {
        float turn = Math.max(Math.abs(rx - rotation[0]), Math.abs(ry - rotation[1]));
        rotateTo(rx, ry, (long) (turn / speed), easeIn, easeOut);
    }

    public void animateAlpha(float to, long ms) {
        tweens[FADE] = new Tween(new float[] { alpha }, new float[] { to }, ms, 0, 0);
        requestRender();
    }

    public boolean isAnimating() {
        for (Tween t : tweens) {
            if (t != null) {
                return true;
            }
        }
        return false;
    }

    /** Ends every running tween at its target. */
    public void endAnimation() {
        stepTweens(Integer.MAX_VALUE);
    }

    /** Steps the running tweens by dt ms; tells the ActionListener once the last one has ended. */
    void stepTweens(int dt) {
        boolean running = false, ended = false;
        for (int i = 0; i < tweens.length; i++) {
            Tween t = tweens[i];
            if (t == null) {
                continue;
            }
            boolean done = t.step(dt);
            switch (i) {
            case MOVE:
                System.arraycopy(t.value, 0, position, 0, 3);
                break;
            case TURN:
                System.arraycopy(t.value, 0, rotation, 0, 3);
                break;
            case FADE:
                alpha = t.value[0];
                break;
            default:
                System.arraycopy(t.value, 0, offset, 0, 3);
            }
            needsUpdate = true;
            if (done && tweens[i] == t) {
                tweens[i] = null;
                ended = true;
            } else {
                running = true;
            }
        }
        if (running) {
            requestRender();
        } else if (ended) {
            notifyEnd();
        }
    }

    /** Tells the ActionListener that an animation ended, on the UI thread, as the listeners work on views and dialogs. */
    void notifyEnd() {
        if (actionListener != null) {
            final ActionListener listener = actionListener;
            new Handler(Looper.getMainLooper()).post(() -> listener.onAction(this));
        }
    }

    /** Recomputes the local and world matrices from the transform and the parent's matrix. */
    public void update() {
        float[] m = localMatrix;
        Matrix.setIdentityM(m, 0);
        Matrix.translateM(m, 0, position[0] + offset[0], position[1] + offset[1], position[2] + offset[2]);
        if (rotation[0] != 0) Matrix.rotateM(m, 0, rotation[0], 1, 0, 0);
        if (rotation[1] != 0) Matrix.rotateM(m, 0, rotation[1], 0, 1, 0);
        if (rotation[2] != 0) Matrix.rotateM(m, 0, rotation[2], 0, 0, 1);
        if (scale != 1f) Matrix.scaleM(m, 0, scale, scale, scale);
        if (parent != null) {
            Matrix.multiplyMM(worldMatrix, 0, parent.relativeCoordinates ? parent.worldMatrix : parent.viewMatrix(), 0, m, 0);
        } else {
            System.arraycopy(m, 0, worldMatrix, 0, 16);
        }
        needsUpdate = false;
    }

    /** Loads this node's inverse transform as the GL view matrix (used for the camera). */
    public void apply(GL10 gl) {
        update();
        float[] view = new float[16];
        Matrix.invertM(view, 0, localMatrix, 0);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadMatrixf(view, 0);
    }

    /** Steps tweens, updates the matrix and draws this node under the parent's GL matrix. */
    void render(GL10 gl, int dt) {
        stepTweens(dt);
        update();
        if (!visible || !enabled || !active) {
            return;
        }
        gl.glPushMatrix();
        gl.glMultMatrixf(localMatrix, 0);
        drawNode(gl, dt);
        gl.glPopMatrix();
    }

    /** Draws this node's content; the GL matrix holds its transform. */
    void drawNode(GL10 gl, int dt) {
    }

    protected void changed() {
        needsUpdate = true;
        requestRender();
    }

    public void requestRender() {
        // read once: another thread may take the node out of its scene in between
        ReginaScene scene = this.scene;
        if (scene != null) {
            if (parent == null) {
                // a node detached without release keeps its scene, which runs its tweens to their end
                scene.stepDetached(this);
            }
            scene.requestRender();
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        SceneNode copy = (SceneNode) super.clone();
        copy.position = position.clone();
        copy.rotation = rotation.clone();
        copy.offset = offset.clone();
        copy.worldMatrix = worldMatrix.clone();
        copy.localMatrix = localMatrix.clone();
        copy.tweens = new Tween[tweens.length];
        copy.parent = null;
        copy.attachment = null;
        copy.tags = tags.clone();
        return copy;
    }

    private static final class Tween {
        final float[] from, to, value;
        final float duration;
        final int easeIn, easeOut;
        final long started = SystemClock.uptimeMillis();
        float elapsed;

        Tween(float[] from, float[] to, float duration, int easeIn, int easeOut) {
            this.from = from.clone();
            this.to = to;
            this.value = from.clone();
            this.duration = duration;
            this.easeIn = easeIn;
            this.easeOut = easeOut;
        }

        /** A tween lasts its duration from when it was started, whatever time passed since the last frame. */
        boolean step(int dt) {
            elapsed = dt == Integer.MAX_VALUE ? duration : Math.min(elapsed + dt, SystemClock.uptimeMillis() - started);
            float t = duration <= 0 ? 1f : Math.min(1f, elapsed / duration);
            float e = t;
            if (easeIn > 0 && easeOut > 0) {
                e = t * t * (3 - 2 * t);
            } else if (easeIn > 0) {
                e = t * t;
            } else if (easeOut > 0) {
                e = 1 - (1 - t) * (1 - t);
            }
            for (int i = 0; i < value.length; i++) {
                value[i] = t >= 1f ? to[i] : from[i] + (to[i] - from[i]) * e;
            }
            return t >= 1f;
        }
    }
}
