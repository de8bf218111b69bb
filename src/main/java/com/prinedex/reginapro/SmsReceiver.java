/*
 * Relays every broadcast it receives as the same missed-notification broadcast used by the MMS
 * receiver, ignoring what the received intent carries.
 */
package com.prinedex.reginapro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class SmsReceiver extends BroadcastReceiver {
    final ReginaLauncher launcher;

    SmsReceiver(ReginaLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Intent i = new Intent("com.prinedex.reginapro.missednoti");
        Log.d("MissedNotiWidget", "[ReginaLauncher.SMSReceiver.onReceive()]"+" $$$$$$$$$$$$$$$$$$$$$$$$ Receive Broadcast Receiver");
        launcher.sendBroadcast(i);
    }
};
