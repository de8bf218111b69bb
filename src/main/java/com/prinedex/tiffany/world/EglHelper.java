/*
 * Sets up and releases EGL for a TFView. start() must run first: it initializes the default
 * display, picks a config through view.effect and creates a context through view.scene.
 * createSurface then builds a window surface through view.ticker, makes it current and returns the
 * GL, wrapped by view.frameCallback when one is set. finish frees the context and display but not
 * the surface, which only destroySurface releases.
 */
package com.prinedex.tiffany.world;

import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;

/**
 * The EGL display, context and window surface of a TFView, made with the view's config chooser
 * and factories.
 */
class EglHelper {
    final TFView view;
    EGL10 egl;
    EGLDisplay display;
    EGLConfig eglConfig;
    EGLContext context;
    EGLSurface surface;

    EglHelper(TFView view) {
        this.view = view;
    }

    void start() {
        egl = (EGL10) EGLContext.getEGL();
        display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        // The display check short-circuits, so eglInitialize never runs on EGL_NO_DISPLAY; the
        // version it reports is thrown away.
        if (display == EGL10.EGL_NO_DISPLAY || !egl.eglInitialize(display, new int[2])) {
            throw new RuntimeException("eglInitialize failed: " + egl.eglGetError());
        }
        eglConfig = view.effect.chooseConfig(egl, display);
        context = view.scene.createContext(egl, display, eglConfig);
        if (context == null || context == EGL10.EGL_NO_CONTEXT) {
            // Nulling the context before throwing keeps finish() from destroying EGL_NO_CONTEXT.
            context = null;
            throw new RuntimeException("createContext failed: " + egl.eglGetError());
        }
        surface = null;
    }

    /** Makes a window surface for the holder current; null when it cannot be made. */
    GL createSurface(SurfaceHolder holder) {
        // Releasing the old surface first lets a new holder replace it.
        destroySurface();
        surface = view.ticker.createWindowSurface(egl, display, eglConfig, holder);
        if (surface == null || surface == EGL10.EGL_NO_SURFACE) {
            // Nulling keeps destroySurface from handing EGL_NO_SURFACE to the ticker.
            surface = null;
            return null;
        }
        if (!egl.eglMakeCurrent(display, surface, surface, context)) {
            // The surface stays set here, so a later destroySurface still frees it.
            return null;
        }
        GL gl = context.getGL();
        return view.frameCallback != null ? view.frameCallback.wrap(gl) : gl;
    }

    /** False when the context was lost. */
    boolean swap() {
        // Any failure other than a lost context still counts as true, e.g. EGL_BAD_SURFACE.
        return egl.eglSwapBuffers(display, surface) || egl.eglGetError() != EGL11.EGL_CONTEXT_LOST;
    }

    void destroySurface() {
        if (surface != null) {
            // The surface is unbound from the context before it is destroyed.
            egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            view.ticker.destroySurface(egl, display, surface);
            surface = null;
        }
    }

    void finish() {
        if (context != null) {
            view.scene.destroyContext(egl, display, context);
            context = null;
        }
        if (display != null) {
            egl.eglTerminate(display);
            display = null;
        }
    }
}
