/*
 * Drives an EffectView's developer tools without a screen. Key presses go through a
 * CameraKeyListener to the view's camera, and a CaptureDialogRunnable captures a dialog's content
 * view. JUnit creates a new instance for each test, so each test gets its own EffectView, built
 * over a scene on an activity context.
 */
package com.prinedex.tiffany.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeveloperToolsTest {
    /**
     * An activity context, not the application, because a Dialog needs an activity window to show.
     */
    private final Context context = Robolectric.buildActivity(android.app.Activity.class).setup().get();
    private final EffectView effectView = new EffectView(context, new ReginaScene(new TFView(context)));

    private void press(int keyCode) {
        // Builds a new listener for each key and sends only a bare ACTION_DOWN event, so the
        // listener must act on key-down alone.
        new CameraKeyListener(effectView).onKey(effectView, keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    /** Job 80: D-pad keys turn the 3D camera, letter keys move it. */
    @Test
    public void keysTurnAndMoveTheCamera() {
        float[] at = new float[3];
        // The start position is read first because the moves are checked relative to it, while the
        // rotations are checked as absolute values.
        effectView.camera.getPosition(at);
        press(KeyEvent.KEYCODE_DPAD_UP);
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        press(KeyEvent.KEYCODE_H);
        press(KeyEvent.KEYCODE_M);

        // One press each: DPAD_UP is expected to give +1 on axis 0, and DPAD_LEFT -1 on axis 1.
        assertEquals(-1f, effectView.camera.getRotation(1), 1e-6f);
        assertEquals(1f, effectView.camera.getRotation(0), 1e-6f);
        // H moves x by 0.01 and M moves z by 0.1; the 1e-5 tolerance allows for float rounding
        // when these are added to the start value.
        assertEquals(at[0] + 0.01f, effectView.camera.getPosition(0), 1e-5f);
        assertEquals(at[2] + 0.1f, effectView.camera.getPosition(2), 1e-5f);
    }

    /** Job 80: a captured dialog goes to the bitmap callback and closes; with no callback it stays open. */
    @Test
    public void dialogCaptureNeedsACallback() {
        View content = new View(context);
        Dialog dialog = new Dialog(context);
        dialog.setContentView(content);
        dialog.show();

        // The first capture runs with no bitmapCallback set, so the dialog must stay showing.
        new CaptureDialogRunnable(effectView, content, dialog).run();
        assertTrue(dialog.isShowing());

        final List<Bitmap> captured = new ArrayList<Bitmap>();
        effectView.bitmapCallback = new BitmapCallback() {
            public void onBitmapReady(Bitmap bitmap) {
                captured.add(bitmap);
            }
        };
        // With a callback set, exactly one bitmap is delivered and the dialog is dismissed.
        new CaptureDialogRunnable(effectView, content, dialog).run();
        assertEquals(1, captured.size());
        assertFalse(dialog.isShowing());
    }
}
