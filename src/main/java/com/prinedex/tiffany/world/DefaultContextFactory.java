/*
 * Creates and destroys EGL contexts for a TFView, requesting the view's client version when it is
 * non-zero.
 */
package com.prinedex.tiffany.world;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

class DefaultContextFactory implements EglContextFactory {

    final TFView hostView;

    private int clientVersion;

    DefaultContextFactory(TFView view) {
        hostView = view;
        clientVersion = 0x3098; // EGL_CONTEXT_CLIENT_VERSION
    }

    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
        Logger.info("TFView", "Create Context");
        // No shared context is passed; a version of 0 sends a null attribute list so EGL uses its
        // defaults, otherwise the list is key, version, terminator.
        return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT,
                hostView.eglContextClientVersion == 0 ? null : new int[] {
                        clientVersion,
                        hostView.eglContextClientVersion, EGL10.EGL_NONE });
    }

    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        Logger.info("TFView", "Destroy Context");
        // A failed destroy is logged with both handles and then thrown as a RuntimeException.
        if (!egl.eglDestroyContext(display, context)) {
            Logger.error("DefaultContextFactory", "display:" + display
                    + " context: " + context);
            throw new RuntimeException("eglDestroyContext failed");
        }
    }

}
