package com.prinedex.reginapro;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.prinedex.tiffany.world.SceneNode;
import com.prinedex.tiffany.world.TFView;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;

/** Starts the launcher with its 3D view on a 480x800 surface and drives touches and frames through it. */
class HomeFixture {
    final ReginaLauncher launcher;
    private long downTime;

    HomeFixture() throws Exception {
        launcher = Robolectric.buildActivity(ReginaLauncher.class).setup().get();
        TFView view = launcher.getWorld().getRenderer();
        view.surfaceCreated(view.getHolder());
        view.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, 480, 800);
        frames(60);
    }

    /** Lets the render thread draw and the main looper run for n frames of 16 ms. */
    void frames(int n) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            launcher.getWorld().requestRender();
            Thread.sleep(3);
        }
        // a slow render thread (a pause of the JVM) catches up before the test goes on
        CountDownLatch drawn = new CountDownLatch(1);
        launcher.getWorld().post(drawn::countDown);
        drawn.await(1, TimeUnit.SECONDS);
    }

    boolean await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            frames(1);
        }
        return done.call();
    }

    void touch(int action, float x, float y) throws InterruptedException {
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
        }
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        launcher.getInputIntercepter().dispatchTouchEvent(e);
        e.recycle();
        frames(1);
    }

    /** Presses Back as the key arrives: down and up through the launcher. */
    void back() {
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    void tap(Point p) throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, p.x, p.y);
        touch(MotionEvent.ACTION_UP, p.x, p.y);
        frames(30);
    }

    void drag(float x0, float y0, float x1, float y1, int steps) throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= steps; i++) {
            touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps);
        }
        touch(MotionEvent.ACTION_UP, x1, y1);
        frames(60);
    }

    void longPress(Point p) throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, p.x, p.y);
        frames(50);
        touch(MotionEvent.ACTION_UP, p.x, p.y);
        frames(30);
    }

    /** Opens the app list by the band's centre button and holds an app in it down: where it is held. */
    Point holdAppInTheList() throws InterruptedException {
        tap(new Point(240, findNode(launcher.getLauncherElement().leftAppPanel).y));
        frames(60);
        Point app = find(launcher.getAppListElement());
        touch(MotionEvent.ACTION_DOWN, app.x, app.y);
        frames(50);
        return app;
    }

    /** Long-presses at from, drags to to, rests there for one more move and lets go. */
    void holdAndDrag(Point from, Point to) throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, from.x, from.y);
        frames(50);
        dragAndDrop(from, to);
    }

    /** Drags a held item from from to to, rests there for one more move and lets go. */
    void dragAndDrop(Point from, Point to) throws InterruptedException {
        for (int i = 1; i <= 9; i++) {
            touch(MotionEvent.ACTION_MOVE, from.x + (to.x - from.x) * Math.min(i, 8) / 8, from.y + (to.y - from.y) * Math.min(i, 8) / 8);
        }
        frames(10);
        touch(MotionEvent.ACTION_UP, to.x, to.y);
        frames(60);
    }

    /** A screen point where the world picks a panel inside the node, or null. */
    Point findNode(SceneNode node) {
        for (int y = 5; y < 800; y += 10) {
            for (int x = 5; x < 480; x += 10) {
                SceneNode hit = launcher.getWorld().pick(x, y);
                for (SceneNode n = hit; n != null; n = n.getParent()) {
                    if (n == node) {
                        return new Point(x, y);
                    }
                }
            }
        }
        return null;
    }

    /** A screen point where the world picks a panel of the element, or null. */
    Point find(BaseElement element) {
        for (int y = 5; y < 800; y += 10) {
            for (int x = 5; x < 480; x += 10) {
                SceneNode hit = launcher.getWorld().pick(x, y);
                if (hit != null && element.containsObject(hit)) {
                    return new Point(x, y);
                }
            }
        }
        return null;
    }

    /** The first element of the given type on the current workspace, or null. */
    <T> T element(Class<T> type) {
        for (Object o : launcher.getElementLocator().getCurrentWorkspace().getElements()) {
            if (type.isInstance(o)) {
                return type.cast(o);
            }
        }
        return null;
    }
}
