package com.skt.arm.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The licence service's AIDL interface.
 */
public interface IArmService extends IInterface {
	int loadPage(String url) throws RemoteException;
}
