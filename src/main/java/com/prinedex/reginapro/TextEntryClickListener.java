/*
 * Click listener that stores the edited text as the folder name and dismisses and removes dialog
 * 15. It then logs the view mode and current folder before clearing the current folder.
 */
package com.prinedex.reginapro;

import android.content.DialogInterface;
import android.widget.EditText;

class TextEntryClickListener implements DialogInterface.OnClickListener {

    final EditText input;
    final DialogManager owner;

    TextEntryClickListener(DialogManager dialogManager, EditText editText) {
        this.owner = dialogManager;
        this.input = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The text is passed exactly as typed, with no trimming and no empty check.
        owner.launcher.setFolderName(input.getText().toString());
        owner.launcher.dismissDialog(15);
        owner.launcher.removeDialog(15);

        DebugLog.debug("DialogCare",
            "[createDialog()] mReginaLauncher.getViewMode()="
                    + owner.launcher.getViewMode2(),
            false);
        DebugLog.debug("DialogCare",
            "[createDialog()] mReginaLauncher.getTargetElementFolder()="
                    + owner.launcher.getCurrentFolder(),
            false);

        // Cleared after logging, so the log still shows the folder that was set.
        owner.launcher.setCurrentFolder((FolderElement) null);
    }
}
