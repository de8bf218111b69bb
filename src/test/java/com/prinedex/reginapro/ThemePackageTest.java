/*
 * Installs a fake theme package, then drives the theme list (ReginaThemeSelector) and the
 * wallpaper picker (ReginaWallpaperSelector) under Robolectric. Each test builds the next activity
 * from the intent the previous one started, so data flows from the installed package, through the
 * list row, to the wallpaper gallery and, in the last test, to the launcher's saved wallpaper
 * file. The package is installed before the selector is built, so the list is filled from it
 * during setup.
 */
package com.prinedex.reginapro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hosts.ThemePackage;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ThemePackageTest {

    /** Job 74: an installed theme package is listed; its numbered wallpapers end at the first gap. */
    @Test
    public void themePackageIsListedAndItsWallpapersEndAtAGap() {
        // Wallpapers 0 and 1 each have their "s" variant and 2 is missing, so number 3 is never
        // reached and the count is 2, not 3.
        ThemePackage.install(RuntimeEnvironment.getApplication(), "com.example.theme", "Ocean", "theme_wallpaper_0",
                "theme_wallpaper_0s", "theme_wallpaper_1", "theme_wallpaper_1s", "theme_wallpaper_3",
                "theme_wallpaper_3s");
        ReginaThemeSelector themes = Robolectric.buildActivity(ReginaThemeSelector.class).setup().get();
        assertEquals(1, themes.getListAdapter().getCount());
        assertEquals("Ocean", themes.labels.get(0));

        // Position 0 is the only row; the intent it starts is what the wallpaper selector reads to
        // know which package to show.
        themes.getListView().performItemClick(null, 0, 0);
        Intent started = shadowOf(themes).getNextStartedActivity();
        ReginaWallpaperSelector wallpapers = Robolectric.buildActivity(ReginaWallpaperSelector.class, started)
                .setup().get();
        assertEquals(2, wallpapers.wallpapers.size());
        assertEquals(2, wallpapers.wallpaperGallery.getAdapter().getCount());
    }

    /** Job 74: a theme package removed once listed keeps its row, without a thumbnail, and has no wallpapers. */
    @Test
    public void removedThemePackageShowsNoThumbnailAndNoWallpapers() {
        ThemePackage.install(RuntimeEnvironment.getApplication(), "com.example.theme", "Ocean", "theme_wallpaper_0",
                "theme_wallpaper_0s");
        ReginaThemeSelector themes = Robolectric.buildActivity(ReginaThemeSelector.class).setup().get();
        // The package is removed after setup, so the row built during setup still holds the label;
        // a fresh getView must cope with the package being gone.
        shadowOf(themes.getPackageManager()).removePackage("com.example.theme");
        View row = themes.getListAdapter().getView(0, null, themes.getListView());
        assertEquals("Ocean", ((TextView) row.findViewById(R.id.theme_name)).getText().toString());
        assertNull(((ImageView) row.findViewById(R.id.theme_icon)).getDrawable());

        themes.getListView().performItemClick(row, 0, 0);
        ReginaWallpaperSelector wallpapers = Robolectric.buildActivity(ReginaWallpaperSelector.class,
                shadowOf(themes).getNextStartedActivity()).setup().get();
        assertEquals(0, wallpapers.wallpaperGallery.getAdapter().getCount());
    }

    /** Jobs 13-14: Menu > Wallpaper > Theme lists the theme; its wallpaper, once set, is the shown screen's wallpaper. */
    @Test
    public void themeWallpaperBecomesTheScreenWallpaper() {
        ThemePackage.install(RuntimeEnvironment.getApplication(), "com.example.theme", "Ocean", "theme_wallpaper_0",
                "theme_wallpaper_0s");
        ActivityController<ReginaLauncher> start = Robolectric.buildActivity(ReginaLauncher.class).setup();
        ReginaLauncher launcher = start.get();
        // Menu item 16 and dialog item 1 are the launcher's own ids for this path; if the menu or
        // dialog order changes, these indexes must follow it.
        shadowOf(launcher).clickMenuItem(16);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ReginaThemeSelector themes = Robolectric.buildActivity(ReginaThemeSelector.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        themes.getListView().performItemClick(null, 0, 0);
        Robolectric.buildActivity(ReginaWallpaperSelector.class, shadowOf(themes).getNextStartedActivity()).setup().get()
                .findViewById(R.id.setWallpaperButton).performClick();

        // The wallpaper file is checked only after the launcher has gone through a pause and
        // resume.
        start.pause().resume();
        // The wallpaper path is stored per workspace uid, so the uid of the shown workspace is
        // looked up first.
        int uid = launcher.getPreferences().getWorkspaceUid(launcher.getElementLocator().getWorkspaceIndex(), false);
        assertTrue(new File(launcher.getPreferences().getWallpaper2(uid)).exists());
    }
}
