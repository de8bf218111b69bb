package com.prinedex.reginapro;

import android.view.View;

/**
 * Switches the panel from the add tab layout to the edit tab layout.
 */
class EditTabClickListener implements View.OnClickListener {
    final DialogManager owner;

    EditTabClickListener(DialogManager dialogManager){
        this.owner = dialogManager;
    }

    @Override
    public void onClick(View v) {
        // Only the edit layout stays visible; editMode is set after the layout update.
        DebugLog.debug("DialogCare", "Edit Tab was clicked !!!", false);
        owner.addTabLayout.setVisibility(View.INVISIBLE);
        owner.editTabLayout.setVisibility(View.VISIBLE);
        owner.updateTabLayout();
        owner.editMode = true;
    }

}
