/*
 * A Runnable that shows a short toast with the localized clock-app selection text, using the
 * owner's launcher both to look up the string and to show it.
 */
package com.prinedex.regina.clock;

import com.prinedex.reginapro.LauncherUtils;
import com.prinedex.reginapro.R;
import com.prinedex.reginapro.ResourceHelper;

class ClockAppSelectTask implements Runnable {
	final ClockWidget owner;

	ClockAppSelectTask(ClockWidget owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		String _text = ResourceHelper.getInstance(owner.launcher)
				.getString(R.string.clock_widget_clock_app_select_text);

		LauncherUtils.makeShortToast(owner.launcher, _text);
	}
}
