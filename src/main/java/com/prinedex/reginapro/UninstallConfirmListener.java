/*
 * Once confirmed, starts a separate ACTION_DELETE request for each of four companion packages that
 * is installed, and then for this app's own package. Each request is independent, so the system
 * may show several uninstall prompts in turn and the user can decline any of them.
 */
package com.prinedex.reginapro;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

class UninstallConfirmListener implements DialogInterface.OnClickListener {

    UninstallConfirmListener(UninstallClickListener clickListener) {
        this.owner = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Each package is checked before its request, so no delete screen opens for a package that
        // is not installed.
        PackageManager packageManager = owner.settings.getPackageManager();
        if (LauncherUtils.isPackageInstalled(packageManager,
                "com.prinedex.regina.weatherserver", 0)) {
            owner.settings.startActivity(new Intent(Intent.ACTION_DELETE, Uri
                    .parse("package:com.prinedex.regina.weatherserver")));
        }
        if (LauncherUtils.isPackageInstalled(packageManager,
                "com.prinedex.regina.theme", 0)) {
            owner.settings.startActivity(new Intent(Intent.ACTION_DELETE, Uri
                    .parse("package:com.prinedex.regina.theme")));
        }
        if (LauncherUtils.isPackageInstalled(packageManager,
                "com.prinedex.regina.apps.weather", 0)) {
            owner.settings.startActivity(new Intent(Intent.ACTION_DELETE, Uri
                    .parse("package:com.prinedex.regina.apps.weather")));
        }
        if (LauncherUtils.isPackageInstalled(packageManager,
                "com.prinedex.regina.apps.tasks", 0)) {
            owner.settings.startActivity(new Intent(Intent.ACTION_DELETE, Uri
                    .parse("package:com.prinedex.regina.apps.tasks")));
        }
        // The app's own package is taken from the running package name, so whichever build is
        // running requests its own removal, after the companion requests.
        if (LauncherUtils.isPackageInstalled(packageManager,
                owner.settings.getPackageName(), 0)) {
            owner.settings.startActivity(new Intent(Intent.ACTION_DELETE, Uri
                    .parse("package:" + owner.settings.getPackageName())));
        }   
    }

    final UninstallClickListener owner;
}
