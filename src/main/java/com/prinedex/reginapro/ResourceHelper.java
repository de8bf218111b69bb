/*
 * Wraps the application's Resources in a lazily created single instance, adding pixel rounding and
 * a divide-by-1000 scaling on top of plain dimension, color, string and drawable lookups.
 */
package com.prinedex.reginapro;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.util.Locale;

public class ResourceHelper {
	private static final String TAG = "ResourceCare";
	public static final int KIND_0 = 0;
	public static final int KIND_1 = 1;
	public static final int KIND_2 = 2;
	public static final int KIND_3 = 3;
	
	private static ResourceHelper instance = null;
	private Resources resources;
	private Context context;

	/**
	 * The first call fixes the instance to the application context; later calls ignore their
	 * argument.
	 */
	public static ResourceHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ResourceHelper(context.getApplicationContext());
		}
		return instance;
	}
	
	private ResourceHelper(Context context) {
		this.context = context;
		this.resources = context.getResources();
	}
	
	public int getTrashHeight(){
		return instance.getDimensionPixelSize(R.dimen.band_bottombg_trash_height);
	}
	
	public int getDimensionPixelSize(int id) {
		// Adding 0.5 before truncating rounds to the nearest pixel, for example 10.4 gives 10 and
		// 10.6 gives 11.
		return (int) (resources.getDimension(id) + 0.5f);
	}
	
	public float getDimensionFloat(int id) {
		return resources.getDimension(id);
	}
	
	public float getScaledDimension(int id) {
		// A dimension of 1500 pixels yields 1.5.
		return resources.getDimension(id) / 1000f;
	}
	
	public int getColor(int id) {
		return resources.getColor(id);
	}
	
	public String getString(int id) {
		return resources.getString(id);
	}
	
	public String getStringArrayItem(int id, int index) {
		return resources.getStringArray(id)[index];
	}
	
	public Drawable getDrawable(int id) {
		return resources.getDrawable(id);
	}
	
	public static Locale getLocale() {
		return Locale.getDefault();
	}
	
	/**
	 * Every kind, listed or not, returns null.
	 */
	public static String getNullString(int kind) {
		switch (kind) {
		case KIND_0 : 
		default :
			return null;
		}
	}
}
