/*
 * Runs the home screen. onCreate stacks the 3D world view, two workspace view groups (normal and
 * secret), a name label and a touch intercepter in one FrameLayout, then builds the controllers,
 * registers receivers and observers, and starts loading the saved items. Most other methods are
 * callbacks for elements, dialogs and receivers: they switch view modes, read and write item rows
 * through ItemUris.CONTENT_URI, and run the add flows that go out to system pickers and come back
 * through onActivityResult. The secretWorkspace flag picks which view group and which set of
 * workspaces is in use. onDestroy stops the loader thread and unregisters what was set up at
 * start, including appInfoManager's and launcherElement's receivers.
 */
package com.prinedex.reginapro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.CallLog;
import android.provider.LiveFolders;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prinedex.regina.clock.ClockWidget;
import com.prinedex.regina.clock.WeatherServerClient;
import com.prinedex.regina.widget.WidgetType;
import com.prinedex.tiffany.world.AnimatorListener;
import com.prinedex.tiffany.world.Container;
import com.prinedex.tiffany.world.ReginaScene;
import com.prinedex.tiffany.world.TFView;

import mobi.zalrefen.android.widget.ScrollableWidgetProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/**
 * The home activity. It builds the 3D world and the objects around it in onCreate, loads the saved
 * items, and is the hub the elements, dialogs and receivers call back into.
 */
public class ReginaLauncher extends Activity {
    private static final String TAG = "ReginaLauncher";

    static boolean verboseLogging = false;

    /**
     * Only these two view modes have constants. The others are bare numbers whose names appear in
     * viewModeName: 0 workspace, 4 app list, 7 folder, and so on.
     */
    public static final int VIEW_WORKSPACE_SWITCHER = 1;
    public static final int VIEW_WORKSPACE_EDIT = 3;

    /**
     * Request codes handed to startActivityForResult by the add and wallpaper flows;
     * onActivityResult switches on them to finish each flow.
     */
    private static final int REQUEST_PICK_APPLICATION = 1;
    private static final int REQUEST_PICK_APPWIDGET = 2;
    private static final int REQUEST_CREATE_APPWIDGET = 3;
    private static final int REQUEST_PICK_SHORTCUT = 4;
    private static final int REQUEST_CREATE_SHORTCUT = 5;
    private static final int REQUEST_PICK_LIVE_FOLDER = 6;
    private static final int REQUEST_CREATE_LIVE_FOLDER = 7;
    private static final int REQUEST_PICK_WALLPAPER = 9;
    private static final int REQUEST_GALLERY_WALLPAPER = 12;

    /**
     * Widget ids are allocated under this host id, so the appWidgetId values saved in item rows
     * stay valid only while the host keeps this value.
     */
    private static final int APPWIDGET_HOST_ID = 1024;

    LauncherPreferences preferences;
    Handler handler;
    ReginaScene world;
    WorkspaceControlManager elementLocator;
    ElementMaker elementFactory;
    AppInfoManager appInfoManager;
    /**
     * Holds the last thumbnail-cache task created, whether it was posted by first-run setup or by
     * scheduleThumbnailCache.
     */
    Runnable thumbnailCacheTask;
    /**
     * Set at the end of onCreate, when setup is done; the loader thread started there may still be
     * running.
     */
    boolean ready;
    /**
     * Index 0 holds the 2D views of the normal workspaces and index 1 those of the secret ones;
     * getWorkspaceGroup and setForeground choose by secretWorkspace.
     */
    WorkspaceGroup[] workspaceGroups = new WorkspaceGroup[2];
    /**
     * Created in onCreate before its check is posted; onDestroy releases it so a service binding
     * still open is dropped.
     */
    PurchaseChecker purchaseChecker;

    private FrameLayout rootLayout;
    private TFView worldView;
    private Intercepter intercepter;
    private TextView workspaceNameView;
    private AppWidgetManager appWidgetManager;
    private AppWidgetHost appWidgetHost;
    private FolderElementLocator folderController;
    private WorkspaceControlBtn launcherElement;
    private AppListElement appListElement;
    private DialogManager dialogManager;
    private LauncherMenu launcherMenu;
    private ElementLoader elementLoader;
    private LauncherState launcherState;
    private SingleTaskSlot elementPool = new SingleTaskSlot();

    private UninstallBroadcastReceiver uninstallReceiver;
    private ScrollableWidgetProvider scrollableWidgetProvider;
    private SmsReceiver smsReceiver;
    private MmsReceiver mmsReceiver;
    private TelephonyObserver telephonyObserver;
    private WorkspaceChangeObserver workspaceChangeObserver;

    /**
     * setViewMode moves the replaced mode into previousViewMode. rememberViewMode and
     * restoreViewMode save one mode across a detour and bring it back.
     */
    private int viewMode;
    private int previousViewMode;
    private int rememberedViewMode;
    private boolean active;
    private boolean secretWorkspace;
    private boolean worldBlending;
    private boolean workspaceExploring;
    /**
     * True while a picker opened by startAdding or startAddWidget is out; every onActivityResult
     * clears it, cancels included.
     */
    private boolean elementAdding;
    private boolean launchInProgress;
    /**
     * Raised by retainWeatherServer and lowered by releaseWeatherServer; startWeatherService sends
     * the update period only while it is above zero.
     */
    private int weatherServerUsers;

    private FolderElement currentFolder;
    private UserFolderElement selectedFolder;
    /**
     * The clock whose settings dialog is open; launchSettings sets it just before it shows the
     * temperature unit dialog.
     */
    private ClockWidget pendingItem;
    /**
     * The Regina widget type chosen in the picker; completePendingAction reads it when no placed
     * widget is waiting for a row count.
     */
    private WidgetType pendingWidget;
    /**
     * A placed widget whose row count dialog is open. While it is set, completePendingAction gives
     * the count to this widget instead of creating a new one.
     */
    private WidgetItem rowWidget;
    /**
     * The id allocated by startAddWidget, or -1 before the first one. It is deleted from the host
     * when the pick or configuration is cancelled or the widget cannot be placed.
     */
    private int pendingAppWidgetId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = new LauncherPreferences(this);
        // When the saved language differs from the current configuration, the default locale is
        // replaced before any view is built, so the resources load in the chosen language.
        if (!preferences.getLanguage().equals(getResources().getConfiguration().locale.getLanguage())) {
            ReginaLauncherSettings.sLocale = new java.util.Locale(preferences.getLanguage());
            java.util.Locale.setDefault(ReginaLauncherSettings.sLocale);
            applyLocale();
        }
        // Created on the UI thread during onCreate, so everything posted to it runs on that
        // thread.
        handler = new Handler();
        launcherState = new LauncherState(this);

        rootLayout = new FrameLayout(this);
        worldView = new TFView(this);
        rootLayout.addView(worldView);
        // The world is the view's renderer; its constructor hands itself to the view.
        world = new ReginaScene(worldView);
        final ViewSizeChangeListener sizeListener = new ViewSizeChangeListener(this);
        // Only a real change of width or height reaches sizeListener, and layout passes that keep
        // the size are ignored. For example, going from 0,0,480,800 to 0,0,800,480 reports 800 by
        // 480.
        worldView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                    int oldTop, int oldRight, int oldBottom) {
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    sizeListener.onSizeChanged(right - left, bottom - top);
                }
            }
        });
        // The groups are added in order 0 then 1, and only group 0 (normal) starts visible. In a
        // FrameLayout later children draw above earlier ones, so the label and the intercepter
        // added next sit on top.
        for (int i = 0; i < 2; i++) {
            workspaceGroups[i] = new WorkspaceGroup(this);
            workspaceGroups[i].setVisibility(i == 0 ? View.VISIBLE : View.INVISIBLE);
            rootLayout.addView(workspaceGroups[i]);
        }
        workspaceNameView = new TextView(this);
        workspaceNameView.setVisibility(View.INVISIBLE);
        rootLayout.addView(workspaceNameView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        intercepter = new Intercepter(this);
        // As the last child, the intercepter draws over everything and receives touches before the
        // views beneath it.
        rootLayout.addView(intercepter);
        setContentView(rootLayout);

        PanelFactory.init(this, world);
        appWidgetManager = AppWidgetManager.getInstance(this);
        appWidgetHost = new ReginaAppWidgetHost(this, APPWIDGET_HOST_ID);
        // Lets the host receive widget updates from now on; onDestroy stops it again with
        // stopListening.
        appWidgetHost.startListening();
        appInfoManager = new AppInfoManager(this);
        elementFactory = new ElementMaker(this, world, getResources().getDisplayMetrics().density);
        elementLocator = new WorkspaceControlManager(this, world);
        folderController = new FolderElementLocator(this, world, FolderElementLocator.COLUMN_COUNT,
                FolderElementLocator.GRID_ROWS);
        launcherElement = new WorkspaceControlBtn(this);
        launcherElement.getRootObject().attachTo(world);
        // both holders show; only the active one (the normal one until the secret code) is drawn and picked
        for (WorkspaceHolder holder : elementLocator.workspaceHolders) {
            holder.setVisible(true);
        }
        appListElement = new AppListElement(this);
        dialogManager = new DialogManager(this);
        // Matched by unregisterPackageReceiver in onDestroy.
        dialogManager.registerPackageReceiver();
        intercepter.attachLauncher(this);

        uninstallReceiver = new UninstallBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, and a filter without this scheme would
        // match none of them.
        filter.addDataScheme("package");
        registerReceiver(uninstallReceiver, filter);
        scrollableWidgetProvider = new ScrollableWidgetProvider(this);
        filter = new IntentFilter("mobi.zalrefen.android.hpp.ACTION_SCROLL_WIDGET_START");
        filter.addAction("mobi.zalrefen.android.hpp.ACTION_SCROLL_WIDGET_SELECT_ITEM");
        filter.addAction("mobi.zalrefen.android.hpp.ACTION_SCROLL_WIDGET_CLOSE");
        filter.addAction("mobi.zalrefen.android.hpp.ACTION_SCROLL_WIDGET_CLEAR_IMAGE_CACHE");
        // RECEIVER_EXPORTED lets broadcasts that other apps send for these four actions reach the
        // provider.
        registerReceiver(scrollableWidgetProvider, filter, Context.RECEIVER_EXPORTED);
        smsReceiver = new SmsReceiver(this);
        registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"),
                Context.RECEIVER_EXPORTED);
        mmsReceiver = new MmsReceiver(this);
        // Building a filter with a MIME type declares MalformedMimeTypeException. If it is thrown,
        // the MMS receiver is not registered and only an error is logged.
        try {
            registerReceiver(mmsReceiver, new IntentFilter("android.provider.Telephony.WAP_PUSH_RECEIVED",
                    "application/vnd.wap.mms-message"), Context.RECEIVER_EXPORTED);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            DebugLog.error(TAG, "MMS filter: " + e, true);
        }
        telephonyObserver = new TelephonyObserver(this);
        // notifyForDescendants is true, so changes anywhere under the call log URI reach the
        // observer.
        getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, telephonyObserver);
        workspaceChangeObserver = new WorkspaceChangeObserver(this);
        // workspaceChangeObserver hears changes at appWidgetResetUri and at URIs below it.
        getContentResolver().registerContentObserver(ReginaProvider.appWidgetResetUri, true,
                workspaceChangeObserver);
        startService(new Intent(this, com.prinedex.regina.announcement.AnnouncementPollingService.class));

        launcherMenu = new LauncherMenu(this);

        purchaseChecker = new PurchaseChecker(this);
        // Posting the check, rather than running it here, starts it only after onCreate returns.
        handler.post(new PurchaseCheckRunnable(this));

        elementLoader = new ElementLoader(this, this);
        // First run, when the initialization preference is still INVALID_VALUE: the default
        // workspace is built in place and a first-pass thumbnail-cache task goes to
        // appInfoManager. On later runs the saved items load on a separate ElementLoader thread,
        // which onDestroy stops.
        if (preferences.getInitialization() == LauncherPreferences.INVALID_VALUE) {
            new DefaultWorkspaceLoader(this).loadDefault();
            thumbnailCacheTask = new CacheWorkspaceThumbRunnable(this, true);
            appInfoManager.post(thumbnailCacheTask);
        } else {
            new Thread(elementLoader, "ElementLoader").start();
        }
        ready = true;
        // Until the home picker (dialog 8) has stored this launcher as the home app, it opens at start.
        if (launcherState.getState() != 1) {
            dialogManager.showDialog(DialogManager.DIALOG_APP_PICKER);
        }
        // Shown on every start, after the home picker when that appears; dismissProgress removes
        // it.
        dialogManager.showDialog(DialogManager.DIALOG_INITIALIZING);
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
        // Coming back to the launcher clears any launch that setLaunchInProgress had marked.
        launchInProgress = false;
        worldView.onResume();
        // applyThemeWallpaper clears this flag itself, so each theme wallpaper is applied on one
        // resume only.
        if (preferences.isThemeWallpaperFlag()) {
            applyThemeWallpaper();
        }
        // The passcode is reloaded on every resume, so a code changed while the launcher was away
        // is in force on return.
        intercepter.getOverlayRenderer().setCode(preferences.getSecretPassnum());
        // The views are rebuilt once for a changed transition effect. The flag is cleared and
        // committed so the next resume skips the rebuild.
        if (preferences.isTransitionChanged()) {
            elementLocator.rebuildViewsForMode(preferences.getTransitionEffect());
            preferences.clearTransitionChanged();
            preferences.commit();
        }
        // Restart, Restore and Reset raise the flag: the launcher ends with its process, after the
        // provider closes its database, so the next start reads the data they left.
        if (preferences.isLauncherRestart()) {
            // getLocalContentProvider gives the provider object only when it runs in this process,
            // which the shutdown call relies on.
            android.content.ContentProviderClient provider = getContentResolver()
                    .acquireContentProviderClient(ReginaProvider.authority);
            provider.getLocalContentProvider().shutdown();
            provider.release();
            finish();
            LauncherUtils.killPackage(this, getPackageName());
        }
    }

    @Override
    protected void onPause() {
        active = false;
        worldView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The loader thread is stopped and the licence binding released before any receiver goes,
        // and the widget host stops listening last.
        elementLoader.stop();
        purchaseChecker.release();
        unregisterReceiver(appInfoManager.receiver);
        dialogManager.unregisterPackageReceiver();
        unregisterReceiver(launcherElement.getPackageReceiver());
        unregisterReceiver(launcherElement.getExternalAppsReceiver());
        unregisterReceiver(uninstallReceiver);
        // The scrollable widget provider clears its state before it is unregistered.
        scrollableWidgetProvider.clearAll();
        unregisterReceiver(scrollableWidgetProvider);
        unregisterReceiver(smsReceiver);
        unregisterReceiver(mmsReceiver);
        getContentResolver().unregisterContentObserver(telephonyObserver);
        getContentResolver().unregisterContentObserver(workspaceChangeObserver);
        appWidgetHost.stopListening();
        super.onDestroy();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // DialogManager builds the dialog, and a non-null one is recorded with putDialog so it can
        // later be removed by id. If the result is null, the framework does not show the dialog.
        Dialog dialog = dialogManager.createDialog(id);
        if (dialog != null) {
            dialogManager.putDialog(id, dialog);
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Items are added once here; onPrepareOptionsMenu lets launcherMenu rebuild them before
        // each showing. Returning true lets the menu show.
        launcherMenu.addMenuItems(menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        launcherMenu.rebuildMenu(menu);
        return true;
    }

    /** Back leaves the open view (a folder level, the app list, switcher edit, the switcher) and never ends the home screen. */
    @Override
    public void onBackPressed() {
        // An item held by a finger waits for its let-go; a long press that holds none ends here, as at its let-go.
        if (elementLocator.getSelectedElement() != null) {
            return;
        }
        // Reached on every Back press that holds no item, in any view mode.
        elementLocator.cancelLongPressTimer();
        // In a folder (mode 7), Back closes it only while the folder controller is not busy; a
        // busy controller drops the press. Mode 4, the app list, goes to resetSelection. The plain
        // workspace (mode 0) has no Back action.
        if (viewMode == 7 && !folderController.isBusy()) {
            folderController.closeFolder();
        } else if (viewMode == 4) {
            resetSelection();
        } else if (viewMode == VIEW_WORKSPACE_EDIT) {
            resetWorkspaceView();
        } else if (viewMode == VIEW_WORKSPACE_SWITCHER) {
            elementLocator.returnToWorkspace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        launcherMenu.handleMenuItem(item);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSearchRequested() {
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The world is suspended while search is up, and the cancel listener is set before the
        // search starts. stopSearch2 is the matching resume.
        searchManager.setOnCancelListener(new SearchCancelListener(this, searchManager));
        world.suspend();
        return super.onSearchRequested();
    }

    /**
     * Resumes the world that onSearchRequested suspended.
     */
    void stopSearch2() {
        world.resume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result, a cancel included, ends the add flow marked by startAdding or
        // startAddWidget.
        elementAdding = false;
        if (resultCode != RESULT_OK) {
            // A cancelled widget pick or configuration frees the id from startAddWidget so the
            // host keeps no unused id. Any other cancelled request just returns.
            if (requestCode == REQUEST_PICK_APPWIDGET || requestCode == REQUEST_CREATE_APPWIDGET) {
                appWidgetHost.deleteAppWidgetId(pendingAppWidgetId);
            }
            return;
        }
        switch (requestCode) {
        case REQUEST_PICK_APPLICATION:
            addToCurrentWorkspace(elementFactory.createShortcut(data, false));
            break;
        case REQUEST_PICK_SHORTCUT:
            // The picker's own two entries come back without a component.
            if (data.getComponent() != null) {
                // A real shortcut goes on to its creating activity, and that result returns as
                // REQUEST_CREATE_SHORTCUT.
                startAdding(data, REQUEST_CREATE_SHORTCUT);
            } else if (getString(R.string.group_applications).equals(data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME))) {
                startAddApp();
            } else {
                startPick(new Intent(LiveFolders.ACTION_CREATE_LIVE_FOLDER), new Intent(), REQUEST_PICK_LIVE_FOLDER);
            }
            break;
        case REQUEST_PICK_LIVE_FOLDER:
            // The chosen live-folder creator is started, and its result returns as
            // REQUEST_CREATE_LIVE_FOLDER.
            startAdding(data, REQUEST_CREATE_LIVE_FOLDER);
            break;
        case REQUEST_CREATE_SHORTCUT:
            // The second argument is true for a shortcut creator's result and false for a picked
            // application at REQUEST_PICK_APPLICATION.
            addToCurrentWorkspace(elementFactory.createShortcut(data, true));
            break;
        case REQUEST_CREATE_LIVE_FOLDER:
            addToCurrentWorkspace(elementFactory.createLiveFolder2(data));
            break;
        case REQUEST_PICK_APPWIDGET:
            AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(pendingAppWidgetId);
            // A widget with a configure activity is sent there under the same pending id, and its
            // result returns as REQUEST_CREATE_APPWIDGET. The break sits inside the if so that
            // every other case falls through.
            if (info != null && info.configure != null) {
                Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                configure.setComponent(info.configure);
                configure.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, pendingAppWidgetId);
                startActivityForResult(configure, REQUEST_CREATE_APPWIDGET);
                break;
            }
            // No configuration activity: the widget is added at once.
        case REQUEST_CREATE_APPWIDGET:
            // If the widget cannot be placed, because it was not made or there is no room, its id
            // is deleted from the host.
            if (!addToCurrentWorkspace(elementFactory.createAppWidget(pendingAppWidgetId))) {
                appWidgetHost.deleteAppWidgetId(pendingAppWidgetId);
            }
            break;
        case REQUEST_PICK_WALLPAPER:
        case REQUEST_GALLERY_WALLPAPER:
            // A picked wallpaper arrives as the result's data URI, while a gallery one is read
            // from the fixed temporary file.
            setWorkspaceWallpaper(requestCode == REQUEST_PICK_WALLPAPER ? data.getData()
                    : Uri.fromFile(new File("/mnt/sdcard/rg_temp_wallpaper")));
            break;
        }
    }

    /**
     * Decodes the whole image and stores it for the current workspace. Any failure, such as a null
     * decode that breaks compress or a missing file, is only logged.
     */
    private void setWorkspaceWallpaper(Uri source) {
        try {
            InputStream in = getContentResolver().openInputStream(source);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            storeWallpaper(elementLocator.getCurrentWorkspace(), bitmap);
        } catch (Exception e) {
            DebugLog.error(TAG, "wallpaper not stored: " + e, true);
        }
    }

    /** Gives the screen the wallpaper picked in a theme package (ReginaWallpaperSelector) while it was open. */
    private void applyThemeWallpaper() {
        // The flag is cleared and committed before the work, so if the work below fails the next
        // resume does not try again.
        preferences.setThemeWallpaperFlag(false);
        preferences.commit();
        try {
            Drawable wallpaper = getPackageManager().getResourcesForApplication(preferences.getThemeWallpaperPackage())
                    .getDrawable(preferences.getThemeWallpaperResId());
            // The theme drawable is drawn into an ARGB_8888 bitmap as wide as the screen and as
            // tall as its usable height.
            Bitmap bitmap = Bitmap.createBitmap(LauncherUtils.getScreenWidth(this), LauncherUtils.getUsableScreenHeight(this),
                    Bitmap.Config.ARGB_8888);
            wallpaper.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            wallpaper.draw(new Canvas(bitmap));
            // The target is the stored workspace index within the set the current secret mode
            // selects, which may not be the screen in view.
            storeWallpaper(elementLocator.getWorkspaceAt(getSecretWorkspaceIndex(),
                    preferences.getThemeWallpaperWorkspaceIndex()), bitmap);
        } catch (Exception e) {
            DebugLog.error(TAG, "theme wallpaper not stored: " + e, true);
        }
    }

    /**
     * Writes the bitmap as PNG to wallpaper_<uid>.png, so workspace 5 uses wallpaper_5.png and a
     * new picture overwrites the old one. Then it drops the old thumbnail, saves the path, points
     * the workspace at it and redraws. If the write throws, the stream is still closed and nothing
     * else changes.
     */
    private void storeWallpaper(Workspace workspace, Bitmap bitmap) throws IOException {
        String path = LauncherUtils.getFilesPath(this, "wallpaper_" + workspace.getUid() + ".png");
        FileOutputStream out = new FileOutputStream(path);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        LauncherUtils.deleteWallpaperThumb(this, workspace.getUid());
        preferences.setWallpaper(workspace.getUid(), path);
        preferences.commit();
        workspace.setWallPaper(path);
        world.requestRender();
    }

    // ----- world and views

    public ReginaScene getWorld() {
        return world;
    }

    /**
     * False until onCreate has built both the world and the workspace manager.
     */
    public boolean isWorldReady() {
        return world != null && elementLocator != null;
    }

    public Handler getHandler() {
        return handler;
    }

    public Intercepter getInputIntercepter() {
        return intercepter;
    }

    /**
     * true selects group 1, the group setForeground uses while secretWorkspace is set.
     */
    public ViewGroup getWorkspaceGroup(boolean secondary) {
        return workspaceGroups[secondary ? 1 : 0];
    }

    /**
     * The top view; open live folders are added here, above the world.
     */
    public ViewGroup getRootLayout() {
        return rootLayout;
    }

    public TextView getWorkspaceNameView() {
        return workspaceNameView;
    }

    public void setWorldBlending(boolean blending) {
        worldBlending = blending;
        world.requestRender();
    }

    /**
     * Shows or hides the 2D layer (the workspace views and their Android widgets) above the world.
     */
    public void setForeground(boolean visible) {
        // Changes only the group of the current mode and leaves the other group as it was.
        getWorkspaceGroup(secretWorkspace).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Can be called from any thread. The visibility change and then the optional follow-up both
     * run on the UI thread, in that order; then may be null.
     */
    public void postWorldTask(final boolean foreground, final Runnable then) {
        runOnUiThread(new Runnable() {
            public void run() {
                setForeground(foreground);
                if (then != null) {
                    then.run();
                }
            }
        });
    }

    /** Draws the widget after the other items of its workspace, so it also takes the taps where it covers them. */
    public void bringToFront(WidgetItem widget) {
        // A widget with no parent is left where it is, but the world's depth order is recomputed
        // either way.
        Container parent = widget.getActiveObject().getParent();
        if (parent != null) {
            parent.addChild(widget.getActiveObject());
        }
        world.updateDepthOrder();
    }

    public void dismissProgress() {
        dialogManager.removeDialogById(DialogManager.DIALOG_INITIALIZING);
    }

    /**
     * True between onResume and onPause.
     */
    public boolean isActive() {
        return active;
    }

    public void refresh() {
        // Safe to call from any thread, because ModelUpdater runs on the UI thread.
        runOnUiThread(new ModelUpdater(this));
    }

    public Runnable getUpdateRunnable() {
        // Returns a new runnable each time without running it.
        return new LauncherRefreshRunnable(this);
    }

    public void applyLocale() {
        // Does nothing until a locale has been chosen. After that it writes the locale into the
        // shared configuration and updates this activity's resources with it.
        if (ReginaLauncherSettings.sLocale != null) {
            ReginaLauncherSettings.sConfiguration.locale = ReginaLauncherSettings.sLocale;
            getResources().updateConfiguration(ReginaLauncherSettings.sConfiguration,
                    getResources().getDisplayMetrics());
        }
    }

    public void vibrateShort() {
        // A 30 ms pulse, given only when the workspace vibration preference is on.
        if (preferences.isWorkspaceVibration()) {
            ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
        }
    }

    // ----- view modes and interaction state

    public void setViewMode(int mode) {
        // Every call moves the old mode into previousViewMode, even when the mode stays the same;
        // setting 7 twice leaves both at 7.
        previousViewMode = viewMode;
        viewMode = mode;
    }

    public int getViewMode2() {
        return viewMode;
    }

    public int getPreviousViewMode() {
        return previousViewMode;
    }

    public void rememberViewMode() {
        rememberedViewMode = viewMode;
    }

    public void restoreViewMode() {
        // Goes through setViewMode, so the mode that was current before the restore becomes
        // previousViewMode.
        setViewMode(rememberedViewMode);
    }

    public String viewModeName(int mode) {
        // Names used in logs; any other value gives text such as UNKNOWN(9).
        switch (mode) {
        case 0: return "WORKSPACE";
        case VIEW_WORKSPACE_SWITCHER: return "WORKSPACE_SWITCHER";
        case 2: return "SWITCHER_TO_WORKSPACE";
        case VIEW_WORKSPACE_EDIT: return "WORKSPACE_EDIT";
        case 4: return "APP_LIST";
        case 5: return "WORKSPACE_BROWSER";
        case 6: return "BAND_SCROLL";
        case 7: return "FOLDER";
        case 8: return "LIVE_FOLDER";
        default: return "UNKNOWN(" + mode + ")";
        }
    }

    public void setTouchLocked(boolean locked) {
        if (locked) {
            world.lockInput();
        } else {
            world.unlockInput();
        }
    }

    public void setInteractive(boolean enabled) {
        if (enabled) {
            world.enableTouch();
        } else {
            world.disableTouch();
        }
    }

    public void setWorkspaceExploring(boolean exploring) {
        workspaceExploring = exploring;
    }

    public void setElementAdding(boolean adding) {
        elementAdding = adding;
    }

    public void setLaunchInProgress(boolean inProgress) {
        launchInProgress = inProgress;
    }

    public void resetSelection() {
        // Clears the selection, then sets the app list for the current mode: mode 0 gets the
        // open-from-workspace callback, mode 7 the open-app-list callback, and mode 4 a mode
        // switch. Any other mode only clears the selection.
        elementLocator.setSelectedElement(null);
        if (viewMode == 0) {
            appListElement.setOpenFromWorkspaceCallback();
        } else if (viewMode == 7) {
            appListElement.setOpenAppListCallback();
        } else if (viewMode == 4) {
            appListElement.switchAppListMode(true);
        }
    }

    // ----- workspaces and elements

    public WorkspaceControlManager getElementLocator() {
        return elementLocator;
    }

    public WorkspaceControlBtn getLauncherElement() {
        return launcherElement;
    }

    public AppListElement getAppListElement() {
        return appListElement;
    }

    public ElementMaker getElementFactory() {
        return elementFactory;
    }

    public AppInfoManager getAppInfoManager() {
        return appInfoManager;
    }

    public ElementLoader getElementLoader() {
        return elementLoader;
    }

    public FolderElementLocator getFolderController() {
        return folderController;
    }

    public SingleTaskSlot getElementPool() {
        return elementPool;
    }

    public LauncherPreferences getPreferences() {
        return preferences;
    }

    public LauncherState getLauncherState() {
        return launcherState;
    }

    public DialogManager getDialogManager() {
        return dialogManager;
    }

    public boolean isSecretWorkspace() {
        return secretWorkspace;
    }

    public int getSecretWorkspaceIndex() {
        // 0 means the normal workspaces and 1 the secret ones. The same index picks workspaces by
        // type in getWorkspaceAt and getWorkspaceCountByType.
        return secretWorkspace ? 1 : 0;
    }

    public void setSecretWorkspace(boolean secret) {
        // Changes only the flag; neither group's visibility is switched here.
        secretWorkspace = secret;
    }

    public void scheduleThumbnailCache(boolean firstPass) {
        // Replaces thumbnailCacheTask and posts the new task to the UI handler, whereas first-run
        // setup posts to appInfoManager. A task posted earlier is not removed.
        thumbnailCacheTask = new CacheWorkspaceThumbRunnable(this, firstPass);
        handler.post(thumbnailCacheTask);
    }

    public void moveWorkspaceToPage(int direction, int durationMs, AnimatorListener listener) {
        WorkspaceHolder holder = (WorkspaceHolder) elementLocator.getCurrentHolder();
        // The given listener hears the end of this scroll through the holder's animator, and the
        // target page is the current index plus direction passed through wrapIndex.
        holder.getAnimator().setListener(listener);
        // the swipe's or the switcher's end listener, left set on the holder, must not hear this scroll
        holder.setActionListener(null);
        holder.scrollToPage(holder.wrapIndex(holder.getCurrentIndex() + direction), durationMs);
    }

    public void resetWorkspaceView() {
        // Starts the transition to the switcher from whatever view mode is current.
        elementLocator.transitionToSwitcher(viewMode);
    }

    public void exitCurrentView() {
        appListElement.switchAppListMode(false);
    }

    public void onWorkspaceRemoved(int uid) {
        // Deletes the rows whose uid is this workspace's, and the rows whose container is one of
        // those rows, which are the direct contents of its folders.
        getContentResolver().delete(ItemUris.CONTENT_URI,
                "uid=? or container in (select _id from favorites where uid=?)",
                new String[] { String.valueOf(uid), String.valueOf(uid) });
    }

    public void startActivityFromWorld(Intent intent) {
        // NEW_TASK is added to the caller's own intent. A missing activity posts a toast to the UI
        // thread instead of throwing.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            runOnUiThread(new ActivityNotFoundToast(this));
        }
    }

    public void setSelectedApp(Intent intent) {
        startActivityFromWorld(intent);
    }

    public void deleteElement(BaseElement element) {
        // A folder's contents, including those of folders nested in it, are deleted before the
        // folder's own row.
        if (element instanceof FolderElement) {
            deleteFolderItems(element.getElementId());
        }
        deleteItemById(element.getElementId());
    }

    private void deleteFolderItems(long folderId) {
        // Works depth first: it recurses into each subfolder row (itemType 2) in this container,
        // then deletes every row the container holds. For folder 10 holding folder 12 holding app
        // 13, row 13 goes first, then folder 12 and its siblings.
        String[] args = new String[] { String.valueOf(folderId) };
        Cursor c = getContentResolver().query(ItemUris.CONTENT_URI, new String[] { "_id" }, "container=? and itemType=2", args, null);
        while (c.moveToNext()) {
            deleteFolderItems(c.getLong(0));
        }
        c.close();
        getContentResolver().delete(ItemUris.CONTENT_URI, "container=?", args);
    }

    /**
     * Nothing to take out: the element left the opened folder at touch-down
     * (FolderElementLocator.handleElementTouch), and the band's drop listener finishes it.
     */
    public void handleDroppedElement(BaseElement element) {
    }

    // ----- folders

    public FolderElement getCurrentFolder() {
        return currentFolder;
    }

    public void setCurrentFolder(FolderElement folder) {
        currentFolder = folder;
    }

    public void editFolder(FolderElement folder) {
        // editFolder sets currentFolder so that setFolderName, run after the rename dialog, knows
        // which folder to change.
        currentFolder = folder;
        handleDialogEvent(DialogManager.DIALOG_RENAME_FOLDER);
    }

    public void setFolderName(String name) {
        // Requires a currentFolder set by editFolder. The new title is shown through
        // updateFolderTitle and then saved to the folder's row.
        currentFolder.setTitle2(name);
        updateFolderTitle(currentFolder);
        updateItemDatabase2(currentFolder);
    }

    public void updateFolderTitle(FolderElement folder) {
        // Drops the cached panel bitmap and asks for a frame, so the folder is drawn again with
        // its current title.
        folder.clearPanelBitmap();
        world.requestRender();
    }

    public void selectFolder(UserFolderElement folder) {
        // Stored for the user-folder dialog, and also used by finishFolderRename when in folder
        // mode.
        selectedFolder = folder;
        handleDialogEvent(DialogManager.DIALOG_USER_FOLDER);
    }

    public UserFolderElement getSelectedFolder() {
        return selectedFolder;
    }

    /**
     * Closes the live folder that is open, if any.
     */
    public void openLiveFolderIfAny() {
        LiveFolderElement liveFolder = intercepter.getDragController();
        if (liveFolder != null) {
            removeLiveFolder(liveFolder.liveFolder);
        }
    }

    public void removeLiveFolder(LiveFolder view) {
        ((ViewGroup) view.getParent()).removeView(view);
        LiveFolderElement liveFolder = intercepter.getDragController();
        if (liveFolder != null) {
            liveFolder.close();
        }
    }

    /**
     * Adds a folder to the selected folder when dialog 17 is open, else to the current workspace.
     */
    public void finishFolderCreate() {
        // Outside the Pro package, a new folder is refused with a toast once the database holds 5
        // folder rows, counting nested folders and both workspace sets.
        if (!LauncherUtils.isReginaProPackage(this) && countFolders() >= 5) {
            runOnUiThread(new FolderLimitToast(this));
            return;
        }
        BaseElement folder = elementFactory.createFolder();
        ((FolderElement) folder).setTitle2(getString(R.string.folder_initial_default_name));
        // The default name is set first, and the panel bitmap is then cleared so the new folder
        // shows that name.
        updateFolderTitle((FolderElement) folder);
        // If there is no room, the folder is not placed and nothing else is undone.
        addToCurrentWorkspace(folder);
    }

    /**
     * In a folder this renames the selected folder (dialog 15); on a workspace it opens the Regina
     * widget picker (dialog 3).
     */
    public void finishFolderRename() {
        // Both conditions are needed: folder mode (7) and a selected folder. Every other case
        // shows the DIALOG_PASSWORD dialog.
        if (viewMode == 7 && selectedFolder != null) {
            editFolder(selectedFolder);
        } else {
            handleDialogEvent(DialogManager.DIALOG_PASSWORD);
        }
    }

    /**
     * depth counts the target's parent folders; the target, the added folder and the folders
     * inside it must stay within MAX_DEPTH levels.
     */
    public boolean canAddFolder(int depth, long folderId) {
        // For example, a target with depth 1 and an added folder with one level of subfolders
        // gives 1 + 2 + 1 = 4, which is allowed only when MAX_DEPTH is at least 4.
        return depth + 2 + subfolderLevels(folderId) <= FolderElementLocator.MAX_DEPTH;
    }

    private int subfolderLevels(long folderId) {
        // Gives the depth of the deepest chain of folders below folderId: 0 when it holds no
        // folder, else 1 plus the deepest child's count. It runs one query for each folder it
        // visits.
        int levels = 0;
        Cursor c = getContentResolver().query(ItemUris.CONTENT_URI, new String[] { "_id" },
                "container=? and itemType=?", new String[] { String.valueOf(folderId), "2" }, null);
        while (c.moveToNext()) {
            levels = Math.max(levels, 1 + subfolderLevels(c.getLong(0)));
        }
        c.close();
        return levels;
    }

    public int getSlotIndexOf(long id) {
        Cursor c = getContentResolver().query(ItemUris.CONTENT_URI, new String[] { "rowNum" }, "_id=?",
                new String[] { String.valueOf(id) }, null);
        try {
            // Returns the row's rowNum, or Integer.MAX_VALUE when no row has that id, so a missing
            // item compares after every real one.
            return c.moveToFirst() ? c.getInt(0) : Integer.MAX_VALUE;
        } finally {
            c.close();
        }
    }

    public int getFolderItemCount(UserFolderElement folder) {
        Cursor c = getContentResolver().query(ItemUris.CONTENT_URI, new String[] { "_id" }, "container=?",
                new String[] { String.valueOf(folder.getElementId()) }, null);
        try {
            // Counts every row directly in the folder, subfolders included but not what they hold.
            return c.getCount();
        } finally {
            c.close();
        }
    }

    public ArrayList<BaseElement> loadFolderItems(UserFolderElement folder) {
        ArrayList<BaseElement> items = new ArrayList<BaseElement>();
        // Builds elements for the folder's direct rows in rowNum order. A live folder that cannot
        // be made, or a shortcut whose intent does not parse, is skipped and not counted.
        Cursor c = getContentResolver().query(ItemUris.CONTENT_URI, null, "container=?",
                new String[] { String.valueOf(folder.getElementId()) }, "rowNum");
        try {
            while (c.moveToNext()) {
                int itemType = c.getInt(c.getColumnIndexOrThrow("itemType"));
                BaseElement e;
                if (itemType == 2) {
                    // A subfolder element gets only its title here.
                    e = elementFactory.createFolder();
                    ((FolderElement) e).setTitle2(c.getString(c.getColumnIndexOrThrow("title")));
                } else if (itemType == 3) {
                    e = elementFactory.createLiveFolderFromCursor(c);
                    if (e == null) {
                        continue;
                    }
                } else {
                    Intent intent;
                    try {
                        intent = Intent.parseUri(c.getString(c.getColumnIndexOrThrow("intent")), 0);
                    } catch (Exception ex) {
                        continue;
                    }
                    // itemType 1 rows are the ones for which itemValues stores their own title and
                    // icon.
                    e = elementFactory.createShortcutFromCursor(intent, itemType == 1, c);
                    // These mirror itemValues: the packageName, className and packagePath columns
                    // go back into iconName, summary and title, so changing one side means
                    // changing both.
                    e.setIconName(c.getString(c.getColumnIndexOrThrow("packageName")));
                    e.setSummary(c.getString(c.getColumnIndexOrThrow("className")));
                    e.setTitle(c.getString(c.getColumnIndexOrThrow("packagePath")));
                }
                e.setElementId(c.getLong(c.getColumnIndexOrThrow("_id")));
                // rowNum goes into the element's folder id field, which itemValues writes back as
                // rowNum; the source folder makes it write container as this folder's id.
                e.setFolderId(c.getInt(c.getColumnIndexOrThrow("rowNum")));
                e.setSourceItem(folder);
                items.add(e);
            }
        } finally {
            c.close();
        }
        return items;
    }

    public void deleteFolderItemsByPackage(String packageName) {
        // Only rows inside folders are touched, since container -1 marks a screen row. Their
        // folder ids are gathered before the delete so the rows left behind can be renumbered: A
        // 0, B 1, C 2 with B removed become A 0, C 1.
        String[] args = new String[] { "-1", packageName };
        HashSet<Long> folderIds = new HashSet<Long>();
        Cursor c = getContentResolver().query(ItemUris.CONTENT_URI, new String[] { "container" }, "container>? and packageName=?", args, null);
        while (c.moveToNext()) {
            folderIds.add(c.getLong(0));
        }
        c.close();
        getContentResolver().delete(ItemUris.CONTENT_URI, "container>? and packageName=?", args);
        renumberFolderItems(getContentResolver(), folderIds);
    }

    /**
     * Numbers the rows left in the folders 0, 1, 2... in their order, after rows were deleted from
     * them: items are placed by rowNum, and a new item takes the item count as its rowNum.
     */
    static void renumberFolderItems(ContentResolver cr, Collection<Long> folderIds) {
        // One update per surviving row. An empty set does nothing, and a folder with no rows left
        // has nothing to number.
        for (long folderId : folderIds) {
            Cursor c = cr.query(ItemUris.CONTENT_URI, new String[] { "_id" }, "container=?",
                    new String[] { String.valueOf(folderId) }, "rowNum");
            for (int i = 0; c.moveToNext(); i++) {
                ContentValues values = new ContentValues();
                values.put("rowNum", i);
                cr.update(ItemUris.getItemUri(c.getLong(0), false), values, null, null);
            }
            c.close();
        }
    }

    int countFolders() {
        // Counts every folder row in the database, nested ones and both workspace sets included.
        Cursor c = getContentResolver().query(ItemUris.CONTENT_URI, new String[] { "_id" }, "itemType=?",
                new String[] { "2" }, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    void deleteAllFolders() {
        // Since nested folders are type-2 rows too, this removes every folder and the direct
        // contents of each, at every level.
        getContentResolver().delete(ItemUris.CONTENT_URI,
                "itemType=? or container in (select _id from favorites where itemType=?)",
                new String[] { "2", "2" });
    }

    /**
     * True when the item database was created by the Pro package (schema version 11).
     */
    boolean isVersionFlagSet() {
        // Reads the file directly and read only, not through the provider; with no file the result
        // is false. version % 10 == 1 is true for 11 and false for 10.
        File db = getDatabasePath(ReginaProvider.databaseName);
        if (!db.exists()) {
            return false;
        }
        SQLiteDatabase database = SQLiteDatabase.openDatabase(db.getAbsolutePath(), null,
                SQLiteDatabase.OPEN_READONLY);
        int version = database.getVersion();
        database.close();
        return version % 10 == 1;
    }

    // ----- item database

    private ContentValues itemValues(BaseElement e) {
        // Rows in a folder get container set to the folder's id and rowNum set to their slot.
        // Screen rows get container -1 and, when on a workspace, its uid. Type-specific columns
        // follow, and a WidgetItem's own row count overwrites rowNum.
        ContentValues values = new ContentValues();
        values.put("itemType", e.getItemType());
        values.put("elementX", e.getWorldX());
        values.put("elementY", e.getWorldY());
        values.put("elementZ", e.getWorldZ());
        values.put("elementWidth2D", e.getWidthDp());
        values.put("elementHeight2D", e.getHeightDp());
        if (e.getSourceItem() != null) {
            values.put("container", e.getSourceItem().getElementId());
            values.put("rowNum", e.getFolderId());
        } else {
            values.put("container", -1);
            if (e.getWorkspace() != null) {
                values.put("uid", e.getWorkspace().getUid());
            }
        }
        if (e instanceof ShortcutElement) {
            ShortcutElement s = (ShortcutElement) e;
            values.put("intent", s.getIntent().toUri(0));
            values.put("packageName", s.getIconName());
            values.put("className", s.getSummary());
            values.put("packagePath", s.getTitle());
            // Only itemType 1 shortcuts store a title and an icon: the icon is drawn scaled, saved
            // as PNG bytes, and marked with iconType 1.
            if (s.getItemType() == 1) {
                values.put("title", s.getLabel());
                values.put("iconType", 1);
                values.put("icon", LauncherUtils.toPngBytes(LauncherUtils.renderScaledDrawable(this, s.getIcon()), 100));
            }
        } else if (e instanceof FolderElement) {
            FolderElement f = (FolderElement) e;
            values.put("title", f.getTitle2());
            if (f.getIntent() != null) {
                values.put("intent", f.getIntent().toUri(0));
            }
            if (f.getIconUri() != null) {
                values.put("uri", f.getIconUri().toString());
            }
            if (f.getIconResource() != null) {
                values.put("iconPackage", f.getIconResource().packageName);
                values.put("iconResource", f.getIconResource().resourceName);
            }
        } else if (e instanceof AndroidWidgetElement) {
            values.put("appWidgetId", ((AndroidWidgetElement) e).getWidgetId());
        } else if (e instanceof WidgetItem) {
            values.put("rowNum", ((WidgetItem) e).getRowNum2());
        }
        return values;
    }

    public void insertItemDatabase(BaseElement element) {
        ContentValues values = itemValues(element);
        // A row taken out when its drag began comes back under its own id, so what a folder holds
        // stays in it.
        if (element.getElementId() > 0) {
            values.put("_id", element.getElementId());
        }
        // The element takes the id in the returned Uri; a null Uri leaves its id as it was.
        Uri uri = getContentResolver().insert(ItemUris.CONTENT_URI, values);
        if (uri != null) {
            element.setElementId(ContentUris.parseId(uri));
        }
    }

    public void updateItemDatabase2(BaseElement element) {
        // Writes every column from itemValues to the element's row, so the element must already
        // have a row id.
        getContentResolver().update(ItemUris.getItemUri(element.getElementId(), false), itemValues(element),
                null, null);
    }

    public void updateRowNumber(WidgetItem widget) {
        // A row count change is saved as a full row update.
        updateItemDatabase2(widget);
    }

    public void deleteItemById(long id) {
        // Deletes this row only; for folders, deleteElement removes the contents first.
        getContentResolver().delete(ItemUris.getItemUri(id, false), null, null);
    }

    /** Places the element in the first free spot, or in an open folder into that folder; false when there is no room or no element. */
    private boolean addToCurrentWorkspace(BaseElement element) {
        if (element == null) {
            return false;
        }
        // Folder placement needs both folder mode (7) and an opened folder; without both the
        // element goes onto the current screen.
        UserFolderElement folder = folderController.getOpenedFolder();
        // folders take item types 0-3 only; a widget goes to the screen
        if (viewMode == 7 && folder != null && element.getItemType() <= 3) {
            return folderController.addElementToFolder(element, folder, true);
        }
        Workspace workspace = elementLocator.getCurrentWorkspace();
        // null means the workspace has no free spot of the element's size; the toast is shown on
        // the UI thread.
        RectF rect = workspace.getAvailableElementRect(element);
        if (rect == null) {
            LauncherUtils.showMessageOnUiThread(this, R.string.toast_no_more_room);
            return false;
        }
        // The element is centred in the free rect at z 0, and its row is written after
        // attachElement, from its state at that point.
        element.setPosition3D(rect.centerX(), rect.centerY(), 0f);
        element.refreshLayout();
        workspace.attachElement(element);
        insertItemDatabase(element);
        world.requestRender();
        return true;
    }

    // ----- dialogs and add flows

    public void handleDialogEvent(int id) {
        dialogManager.showDialog(id);
    }

    public void showConfirmDialog(String title, String message, DialogInterface.OnClickListener yes,
            DialogInterface.OnClickListener no) {
        // Either listener may be null, and a button without one just closes the dialog.
        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.alert_dialog_ok, yes)
                .setNegativeButton(R.string.alert_dialog_cancel, no).show();
    }

    public void showBackupProgress() {
        dialogManager.showDialog(DialogManager.DIALOG_BACKUP_PROGRESS);
    }

    public void dismissBackupProgress() {
        dialogManager.removeDialogById(DialogManager.DIALOG_BACKUP_PROGRESS);
    }

    public void dismissRestoreProgress() {
        dialogManager.removeDialogById(DialogManager.DIALOG_RESTORE_PROGRESS);
    }

    public void startAddWidget() {
        // The id is allocated before the pick so the chosen provider can be bound to it;
        // onActivityResult frees it if the flow is cancelled.
        pendingAppWidgetId = appWidgetHost.allocateAppWidgetId();
        Intent pick = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
        pick.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, pendingAppWidgetId);
        elementAdding = true;
        startActivityForResult(pick, REQUEST_PICK_APPWIDGET);
    }

    public void startAddApp() {
        Intent main = new Intent(Intent.ACTION_MAIN, null);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        startPick(main, new Intent(), REQUEST_PICK_APPLICATION);
    }

    /** Add > Shortcut: the system's shortcuts, with the apps and the live folders as two more entries. */
    public void startAddShortcut() {
        // names and icons are parallel lists with Applications first and live folders second.
        // onActivityResult tells them apart by name, so each label must match its entry.
        ArrayList<String> names = new ArrayList<String>();
        names.add(getString(R.string.group_applications));
        names.add(getString(R.string.group_live_folders));
        ArrayList<Intent.ShortcutIconResource> icons = new ArrayList<Intent.ShortcutIconResource>();
        icons.add(Intent.ShortcutIconResource.fromContext(this, R.drawable.icon));
        icons.add(Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_launcher_folder));
        startPick(new Intent(Intent.ACTION_CREATE_SHORTCUT), new Intent().putStringArrayListExtra(Intent.EXTRA_SHORTCUT_NAME, names)
                .putParcelableArrayListExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icons), REQUEST_PICK_SHORTCUT);
    }

    /** Asks the system picker for one of the activities that answer the intent of. */
    private void startPick(Intent of, Intent pick, int requestCode) {
        // pick is changed in place: it gets ACTION_PICK_ACTIVITY as its action and carries of as
        // EXTRA_INTENT.
        startAdding(pick.setAction(Intent.ACTION_PICK_ACTIVITY).putExtra(Intent.EXTRA_INTENT, of), requestCode);
    }

    private void startAdding(Intent intent, int requestCode) {
        elementAdding = true;
        startActivityForResult(intent, requestCode);
    }

    /**
     * Regina widget picker (dialog 3). Widgets with rows ask for the row count first (dialog 6); the
     * tasks widget without the tasks app shows dialog 9 instead.
     */
    public void handleChoice(WidgetType choice) {
        // Types 1, 2 and 3 pre-select their stored row count in the row dialog. Any other
        // non-negative type is added at once with row -1, and a negative one does nothing.
        // Clearing rowWidget makes completePendingAction create a new widget.
        pendingWidget = choice;
        rowWidget = null;
        int preferredRow;
        switch (choice.getValue()) {
        case 1: preferredRow = preferences.getApptPrefRow(); break;
        case 2:
            if (!LauncherUtils.isPackageInstalled(getPackageManager(), LauncherPreferences.TASKS_APP_KEY, 0)) {
                dialogManager.showDialog(DialogManager.DIALOG_INSTALL_TODO);
                return;
            }
            preferredRow = preferences.getTaskPrefRow(); break;
        case 3: preferredRow = preferences.getAppMgrPrefRow(); break;
        default:
            if (choice.getValue() >= 0) {
                completePendingAction(-1);
            }
            return;
        }
        dialogManager.setRowIndex(preferredRow);
        dialogManager.showDialog(DialogManager.DIALOG_WIDGET_ROW_A);
    }

    public void completePendingAction(int rowNum) {
        // With rowWidget set by setWidgetMode, the count goes to that placed widget and nothing is
        // created. Otherwise it becomes the preferred row for types 1 to 3, is committed, and a
        // new widget of pendingWidget's type is placed.
        if (rowWidget != null) {
            rowWidget.setMaxAvailablePrefRowNum(rowNum);
            rowWidget.refreshBackCenter();
            rowWidget = null;
            return;
        }
        switch (pendingWidget.getValue()) {
        case 1: preferences.setApptPrefRow(rowNum); break;
        case 2: preferences.setTaskPrefRow(rowNum); break;
        case 3: preferences.setAppMgrPrefRow(rowNum); break;
        }
        preferences.commit();
        BaseElement widget = elementFactory.createReginaWidget(pendingWidget, null, rowNum, -1L);
        addToCurrentWorkspace(widget);
    }

    // ----- app widgets and Regina widgets

    public AppWidgetManager getWidgetManager() {
        return appWidgetManager;
    }

    public AppWidgetHost getWidgetHost() {
        return appWidgetHost;
    }

    public void startWidgetListening() {
        appWidgetHost.startListening();
    }

    public void notifyWidgetReady(AndroidWidgetElement element, int appWidgetId) {
        world.requestRender();
    }

    /**
     * Asks for a new row count of a placed widget (dialog 6 or 7).
     */
    public void setWidgetMode(WidgetItem widget, int dialogId) {
        rowWidget = widget;
        // The widget's current row count is pre-selected, and rowWidget tells
        // completePendingAction to change this widget.
        dialogManager.setRowIndex(widget.getRowNum2());
        dialogManager.showDialog(dialogId);
    }

    public void onElementChanged(BaseElement element) {
        updateItemDatabase2(element);
    }

    public ClockWidget getPendingItem() {
        return pendingItem;
    }

    public void setPendingItem(ClockWidget clock) {
        pendingItem = clock;
    }

    public void launchSettings(ClockWidget clock) {
        setPendingItem(clock);
        dialogManager.showDialog(DialogManager.DIALOG_TEMPERATURE_UNIT);
    }

    public void retainWeatherServer() {
        // Calls must pair: each retain adds one, each release takes one away, and nothing holds
        // the count at zero.
        weatherServerUsers++;
    }

    public void releaseWeatherServer() {
        weatherServerUsers--;
    }

    /**
     * Hands the stored update period to the weather server while any clock uses it; a missing
     * server is reported.
     */
    public void startWeatherService() {
        // The install check comes first, so a missing server posts a toast even when no clock uses
        // it. With the server present, the period is sent only while the count is above zero.
        try {
            getPackageManager().getPackageInfo(LauncherPreferences.WEATHER_SERVER_KEY, 0);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            runOnUiThread(new WeatherServerNotFoundToast(this));
            return;
        }
        if (weatherServerUsers > 0) {
            WeatherServerClient.sendUpdatePeriod(this, preferences.getClockUpdatePeriod());
        }
    }

    public void startCitySelect(ClockWidget clock) {
        clock.openWeatherApp();
    }

    public void updateWidget(ClockWidget clock) {
        // The clock refreshes its time, then a frame is requested.
        clock.updateTime();
        world.requestRender();
    }

    public void updateWidgets() {
        // Walks both workspace sets (0 normal, 1 secret) and every workspace in each, refreshing
        // each clock placed directly on a screen; only direct workspace elements are checked.
        for (int mode = 0; mode < 2; mode++) {
            for (int i = 0; i < elementLocator.getWorkspaceCountByType(mode); i++) {
                for (Object e : elementLocator.getWorkspaceAt(mode, i).getElements()) {
                    if (e instanceof ClockWidget) {
                        updateWidget((ClockWidget) e);
                    }
                }
            }
        }
    }
}
