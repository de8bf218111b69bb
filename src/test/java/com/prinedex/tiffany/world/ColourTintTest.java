/*
 * Records the glColor4f and glScalef calls that one scene frame makes through a proxy GL10. It
 * checks that setScale(1, 0, 0) on a layer, used here as a red tint, gives one glColor4f of opaque
 * red and no glScalef call at all.
 */
package com.prinedex.tiffany.world;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ColourTintTest {
    /** Job 36: an item held over the trash is tinted red; it keeps its size. */
    @Test
    public void aTintColoursThePanelWithoutScalingIt() {
        final List<String> calls = new ArrayList<String>();
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
                (proxy, method, args) -> {
                    if (method.getName().equals("glColor4f") || method.getName().equals("glScalef")) {
                        calls.add(method.getName() + Arrays.toString(args));
                    }
                    // Proxy answers must fit primitive return types, because null would fail
                    // unboxing; so int methods get 0, boolean methods get false, and void or
                    // object methods get null.
                    return method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null;
                });
        ReginaScene scene = new ReginaScene(new TFView(RuntimeEnvironment.getApplication()));
        scene.onSurfaceChanged(gl, 480, 800);
        AnimatedLayer layer = new AnimatedLayer(scene, 1f, 1f);

        // The three arguments act here as red, green and blue colour factors, not as a size.
        layer.setScale(1f, 0f, 0f); // LauncherUtils.applyColorTransform(layer, RgbColor.RED)
        scene.onDrawFrame(gl);

        // The list must hold exactly one call, so any glScalef, or a second glColor4f such as a
        // reset to white, fails the test.
        assertEquals(Arrays.asList("glColor4f[1.0, 0.0, 0.0, 1.0]"), calls);
    }
}
