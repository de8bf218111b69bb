/*
 * Runs a scene on TFView's render thread and checks frame results from the test thread: a texture
 * upload with placement in eye space, a moveTo tween reaching its listener, and picking by screen
 * position. Before each test, one 1 by 1 layer is placed at z = -1 with a 30 by 20 bitmap, the
 * surface is started at 480 by 800, and the test waits until that texture is ready. The thread is
 * stopped after each test. Frames are drawn on another thread, so every check that depends on a
 * frame waits through await, which polls.
 */
package com.prinedex.tiffany.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A scene drawn by TFView's render thread over the GPU stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SceneRenderTest {
    private TFView view;
    private ReginaScene scene;
    private AnimatedLayer layer;

    @Before
    public void startRendering() throws Exception {
        view = new TFView(RuntimeEnvironment.getApplication());
        scene = new ReginaScene(view);
        layer = new AnimatedLayer(scene, 1f, 1f);
        layer.setPosition(0f, 0f, -1f);
        // 30 by 20 is not a power-of-two size; the first test expects a width of 32 after upload.
        layer.setTexture(0, Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888));
        // The surface callbacks are called directly, in the order the system calls them: created
        // first, then changed with the 480 by 800 size.
        view.surfaceCreated(view.getHolder());
        view.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, 480, 800);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return layer.getTextureInfo(0).ready;
            }
        });
    }

    @After
    public void stopRendering() {
        // Asks the render thread to exit and waits for it, so no thread from one test keeps
        // drawing during the next.
        view.renderThread.requestExitAndWait();
    }

    /**
     * Polls up to 500 times. Each round moves main-looper time by 16 ms, asks the scene for a
     * frame and sleeps 5 ms for the render thread, so it waits about 2.5 s of real time at most.
     * The final assertTrue fails the test if the condition never held.
     */
    private void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            scene.requestRender();
            Thread.sleep(5);
        }
        assertTrue(done.call());
    }

    @Test
    public void aFrameUploadsTheTextureAndPlacesTheLayerInEyeSpace() {
        // Element 14 of a 4x4 OpenGL matrix is the z translation. A layer at z = -1 is expected at
        // -4, so a further -3 from the view is included.
        assertEquals(-4f, layer.worldMatrix[14], 1e-5f);
        // The 30-pixel-wide bitmap is expected to report 32, the next power of two.
        assertEquals(32, layer.getTextureInfo(0).state.getWidth(true));
    }

    @Test
    public void aTweenRunsToItsEndAndTellsItsListener() throws Exception {
        final List<SceneNode> ended = new ArrayList<SceneNode>();
        layer.setActionListener(new ActionListener() {
            public void onAction(SceneNode node) {
                ended.add(node);
            }
        });
        // The final argument, 100, is the tween's length; await keeps frames coming until the
        // listener fires.
        layer.moveTo(0.5f, 0f, -1f, 100f);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !ended.isEmpty();
            }
        });
        assertSame(layer, ended.get(0));
        // Exact equality: at its end the tween must stand exactly on the target x.
        assertEquals(0.5f, layer.getPosition(0), 0f);
    }

    @Test
    public void aTouchPicksTheNearestPanelUnderIt() throws Exception {
        final List<BitmapSource> picked = new ArrayList<BitmapSource>();
        layer.setPickListener(new ModelPickListener() {
            public boolean onPickStart(BitmapSource model, int userCode, float x, float y) {
                return false;
            }
            public boolean onPickFull(BitmapSource m, int u, float sx, float sy, float dx, float dy, int r) {
                return false;
            }
            public boolean onPickEnd(BitmapSource model, int userCode, float x, float y) {
                return picked.add(model);
            }
            public boolean onPickMove(BitmapSource model, int userCode, float x, float y) {
                return false;
            }
            public boolean onPickHover(BitmapSource model, int userCode, float x, float y) {
                return false;
            }
        });
        // A 2 by 2 layer one unit further back, large enough to cover screen points the front
        // layer does not.
        final AnimatedLayer behind = new AnimatedLayer(scene, 2f, 2f);
        behind.setPosition(0f, 0f, -2f);
        // z = -5 is its -2 plus the same -3 shift. Waiting for that value shows a frame has placed
        // the new layer before picking starts.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return behind.worldMatrix[14] == -5f;
            }
        });
        // Both layers cover the centre (240, 400), and the nearer one must win. Only the larger
        // layer behind covers x = 60, and nothing covers (5, 5), which gives null.
        assertSame(layer, scene.pick(240, 400));
        assertSame(behind, scene.pick(60, 400));
        assertEquals(null, scene.pick(5, 5));
        // A touch-down 10 px right of and 10 px above the centre still falls on the front layer.
        // The test expects this down event alone to reach onPickEnd, the only callback that
        // records anything.
        scene.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250, 390, 0));
        assertSame(layer, picked.get(0));
    }
}
