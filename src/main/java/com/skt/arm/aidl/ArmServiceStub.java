package com.skt.arm.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder stub of the IArmService AIDL interface.
 */
public abstract class ArmServiceStub extends Binder implements IArmService {
	/**
	 * Must match the token the proxy writes, because enforceInterface in onTransact compares
	 * against it.
	 */
	private static final String DESCRIPTOR = "com.skt.arm.aidl.IArmService";

	/** Construct the stub and attach it to the interface. */
	public ArmServiceStub() {
		this.attachInterface(this, DESCRIPTOR);
	}

	/**
	 * Cast an IBinder object into an IArmService interface, generating a proxy
	 * if needed.
	 */
	public static IArmService asInterface(IBinder obj) {
		if ((obj == null)) {
			return null;
		}
		// A non-null local interface means the binder lives in this process, so calls reach the
		// object directly without parceling.
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (((iin != null) && (iin instanceof IArmService))) {
			return ((IArmService) iin);
		}
		return new ArmServiceProxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	static final int TRANSACTION_loadPage = (IBinder.FIRST_CALL_TRANSACTION);

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
		case INTERFACE_TRANSACTION: {
			reply.writeString(DESCRIPTOR);
			return true;
		}
		case TRANSACTION_loadPage: {
			// Throws if the caller's interface token differs from DESCRIPTOR.
			data.enforceInterface(DESCRIPTOR);
			String url = data.readString();
			int _result = this.loadPage(url);
			// The no-exception header must come before the result, since the proxy calls
			// readException before readInt.
			reply.writeNoException();
			reply.writeInt(_result);
			return true;
		}
		}
		return super.onTransact(code, data, reply, flags);
	}

}
