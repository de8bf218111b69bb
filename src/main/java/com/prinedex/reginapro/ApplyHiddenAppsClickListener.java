/*
 * Works out which apps' hidden state the user changed in the secret-app list, broadcasts those
 * changes and then closes the selector. Each item's current hidden flag is compared with the
 * selector's checked array at the same index, so that array must hold at least as many entries as
 * the adapter.
 */
package com.prinedex.reginapro;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

class ApplyHiddenAppsClickListener implements View.OnClickListener {
	final SecretAppSelector selector;

	ApplyHiddenAppsClickListener(SecretAppSelector selector) {
		this.selector = selector;
	}

	public void onClick(View v) {

		ArrayList<ComponentName> additions = new ArrayList<ComponentName>();
		ArrayList<ComponentName> removals = new ArrayList<ComponentName>();

		for (int i = 0; i < selector.adapter.getCount(); i++) {
			SecretAppItem item = (SecretAppItem) selector.adapter.getItem(i);
			boolean changed = item.isHidden();
			// Only differences count: an item now hidden but not checked goes into additions, one
			// now shown but checked goes into removals, and unchanged items go into neither list.
			if (changed != selector.checked[i]) {
				if (changed)
					additions.add(item.getComponentName());
				else removals.add(item.getComponentName());
			}
		}
		
		selector.removeComponents(additions);
		
		Intent intent = new Intent("ACTION_SET_SECRET_APPLIST");
		intent.putParcelableArrayListExtra("AddComponentNameList", additions);
		intent.putParcelableArrayListExtra("RemoveComponentNameList", removals);
		selector.sendBroadcast(intent);
		
		selector.finish();
	}
}
