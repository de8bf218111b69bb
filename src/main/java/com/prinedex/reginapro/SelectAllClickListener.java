/*
 * Toggles every item in the secret-app list between hidden and shown, relabelling the button for
 * the next action and redrawing the rows.
 */
package com.prinedex.reginapro;

import android.view.View;
import android.widget.Button;

class SelectAllClickListener implements View.OnClickListener {
	final SecretAppSelector selector;
	
	SelectAllClickListener(SecretAppSelector selector) {
		this.selector = selector;
	}

	public void onClick(View v) {
		selector.allSelected = !selector.allSelected;
		if (selector.allSelected) {
			((Button) v).setText(R.string.app_selector_deselect_all);
		} else {
			((Button) v).setText(R.string.app_selector_select_all);
		}
		for (int i = 0; i < selector.adapter.getCount(); i++) {
			SecretAppItem item = (SecretAppItem) selector.adapter.getItem(i);
			// Only the items change; selector.checked is left alone, so applying later still
			// compares against it.
			item.setHidden(selector.allSelected);
		}
		selector.adapter.notifyDataSetChanged();
	}
	
}
