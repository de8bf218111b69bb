/*
 * When the progress dialog appears on screen, stores it in the owner's dialogCache so it can be
 * looked up later by key.
 */
package com.prinedex.reginapro;

import android.app.ProgressDialog;
import android.content.DialogInterface;

class ProgressDialogShowListener implements DialogInterface.OnShowListener
{
    final SecretDialogManager owner;
    final boolean keyFlag;
    final ProgressDialog dialog;

    ProgressDialogShowListener(SecretDialogManager manager, boolean flag, ProgressDialog progressDialog)
    {
        owner = manager;
        keyFlag = flag;
        dialog = progressDialog;
    }

    /**
     * {@inheritDoc}
     */
    public void onShow(DialogInterface dialogInterface)
    {
        // keyFlag picks the cache key: true stores under 4, false under 5.
        int actionKey = (keyFlag) ? 4 : 5;
        owner.dialogCache.put(actionKey, dialog);
    }
}
