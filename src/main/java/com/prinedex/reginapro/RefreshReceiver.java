package com.prinedex.reginapro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * broadcast receiver that refreshes the dialog's list whenever a broadcast arrives
 */
class RefreshReceiver extends BroadcastReceiver {

    /**
     * Any broadcast refreshes the list; with no listener set it does nothing.
     */
    final DialogManager owner;
    RefreshReceiver(DialogManager dialogManager) {
        this.owner = dialogManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (owner.listener != null) {
            owner.listener.notifyDataSetChanged();
        }
    }
}
