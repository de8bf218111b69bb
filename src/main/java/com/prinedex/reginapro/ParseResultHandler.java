/*
 * Receives VersionXmlLoader's result code in msg.what, installs the adapter the loader built and
 * flips the profile switcher to its next view. Code 0 shows the count of updatable items. Code 1
 * shows the ru_status_network_disable text and disables the update-all button. Any other code only
 * installs and switches.
 */
package com.prinedex.reginapro;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewSwitcher;

class ParseResultHandler extends Handler {
	final ReginaCheckForUpdate activity;

	ParseResultHandler(ReginaCheckForUpdate activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.setListAdapter(activity.mAdapter);
		ViewSwitcher switcher = (ViewSwitcher) activity.findViewById(R.id.profileSwitcher);
		switcher.showNext();

		switch (msg.what) {
			case 0:
				DebugLog.debug("ReginaCheckForUpdate", "Show Regina components which can be updated.", activity.mShowLogs);
				activity.updateStatus(activity.countUpdatable());
				break;
			case 1:
				DebugLog.debug("ReginaCheckForUpdate", "Failed to parse XML!!", activity.mShowLogs);
				((TextView) activity.findViewById(R.id.statustext)).setText(R.string.ru_status_network_disable);
				((Button) activity.findViewById(R.id.updateAll)).setEnabled(false);
				break;
		}
	}
}
