/*
 * Loads the saved home-screen rows from the content provider on a background thread and rebuilds
 * each one as a launcher element placed at its stored 3D position. run() reads the rows whose
 * container is null or -1 and picks a branch by item type: shortcuts, folders, live folders,
 * built-in widgets, or app widgets, which are handed to WidgetBinder on the UI thread. The running
 * and stopRequested flags are volatile because stop() is called from another thread: stopRequested
 * ends the row loop early and stops the thumbnail caching that otherwise starts at the end.
 * bindAppInfo is a separate helper that fills a shortcut from an activity intent.
 */
package com.prinedex.reginapro;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Rect;

import com.prinedex.regina.clock.ClockWidget;
import com.prinedex.regina.widget.WidgetType;

import java.net.URISyntaxException;
import java.util.ArrayList;

public class ElementLoader implements Runnable {
    /**
     * The activity that supplies the element factory, element locator, content resolver and
     * preferences; WidgetBinder also reaches the launcher through this field.
     */
    final ReginaLauncher launcher;
    /**
     * Used only to look up the workspace that matches each row's uid.
     */
    ReginaLauncher model;
    /**
     * True while run() is working. It is cleared on each way out of run() and by stop().
     */
    private volatile boolean running;
    /**
     * Once set, the loader reads no more rows. run() also sets it in its finally block, so a later
     * run() on the same instance reads no rows and posts no thumbnail task.
     */
    private volatile boolean stopRequested;

    /**
     * The loop checks stopRequested only before each row, so the current row is finished first.
     * isRunning() turns false at once, before the thread has actually ended.
     */
    public void stop() {
        running = false;
        stopRequested = true;
    }
    
    public boolean isRunning() {
        return running;
    }
    
    public ElementLoader(ReginaLauncher myContext, ReginaLauncher modelContext) {
        launcher = myContext;
        model = modelContext;
    }

    /**
     * Fills the shortcut from the activity that the intent resolves to, taking the icon and label
     * from the ResolveInfo. When nothing resolves, it uses the default activity icon and the label
     * stays null. The intent must carry an explicit component, because the package and class names
     * are read from it. Icon name, summary and title get the package name, the class name and the
     * factory's source directory, the same three fields run() fills from the packageName,
     * className and packagePath columns.
     */
    public void bindAppInfo(Context context, ShortcutElement shortcut, Intent intent) {
        
        PackageManager packageManager = context.getPackageManager();
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
        String title = null;
        String packageName = intent.getComponent().getPackageName();
        String className = intent.getComponent().getClassName();
        String appName = launcher.elementFactory.getApplicationSourceDir(packageName, className);

        if (resolveInfo == null) {
            shortcut.setIcon(packageManager.getDefaultActivityIcon());
        } else {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            shortcut.setIcon(activityInfo.loadIcon(packageManager));
            if (title == null || title.length() == 0) {
                title = activityInfo.loadLabel(packageManager).toString();
            }
            if (title == null) {
                title = "";
            }
        }

        shortcut.setLabel(title);
        // Type 0 is the same item type that run() treats as a shortcut whose icon is refreshed
        // from its activity.
        shortcut.setItemType(0);
        shortcut.setIntent(intent);
        shortcut.setIconName(packageName);
        shortcut.setSummary(className);
        shortcut.setTitle(appName);
    }

    /**
     * This is the main entry point for the thread which does the actual loading of elements from the database. It
     * runs in the Loader thread and must do non UI related things synchronously.
     */
    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
        running = true;
        
        final ContentResolver contentResolver = launcher.getContentResolver();
        Cursor c = null;

        DebugLog.debug("ReginaLauncher", "start element loader!", ReginaLauncher.verboseLogging);

        // In launcher mode, only the overlay is shown and no rows are loaded.
        if ( launcher.preferences.isLauncherMode() ) {
            // On this path running is cleared here and the try/finally below is never reached, so
            // no cursor is opened, stopRequested stays false and no thumbnail task is posted.
            launcher.getInputIntercepter().setOverlayVisible(true);
            running = false;
        } else {

    	// The free version refuses a database that was created by the Pro version
    	boolean isFinish = false;
    	// Only a package that LauncherUtils does not identify as Pro checks the version flag. With
    	// the flag set it shows a toast and marks the load for finishing; otherwise more than 5
    	// folders triggers deleteAllFolders, so 6 folders leads to the call and 5 does not.
    	if (!LauncherUtils.isReginaProPackage(launcher)) {
	        if (launcher.isVersionFlagSet()) {
	        	DebugLog.warn("ReginaLauncher", "Detected Database was created from Pro Version !!!!!");
	        	DebugLog.warn("ReginaLauncher", "Regina 3D Launcher will be finished !!!!!");        	
	        	LauncherUtils.makeShortToast(launcher, launcher.getString(R.string.load_database_pro_on_free));
	        	isFinish = true;
	        } else {
		        if (launcher.countFolders() > 5) {
		        	launcher.deleteAllFolders();
		        }
	        }
    	}

        // Rows whose container holds any other value are not read by this loader.
        c = contentResolver.query(ItemUris.CONTENT_URI, null,
                "container is null"
                + " or container = -1", null, null);
        
    	if (!LauncherUtils.isReginaProPackage(launcher)) {
	        // The query above has already run by this point. stop() sets stopRequested, so the
	        // loop below reads no rows and the finally block closes the cursor without posting the
	        // thumbnail task.
	        if (isFinish) {
	        	launcher.deleteAllFolders();
	        	stop();
	            launcher.finish();
	        }
    	}

        try {
            // getColumnIndexOrThrow throws IllegalArgumentException when a named column is
            // missing, which aborts the whole load; the finally block still closes the cursor.
            final int idIndex = c.getColumnIndexOrThrow("_id");
            final int titleIndex = c.getColumnIndexOrThrow("title");
            final int intentIndex = c.getColumnIndexOrThrow("intent");
            final int uidIndex = c.getColumnIndexOrThrow("uid");
            final int elementXIndex = c.getColumnIndexOrThrow("elementX");
            final int elementYIndex = c.getColumnIndexOrThrow("elementY");
            final int elementZIndex = c.getColumnIndexOrThrow("elementZ");

            final int elementWidth2DIndex = c.getColumnIndexOrThrow("elementWidth2D");
            final int elementHeight2DIndex = c.getColumnIndexOrThrow("elementHeight2D");
            
            final int packageNameIndex = c.getColumnIndexOrThrow("packageName");
            final int packagePathIndex = c.getColumnIndexOrThrow("packagePath");
            final int classNameIndex = c.getColumnIndexOrThrow("className");
            
            final int itemTypeIndex = c.getColumnIndexOrThrow("itemType");
            final int appWidgetIdIndex = c.getColumnIndexOrThrow("appWidgetId");
            
            final int rowNumIndex = c.getColumnIndexOrThrow("rowNum");
            final int uriColumnIndex = c.getColumnIndexOrThrow("uri");
         
            // A clock has no parent when it unfolds as it is built: it goes in front of the rows
            // loaded after it once they are all attached, as it does when it unfolds in use.
            ArrayList<WidgetItem> clocks = new ArrayList<WidgetItem>();
            // Rows are read once, in cursor order, and stop() can end the loop between any two
            // rows.
            while (c.moveToNext() && !stopRequested) {
                Intent intent = null;
                String intentDescription;
                // itemType picks the branch below; a value that matches no case is skipped,
                // because the switch has no default branch.
                int itemType = c.getInt(itemTypeIndex);

                DebugLog.debug("ReginaLauncher", "loadFromProvider() uid=" + c.getInt(uidIndex), ReginaLauncher.verboseLogging);
                // The workspace found here is passed on unchanged to each element; for app
                // widgets, WidgetBinder deletes the row when it is null.
                Workspace workspace = model.getElementLocator().findWorkspaceByUid(c.getInt(uidIndex));
                
                switch (itemType) {
                    case 0:
                    case 1:
                        intentDescription = c.getString(intentIndex);
                        DebugLog.debug("ReginaLauncher", "loadFromProvider() intentDescription=" + intentDescription, ReginaLauncher.verboseLogging);
                        
                        try {
                            // A row whose intent string does not parse is skipped with continue,
                            // and the row stays in the database.
                            intent = Intent.parseUri(intentDescription, 0);
                        } catch (URISyntaxException e) {
                            continue;
                        }

                        // The second argument is true only for item type 1, so the factory can
                        // tell the two shortcut kinds apart.
                        final ShortcutElement shortcutElement = (ShortcutElement) launcher.elementFactory.createShortcutFromCursor(intent,
                                itemType == 1, c);
                        shortcutElement.setElementId(c.getLong(idIndex)); 

                        float x = c.getFloat(elementXIndex);
                        float y = c.getFloat(elementYIndex);
                        float z = c.getFloat(elementZIndex);

                        shortcutElement.setWorkspace(workspace);
                        // These columns go into the same three fields that bindAppInfo fills: icon
                        // name, summary and title.
                        shortcutElement.setIconName(c.getString(packageNameIndex));
                        shortcutElement.setSummary(c.getString(classNameIndex));
                        shortcutElement.setTitle(c.getString(packagePathIndex));

                        launcher.elementLocator.moveElement(shortcutElement, x, y, z);
                        
                        // An app's icon comes from its activity; a created shortcut (type 1) keeps
                        // the one it was stored with.
                        if (itemType == 0) {
                            shortcutElement.refreshIcon(launcher);
                        }
                        break;

                    case 2:
                        final FolderElement folderElement = (FolderElement)launcher.elementFactory.createFolder();
                        folderElement.setElementId(c.getLong(idIndex));
                        folderElement.setWorkspace(workspace);
                        folderElement.setTitle2(c.getString(titleIndex));

                        float xf = c.getFloat(elementXIndex);
                        float yf = c.getFloat(elementYIndex);
                        float zf = c.getFloat(elementZIndex);
                       
                        launcher.elementLocator.moveElement(folderElement, xf, yf, zf);
                        break;

                    case 3:
                        // A null result from the factory skips the row without placing anything.
                        final LiveFolderElement lfe = launcher.elementFactory.createLiveFolderFromCursor(c);
                        if (lfe == null) {
                            continue;
                        }
                        lfe.setWorkspace(workspace);

                        float xlf = c.getFloat(elementXIndex);
                        float ylf = c.getFloat(elementYIndex);
                        float zlf = c.getFloat(elementZIndex);
                        
                        launcher.elementLocator.moveElement(lfe, xlf, ylf, zlf);
                        break;
                
                    case 4:

                        final int appWidgetId = c.getInt(appWidgetIdIndex);

                        float xaw = c.getFloat(elementXIndex);
                        float yaw = c.getFloat(elementYIndex);
                        float zaw = c.getFloat(elementZIndex);

                        // The id, type and position are copied into WidgetBinder because the
                        // cursor moves on before the UI thread runs it, so the widget may be
                        // attached after rows that come later in the cursor.
                        final long itemIdAppWidget = c.getLong(idIndex);

                        // App widgets have to be bound on the UI thread
                        launcher.runOnUiThread(new WidgetBinder(this, appWidgetId, workspace, itemIdAppWidget, itemType,
                        		 xaw,yaw,zaw));
                        break;

                    case 2000:
                    case 2001:
                    case 2002:
                    case 2003:
                    case 2004:
                		// Item types 2000 to 2004 map in order to widget ids 0 to 4; for example,
                		// 2003 gives 3.
                		int widgetID = -1;
						switch ( itemType ) {
							case 2000:
								widgetID = 0;
								break;

							case 2001:
								widgetID = 1;
								break;

           					case 2002:
								widgetID = 2;
								break;
								
							case 2003:
								widgetID = 3;
								break;

							case 2004:
								widgetID = 4;
								break;

							default:
								DebugLog.error("ReginaLauncher", "Wrong Widget ID !!!", true);
								break;
						}

                        final long widgetElementId = c.getLong(idIndex);
                        
       					// A positive rowNum builds the widget from its row number with no bounds.
       					// Zero or a negative value builds it from the saved 2D size with rowNum
       					// -1.
       					int rowNum = c.getInt(rowNumIndex);
       						
         				// Width and height are read as ints and held as floats; a zero in either
         				// one leaves size null, and the factory gets no bounds.
         				float elWidth = c.getInt( elementWidth2DIndex );
         				float elHeight = c.getInt( elementHeight2DIndex );

        				// Reuses the variables declared in the app-widget case; the values are
        				// read afresh from this row.
        				xaw = c.getFloat(elementXIndex);
        				yaw = c.getFloat(elementYIndex);
        				zaw = c.getFloat(elementZIndex);

        				WidgetItem reginaWidget = null;
 						
     					if ( rowNum > 0 ) {
     						reginaWidget = (WidgetItem)launcher.elementFactory.createReginaWidget(
     								new WidgetType(widgetID),	// widget holder
     								null,								// bounds
     								rowNum,
     								widgetElementId						// element id
     								);
     					} else {
     						// Saved 2D size is centered on the element's screen position
     						Rect size = null;
							// The screen centre comes from the element's x and y fractions through
							// LauncherUtils, rounded to whole pixels.
							if ( elWidth != 0 && elHeight != 0 ) {
								int leftScreen = LauncherUtils.fractionToCenterXRounded(launcher, xaw);
								int topScreen = LauncherUtils.fractionToCenterYRounded(launcher, yaw);
	
								int width = (int) elWidth;
								int height = (int) elHeight;
	
								// Example: a saved size of 200 × 100 whose centre maps to (540,
								// 960) gives left 440 and top 910, so the Rect is (440, 910, 640,
								// 1010). With an odd width, integer halving shifts the box: width
								// 201 gives left = 540 - 100.
								int left = leftScreen - width/2;
								int top = topScreen - height/2;
	
								size = new Rect(left, top, width+left, height+top);
							}
     						reginaWidget = (WidgetItem) launcher.elementFactory.createReginaWidget(
     								new WidgetType(widgetID),	// widget holder
     								size,
     								-1,									// RowNum
     								widgetElementId						// Element ID
     								);
     					}
     					// The element id is set again on the returned widget, even though the
     					// factory was also given it.
     					reginaWidget.setElementId(widgetElementId);
    					reginaWidget.setWorkspace(workspace);
    					reginaWidget.setItemType(itemType);
                      
        				launcher.elementLocator.moveElement(reginaWidget, xaw, yaw, zaw);
        				// Clock widgets are collected here and raised only after every row has
        				// been placed.
        				if (reginaWidget instanceof ClockWidget) {
        					clocks.add(reginaWidget);
        				}

                        break;
                }
            }
            // Runs even when stop() ended the loop early, and then raises only the clocks read so
            // far.
            for (WidgetItem clock : clocks) {
                launcher.bringToFront(clock);
            }
        } finally {
        	
            // Closing the cursor in finally releases it whether the loop ends normally, is
            // stopped, or throws.
            c.close();
            
            // The thumbnail cache task is stored on the launcher and posted to appInfoManager only
            // after a load that was not stopped.
            if ( !stopRequested ) {
            	launcher.thumbnailCacheTask = new CacheWorkspaceThumbRunnable(launcher,true);
            	launcher.appInfoManager.post(launcher.thumbnailCacheTask);
            }
            // Both flags end in the finished state, so isRunning() reports false and a later
            // stop() changes nothing.
            running = false;
            stopRequested = true;

            DebugLog.debug("ReginaLauncher", "finish element loader!", ReginaLauncher.verboseLogging);
        }

        }

    }
}
