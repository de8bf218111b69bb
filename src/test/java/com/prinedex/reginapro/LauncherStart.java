/*
 * Starts the launcher activity under Robolectric and drives it until its screens are filled, then
 * prints every workspace with its elements, the dock's two intents and the view mode to standard
 * output. launch() is shared: other tests call it to get a fully started launcher. It must run its
 * steps in order: close earlier launchers, build and set up the activity, give the 3D view its
 * surface, and only then pump the main looper while real time passes for the worker threads.
 * start() only reads the launcher's state and asserts nothing.
 */
package com.prinedex.reginapro;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.os.Looper;

import com.prinedex.tiffany.world.TFView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The host's part of a start: builds the activity, gives the 3D view its surface, lets the loaders and the
 * render thread run, and prints what the launcher shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h533dp-hdpi")
public class LauncherStart {

    /**
     * Returns a launcher that has had about 3 s of main-looper time and at least 600 ms of real
     * time to load.
     */
    static ReginaLauncher launch() throws InterruptedException {
        TestHostApplication.closeLaunchers();
        ReginaLauncher launcher = Robolectric.buildActivity(ReginaLauncher.class).setup().get();
        // The 3D view is taken as the root layout's first child; a layout with another view first
        // would fail here with a ClassCastException.
        TFView view = (TFView) launcher.getRootLayout().getChildAt(0);
        // The surface callbacks are called by hand, created before changed as the platform orders
        // them; 480 by 800 pixels is the configured w320dp-h533dp at hdpi (320 × 1.5 = 480, 533 ×
        // 1.5 ≈ 800).
        view.surfaceCreated(view.getHolder());
        view.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, 480, 800);
        // Each of the 30 rounds moves the main looper's clock on by 100 ms and then sleeps 20 ms
        // of real time, so tasks posted from other threads between rounds are run in the next one.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return launcher;
    }

    @Test
    public void start() throws InterruptedException {
        ReginaLauncher launcher = launch();
        WorkspaceControlManager workspaces = launcher.getElementLocator();
        // Mode 0 is printed as the normal workspaces and mode 1 as the secret ones; both are
        // walked whichever is shown.
        for (int mode = 0; mode < 2; mode++) {
            for (int i = 0; i < workspaces.getWorkspaceCountByType(mode); i++) {
                Workspace w = workspaces.getWorkspaceAt(mode, i);
                // "(shown)" marks the one workspace whose type equals getSecretWorkspaceIndex()
                // and whose index equals getWorkspaceIndex().
                System.out.println((mode == 0 ? "workspace " : "secret workspace ") + i + " uid=" + w.getUid()
                        + (mode == launcher.getSecretWorkspaceIndex() && i == workspaces.getWorkspaceIndex() ? " (shown)" : ""));
                for (Object o : w.getElements()) {
                    // Every element is cast to BaseElement; any other object in the list would
                    // throw here.
                    BaseElement e = (BaseElement) o;
                    // Folders print their title and shortcuts their intent's component; any other
                    // element prints only its type name and id.
                    System.out.println("    " + e.getItemTypeName() + " " + (e instanceof FolderElement
                            ? ((FolderElement) e).getTitle2() : e instanceof ShortcutElement
                            ? ((ShortcutElement) e).getIntent().getComponent() : "") + " id=" + e.getElementId());
                }
            }
        }
        // The dock's left and right intents are read straight from its fields.
        WorkspaceControlBtn dock = launcher.getLauncherElement();
        System.out.println("dock: left=" + dock.leftIntent + " right=" + dock.rightIntent);
        System.out.println("view mode: " + launcher.viewModeName(launcher.getViewMode2())
                + (launcher.isSecretWorkspace() ? " (secret)" : ""));
    }
}
