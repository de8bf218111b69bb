/*
 * Records a tapped effect as the pending choice. When isReginaProPackage reports false, only item
 * 0 is accepted; any other item shows the can-not-use message and leaves the pending choice
 * unchanged.
 */
package com.prinedex.reginapro;

import android.content.DialogInterface;

class TransitionEffectItemListener implements DialogInterface.OnClickListener {
    
    final TransitionEffectClickListener owner;

    TransitionEffectItemListener(TransitionEffectClickListener owner) {
        this.owner = owner;
    }

    // A list item is clicked
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!LauncherUtils.isReginaProPackage(owner.settings.mContext) && (which != 0)) {
            LauncherUtils.showMessageOnUiThread(owner.settings, R.string.can_not_use_pro_feature);
        } else {
            owner.settings.mPendingEffect = which;
        }
    }
}
