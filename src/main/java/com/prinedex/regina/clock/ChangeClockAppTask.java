package com.prinedex.regina.clock;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.pm.ResolveInfo;

import com.prinedex.reginapro.AppFilter;
import com.prinedex.reginapro.R;

import java.util.List;

/**
 * Back row 1 ("change clock application"), also run when no clock app is stored yet: lists the
 * launcher's applications and stores the one picked as the app a tap on the digits opens.
 */
class ChangeClockAppTask implements Runnable, DialogInterface.OnClickListener {
	final ClockWidget owner;
	private List apps;

	ChangeClockAppTask(ClockWidget owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		apps = new AppFilter(owner.launcher).getLauncherActivities(true);
		CharSequence[] labels = new CharSequence[apps.size()];
		for (int i = 0; i < labels.length; i++)
			labels[i] = ((ResolveInfo) apps.get(i)).loadLabel(owner.launcher.getPackageManager());
		new AlertDialog.Builder(owner.launcher).setTitle(R.string.clock_widget_change_clock_application)
				.setItems(labels, this).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ResolveInfo info = (ResolveInfo) apps.get(which);
		owner.launcher.getPreferences().setClockApp(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
		owner.launcher.getPreferences().commit();
	}
}
