/*
 * Launches the activity picked from a list of resolved activities after removing dialog 8. When
 * the picked component is the launcher's own intent component, the launcher state is set to 1 with
 * secret access on and committed before the activity starts.
 */
package com.prinedex.reginapro;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

class ResolveInfoClickListener implements DialogInterface.OnClickListener {
	final DialogManager host;
	final List resolveInfos;

	ResolveInfoClickListener(DialogManager host, List resolveInfos) {
		this.host = host;
		this.resolveInfos = resolveInfos;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		host.removeDialogById(8);
		// which is the picked row, so resolveInfos must keep the order the dialog showed.
		ResolveInfo resolveInfo = (ResolveInfo) resolveInfos.get(which);
		Intent intent = new Intent(Intent.ACTION_MAIN);
		ComponentName componentName = new ComponentName(
				resolveInfo.activityInfo.applicationInfo.packageName,
				resolveInfo.activityInfo.name);
		intent.setComponent(componentName);
		intent
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// The state is committed before startActivity, so it is already stored when the launcher's
		// own activity is started.
		if (host.launcher.getIntent().getComponent().equals(
				componentName)) {
			host.launcher.getLauncherState().setState(1);
			host.launcher.getLauncherState().setSecretAccess(true);
			host.launcher.getLauncherState().commit();
		}
		host.launcher.startActivity(intent);
	}

}
