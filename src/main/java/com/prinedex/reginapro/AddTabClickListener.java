/*
 * Handles a click on the add tab: shows the add layout, hides the edit layout and resizes both
 * tabs.
 */
package com.prinedex.reginapro;

import android.view.View;

class AddTabClickListener implements View.OnClickListener {
	
	final DialogManager owner;
	
	AddTabClickListener(DialogManager owner) {
		this.owner = owner;
	}
  
  @Override
  public void onClick(View v) {
    DebugLog.debug("DialogCare", "Add Tab was clicked !!!", false);
    this.owner.addTabLayout.setVisibility(View.VISIBLE);
    this.owner.editTabLayout.setVisibility(View.INVISIBLE);
    this.owner.updateTabLayout();
    // Cleared so that showCurrentTab reopens the add tab.
    this.owner.editMode = false;
  }
  
}
