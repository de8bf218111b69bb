/*
 * Follows the same steps as the choice listener for dialog 6, but for dialog 7: the tapped
 * position indexes the adapter's row numbers, that row completes the launcher's pending action,
 * then dialog 7 is removed.
 */
package com.prinedex.reginapro;

import android.content.DialogInterface;

//------------------------- ThemeOptionChoiceListener -----------------------------
class ThemeOptionChoiceListener implements DialogInterface.OnClickListener { //---clickListener
    final DialogManager owner;
    final RowNumAdapter options;

    ThemeOptionChoiceListener(DialogManager owner, RowNumAdapter options) { //---clickListener
        this.owner = owner;
        this.options = options;
    }

    public void onClick(DialogInterface dialog, int item) { //---clickListener
        int[] rowNums = options.getRowNumbers();
        owner.launcher.completePendingAction(rowNums[item]);
        owner.removeDialogById(7);
    }

}
