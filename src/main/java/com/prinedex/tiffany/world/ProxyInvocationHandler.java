/*
 * Forwards every proxy method call, with its Method and arguments, to TFLua under the stored
 * instance and proxy ids, and tells TFLua to drop the proxy when the handler is finalized.
 */
package com.prinedex.tiffany.world;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class ProxyInvocationHandler implements InvocationHandler {
	public final int instanceId;
	public final int proxyId;
	
	public ProxyInvocationHandler(int instanceId, int proxyId) {
		this.instanceId = instanceId;
		this.proxyId = proxyId;
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		TFLua.cm_unref_proxy(instanceId, proxyId);
	}
	
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		return TFLua.cm_invoke_proxy(instanceId, proxyId, method, args);
	}
}
