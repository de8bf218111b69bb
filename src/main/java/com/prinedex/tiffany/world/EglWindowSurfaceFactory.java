package com.prinedex.tiffany.world;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * An interface for customizing the eglCreateWindowSurface and eglDestroySurface
 * calls.
 */
public interface EglWindowSurfaceFactory {
	/**
	 * Create a window surface for the given native window.
	 */
	EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display,
                                   EGLConfig config, Object nativeWindow);

	/**
	 * Releases a surface returned by createWindowSurface. The default implementation ignores EGL's
	 * failure result.
	 */
	void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface);
}
