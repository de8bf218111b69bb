/*
 * Only logs when a broadcast arrives, together with the intent's data string; it changes nothing
 * on the owner.
 */
package com.prinedex.reginapro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UpdateBroadcastReceiver extends BroadcastReceiver {
    
    final WorkspaceControlBtn owner;

    UpdateBroadcastReceiver(WorkspaceControlBtn owner) {
        this.owner = owner;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {

        DebugLog.debug("ElementWorkspaceControlBtn", "[UpdateBroadcastReceiver.onReceive()] <<<<<<<<<<<<<<<<<<<<<<<", false);
        // A null data string is printed as the text null, since Java string concatenation turns
        // null into that word.
        DebugLog.debug("ElementWorkspaceControlBtn",
                "[UpdateBroadcastReceiver.onReceive()] intent.getDataString()="
                        + intent.getDataString(), false);
    }
}
