/*
 * Maps a tap in dialog 6 to the row number the adapter holds at that position, has the owner's
 * launcher complete its pending action with that row, then removes dialog 6.
 */
package com.prinedex.reginapro;

import android.content.DialogInterface;

//------------------------- OptionChoiceListener -----------------------------
class OptionChoiceListener implements DialogInterface.OnClickListener { //---clickListener
    final DialogManager owner;
    final RowNumAdapter options;

    OptionChoiceListener(DialogManager owner, RowNumAdapter options) { //---clickListener
        this.owner = owner;
        this.options = options;
    }

    public void onClick(DialogInterface dialog, int item) {
        int[] rowNums = options.getRowNumbers();
        owner.launcher.completePendingAction(rowNums[item]);
        owner.removeDialogById(6);
    }

}
