/*
 * Builds list rows for the secret-app selector, each showing an app's icon, label and a checkbox
 * bound to the item's hidden flag. Icon and label come from the package manager, looked up by the
 * item's component name, with a placeholder icon and an unknown label when that activity cannot be
 * found.
 */
package com.prinedex.reginapro;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class SecretAppAdapter extends ArrayAdapter {
	final SecretAppSelector selector;
	
	private SecretAppSelector activity;
	private List items;
	
	public SecretAppAdapter(SecretAppSelector selector, Context context, int textViewResId, List objects) {
		super(context, textViewResId, objects);
		this.selector= selector;
		
		// The context passed in must be a SecretAppSelector or this cast throws; it is used only
		// to obtain the layout inflater.
		this.activity = (SecretAppSelector) context;
		this.items = objects;
	}

	public View getView(int position, View convertView, ViewGroup parent){
	    View row = convertView;
	    
	    // A row is inflated only when no recycled view is offered; icon, name and checkbox are
	    // rebound below on every call, so reused rows show the current item.
	    if (row == null) {
	    	LayoutInflater inflater =
	    			(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	row = inflater.inflate(R.layout.secret_application_item, null);
	    }
	    SecretAppItem item = (SecretAppItem) items.get(position);
		try {
			ActivityInfo info = selector.packageManager.getActivityInfo(item.getComponentName(), PackageManager.GET_META_DATA);
			((ImageView) row.findViewById(R.id.applicationIcon)).setImageDrawable(info.loadIcon(selector.packageManager));
			((TextView) row.findViewById(R.id.applicationName)).setText(info.loadLabel(selector.packageManager));
			((CheckBox) row.findViewById(R.id.isHidden)).setChecked(item.isHidden());
		} catch (PackageManager.NameNotFoundException e) {
			// The fallback still sets all three views, including the checkbox, so the row stays
			// consistent with the item.
			e.printStackTrace();
			
			((ImageView) row.findViewById(R.id.applicationIcon)).setImageResource(R.drawable.icon);
			((TextView) row.findViewById(R.id.applicationName)).setText(R.string.app_selector_unknown);
			((CheckBox) row.findViewById(R.id.isHidden)).setChecked(item.isHidden());
		}
		
	    return row;
	}
}
