/*
 * Handles the choice made in wallpaper source dialog 4. Position 0 opens a system image picker
 * with crop extras, and position 1 opens the theme selector. Position 2 opens the gallery app
 * named in resources, or that app's market page when the package has no activities. Both picker
 * cases ask for a crop sized to the display width and the usable screen height. Their results come
 * back to the launcher as activity results with request code 9 or 12.
 */
package com.prinedex.reginapro;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

//--------------------- WallpaperSourceListener --------------------------------
class WallpaperSourceListener implements DialogInterface.OnClickListener { //---clickListener
    final DialogManager owner;

    WallpaperSourceListener(DialogManager owner) { //---clickListener
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int item) {
        // Dialog 4 is removed before the switch, so it closes for every item, including positions
        // that match no case.
        owner.removeDialogById(4);
        switch(item) {
            case 0:	//---gallery
                // A temporary file left at this fixed path by an earlier pick is deleted before
                // the picker starts.
                File file = new File("/sdcard/rg_temp_wallpaper");
                if(file.exists()) file.delete();

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                intent.setType("image/*");
                intent.putExtra("crop", "true");
                // Output size and aspect use the same two numbers, so a display 1080 pixels wide
                // with 1776 usable pixels of height asks for a 1080 by 1776 crop with aspect
                // 1080:1776.
                int width = owner.launcher.getResources().getDisplayMetrics().widthPixels;
                int height = LauncherUtils.getUsableScreenHeight(owner.launcher);
                intent.putExtra("outputX", width);
                intent.putExtra("outputY", height);
                intent.putExtra("aspectX", width);
                intent.putExtra("aspectY", height);
                intent.putExtra("scale", true);
                intent.putExtra("noFaceDetection", true);
                intent.putExtra("setWallpaper", false);
                intent.putExtra("return-data", false);
                owner.launcher.setElementAdding(true);
                owner.launcher.startActivityForResult(intent, 9);
                break;
            case 1:	//---theme
                // The current workspace index is stored and committed in the preferences before
                // the theme selector opens.
                owner.launcher.getPreferences().setThemeWallpaperWorkspaceIndex(owner.launcher.getElementLocator().getWorkspaceIndex());
                owner.launcher.getPreferences().commit();

                intent = new Intent().setClass(owner.launcher, ReginaThemeSelector.class);
                owner.launcher.startActivityFromWorld(intent);
                break;
            case 2: //--- Regina Gallery
                String galleryPackage = owner.launcher.getString(R.string.regina_gallery_package_name);
                String galleryClass = owner.launcher.getString(R.string.regina_gallery_class_name);

                // An empty activity list for the package counts as not installed; the user gets a
                // toast and the market details page, opened as a new task.
                if(AppInfoManager.queryPackageActivities(owner.launcher, galleryPackage).size() <= 0) {
                    LauncherUtils.makeShortToast(owner.launcher, owner.launcher.getString(R.string.regina_gallery_not_installed));
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("market://details?id=" + galleryPackage));
                    owner.launcher.startActivity(intent);
                } else {
                    // Check sd card is ready for gallery
                    if (LauncherUtils.ensureSdCardMounted(owner.launcher)) {
                        // The audio media table is queried only to check the card. A null cursor
                        // shows a toast and ends the click with no intent sent; when
                        // ensureSdCardMounted is false, nothing further happens.
                        Cursor cursor = owner.launcher.getContentResolver().query(
                                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
                        if (cursor == null) {
                            LauncherUtils.makeShortToast(owner.launcher, owner.launcher.getString(R.string.sd_card_is_not_prepared_for_gallery));
                            return;
                        }

                        // Only the cursor's existence matters, so it is closed at once.
                        cursor.close();

                        intent = new Intent();
                        intent.setComponent(new ComponentName(galleryPackage, galleryClass));
                        intent.putExtra("crop", "true");
                        int widthn = owner.launcher.getResources().getDisplayMetrics().widthPixels;
                        int heightn = LauncherUtils.getUsableScreenHeight(owner.launcher);
                        intent.putExtra("outputX", widthn);
                        intent.putExtra("outputY", heightn);
                        intent.putExtra("aspectX", widthn);
                        intent.putExtra("aspectY", heightn);
                        intent.putExtra("scale", true);
                        intent.putExtra("noFaceDetection", true);
                        // Unlike case 0, the output target is passed explicitly, as a file URI
                        // with the same file name that case 0 deletes.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file:///mnt/sdcard/rg_temp_wallpaper"));
                        intent.putExtra("setWallpaper", false);
                        intent.putExtra("return-data", false);
                        owner.launcher.setElementAdding(true);
                        owner.launcher.startActivityForResult(intent, 12);
                    }
                }
                break;
        }
    } //end of onClick
}
