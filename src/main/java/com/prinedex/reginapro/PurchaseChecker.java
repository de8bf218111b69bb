package com.prinedex.reginapro;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;

import com.skt.arm.aidl.ArmServiceStub;
import com.skt.arm.aidl.IArmService;

/**
 * Asks the licence service (IArmService) about this package. Until the service has answered, and
 * when it is missing or fails, the result stays NOT_CHECKED; only the service's own answer is
 * stored, and any answer but LICENSED ends the launcher.
 */
class PurchaseChecker implements ServiceConnection {
	static final int NOT_CHECKED = -1;
	static final int LICENSED = 0;
	private static final String TAG = "PurchaseChecker";
	private static final String SERVICE_ACTION = "com.skt.arm.aidl.IArmService";

	private final ReginaLauncher launcher;
	private boolean bound;
	int result = NOT_CHECKED;

	PurchaseChecker(ReginaLauncher launcher) {
		this.launcher = launcher;
	}

	void check() {
		Intent intent = new Intent(SERVICE_ACTION);
		ResolveInfo info = launcher.getPackageManager().resolveService(intent, 0);
		if (info == null) {
			DebugLog.warn(TAG, "licence service not installed");
			return;
		}
		intent.setClassName(info.serviceInfo.packageName, info.serviceInfo.name);
		bound = launcher.bindService(intent, this, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		IArmService arm = ArmServiceStub.asInterface(service);
		try {
			result = arm.loadPage(launcher.getPackageName());
			DebugLog.debug(TAG, "licence service answered " + result, true);
			// Any answer but the licensed one ends the launcher.
			if (result != LICENSED) {
				launcher.finish();
			}
		} catch (RemoteException e) {
			DebugLog.warn(TAG, "licence service failed: " + e);
		}
		release();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

	void release() {
		if (bound) {
			bound = false;
			launcher.unbindService(this);
		}
	}
}
