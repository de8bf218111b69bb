/*
 * Click handler that resets the owning SecretDialogManager's input and then removes the dialog
 * with the stored id from the launcher.
 */
package com.prinedex.reginapro;

import android.view.View;

class DialogDismissListener implements View.OnClickListener
{
    final SecretDialogManager owner;
    final int dialogId;

    DialogDismissListener(SecretDialogManager manager, int id)
    {
        owner = manager;
        dialogId = id;
    }

    /**
     * {@inheritDoc}
     */
    public void onClick(View v)
    {
        owner.reset();
        owner.launcher.removeDialog(dialogId);
    }
}
