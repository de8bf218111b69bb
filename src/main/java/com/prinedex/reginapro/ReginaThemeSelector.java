/*
 * Lists the installed theme packages. Activities that answer the theme action with the default
 * category are collected as labels paired with their package names and shown through
 * ThemeListAdapter. Tapping an entry opens ReginaWallpaperSelector for that theme. The label list
 * and the static label-to-package map are rebuilt on each onCreate and read by position on each
 * click.
 */
package com.prinedex.reginapro;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReginaThemeSelector extends ListActivity {

	private static final String tag = "ReginaThemeSelector";

    /**
     * This map is static and replaced on each create, so it holds the themes of the latest
     * instance. When two themes share a label, only the last package is kept.
     */
    static HashMap<String, String> labelToPackage;
    ArrayList<String> labels;
    
	private static boolean initialized = false;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		//
		// Procedure
		// 1. locate installed theme packages
		//
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.theme_list);
		
		labels = new ArrayList();
		labelToPackage = new HashMap();

		loadThemes();
		
		setListAdapter(new ThemeListAdapter(this, this));
    }

    private void loadThemes() {
    	final String category = "com.prinedex.regina.THEME";
		Intent intent = new Intent(category);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		List<ResolveInfo> activitiesResolved;
		String packageName;
		String label;
		
		PackageManager pm = getPackageManager();
		activitiesResolved = pm.queryIntentActivities(intent, 0);
    	// Labels are added in the order the package manager returns them, and that order is what
    	// click positions index.
    	for (int i=0; i < activitiesResolved.size(); i++) {
    		packageName = activitiesResolved.get(i).activityInfo.packageName.toString();
    		label = activitiesResolved.get(i).loadLabel(pm).toString();
    		labels.add(label);
    		labelToPackage.put(label, packageName);
    	}    	
    }
    
    @Override
    protected void onListItemClick (ListView l, View v, int position, long id) {
  	
    	String label = labels.get(position);
    	String packageName = labelToPackage.get(label);

		Intent intent = new Intent().setClass(this, ReginaWallpaperSelector.class);
    	// The label is the extra's key and the package name is its value.
    	intent.putExtra(label, packageName);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
        
        super.onListItemClick(l, v, position, id);
    }

}
