/*
 * Flings a CircularHolder of six child layers with a quick drag to the left. It checks that the
 * holder's animator carries it to a later index, settles with no scroll left over, and reports the
 * final index to its IntCallback. Touches reach the scene in screen pixels, and frames and
 * main-looper time advance together so the motion sees time pass.
 */
package com.prinedex.tiffany.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HolderFlingTest {
    @Test
    public void aFlungHolderScrollsSnapsToAnIndexAndReportsIt() {
        ReginaScene scene = new ReginaScene(new TFView(RuntimeEnvironment.getApplication()));
        GL10 gl = (GL10) ((EGL10) EGLContext.getEGL()).eglCreateContext(null, null, null, null).getGL();
        scene.onSurfaceChanged(gl, 480, 800);
        CircularHolder holder = new CircularHolder(1f);
        for (int i = 0; i < 6; i++) {
            // Six half-size children give the holder indexes 0 to 5 to snap between.
            new AnimatedLayer(0.5f, 0.5f).attachTo(holder);
        }
        holder.attachTo(scene);
        final List<Integer> reported = new ArrayList<Integer>();
        holder.addListener(new IntCallback() {
            public void onIndex(int index) {
                reported.add(index);
            }
        });
        // One frame is drawn before touching, and the touch-down lands at the centre of the 480 by
        // 800 surface (240, 400); the assertTrue requires that touch to be taken.
        scene.onDrawFrame(gl);

        // a quick drag to the left over the front item, then let go
        assertTrue(scene.touchDown(240, 400));
        // Five moves of 20 px each, 16 ms apart (x = 220, 200, 180, 160, 140), make a 100 px drag
        // in about 80 ms.
        for (int x = 220; x >= 140; x -= 20) {
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            scene.touchMove(x, 400);
        }
        scene.touchUp(140, 400);
        // Runs at most 300 frames, about 4.8 s of looper time, and stops early once the animator
        // reports it is finished.
        for (int frame = 0; frame < 300 && !holder.getAnimator().isFinished(); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            scene.onDrawFrame(gl);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(holder.getCurrentIndex() > 0);
        // Exactly zero: once the holder has snapped, no part-way scroll between indexes may
        // remain.
        assertEquals(0f, holder.getScrollPosition(), 0f);
        // Only the last report must equal the settled index; earlier reports during the scroll are
        // allowed.
        assertEquals(Integer.valueOf(holder.getCurrentIndex()), reported.get(reported.size() - 1));
    }
}
