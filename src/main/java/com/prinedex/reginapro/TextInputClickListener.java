/*
 * Click listener that saves the entered text as the name of one workspace item, flagged as folder
 * or not, then removes dialog 11.
 */
package com.prinedex.reginapro;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * A OnClickListener that renames a workspace item with the entered text.
 */
class TextInputClickListener implements DialogInterface.OnClickListener {

    final EditText input;
    final DialogManager owner;
    final int itemId;
    final boolean isFolder;

    TextInputClickListener(DialogManager dialogManager, EditText editText, int itemId, boolean isFolder) {
        this.owner = dialogManager;
        this.input = editText;
        this.itemId = itemId;
        this.isFolder = isFolder;
    }

    @Override
    public void onClick(DialogInterface v, int which) {
        // Blank input is skipped, but other text is saved untrimmed: "  Work " keeps its spaces,
        // and "   " stores nothing. The dialog closes either way.
        if (input.getText().toString().trim().length() > 0) {
            owner.launcher.getPreferences().saveWorkspaceName(itemId,
                input.getText().toString(), isFolder);
        }
        owner.removeDialogById(11);
    }
}
