package com.prinedex.regina.missedcall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Redraws the widget's counts on each "missednoti" broadcast; the intent carries no extras.
 */
class MissedNotiReceiver extends BroadcastReceiver {
	final MissedNotiWidget owner;

	MissedNotiReceiver(MissedNotiWidget owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		owner.onUpdate();
	}
}
