/*
 * Builds the launcher's options menu and routes selected items to launcher actions. addMenuItems
 * adds six items to one group, each with a fixed id, and handleMenuItem switches on those ids to
 * open dialogs, reset the workspace view, start the settings screen or request search. rebuildMenu
 * clears the menu and fills it again, so repeated preparation does not stack duplicate items.
 */
package com.prinedex.reginapro;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

public class LauncherMenu {
	private static final String TAG = "MenuCare";
	private static final int MENU_GROUP = 1;
	private static final int	ITEM_ADD = 11;
	private static final int	ITEM_EXTRA = 12;
	private static final int	ITEM_SETTINGS = 13;
	private static final int	ITEM_REGINA_SETTINGS = 14;	
	private static final int ITEM_WORKSPACES = 15;
	private static final int ITEM_WALLPAPER = 16;
	private static final int ITEM_SEARCH = 17;
	private ReginaLauncher launcher;
	
	public LauncherMenu(ReginaLauncher parent) {
		launcher=parent;
	}
	public void addMenuItems(Menu menu) {
		menu.add(MENU_GROUP, ITEM_ADD, 0, R.string.menu_add).setIcon(android.R.drawable.ic_menu_add);        	        	
    	menu.add(MENU_GROUP, ITEM_WORKSPACES, 0, R.string.menu_workspaces).setIcon(android.R.drawable.ic_menu_manage);        	
    	menu.add(MENU_GROUP, ITEM_WALLPAPER, 0, R.string.menu_wall_paper).setIcon(android.R.drawable.ic_menu_gallery);        	
    	// The system Settings screen is attached to its item as an intent, so handleMenuItem has
    	// no case for it; the new-task flag lets it start as its own task.
    	Intent dialogIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
    	dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		menu.add(MENU_GROUP, ITEM_SETTINGS, 0, R.string.menu_settings).setIcon(
                android.R.drawable.ic_menu_preferences).setIntent(dialogIntent);
    	menu.add(MENU_GROUP, ITEM_SEARCH, 0, R.string.menu_search).setIcon(
                android.R.drawable.ic_menu_search);
    	menu.add(MENU_GROUP, ITEM_REGINA_SETTINGS, 0, R.string.menu_regina_settings).setIcon(android.R.drawable.ic_menu_preferences);        	    	
	}

	public void rebuildMenu(Menu menu) {
		menu.clear();
		addMenuItems(menu);
	}

	/**
	 * Items without a case here, including the system settings one, fall to default and do
	 * nothing.
	 */
	public void handleMenuItem(MenuItem item) {
		switch(item.getItemId()) {
    	case ITEM_ADD:
    		launcher.handleDialogEvent(1);
    		break;
    	case ITEM_WORKSPACES:
        	launcher.resetWorkspaceView();
        	break;        	
    	case ITEM_WALLPAPER:
    		launcher.handleDialogEvent(4);
    		break;        	        	            	    	
    	// The settings activity receives the current secret-workspace state as the IsSecret extra,
    	// and the launcher is marked as launching after the start call.
    	case ITEM_REGINA_SETTINGS:
    		Intent intent = new Intent().setClass(launcher, ReginaLauncherSettings.class);
    		intent.putExtra("IsSecret", launcher.isSecretWorkspace()); 
    		launcher.startActivityFromWorld(intent);    		
    		launcher.setLaunchInProgress(true);
    		break;
    	case ITEM_SEARCH:
    		launcher.onSearchRequested();
    		break;
		default:
			break;
		}
	}	
}
