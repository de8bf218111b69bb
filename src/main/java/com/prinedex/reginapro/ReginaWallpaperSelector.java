/*
 * Lets the user pick a wallpaper from one theme. It takes the theme from the starting intent's
 * extras, reads the thumbnail width and height dimensions through ResourceHelper, and opens an
 * editor on the app's private shared preferences. It then sets up a Gallery with
 * WallpaperGalleryAdapter and WallpaperSelectedListener, a preview image view, and a button
 * handled by ApplyWallpaperClickListener, each given this activity. The thumbnail and wallpaper
 * lists start empty here.
 */
package com.prinedex.reginapro;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

public class ReginaWallpaperSelector extends Activity {

	private static final String tag = "ReginaWallpaperSelector";

    private String selectedPackage;
    String selectedLabel;

    int iconWidth, iconHeight;

    ArrayList<Integer> thumbnails;
    ArrayList<Integer> wallpapers;
    Gallery wallpaperGallery;
    ImageView wallpaperImage;

    private Button setWallpaperButton;

    Resources resources;
    private SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    private ResourceHelper iconMetrics;

    private static boolean initialized = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		//
		// Procedure
		// 1. get the package name from the parent activity
		//
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.wallpaper_list);

        wallpapers = new ArrayList();
        thumbnails = new ArrayList();

		prefs = getApplicationContext().getSharedPreferences(
				getString(R.string.regina_pref_name), Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		iconMetrics = ResourceHelper.getInstance(this);
		iconWidth = iconMetrics.getDimensionPixelSize(R.dimen.theme_wallpaper_icon_width);
		iconHeight = iconMetrics.getDimensionPixelSize(R.dimen.theme_wallpaper_icon_height);
        
		Bundle extras = getIntent().getExtras();
		// Takes the first non-empty extra key as the package and its value as the label. Bundle
		// key order is not defined, so the intent should carry a single such extra; with no
		// non-empty key, both fields stay null.
		for (String item : extras.keySet()) {
			if (item.length() > 0) {
				selectedPackage = item;
				selectedLabel = (String) extras.get(item);
				break;
			}
		}

        wallpaperGallery = (Gallery) findViewById(R.id.wallpaperGallery);
        // Sets the gap between gallery items to one pixel.
        wallpaperGallery.setSpacing(1);

        wallpaperGallery.setOnItemSelectedListener(new WallpaperSelectedListener(this));
        wallpaperGallery.setAdapter(new WallpaperGalleryAdapter(this, this));
		
        wallpaperImage = (ImageView) findViewById(R.id.wallpaperImage);
        
        setWallpaperButton = (Button) findViewById(R.id.setWallpaperButton);
        setWallpaperButton.setOnClickListener(new ApplyWallpaperClickListener(this));

	}

}
