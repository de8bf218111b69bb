/*
 * Client side of a binder interface: loadPage marshals its argument into a Parcel and sends it
 * through the IBinder given at construction, then reads the int reply. asBinder returns that same
 * remote object.
 */
package com.skt.arm.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client-side proxy of the IArmService AIDL interface.
 */
class ArmServiceProxy implements IArmService {

	private IBinder mRemote;

	ArmServiceProxy(IBinder remote) {
		mRemote = remote;
	}

	@Override
	public IBinder asBinder() {
		return mRemote;
	}

	public String getInterfaceDescriptor() {
		return "com.skt.arm.aidl.IArmService";
	}

	@Override
	public int loadPage(String url) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		int _result;

		try {
			_data.writeInterfaceToken("com.skt.arm.aidl.IArmService");
			_data.writeString(url);
			// Flags 0 make this a blocking call. readException rethrows any exception reported by
			// the remote side, and both parcels are recycled in the finally block even on failure.
			mRemote.transact(ArmServiceStub.TRANSACTION_loadPage, _data, _reply, 0);
			_reply.readException();
			_result = _reply.readInt();
		} finally {
			_reply.recycle();
			_data.recycle();
		}

		return _result;
	}
}
