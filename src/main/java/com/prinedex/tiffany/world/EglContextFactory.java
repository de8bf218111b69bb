package com.prinedex.tiffany.world;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * An interface for customizing the eglCreateContext and eglDestroyContext
 * calls.
 */
public interface EglContextFactory {

	/**
	 * Create the EGLContext object.
	 *
	 * @param egl the EGL10 for the current display.
	 * @param display the current EGLDisplay.
	 * @param eglConfig the EGLConfig object chosen by the config chooser.
	 * @return the EGLContext to use.
	 */
	EGLContext createContext(EGL10 egl, EGLDisplay display,
			EGLConfig eglConfig);

	/**
	 * Destroy the given EGLContext object.
	 *
	 * @param egl the EGL10 for the current display.
	 * @param display the current EGLDisplay.
	 * @param context the EGLContext object to destroy.
	 */
	void destroyContext(EGL10 egl, EGLDisplay display,
                        EGLContext context);
}
