/*
 * Picks an EGL config in two steps: chooseConfig asks EGL how many configs match configSpec,
 * fetches exactly that many, then hands them to the subclass's selectConfig. A failed query, a
 * zero match count or a null selection each become an IllegalArgumentException, so callers never
 * receive a null config. The constructor may first rewrite the spec to require ES 2 rendering.
 */
package com.prinedex.tiffany.world;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * <pre>
 * Base <code>EGLConfigChooser</code> that queries the configs matching the
 * spec and lets subclasses select one of them.
 * </pre>
 */
abstract class BaseConfigChooser implements EglConfigChooser {

    final TFView view;

    protected int[] configSpec;

    public BaseConfigChooser(TFView view, int[] configSpec) {
        this.view = view;
        // view must be assigned before this call, because addRenderableType reads its client
        // version.
        this.configSpec = addRenderableType(configSpec);
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        // The first pass passes a null array to learn only the match count.
        int[] num_config = new int[1];
        if (!egl.eglChooseConfig(display, configSpec, null, 0, num_config)) {
            throw new IllegalArgumentException("eglChooseConfig failed");
        }

        int numConfigs = num_config[0];

        if (numConfigs <= 0) {
            throw new IllegalArgumentException("No configs match configSpec");
        }

        EGLConfig[] configs = new EGLConfig[numConfigs];
        if (!egl.eglChooseConfig(display, configSpec, configs, numConfigs,
                num_config)) {

            throw new IllegalArgumentException("eglChooseConfig#2 failed");
        }
        EGLConfig config = selectConfig(egl, display, configs);
        if (config == null) {
            throw new IllegalArgumentException("No config chosen");
        }

        return config;
    }

    abstract EGLConfig selectConfig(EGL10 egl, EGLDisplay display,
            EGLConfig[] configs);

    private int[] addRenderableType(int[] configSpec) {
        int[] result;
        if (view.eglContextClientVersion == 2) {
            final int spec_size = configSpec.length;
            // We know none of the subclasses define EGL_RENDERABLE_TYPE.
            // And we know the configSpec is well formed.
            final int EGL_RENDERABLE_TYPE = 0x3040;
            final int EGL_OPENGL_ES2_BIT = 4;
            int[] newConfigSpec = new int[spec_size + 2];
            // Copies all but the last entry, which is taken to be the EGL_NONE terminator, then
            // appends the renderable-type pair and a new terminator; a 13-entry spec becomes 15
            // entries.
            System.arraycopy(configSpec, 0, newConfigSpec, 0, spec_size - 1);
            newConfigSpec[spec_size-1] = EGL_RENDERABLE_TYPE;
            newConfigSpec[spec_size] = EGL_OPENGL_ES2_BIT;
            newConfigSpec[spec_size+1] = EGL10.EGL_NONE;
            result = newConfigSpec;
        } else {
            result = configSpec;
        }
        return result;
    }
}
