/*
 * When a package broadcast arrives without the replacing flag, clears what the launcher holds for
 * that package. It removes elements in workspaces 0 and 1, items through the workspace control
 * button, folder items through deleteFolderItemsByPackage, and elements through the folder
 * controller. A broadcast flagged as a replacement is ignored, so an updated app keeps its items.
 */
package com.prinedex.reginapro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UninstallBroadcastReceiver extends BroadcastReceiver {

	private final static String tag = "UninstallBroadcastReceiver";
	private static final boolean debugEnabled = false;

	private ReginaLauncher launcher;
	private WorkspaceControlBtn itemManager;
	private WorkspaceControlManager widgetManager;

	public UninstallBroadcastReceiver(ReginaLauncher launcher) {
		this.launcher = launcher;
		// Both managers are fetched once here, so the launcher must already provide them when the
		// receiver is built.
		itemManager = this.launcher.getLauncherElement();
		widgetManager = this.launcher.getElementLocator();
	}
	/**
	 * When application is removed, applications and widgets must be removed
	 * too.
	 * @param context
	 * @param intent
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		DebugLog.debug(tag, "[UninstallBroadcastReceiver.onReceive()] <<<<<<<<<<<<<<<<<<<<<<<", debugEnabled);
		DebugLog.debug(tag, "[UninstallBroadcastReceiver.onReceive()] intent.getAction()=" + intent.getAction(), debugEnabled);

		final boolean isReplace = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
		DebugLog.debug(tag, "[ElementWorkspaceControlBtn.UninstallBroadcastReceiver.onReceive()] isReplace=" + isReplace, debugEnabled);
		if (isReplace) {
			// If package is replaced, just return. We don't need to clean up any items.
			return;
		}

		// The package name is the scheme-specific part of the data URI; package:com.example.app
		// gives com.example.app.
		String packageName = intent.getData().getSchemeSpecificPart();
		DebugLog.debug(tag, "[ElementWorkspaceControlBtn.UninstallBroadcastReceiver.onReceive()] packageName=" + packageName, debugEnabled);
		widgetManager.removeElementsInWorkspaces(0, packageName);
		widgetManager.removeElementsInWorkspaces(1, packageName);
		itemManager.onPackageChanged(packageName);
		launcher.deleteFolderItemsByPackage(packageName);
		launcher.getFolderController().removeElementsByPackage(packageName);
	}

}
