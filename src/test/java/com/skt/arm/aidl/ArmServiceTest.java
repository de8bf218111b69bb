/*
 * Exercises a binder stub and proxy pair inside one process: an ArmServiceStub whose loadPage
 * returns the URL's length, and an ArmServiceProxy that sends calls to it. One test checks the
 * proxy round trip. The other sends a parcel with a different interface token and expects the stub
 * to put a SecurityException into the reply.
 */
package com.skt.arm.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArmServiceTest {
    private final ArmServiceStub service = new ArmServiceStub() {
        public int loadPage(String url) {
            return url.length();
        }
    };

    /** Job 76: the licence call goes through the binder and its int answer comes back. */
    @Test
    public void proxyCallsTheServiceOverItsBinder() throws Exception {
        // asInterface on the stub itself is expected to return the same object.
        assertEquals(service, ArmServiceStub.asInterface(service));
        // 22 is the length of the package name passed in, which shows the answer came back through
        // loadPage.
        assertEquals(22, new ArmServiceProxy(service).loadPage("com.prinedex.reginapro"));
    }

    /** The refusal comes back in the reply, as it does across processes. */
    @Test
    public void callWithAnotherInterfaceTokenIsRefused() throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("com.example.IOther");
        data.writeString("com.prinedex.reginapro");
        try {
            service.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            // readException rethrows an exception the stub wrote into the reply; if none was
            // written, fail() is reached.
            reply.readException();
            fail();
        } catch (SecurityException expected) {
        } finally {
            // Parcels from obtain() are recycled whether or not the call failed.
            data.recycle();
            reply.recycle();
        }
    }
}
