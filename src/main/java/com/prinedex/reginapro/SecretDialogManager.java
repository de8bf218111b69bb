/*
 * Builds and tracks the dialogs of a settings activity: three variants of a four-button code entry
 * dialog, and indeterminate progress dialogs for backup and restore. createDialog maps an id to a
 * newly built dialog. showDialog records the id before asking the activity to show it, and
 * dismissCurrentDialog later dismisses by that recorded id. Entry dialogs are cached by id in
 * dialogCache when built and dropped when dismissDialog closes them. Entered digits are held in
 * passwordDigits and inputLength, every listener created here is handed this manager, and reset
 * empties the input.
 */
package com.prinedex.reginapro;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SecretDialogManager {
    /**
     * Ids of the three entry variants, which createDialog and setupDialogTitles switch on.
     */
    public static final int SECRET_NEW = 1;
    public static final int SECRET_OLD = 2;
    public static final int SECRET_CONFIRM = 3;
    /**
     * Progress dialog ids. PROGRESS_RESTORE_ALT has the same value as PROGRESS_RESTORE, so
     * createDialog builds a restore dialog for either.
     */
    public static final int PROGRESS_BACKUP = 4;
    public static final int PROGRESS_RESTORE = 5;
    public static final int PROGRESS_RESTORE_ALT = 5;
    private static final String TAG = "DialogCareSecret";
    private static final boolean DEBUG = false;
    String pendingInput;
    /**
     * Set only by showDialog, so dialogs shown any other way are not tracked here.
     */
    private int currentDialogId;
    /**
     * Root view of the most recently built entry dialog; each createSecretDialog call replaces it.
     */
    SecretDialogFrame dialogFrame;
    private Dialog currentDialog;
    /**
     * Holds entry dialogs by id from creation until dismissDialog closes them. Putting a new
     * dialog under an existing id replaces the old one.
     */
    SparseArray dialogCache;
    ReginaLauncherSettings launcher;
    /**
     * Count of digits entered; reset sets it back to 0.
     */
    int inputLength;
    /**
     * Twenty-slot digit buffer. reset swaps in a new zeroed array instead of clearing this one.
     */
    int[] passwordDigits;
    private Button doneButton;
    private Button cancelButton;
    /**
     * Input buttons of the most recently built entry dialog.
     */
    private Button[] dialogButtons;
    private ResourceHelper resourceManager;
    private static final int BUTTON_COUNT = 4;
    private LayoutInflater inflater;
    /**
     * Static, so every instance shares one flag; reset clears it.
     */
    static boolean sDialogDirty = false;
    /**
     * the {@link View.OnClickListener} for each input button
     */
    public View.OnClickListener buttonClickListener = new SecretPadListener(this);

    public SecretDialogManager(ReginaLauncherSettings rsettings){
        // Resources come from the application context, while the inflater uses the activity
        // itself.
        this.resourceManager = ResourceHelper.getInstance(rsettings.getApplicationContext());
        this.launcher = rsettings;
        this.inflater = LayoutInflater.from(rsettings);
        dialogCache = new SparseArray(5);
        // Runs last, so the digit buffer, count and dirty flag start empty.
        reset();
    }

    /**
     * reset the entered digits and the dirty flag
     */
    public void reset() {
        this.passwordDigits = new int[20];
        this.inputLength = 0;
        sDialogDirty = false;
    }

    public void showDialog(int dialogId) {
        // Recorded before showing, so dismissCurrentDialog targets this id.
        currentDialogId = dialogId;
        launcher.showDialog(dialogId);
    }

    public void dismissCurrentDialog(){
        this.dismissDialog(currentDialogId);
    }

    public void dismissDialog(int dialogId){
        // Acts only when the id is cached and its dialog is showing. A cached dialog that is not
        // showing stays in the cache, and an unknown id is ignored.
        if( dialogCache != null && dialogCache.size() >0 ){
            Dialog dialog = (Dialog)dialogCache.get(dialogId);
            if(dialog != null && dialog.isShowing()){
                dialog.dismiss();
                dialogCache.remove(dialogId);
            }
        }
    }

    /**
     * Zeros the given array in place and keeps its length; a null or empty array is left alone.
     * Unlike reset, anything else holding the same array sees the zeros.
     */
    void clearDigits(int[] digits){
        if( digits != null && digits.length > 0 ){
           for(int index = 0; index < digits.length; index++)
               digits[index] = 0;
        }
    }


    private void setupDialogTitles(Dialog dialog, int dialogId) {
        TextView firstTitleView = (TextView) dialog
                .findViewById(R.id.dialog_secret_title1);
        TextView secondTitleView = (TextView) dialog
                .findViewById(R.id.dialog_secret_title2);
        TextView thirdTitleView = (TextView) dialog
                .findViewById(R.id.dialog_secret_title3);
        int padding = this.resourceManager
                .getDimensionPixelSize(R.dimen.secret_dialog_title_padding);

        // SECRET_NEW and SECRET_OLD differ only in the second line's text. SECRET_CONFIRM
        // highlights the first line instead and empties the second. Any other id leaves the
        // layout's text unchanged.
        switch (dialogId) {
        case SECRET_NEW:
            firstTitleView .setText(R.string.secret_dialog_desc_head_tap);
            secondTitleView .setText(R.string.secret_dialog_desc_new);
            secondTitleView.setTextColor(launcher.getResources().getColor(R.color.secret_ws_dialog_text_highlight));
            secondTitleView.setPadding(padding, 0, padding, 0);
            thirdTitleView.setText(R.string.secret_dialog_desc_tail);
            break;

        case SECRET_OLD:
            firstTitleView .setText(R.string.secret_dialog_desc_head_tap);
            secondTitleView.setText(R.string.secret_dialog_desc_old);
            secondTitleView.setTextColor(launcher.getResources().getColor(R.color.secret_ws_dialog_text_highlight));
            secondTitleView.setPadding(padding, 0, padding, 0);
            thirdTitleView.setText(R.string.secret_dialog_desc_tail);
            break;

        case SECRET_CONFIRM:
            firstTitleView.setText(R.string.secret_dialog_desc_head_confirm);
            firstTitleView.setTextColor(launcher.getResources().getColor(R.color.secret_ws_dialog_text_highlight2));
            secondTitleView.setText("");
            secondTitleView.setPadding(padding, 0, 0, 0);
            thirdTitleView.setText(R.string.secret_dialog_desc_tail);
            break;
        }
    }

    /**
     * create secret dialog with customized view
     * @param dialogId the secret dialog id
     * @return {@link Dialog}
     */
    private Dialog createSecretDialog(int dialogId){

        int usableScreenWidth;
        int usableScreenHeight;
        currentDialog = new Dialog(launcher, R.style.DialogStyle);
        dialogButtons = new Button[BUTTON_COUNT];
        // Window features must be requested before setContentView below, as Android requires.
        currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Alpha 0 makes the window background fully transparent, so only the inflated frame is
        // visible.
        currentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
        dialogFrame = (SecretDialogFrame) inflater.inflate(R.layout.dialog_secret_workspace,null);
        FrameLayout secretDialogView = (FrameLayout) inflater.inflate(R.xml.secret_dialog_views,null);
        //layout params to views
        usableScreenWidth = LauncherUtils.getScreenWidth(this.launcher);
        usableScreenHeight = LauncherUtils.getUsableScreenHeight(this.launcher);

        // The content fills the screen width and the usable screen height.
        dialogFrame.addView(secretDialogView,
            new FrameLayout.LayoutParams(usableScreenWidth, usableScreenHeight));
        //connect buttons
        dialogButtons[0] = (Button)dialogFrame.findViewById(R.id.secret_workspace_btn01);
        // All four input buttons share the one buttonClickListener.
        dialogButtons[0].setOnClickListener(buttonClickListener);
        dialogButtons[1] = (Button)dialogFrame.findViewById(R.id.secret_workspace_btn02);
        dialogButtons[1].setOnClickListener(buttonClickListener);
        dialogButtons[2] = (Button)dialogFrame.findViewById(R.id.secret_workspace_btn03);
        dialogButtons[2].setOnClickListener(buttonClickListener);
        dialogButtons[3] = (Button)dialogFrame.findViewById(R.id.secret_workspace_btn04);
        dialogButtons[3].setOnClickListener(buttonClickListener);
        //initialize dialog's button group
        doneButton = (Button)dialogFrame.findViewById(R.id.secret_workspace_btn_done);
        // The done and cancel listeners are given the dialog id, so they act on this variant.
        doneButton.setOnClickListener(new SecretDialogButtonListener(this, dialogId));

        cancelButton = (Button)dialogFrame.findViewById(R.id.secret_workspace_btn_cancel);
        cancelButton.setOnClickListener(new DialogDismissListener(this, dialogId));

        // Not cancelable, so the back key and outside touches leave it open; only its own buttons
        // close it.
        currentDialog.setCancelable(false);

        //layout params to dialog itself
        currentDialog.setContentView(dialogFrame);
        //setup dialog title
        setupDialogTitles(currentDialog, dialogId);
        //cache dialog for future utilization
        this.dialogCache.put(dialogId, currentDialog);

        return currentDialog;
    }

    /**
     * create progress dialog to notify the backup or restore progress
     * @param isBackup if true for backup, otherwise for restore
     * @return {@link Dialog}
     */
    private Dialog createProgressDialog(boolean isBackup){

        // Not cached here: ProgressDialogShowListener caches it once it is shown.
        ProgressDialog progressDialog = new ProgressDialog(launcher);
        if(isBackup){
            progressDialog.setTitle(R.string.progress_dlg_title_backup);
            progressDialog.setMessage(launcher.getApplicationContext().getResources().getString(R.string.progress_dlg_msg_backup));
        } else { //restore
            progressDialog.setTitle(R.string.progress_dlg_title_backup);
            progressDialog.setMessage(launcher.getApplicationContext().getResources().getString(R.string.progress_dlg_msg_restore));
        }
        // Indeterminate and not cancelable: no progress value is shown, and back does not close
        // the dialog.
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setOnShowListener(new ProgressDialogShowListener(this, isBackup, progressDialog));
        return progressDialog;
    }

    public Dialog getDialog(int dialogId){
        // Returns null for any id not in the cache.
        return (Dialog)dialogCache.get(dialogId);
    }

    public Dialog createDialog(int dialogId){
        Dialog d;
        // Example: 2 gives the SECRET_OLD entry dialog, 4 a backup progress dialog, 5 a restore
        // one, and any other id, such as 6, gives null.
        switch(dialogId){
            case SECRET_NEW:
            case SECRET_OLD:
            case SECRET_CONFIRM:
                d = createSecretDialog(dialogId);
                break;
            case PROGRESS_BACKUP:
            case PROGRESS_RESTORE:
                d = createProgressDialog(dialogId == PROGRESS_BACKUP ? true : false);
                break;
            default:
                d = null;
        }
        return d;
    }
}
