/*
 * Asks the owning widget's launcher to refresh when it runs as a row's tap action.
 */
package com.prinedex.regina.appt;

class WidgetRefreshTask implements Runnable {

	final AppointmentWidget widget;

	WidgetRefreshTask(AppointmentWidget widget) {
		this.widget = widget;
	}

	public void run() {
		widget.launcher.refresh();
	}
}
