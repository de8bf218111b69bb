/*
 * Checks that a radius tween started on a CircularHolder attached to a scene is moved forward by
 * the scene's frame draws until it reaches its target. It also checks that the listener on that
 * tween hears its end and receives the same tween object. Main-looper time is advanced before each
 * frame, so the tween sees time pass.
 */
package com.prinedex.tiffany.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Animation2Test {
    @Test
    public void aTweenAddedToItsHolderStepsToTheEndAndTellsItsListener() {
        ReginaScene scene = new ReginaScene(new TFView(RuntimeEnvironment.getApplication()));
        // The context's GL only receives the scene's draw calls; nothing here reads pixels back.
        GL10 gl = (GL10) ((EGL10) EGLContext.getEGL()).eglCreateContext(null, null, null, null).getGL();
        scene.onSurfaceChanged(gl, 480, 800);
        CircularHolder holder = new CircularHolder(1f);
        holder.attachTo(scene);
        final Animation2[] ended = new Animation2[1];
        holder.animateRadiusTo(3f, 200);
        // The listener is set after animateRadiusTo has left the tween in moveTween, and before
        // any frame is drawn.
        holder.moveTween.setListener(new AnimatorListener() {
            public void onAnimationStart(Animation2 animation) {
            }

            public void onAnimationEnd(Animation2 animation) {
                ended[0] = animation;
            }
        });

        // Twenty frames of 16 ms make 320 ms of looper time, comfortably past the 200 passed to
        // animateRadiusTo.
        for (int frame = 0; frame < 20; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            scene.onDrawFrame(gl);
        }
        // Runs anything still queued on the main looper, so work posted during the last frame is
        // done before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // A tolerance of zero means the tween must land exactly on 3, not merely near it.
        assertEquals(3f, holder.getRadius(), 0f);
        assertSame(holder.moveTween, ended[0]);
    }
}
