/*
 * Requests a config by component sizes and then filters EGL's matches itself: depth and stencil
 * must be at least the requested sizes, while red, green, blue and alpha must equal them exactly.
 * The first config in EGL's order that passes wins; returning null makes the base class throw.
 */
package com.prinedex.tiffany.world;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * <pre>
 * A <code>EGLConfigChooser</code> that match requested component sizes.
 * </pre>
 */
class ComponentSizeConfigChooser extends BaseConfigChooser {

    final TFView hostView;

	protected int redSize, greenSize, blueSize, alphaSize, depthSize,
			stencilSize;

    private int[] attribValue = new int[1];

	/**
	 * Constructor.
	 */
    public ComponentSizeConfigChooser(TFView view, int red, int green, int blue,
			int alpha, int depth, int stencil) {
        // EGL treats these sizes as minimums, which is why selectConfig narrows the list
        // afterwards.
        super(view, new int[] {
				// Requested component sizes; the exact matching is
				// performed in selectConfig() below.
                EGL10.EGL_RED_SIZE, red, EGL10.EGL_GREEN_SIZE, green, EGL10.EGL_BLUE_SIZE,
                blue, EGL10.EGL_ALPHA_SIZE, alpha, EGL10.EGL_DEPTH_SIZE, depth,
                EGL10.EGL_STENCIL_SIZE, stencil, EGL10.EGL_NONE });
		hostView = view;
		redSize = red;
		greenSize = green;
		blueSize = blue;
		alphaSize = alpha;
		depthSize = depth;
		stencilSize = stencil;
	}

	@Override
	public EGLConfig selectConfig(EGL10 egl, EGLDisplay display,
			EGLConfig[] configs) {
		for (EGLConfig config : configs) {
			int d = getConfigAttrib(egl, display, config,
					EGL10.EGL_DEPTH_SIZE, 0);
			int s = getConfigAttrib(egl, display, config,
					EGL10.EGL_STENCIL_SIZE, 0);
			// Colour sizes are only queried once depth and stencil pass; for a request of 8,8,8,8
			// with depth 16, a config with depth 24 and colour 5,6,5,0 is skipped.
			if ((d >= depthSize) && (s >= stencilSize)) {
				int r = getConfigAttrib(egl, display, config,
						EGL10.EGL_RED_SIZE, 0);
				int g = getConfigAttrib(egl, display, config,
						EGL10.EGL_GREEN_SIZE, 0);
				int b = getConfigAttrib(egl, display, config,
						EGL10.EGL_BLUE_SIZE, 0);
				int a = getConfigAttrib(egl, display, config,
						EGL10.EGL_ALPHA_SIZE, 0);
				if ((r == redSize) && (g == greenSize) && (b == blueSize)
						&& (a == alphaSize)) {
					return config;
				}
			}
		}
		return null;
	}

	private int getConfigAttrib(EGL10 egl, EGLDisplay display,
			EGLConfig config, int attribute, int defaultValue) {

        // Reuses the single attribValue array; a failed query yields defaultValue, which is 0 at
        // every call site here.
        if (egl.eglGetConfigAttrib(display, config, attribute, attribValue)) {
            return attribValue[0];
		}
		return defaultValue;
	}

}
