package com.prinedex.reginapro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ResolveInfo;

/**
 * The appointment widget's calendar app row: lists the applications of the dialog manager's
 * AppListAdapter and stores the one picked as the app the widget's rows open.
 */
public class ApptAppPickTask implements Runnable, DialogInterface.OnClickListener {
	final WidgetItem widget;

	public ApptAppPickTask(WidgetItem widget) {
		this.widget = widget;
	}

	@Override
	public void run() {
		new AlertDialog.Builder(widget.launcher).setTitle(R.string.rg_widget_calendar_app_setting)
				.setAdapter(widget.launcher.getDialogManager().listener, this).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ResolveInfo info = (ResolveInfo) widget.launcher.getDialogManager().listener.apps.get(which);
		widget.launcher.getPreferences().setApptPackage(info.activityInfo.packageName);
		widget.launcher.getPreferences().setApptClass(info.activityInfo.name);
		widget.launcher.getPreferences().commit();
		widget.onUpdate();
	}
}
