/*
 * Stand-in for Android's native EGL context (com.google.android.gles_jni.EGLContextImpl), for the renderer host
 * that Robolectric lacks. getGL() returns a proxy over GL10/GL11 whose calls do nothing, except that the calls
 * that create names (glGenTextures, glGenBuffers) hand out new ones; other calls answer 0, false or "".
 */
package com.google.android.gles_jni;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class EGLContextImpl extends EGLContext {
    /**
     * Names come from one static counter shared by all contexts and are never freed, unlike real
     * GL, where names belong to a context's share group and deleted names can be reused.
     */
    private static final AtomicInteger NAMES = new AtomicInteger();
    long mEGLContext;
    private GL gl;

    public EGLContextImpl(long context) {
        mEGLContext = context;
    }

    public synchronized GL getGL() {
        if (gl == null) {
            gl = (GL) Proxy.newProxyInstance(GL.class.getClassLoader(), new Class<?>[] { GL10.class, GL11.class },
                    new InvocationHandler() {
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            String name = method.getName();
                            if (name.equals("glGenTextures") || name.equals("glGenBuffers")) {
                                int n = (Integer) args[0];
                                if (args[1] instanceof int[]) {
                                    int[] out = (int[]) args[1];
                                    int offset = (Integer) args[2];
                                    for (int i = 0; i < n; i++) out[offset + i] = NAMES.incrementAndGet();
                                } else {
                                    IntBuffer out = (IntBuffer) args[1];
                                    for (int i = 0; i < n; i++) out.put(out.position() + i, NAMES.incrementAndGet());
                                }
                                return null;
                            }
                            if (name.equals("hashCode")) return System.identityHashCode(proxy);
                            if (name.equals("equals")) return proxy == args[0];
                            if (name.equals("toString")) return "GL stand-in";
                            Class<?> type = method.getReturnType();
                            if (type == boolean.class) return false;
                            if (type == int.class) return 0;
                            if (type == String.class) return "";
                            return null;
                        }
                    });
        }
        return gl;
    }
}
