/*
 * Stand-in for the engine's native Lua bridge (libtflua), which can't be had here: there is no Lua runtime, so
 * a call into a Lua proxy fails with UnsupportedOperationException, and releasing a proxy has nothing to free.
 */
package com.prinedex.tiffany.world;

import java.lang.reflect.Method;

public final class TFLua {
    private TFLua() {
    }

    public static Object cm_invoke_proxy(int instanceId, int proxyId, Method method, Object[] args) {
        throw new UnsupportedOperationException("no Lua runtime: " + method.getName());
    }

    public static void cm_unref_proxy(int instanceId, int proxyId) {
    }
}
