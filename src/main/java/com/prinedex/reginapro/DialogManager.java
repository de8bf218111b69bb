/*
 * Builds and tracks the launcher's dialogs, keyed by integer ids. showDialog records the id and
 * asks the launcher activity to show it, and createDialog builds the dialog for an id. Callers
 * register dialogs with putDialog so that dismissCurrentDialog and removeDialogById can find them
 * later. Cases 1 and 2 capture the add/edit views into fields that showTab, updateTabLayout and
 * the tab click listeners then use, so one of those dialogs must be created before any tab method
 * runs. registerPackageReceiver and unregisterPackageReceiver are meant to be called as a pair.
 */
package com.prinedex.reginapro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinedex.regina.clock.ClockWidget;

import java.util.List;

public class DialogManager {
  /**
   * Tab ids accepted by showTab; only 1 and 2 change anything there.
   */
  public static final int TAB_NONE = 0;
  public static final int TAB_ADD = 1;
  public static final int TAB_EDIT = 2;
  /**
   * These mode values match createDialog cases 1 and 2, which build the same add/edit dialog with
   * a different starting tab.
   */
  public static final int MODE_ADD = 1;
  public static final int MODE_EDIT = 2;
  public static final int DIALOG_PASSWORD = 3;
  public static final int DIALOG_WALLPAPER = 4;
  public static final int DIALOG_UNUSED_5 = 5;
  public static final int DIALOG_WIDGET_ROW_A = 6;
  public static final int DIALOG_WIDGET_ROW_B = 7;
  public static final int DIALOG_APP_PICKER = 8;
  public static final int DIALOG_INSTALL_TODO = 9;
  public static final int DIALOG_INITIALIZING = 10;
  public static final int DIALOG_EDIT_WS_NAME = 11;
  public static final int DIALOG_TEMPERATURE_UNIT = 12;
  public static final int DIALOG_HOUR_MODE = 13;
  public static final int DIALOG_UNUSED_14 = 14;
  public static final int DIALOG_RENAME_FOLDER = 15;
  public static final int DIALOG_UPDATE_PERIOD = 16;
  public static final int DIALOG_USER_FOLDER = 17;  
  public static final int DIALOG_BACKUP_PROGRESS = 18;
  public static final int DIALOG_RESTORE_PROGRESS = 19;

	public static final int DIALOG_UNUSED_20 = 20;
	/**
	 * Shares the value 19 with DIALOG_RESTORE_PROGRESS, so both select the same restore progress
	 * dialog.
	 */
	public static final int DIALOG_RESTORE_PROGRESS_ALIAS = 19;
  private static final String LOG_TAG = "DialogCare";
  private static final boolean DEBUG = BuildConfig.DEBUG;

  ReginaLauncher launcher;

  LayoutInflater inflater;
  ResourceHelper resourceHelper;
  private LinearLayout userFolderMainLayout;
  private LinearLayout userFolderLayout;
  private LinearLayout addEditMainLayout;
  /**
   * Captured in createDialog cases 1 and 2 and read by the tab click listeners through this
   * manager.
   */
  LinearLayout addTabLayout;
  LinearLayout editTabLayout;
  private Button addReginaWidgetButton;
  private Button addAndroidWidgetButton;
  private Button addShortcutButton;
  private Button addFolderButton;
  private Button editWallpaperButton;
  private Button editNameButton;
  private View addTabView;
	private View unusedView;
  private View editTabView;
  private RefreshReceiver packageReceiver;
  private IntentFilter packageFilter;
  /**
   * Chooses the tab in showCurrentTab: true gives the edit tab, false the add tab.
   */
  boolean editMode;
  /**
   * Maps dialog ids to Dialog objects, filled only through putDialog.
   */
  private SparseArray dialogs;
  /**
   * Set through setRowIndex and used to seed the row adapters in dialogs 6 and 7.
   */
  int rowIndex;
  /**
   * The last id passed to showDialog, used by dismissCurrentDialog.
   */
  private int currentDialogId;
  AppListAdapter listener;

  public DialogManager(ReginaLauncher paramReginaLauncher) {
    launcher = paramReginaLauncher;
    inflater = LayoutInflater.from(paramReginaLauncher);
    resourceHelper = ResourceHelper.getInstance(paramReginaLauncher);
    // 19 is only an initial capacity; the SparseArray grows as more ids are added.
    dialogs = new SparseArray(19);
    listener = new AppListAdapter(this);
  }

  /**
   * One receiver is registered under two filters: package changes with the package data scheme,
   * and external-application availability.
   */
  public void registerPackageReceiver() {
    packageReceiver = new RefreshReceiver(this);

    packageFilter = new IntentFilter();
    packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
    packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
    packageFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
    packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
    packageFilter.addDataScheme("package");
    launcher.registerReceiver(packageReceiver, packageFilter);

    // A separate filter is used because a filter with a data scheme does not match intents that
    // carry no data URI.
    IntentFilter localIntentFilter = new IntentFilter();
    localIntentFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
    localIntentFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);

    launcher.registerReceiver(packageReceiver, localIntentFilter);
  }

  /**
   * A single unregister call removes both registrations, and resetting to null makes repeated
   * calls do nothing.
   */
  public void unregisterPackageReceiver() {
    if (packageReceiver != null) {
      launcher.unregisterReceiver(packageReceiver);
      packageReceiver = null;
    }
  }

  public BroadcastReceiver getPackageReceiver() {
    return packageReceiver;
  }

  public void setRowIndex(int paramInt) {
    rowIndex = paramInt;
  }

  /**
   * Acts only when the dialog stored under the last shown id is registered and currently showing.
   * Dialogs never passed to putDialog are ignored.
   */
  public void dismissCurrentDialog() {
    if ((dialogs != null) && (dialogs.size() > 0)) {
      Dialog localDialog = (Dialog)dialogs.get(currentDialogId);
      if ((localDialog != null) && (localDialog.isShowing()))
    	removeDialogById(currentDialogId);
    }
  }

  public void showDialog(int id) {
    // The id is recorded before the launcher is asked to show the dialog, so later dismissal
    // targets it.
    currentDialogId = id;
    launcher.showDialog(id);
  }

  public void putDialog(int id, Dialog dialog) {
    dialogs.put(id, dialog);
  }

  /**
   * Returns null for any id without a case, such as 5, 14 or 20.
   */
  public Dialog createDialog(int id) {
    Dialog dialog = null;
    int defaultPeriodIndex = 1;
    ClockWidget pdp;

    switch (id) {
      // The add and edit dialogs share one layout. Each creation overwrites the view fields, so
      // the tab methods always refer to the most recently built instance.
      case 1: case 2: dialog = new Dialog(launcher, R.style.DialogStyle);
				View addEditView = inflater.inflate(R.layout.dialog_add_edit, null);
				addEditMainLayout = ((LinearLayout)addEditView.findViewById(R.id.dialog_add_edit_main));
				addTabView = addEditView.findViewById(R.id.dialog_add_tab);
				editTabView = addEditView.findViewById(R.id.dialog_edit_tab);
				addTabLayout = ((LinearLayout)addEditView.findViewById(R.id.addTabLayout));
				editTabLayout = ((LinearLayout)addEditView.findViewById(R.id.editTabLayout));
				addReginaWidgetButton = ((Button)addEditView.findViewById(R.id.add_regina_widget_btn));
				addAndroidWidgetButton = ((Button)addEditView.findViewById(R.id.add_android_widget_btn));
				addShortcutButton = ((Button)addEditView.findViewById(R.id.add_shortcut_btn));
				addFolderButton = ((Button)addEditView.findViewById(R.id.add_folder_btn));
				editWallpaperButton = ((Button)addEditView.findViewById(R.id.edit_wallpaper_btn));
				editNameButton = ((Button)addEditView.findViewById(R.id.edit_name_btn));

				// Every listener receives this manager and acts on its fields and dialogs.
				addTabView.setOnClickListener(new AddTabClickListener(this));
				editTabView.setOnClickListener(new EditTabClickListener(this));
				addReginaWidgetButton.setOnClickListener(new DismissAndActionClickListener(this));
				addAndroidWidgetButton.setOnClickListener(new PrimaryActionClickListener(this));
				addShortcutButton.setOnClickListener(new SecondaryActionClickListener(this));
				addFolderButton.setOnClickListener(new TertiaryActionClickListener(this));
				editWallpaperButton.setOnClickListener(new ShowDialogFourClickListener(this));
				editNameButton.setOnClickListener(new ShowDialogElevenClickListener(this));

				// Must run after the layouts above are captured; it chooses the visible tab for id
				// 1 or 2.
				showTab(id);
				dialog.setContentView(addEditView);
				break;
      // Option list dialog whose items and click handling both take this manager.
      case 3: dialog = new AlertDialog.Builder(launcher).setTitle(R.string.pw_title).setAdapter(new WidgetPickAdapter(this), new ChoiceSelectClickListener(this)).create(); break;
      case 4: dialog = new AlertDialog.Builder(launcher).setTitle(R.string.dialog_title_wall_paper).setAdapter(new WallpaperPickAdapter(this), new WallpaperSourceListener(this)).create(); break;
      // Removes any earlier dialog 6 from the launcher first. Then it builds a row picker seeded
      // with the current rowIndex, sharing one adapter with the choice listener.
      case 6: launcher.removeDialog(6); RowNumAdapter rowAdapter = new RowNumAdapter(this, this.rowIndex); dialog = new AlertDialog.Builder(launcher).setIcon(R.drawable.add_icon_widget_72x72).setTitle(R.string.rg_widget_row_setting).setAdapter(rowAdapter, new OptionChoiceListener(this, rowAdapter)).setOnKeyListener(new SourceDialogKeyListener(this)).create(); break;
      // Same row picker as case 6, with a different choice listener and key listener and no prior
      // removal.
      case 7: RowNumAdapter themeRowAdapter = new RowNumAdapter(this, this.rowIndex); dialog = new AlertDialog.Builder(launcher).setIcon(R.drawable.add_icon_widget_72x72).setTitle(R.string.rg_widget_row_setting).setAdapter(themeRowAdapter, new ThemeOptionChoiceListener(this, themeRowAdapter)).setOnKeyListener(new ThemeDialogKeyListener(this)).create(); break;
      // Lists every activity that handles the home intent. The same list feeds both the adapter
      // and the click listener, so clicked positions line up with the items.
      case 8: Intent iLauncher = new Intent(Intent.ACTION_MAIN, null); iLauncher.addCategory(Intent.CATEGORY_HOME); List<ResolveInfo> localList2 = launcher.getPackageManager().queryIntentActivities(iLauncher, 0);dialog = new AlertDialog.Builder(launcher).setCustomTitle(createLauncherPickerTitle()).setAdapter(new LauncherPickAdapter(this, localList2), new ResolveInfoClickListener(this, localList2)).create(); break;
      case 9: dialog = new AlertDialog.Builder(launcher).setIcon(android.R.drawable.ic_dialog_info).setTitle(R.string.dialog_title_rgwidget_install_todo_title).setMessage(R.string.dialog_title_rgwidget_install_todo_message).setPositiveButton(R.string.alert_dialog_ok, new CancelDialogListener(this)).create(); break;
      // Indeterminate and not cancelable, so it stays up until code dismisses it.
      case 10: dialog = new ProgressDialog(this.launcher);
							((ProgressDialog) dialog).setTitle(R.string.initialization_title);
							((ProgressDialog) dialog).setMessage(this.resourceHelper
									.getString(R.string.initialization_desc));
							((ProgressDialog) dialog).setIndeterminate(true);
							((ProgressDialog) dialog).setCancelable(false);
							break;
      case 11: View editWorkspaceNameFrame = LayoutInflater.from(this.launcher).inflate(R.layout.dialog_edit_ws_name, null);
      	  	   EditText editWorkspaceName = (EditText) editWorkspaceNameFrame.findViewById(R.id.et_wsname);
      	  	   
				// Get current workspace name
	    	  	boolean secretWorkspace = (this.launcher.getSecretWorkspaceIndex() == 1);
	    	  	int wsIndex = this.launcher.getElementLocator().getWorkspaceIndex();
	    	  	String wsTitle = this.launcher.getPreferences().getWorkspaceName(wsIndex, secretWorkspace);
	    	  	if (wsTitle != null) {
	    	  		editWorkspaceName.setText(wsTitle);
	    	  		// The whole prefilled name is selected so that typing replaces it; a null name
	    	  		// leaves the field empty.
	    	  		editWorkspaceName.setSelection(0, wsTitle.length());
	    	  	}
	    	  	
				dialog = new AlertDialog.Builder(this.launcher)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setTitle(R.string.dialog_title_edit_wsname)
						.setView(editWorkspaceNameFrame)
						.setCancelable(true)
						.setPositiveButton(R.string.alert_dialog_ok, new TextInputClickListener(this, editWorkspaceName, wsIndex, secretWorkspace))
						.setNegativeButton(R.string.alert_dialog_cancel, new DismissDialogListener(this))
						.setOnKeyListener(new DialogKeyListener(this)).create();
				
				// Shows the keyboard as soon as the dialog opens and resizes the window around it.
				dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				
				break;
      // Defaults to index 0, the first entry (Fahrenheit), when there is no pending clock widget.
      // The unit value is used directly as an index into the two-entry array below.
      case 12:	int temperatureUnit = 0;
				pdp = this.launcher.getPendingItem();

				if (pdp != null)
					temperatureUnit = pdp.getTempUnits();

				String[] temperatureUnits = {
						this.launcher.getString(R.string.clock_widget_temperature_fahrenheit),
						this.launcher.getString(R.string.clock_widget_temperature_celsius) };

				dialog = new AlertDialog.Builder(this.launcher)
						.setTitle(R.string.dialog_title_clock_app_temperature_unit)
						.setIcon(R.drawable.add_icon_widget_72x72)
						.setSingleChoiceItems(temperatureUnits, temperatureUnit,
								new ItemChoiceClickListener(this, pdp)).create();
				break;
			// Index 1 is the 24-hour entry; it is the default with no pending item, and isHour24
			// true maps to 1 while false maps to 0.
			case 13:	int hour = 1;
				pdp = this.launcher.getPendingItem();

				if (pdp == null)
					hour = 1;
				else
					hour = pdp.isHour24() ? 1 : 0;

				String[] times = {
						this.launcher.getString(R.string.clock_widget_hour_12_mode),
						this.launcher.getString(R.string.clock_widget_hour_24_mode) };

				dialog = new AlertDialog.Builder(this.launcher)
						.setTitle(R.string.dialog_title_clock_app_hour_mode)
						.setIcon(R.drawable.add_icon_widget_72x72)
						.setSingleChoiceItems(times, hour, new ConfirmChoiceListener(this, pdp))
						.create();
				break;
			case 15:	View renameFrame = View.inflate(this.launcher, R.layout.rename_folder, null);
					final EditText input = (EditText)renameFrame.findViewById(R.id.folder_name);

					// Assumes a current folder exists, since its title is read without a null
					// check.
					FolderElement currentFolder = this.launcher.getCurrentFolder();
					input.setText(currentFolder.getTitle2());
					// Selects the entire title so that typing replaces it.
					input.setSelection(0, currentFolder.getTitle2().length());

					AlertDialog.Builder builder = new AlertDialog.Builder(this.launcher);
					builder.setIcon(0);
					builder.setTitle(this.resourceHelper.getString(R.string.rename_folder_title));
					builder.setCancelable(true);
					builder.setOnCancelListener(new DialogCancelListener(this));
					builder.setNegativeButton(this.resourceHelper.getString(R.string.cancel_action), new DialogDismissClickListener(this));
					builder.setPositiveButton(this.resourceHelper.getString(R.string.rename_action),  new TextEntryClickListener(this,input));
					builder.setView(renameFrame);

					dialog = builder.create();
					dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

					break;
		case 16: 
			pdp = this.launcher.getPendingItem();
			String[] periods = this.launcher.getResources().getStringArray(R.array.clock_widget_update_period_string_array);
			// Finds the stored update period's position in the period list. A negative result,
			// meaning the period was not found, checks entry 1 instead; for example -1 gives
			// checkedItem 1.
			int periodIndex = ClockWidget.indexOfUpdatePeriod(this.launcher.getPreferences().getClockUpdatePeriod());
			int checkedItem = periodIndex >= 0 ? periodIndex : defaultPeriodIndex;

			dialog = new AlertDialog.Builder(this.launcher)
					.setTitle(R.string.dialog_title_clock_app_update_period)
					.setIcon(R.drawable.add_icon_widget_72x72)
					.setSingleChoiceItems(periods, checkedItem, new FolderPickListener(this, pdp))
					.create();
			break;
	 // Reuses the button fields and points them at the user-folder layout, replacing references
	 // from an earlier add/edit dialog.
	 case 17: dialog = new Dialog(launcher, R.style.DialogStyle);
				View view = inflater.inflate(R.layout.dialog_user_folder, null);
				userFolderMainLayout = ((LinearLayout)view.findViewById(R.id.dialog_user_folder_main));
				userFolderLayout = ((LinearLayout)view.findViewById(R.id.userFolderLayout));
				addShortcutButton = ((Button)view.findViewById(R.id.add_shortcut_btn));
				addFolderButton = ((Button)view.findViewById(R.id.add_user_folder_btn));
				editNameButton = ((Button)view.findViewById(R.id.edit_name_btn));
				
				addShortcutButton.setOnClickListener(new ItemSelectClickListener(this));
				addFolderButton.setOnClickListener(new RoomCheckClickListener(this));
				editNameButton.setOnClickListener(new DismissRoomCheckClickListener(this));
				
				// Has no effect for id 17, because showTab only handles 1 and 2.
				showTab(id);
				dialog.setContentView(view);
				break;
	  case 18:
		  	// Backup and restore progress dialogs stay until dismissed by code, because they are
		  	// indeterminate and not cancelable.
		  	dialog = new ProgressDialog(this.launcher);
		  	((ProgressDialog) dialog).setTitle(R.string.rls_title_backup);
		  	((ProgressDialog) dialog).setMessage(this.resourceHelper.getString(R.string.progress_dlg_msg_backup));
		  	((ProgressDialog) dialog).setIndeterminate(true);
		  	((ProgressDialog) dialog).setCancelable(false);
		  	break;
	  case 19:
		  	dialog = new ProgressDialog(this.launcher);
		  	((ProgressDialog) dialog).setTitle(R.string.rls_title_restore);
		  	((ProgressDialog) dialog).setMessage(this.resourceHelper.getString(R.string.progress_dlg_msg_restore));
		  	((ProgressDialog) dialog).setIndeterminate(true);
		  	((ProgressDialog) dialog).setCancelable(false);
		  	break;

    }
    return dialog;
  }

  /**
   * Shows one tab's layout and hides the other, then resizes both tabs. It dereferences the
   * layouts captured by createDialog case 1 or 2.
   */
  public void showTab(int id) {
    switch (id) {
    case 1:
      addTabLayout.setVisibility(View.VISIBLE);
      editTabLayout.setVisibility(View.INVISIBLE);
      updateTabLayout();
      break;
    case 2:
      addTabLayout.setVisibility(View.INVISIBLE);
      editTabLayout.setVisibility(View.VISIBLE);
      updateTabLayout();
      break;
    }
  }

  /**
   * Reopens whichever tab editMode records, for example after the dialog is shown again.
   */
  public void showCurrentTab() {
    if (editMode)
      showTab(2);
    else
      showTab(1);
  }

  /**
   * The visible tab gets its big height and the other tab its small height, and the background
   * switches to match. If neither layout is visible, nothing changes.
   */
  final void updateTabLayout() {
    LinearLayout.LayoutParams params;
    if (addTabLayout.getVisibility() == View.VISIBLE) {
      addEditMainLayout.setBackgroundResource(R.drawable.add_bg);
      params = new LinearLayout.LayoutParams(resourceHelper.getDimensionPixelSize(R.dimen.ae_dialog_tab_width), resourceHelper.getDimensionPixelSize(R.dimen.ae_dialog_add_tab_height_big));
      addTabView.setLayoutParams(params);
      params = new LinearLayout.LayoutParams(resourceHelper.getDimensionPixelSize(R.dimen.ae_dialog_tab_width), resourceHelper.getDimensionPixelSize(R.dimen.ae_dialog_edit_tab_height_small));
      editTabView.setLayoutParams(params);
    } else if (editTabLayout.getVisibility() == View.VISIBLE) {
      addEditMainLayout.setBackgroundResource(R.drawable.edit_bg);
      params = new LinearLayout.LayoutParams(resourceHelper.getDimensionPixelSize(R.dimen.ae_dialog_tab_width), resourceHelper.getDimensionPixelSize(R.dimen.ae_dialog_add_tab_height_small));
      addTabView.setLayoutParams(params);
      params = new LinearLayout.LayoutParams(resourceHelper.getDimensionPixelSize(R.dimen.ae_dialog_tab_width), resourceHelper.getDimensionPixelSize(R.dimen.ae_dialog_edit_tab_height_big));
      editTabView.setLayoutParams(params);
    }
  }

  // Builds the custom title view of the home launcher picker dialog.
  private View createLauncherPickerTitle() {
    View v = launcher.getLayoutInflater().inflate(R.layout.dialog_pick_launcher_title, null);
    TextView title = (TextView)v.findViewById(R.id.pick_launcher_title_text);
    // Puts the system alert icon to the left of the title text.
    title.setCompoundDrawablesWithIntrinsicBounds(resourceHelper.getDrawable(android.R.drawable.ic_dialog_alert), null, null, null);
    TextView message = (TextView)v.findViewById(R.id.pick_launcher_description);
    title.setText(R.string.pl_title);
    message.setText(R.string.pl_description);
    return v;
  }

  /**
   * Ids with no stored dialog are ignored. On success the dialog is removed from both the launcher
   * and the map. If removeDialog throws, the stored dialog is only dismissed and its map entry
   * stays.
   */
  final void removeDialogById(int id)
  {
    if (dialogs.get(id) != null)
      try {
        launcher.removeDialog(id);
        dialogs.remove(id);
      }
      catch (Exception localException)
      {
        ((Dialog)dialogs.get(id)).dismiss();
      }
  }
}
