package com.prinedex.tiffany.world;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The world: a root group seen through a camera, drawn by a TFView's render thread. It picks
 * nodes under touch points, keeps the depth order, and runs posted work on the GL thread.
 */
public class ReginaScene implements Renderer {
    private final TFView view;
    private final Container root = new Container();
    private final SceneNode camera = new SceneNode();
    public final Projection viewport = new Projection();
    private final ArrayList<Runnable> queue = new ArrayList<Runnable>();
    private final GestureTracker tracker = new GestureTracker(this);
    private final TouchEventHandler touchHandler = new TouchEventHandler(this, tracker);
    public View.OnTouchListener onTouchListener;
    public boolean clipBelowFloor;
    public float floorLevel;
    public int fadeDuration;
    private float offsetX, offsetY;
    /** The camera's start distance; ViewSizeChangeListener works it out from the screen. */
    private float startZ = 3f;
    private long lastFrame;
    private boolean suspended;
    private boolean depthOrderPending;
    private int locks;
    private boolean inputLocked;
    private boolean touchDisabled;
    private BitmapSource picked;
    private boolean moved;
    private float downX, downY;
    private long downTime;
    private final float touchSlop;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AnimatorHelper animatorHelper = new AnimatorHelper(camera);
    private final Set<SceneNode> detached = Collections.newSetFromMap(new ConcurrentHashMap<SceneNode, Boolean>());

    public ReginaScene(TFView view) {
        this.view = view;
        touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        view.setOnTouchListener(touchHandler.touchListener);
        root.enterScene(this);
        camera.setPosition(0f, 0f, 3f);
        camera.enterScene(this);
        view.setRenderer(this);
        view.setRenderMode(TFView.MODE_WHEN_DIRTY);
    }

    /** Runs the tweens of a node that has left its container but not the scene. */
    void stepDetached(SceneNode node) {
        if (node != root && node != camera && node.isAnimating()) {
            detached.add(node);
        }
    }

    public void addObject(SceneNode node) {
        root.addChild(node);
    }

    /** Clears what a touch or an animation left behind: the picked panel and the locks. */
    public void reset() {
        clearPicked();
        resetLocks();
        unlockInput();
    }

    /** Uploads the node's textures again at the next frame. */
    public void refresh(BitmapSource node) {
        node.texture.reload();
        requestRender();
    }

    public Container getRoot() {
        return root;
    }

    public SceneNode getCamera() {
        return camera;
    }

    public AnimatorHelper getAnimatorHelper() {
        return animatorHelper;
    }

    /** Sets the camera's start distance and moves it there. */
    public void setStartDistance(float z) {
        startZ = z;
        camera.setAxisPosition(2, z, true);
    }

    /** Puts the camera back at its start: the start distance in front of the origin, looking along -z. */
    public void resetView() {
        camera.setPosition(0f, 0f, startZ);
        camera.setRotation(0f, 0f, 0f, true);
        setCameraOffset(0f, 0f);
    }

    /** Moves the camera back to 6 units to see the whole scene, or returns it to its start. */
    public void showOverview(boolean show) {
        animatorHelper.moveTo(0f, 0f, show ? 6f : startZ, 300);
    }

    public TFView getRenderer() {
        return view;
    }

    public float getFrameWidth() {
        return viewport.width;
    }

    public float getFrameHeight() {
        return viewport.height;
    }

    /** The eye-space z of the near and far planes (negative: in front of the camera). */
    public void setDepthRange(float near, float far) {
        viewport.setDepthRange(-near, -far);
        requestRender();
    }

    /** Shifts the view sideways by (x, y) world units. */
    public void setCameraOffset(float x, float y) {
        offsetX = x;
        offsetY = y;
        requestRender();
    }

    /** The horizontal camera offset in 16.16 fixed point. */
    public float getOffsetFixed() {
        return (int) (offsetX * 65536f);
    }

    public void requestRender() {
        if (!suspended) {
            view.requestRender();
        }
    }

    /** Runs r on the GL thread before the next frame. */
    public void post(Runnable r) {
        synchronized (queue) {
            queue.add(r);
        }
        requestRender();
    }

    public void suspend() {
        suspended = true;
    }

    public void resume() {
        suspended = false;
        requestRender();
    }

    /** Re-sorts the root's children back to front at the next frame. */
    public void updateDepthOrder() {
        depthOrderPending = true;
        requestRender();
    }

    public void lock() {
        locks++;
    }

    public void unlock() {
        if (locks > 0) {
            locks--;
        }
    }

    public void resetLocks() {
        locks = 0;
    }

    public boolean isLocked() {
        return locks > 0;
    }

    public void lockInput() {
        inputLocked = true;
    }

    public void unlockInput() {
        inputLocked = false;
    }

    public boolean isInputLocked() {
        return inputLocked;
    }

    public void disableTouch() {
        touchDisabled = true;
    }

    public void enableTouch() {
        touchDisabled = false;
    }

    public boolean isTouchDisabled() {
        return touchDisabled;
    }

    public boolean isTouchBlocked() {
        return touchDisabled || inputLocked || locks > 0;
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        return touchHandler.touchListener.onTouch(view, event);
    }

    /** The nearest pickable panel under the screen point (pixels), the last drawn among equals or on a pinned background mesh, or null. */
    public BitmapSource pick(float x, float y) {
        float[] ray = new float[8];
        viewport.project((int) x, (int) y, ray, 0);
        BitmapSource[] best = new BitmapSource[1];
        float[] bestZ = { Float.NEGATIVE_INFINITY };
        pick(root, ray, best, bestZ);
        return best[0];
    }

    private void pick(Container group, float[] ray, BitmapSource[] best, float[] bestZ) {
        if (!group.visible || !group.enabled || !group.pickable || !group.active) {
            return;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            SceneNode node = group.getChild(i);
            if (node instanceof Container) {
                pick((Container) node, ray, best, bestZ);
            } else if (node instanceof BitmapSource) {
                BitmapSource source = (BitmapSource) node;
                if (source.hitTest(ray) && source.hitPoint[6] >= bestZ[0] - (best[0] instanceof MeshPanel && best[0].pinned ? VectorMath.EPSILON : 0f)) {
                    bestZ[0] = source.hitPoint[6];
                    best[0] = source;
                }
            }
        }
    }

    /** Touch at a screen point: picks and reports the start to the panel's listeners. */
    boolean touchDown(float x, float y) {
        picked = pick(x, y);
        if (picked == null) {
            return false;
        }
        downX = x;
        downY = y;
        moved = false;
        downTime = SystemClock.uptimeMillis();
        picked.hoverPending = picked.pickListener != null;
        handler.postDelayed(new ModelUpdateTask(picked), ViewConfiguration.getLongPressTimeout());
        return picked.dispatchPick(0, x, y);
    }

    boolean touchMove(float x, float y) {
        if (picked == null) {
            return false;
        }
        if (Math.hypot(x - downX, y - downY) > touchSlop) {
            moved = true;
            picked.hoverPending = false;
        }
        return picked.dispatchPick(1, x, y);
    }

    /** Reports the end, then a tap (to the item listener and onPickMove) if the touch stayed within the slop. */
    boolean touchUp(float x, float y) {
        BitmapSource source = picked;
        picked = null;
        if (source == null) {
            return false;
        }
        source.hoverPending = false;
        boolean handled = source.dispatchPick(2, x, y);
        // an item listener hears taps only
        if (!moved && source.itemListener != null) {
            handled |= source.itemListener.onTouch(source, MotionEvent.ACTION_UP);
        }
        if (!moved && source.pickListener != null) {
            handled |= source.pickListener.onPickMove(source, source.userCode, x, y);
        }
        return handled;
    }

    public void clearPicked() {
        picked = null;
    }

    /** Drops a pending hover report of the picked panel. */
    public void clearHovered() {
        if (picked != null) {
            picked.hoverPending = false;
        }
    }

    @Override
    public int[] getConfigSpec() {
        return new int[] { EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_NONE };
    }

    @Override
    public void onIdle(GL10 gl) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GestureTracker.gl = gl;
        gl.glClearColor(0f, 0f, 0f, 0f);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glShadeModel(GL10.GL_SMOOTH);
        lastFrame = 0;
        forgetTextures(root);
    }

    /** A new GL context has none of the old texture names: every texture is uploaded again. */
    private void forgetTextures(Container group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            SceneNode node = group.getChild(i);
            if (node instanceof Container) {
                forgetTextures((Container) node);
            } else if (node instanceof BitmapSource) {
                ((BitmapSource) node).texture.forget();
            }
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        viewport.setSize(width, height);
        gl.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GestureTracker.gl = gl;
        GestureTracker.currentGl = gl;
        long now = SystemClock.uptimeMillis();
        int dt = lastFrame == 0 ? 0 : (int) (now - lastFrame);
        lastFrame = now;
        Runnable[] work;
        synchronized (queue) {
            work = queue.toArray(new Runnable[queue.size()]);
            queue.clear();
        }
        for (Runnable r : work) {
            r.run();
        }
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadMatrixf(viewport.matrix, 0);
        camera.stepTweens(dt);
        camera.apply(gl);
        gl.glTranslatef(-offsetX, -offsetY, 0f);
        android.opengl.Matrix.invertM(root.worldMatrix, 0, camera.localMatrix, 0);
        android.opengl.Matrix.translateM(root.worldMatrix, 0, -offsetX, -offsetY, 0f);
        synchronized (ReginaScene.class) {
            if (depthOrderPending) {
                depthOrderPending = false;
                Collections.sort(root.children, new DepthComparator());
                root.invalidate();
            }
            root.drawNode(gl, dt);
            for (SceneNode node : detached) {
                if (node.getParent() == null && node.getScene() == this && node.isAnimating()) {
                    node.stepTweens(dt);
                } else {
                    detached.remove(node);
                }
            }
        }
    }
}
