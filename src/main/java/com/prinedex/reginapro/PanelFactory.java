/*
 * Process-wide factory that turns pixel sizes and positions into ratio units via
 * LauncherUtils.toWidthRatio and builds scene layers from them. init must run before getInstance;
 * it stores the launcher and scene and replaces any earlier instance.
 */
package com.prinedex.reginapro;

import android.util.Log;

import com.prinedex.tiffany.world.AnimatedLayer;
import com.prinedex.tiffany.world.MeshPanel;
import com.prinedex.tiffany.world.ReginaScene;

public class PanelFactory {	
	private static final String TAG = "PanelMaker";
	private ReginaLauncher launcher;
	private ReginaScene world;
	private static PanelFactory instance;

	private PanelFactory(ReginaLauncher launcher, ReginaScene world) {
		this.launcher = launcher;
		this.world = world;
	}

	public static void init(ReginaLauncher launcher, ReginaScene world) {
		instance = new PanelFactory(launcher,world);
	}

	/**
	 * Before init this logs an error and returns null, so callers get null rather than an
	 * exception.
	 */
	public static PanelFactory getInstance() { 
		if(instance != null)
			return instance;
		Log.e(TAG, "Panel Maker Not Create");
		return null;
	}

	public AnimatedLayer createPanel(int width, int height) {
		float wRatio = LauncherUtils.toWidthRatio(launcher, width);
		// Both sizes pass through toWidthRatio, so width and height are measured on one scale.
		float hRatio = LauncherUtils.toWidthRatio(launcher, height);
		return new AnimatedLayer(wRatio, hRatio);
	}

	public MeshPanel createWidget(int width, int height) {
		float wRatio = LauncherUtils.toWidthRatio(launcher, width);
		float hRatio = LauncherUtils.toWidthRatio(launcher, height);
		return new MeshPanel(wRatio, hRatio);
	}

	/**
	 * The position is converted the same way, and the layer moves there over the given duration.
	 */
	public void setPanelPosition(AnimatedLayer panel, int x, int y, long duration) {
		panel.moveTo(LauncherUtils.toWidthRatio(launcher, x), 
				 LauncherUtils.toWidthRatio(launcher, y),
				 duration);
	}
}
