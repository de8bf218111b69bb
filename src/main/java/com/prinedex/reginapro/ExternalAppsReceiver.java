package com.prinedex.reginapro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * When external-storage apps become available, this redraws the workspaces' shortcuts to them,
 * resolves the stored left and right apps and puts their icons on the panels. Other actions are ignored.
 */
class ExternalAppsReceiver extends BroadcastReceiver {

    final WorkspaceControlBtn owner;

    ExternalAppsReceiver(WorkspaceControlBtn owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action)) {
            WorkspaceControlManager workspaces = owner.launcher.getElementLocator();
            for (int mode = 0; mode < 2; mode++) {
                for (int i = 0; i < workspaces.getWorkspaceCountByType(mode); i++) {
                    workspaces.getWorkspaceAt(mode, i).refreshExternalShortcuts();
                }
            }

            // Only a side that is still unresolved and has a stored package is retried. If
            // resolveActivity returns null the field stays null, so a later broadcast tries again.
            if(owner.leftResolveInfo == null && owner.preferences.getLeftAppPackage() != null) {
                String user = owner.preferences.getLeftAppIntentAction();
                String packageName = owner.preferences.getLeftAppPackage();
                String className = owner.preferences.getLeftAppClass();

                owner.leftResolveInfo = owner.resolveActivity(packageName, className, user);
                
                if (owner.leftResolveInfo != null) {

                    // The icon is copied as a mutable bitmap in BITMAP_CONFIG, and the panel is
                    // given that copy.
                    Bitmap leftBm = WorkspaceControlBtn.iconBitmap(owner.leftResolveInfo.loadIcon(owner.launcher.getPackageManager()));
                    
                    owner.leftAppPanel.setTexture(0, leftBm);
                }
            }
            
            if(owner.rightResolveInfo == null && owner.preferences.getRightAppPackage() != null) {
                String user = owner.preferences.getRightAppIntentAction();
                String packageName = owner.preferences.getRightAppPackage();
                String className = owner.preferences.getRightAppClass();

                owner.rightResolveInfo = owner.resolveActivity(packageName, className, user);
                
                if (owner.rightResolveInfo != null) {

                    Bitmap rightBm = WorkspaceControlBtn.iconBitmap(owner.rightResolveInfo.loadIcon(owner.launcher.getPackageManager()));
                    
                    owner.rightAppPanel.setTexture(0, rightBm);
                }
            }
                        
        }
    }
}
