/*
 * Turns each content change it observes into the same missed-notification broadcast that the SMS
 * and MMS receivers send through the launcher.
 */
package com.prinedex.reginapro;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.util.Log;

class TelephonyObserver extends ContentObserver {
    final ReginaLauncher launcher;

    public TelephonyObserver(ReginaLauncher launcher) {
        // new Handler() binds to the looper of the calling thread, so onChange is delivered on
        // that thread, and the constructor must run on a thread that has a looper.
        super(new Handler());
        this.launcher = launcher;
    }

    @Override
    public void onChange(boolean selfChange) {
    	
        super.onChange(selfChange);
        
    	 Log.d("MissedNotiWidget", "[ReginaLauncher.TelephonyContentObserver.onChange()]"+" $$$$$$$$$$$$$$$$$$$$$$$$$$ Receive Broadcast Receiver");
    	 
    	Intent i = new Intent("com.prinedex.reginapro.missednoti");
    	launcher.sendBroadcast(i);
    }
};
