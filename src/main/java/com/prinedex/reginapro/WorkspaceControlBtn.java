/*
 * Builds and runs a 3D control band at the bottom of the launcher scene, made as one GLGroup. The
 * group holds a left and a right app-shortcut panel with their backgrounds, a centre panel, and
 * four hidden delete or uninstall button panels that show when the band turns 180 degrees. While
 * an element is dragged, hitTestZone maps screen points to zones using rectangles laid out at
 * construction, and handleElementDrop gives hover feedback. showElementAction then performs the
 * drop: delete (with a confirmation for non-empty folders), uninstall through the system delete
 * intent, or assigning the app to the left or right slot, which is saved in preferences.
 * setTrashState and showTrash2 flip the band, restoreBand flips it back, resetBandAid2 returns
 * everything to idle, and dragging the band sideways can scroll the workspace.
 */
package com.prinedex.reginapro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;

import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.AnimatorListener;
import com.prinedex.tiffany.world.Container;
import com.prinedex.tiffany.world.GLGroup;
import com.prinedex.tiffany.world.SceneNode;
import com.prinedex.tiffany.world.Texture;

import java.util.List;

public class WorkspaceControlBtn extends BaseElement {
    /**
     * Values of bandState: 0 is idle, 1 is set by restoreBand while the band turns back to the
     * front, and showTrash2 uses a literal 2 while the band turns to its trash side.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_ACTIVE = 1;
    private static final int SWIPE_DURATION_MS = 200;
    private static final float ZOOM_FACTOR = 1.2F;
    private static final int FLIP_ANGLE = 180;
    private static final int ROTATION_ZERO = 0;
    private static final String CALL_ACTION = "android.intent.action.CALL_BUTTON";
    private static final String CONTACTS_PACKAGE = "com.android.contacts";
    private static final String MAIN_ACTION = "android.intent.action.MAIN";
    private static final String BROWSER_PACKAGE = "com.android.browser";
    /**
     * Delay in milliseconds and step count passed to the workspace scroll calls in
     * scrollWorkspaceBy and scrollWorkspaceTo.
     */
    private static final int SCROLL_DELAY_MS = 50;
    private static final int SCROLL_STEP = 30;
    /**
     * Zone codes returned by hitTestZone and used as switch labels in handleElementDrop and
     * showElementAction; the _ALT names repeat the values 0 to 2, so no switch can tell them apart
     * from the plain names.
     */
    public static final int HIT_NONE = 0;
    public static final int HIT_DELETE = 1;
    public static final int HIT_UNINSTALL = 2;
    public static final int HIT_UNINSTALL_ALT = 2;
    public static final int HIT_NONE_ALT = 0;
    public static final int HIT_DELETE_ALT = 1;
    public static final int HIT_UNINSTALL_ALT2 = 2;
    public static final int HIT_LEFT_TOUCH = 3;
    public static final int HIT_LEFT_TOUCH_ALT = 4;
    public static final int HIT_LEFT_BAND = 5;
    public static final int HIT_RIGHT_BAND = 6;
    /**
     * Same value as the 130 ms literal passed to the panel moveTo calls in hideAppPanels,
     * dockLRApps2 and showAppLaunchingEffect.
     */
    public static final int MOVE_DURATION_MS = 130;
    /**
     * Arguments for setTrashState: -1 hides all four button panels and flips the band, 1 and 3
     * show one centre button and flip, 2 shows the delete button without flipping, and 0 (or any
     * other value) shows both back buttons.
     */
    public static final int TRASH_HIDDEN = -1;
    public static final int TRASH_NONE = 0;
    public static final int TRASH_DELETE = 1;
    public static final int TRASH_DELETE_PRESSED = 2;
    public static final int TRASH_UNINSTALL = 3;
    public static final float ZERO_OFFSET = 0.0F;
    private static final String LOG_TAG = "ElementWorkspaceControlBtn";
    private static final boolean DEBUG = false;
    /**
     * Values of touchMode; it starts at -1, which hitTestZone treats like 0 through its default
     * branch, and hitTestZone also handles a mode 3 that has no name here.
     */
    private static final int TOUCH_MODE_NONE = 0;
    private static final int TOUCH_MODE_LEFT = 1;
    private static final int TOUCH_MODE_RIGHT = 2;
    /**
     * Set to ARGB_8888 in the static block; used for every bitmap this class composes or copies,
     * so icons keep their alpha channel.
     */
    static final Bitmap.Config BITMAP_CONFIG;
    /**
     * Screen-pixel hit rectangles tested by hitTestZone, with y growing downward; the RectF twins
     * hold the same areas in world units, where y grows upward.
     */
    private Rect deleteRect;
    private Rect uninstallRect;
    private Rect leftTouchRect;
    private Rect rightTouchRect;
    private Rect bandRect;
    /**
     * Package-visible so other band code can set them; resetLeftBand2 and resetRightBand2 empty
     * them so hitTestZone stops matching until they are set again.
     */
    Rect leftBandRect;
    Rect rightBandRect;
    private RectF deleteRectF;
    private RectF uninstallRectF;
    private RectF leftTouchRectF;
    private RectF bandRectF;
    private RectF spareRectF;
    RectF leftRectF;
    RectF rightRectF;
    /**
     * Record which icon variant each button panel shows, so the set*Pressed methods decode and
     * compose a new bitmap only when the state actually changes.
     */
    private boolean leftDeletePressed;
    private boolean leftUninstallPressed;
    private boolean centerDeletePressed;
    private boolean rightUninstallPressed;
    /**
     * Panels under bandScene: backgrounds and app icons for the left and right slots, the centre
     * panel, and the four button panels that are only shown on the band's trash side.
     */
    private com.prinedex.tiffany.world.AnimatedLayer leftBgPanel;
    com.prinedex.tiffany.world.AnimatedLayer leftAppPanel;
    private com.prinedex.tiffany.world.AnimatedLayer backDeletePanel;
    private com.prinedex.tiffany.world.AnimatedLayer deleteOnlyPanel;
    private com.prinedex.tiffany.world.AnimatedLayer backUninstallPanel;
    private com.prinedex.tiffany.world.AnimatedLayer uninstallOnlyPanel;
    private com.prinedex.tiffany.world.AnimatedLayer centerAppPanel;
    private com.prinedex.tiffany.world.AnimatedLayer rightBgPanel;
    com.prinedex.tiffany.world.AnimatedLayer rightAppPanel;
    /**
     * Home x position and original size of each app panel, taken in initBandPanels;
     * resetLeftBand2, resetRightBand2 and dockLRApps2 use them to put a detached, enlarged panel
     * back where it was.
     */
    float leftAppX;
    float leftAppWidth;
    float leftAppHeight;
    float rightAppX;
    float rightAppWidth;
    float rightAppHeight;
    LauncherPreferences preferences;
    /**
     * Set on bandScene by restoreBand as the callback for the end of the turn back to the front.
     */
    public ActionListener actionListener = new BandAidEffectFinishListener(this);
    private AnimatorListener animatorListener = new WorkspaceEventListener(this);
    /**
     * Shows and hides the hint messages that handleElementDrop selects per zone; cleared by
     * release and by the uninstall drop.
     */
    private TrashMessagePanel appLauncher;
    GLGroup bandScene;
    /**
     * World-unit geometry of the band: bandY is its resting height, the limits are plus and minus
     * half the screen width, the thresholds are a tenth of those, and edgeMargin is the distance
     * from the band centre to its outer edge.
     */
    private float bandOffsetX;
    float bandY;
    private float rightLimit;
    private float leftLimit;
    private float rightEdgeThreshold;
    private float leftEdgeThreshold;
    private float zoomPosZ;
    private float edgeMargin;
    private ScrollEffectListener scrollEffectListener;
    private UpdateBroadcastReceiver packageReceiver;
    private IntentFilter packageFilter;
    private ExternalAppsReceiver externalAppsReceiver;
    private IntentFilter externalAppsFilter;
    /**
     * Chooses which rectangles hitTestZone tests; set through setTouchMode, which updateButtonsFor
     * calls before a drag reaches the band.
     */
    private int touchMode;
    int bandState;
    boolean dialogShowing;
    /**
     * Number of steps for the band's turn animations, computed at the end of initBandPanels and
     * used by showTrash2 and restoreBand.
     */
    private int bandStep;
    AppFilter externalAppsController;
    ResolveInfo leftResolveInfo;
    ResolveInfo rightResolveInfo;
    Intent leftIntent;
    Intent rightIntent;
    /**
     * The element being dropped and the workspace or folder it came from, set by
     * showElementAction; they are set back to null once the element has been removed from its
     * source.
     */
    BaseElement draggedElement;
    Container draggedParent;
    Dialog dialog;

    @Override
    public boolean isEnabled() {
        return false;
    }

    public WorkspaceControlBtn(final ReginaLauncher context) {
        super(context);
        this.setItemType(-1);
        this.launcher = context;
        this.preferences = this.launcher.getPreferences();
        this.deleteRect = new Rect();
        this.uninstallRect = new Rect();
        this.leftTouchRect = new Rect();
        this.rightTouchRect = new Rect();
        this.bandRect = new Rect();
        this.leftBandRect = new Rect();
        this.rightBandRect = new Rect();
        this.deleteRectF = new RectF();
        this.uninstallRectF = new RectF();
        this.leftTouchRectF = new RectF();
        this.bandRectF = new RectF();
        this.spareRectF = new RectF();
        this.leftRectF = new RectF();
        this.rightRectF = new RectF();
        this.appLauncher = new TrashMessagePanel(this.launcher);
        this.bandScene = new GLGroup();
        this.bandScene.name = "[ElementWorspaceControlBtn]WorkspaceCtrl Pad";
        this.bandOffsetX = 0.0F;
        // Example: a usable height of 1280 px and a bottom margin of 40 px put the band centre 640
        // - 40 = 600 px below the screen centre; the value is negated because world y grows
        // upward.
        int _bandMarginBottom = this.resourceHelper.getDimensionPixelSize(R.dimen.band_bottom_margin);
        int _screenHeight = LauncherUtils.getUsableScreenHeight(this.launcher);
        int _bandHalfHeight = _screenHeight / 2;
        this.bandY = -LauncherUtils.toWidthRatio(this.launcher, _bandHalfHeight - _bandMarginBottom);
        // Example: a 720 px screen gives a half width of 360 px, converted to world units as
        // rightLimit; the scroll thresholds are a tenth of each limit, just off the band's resting
        // x of 0.
        int _halfWidth = LauncherUtils.getScreenWidth(this.launcher) / 2;
        this.rightLimit = LauncherUtils.toWidthRatio(this.launcher, _halfWidth);
        this.leftLimit = -this.rightLimit;
        this.rightEdgeThreshold = this.rightLimit / 10.0F;
        this.leftEdgeThreshold = this.leftLimit / 10.0F;
        this.zoomPosZ = this.resourceHelper.getDimensionFloat(R.dimen.element_zoom_z);
        int _bandLeftWidth = this.resourceHelper.getDimensionPixelSize(R.dimen.band_left_width);
        int _appPanelWidth = this.resourceHelper.getDimensionPixelSize(R.dimen.band_apps_width);
        // Left background width plus half the centre width equals the distance from the band
        // centre to the outer edge of the left background, which applyBandDrag adds so that edge
        // never passes a screen limit.
        this.edgeMargin = LauncherUtils.toWidthRatio(this.launcher, _bandLeftWidth + _appPanelWidth / 2);
        this.scrollEffectListener = new ScrollEffectListener(this);
        this.packageReceiver = new UpdateBroadcastReceiver(this);
        this.packageFilter = new IntentFilter();
        this.packageFilter.addAction("android.intent.action.PACKAGE_REPLACED");
        // Package broadcasts carry a package: data URI, so the filter needs this scheme or no
        // package-replaced intent would match it.
        this.packageFilter.addDataScheme("package");
        this.launcher.registerReceiver(this.packageReceiver, this.packageFilter);
        this.externalAppsReceiver = new ExternalAppsReceiver(this);
        this.externalAppsFilter = new IntentFilter();
        this.externalAppsFilter.addAction("android.intent.action.EXTERNAL_APPLICATIONS_AVAILABLE");
        this.externalAppsFilter.addAction("android.intent.action.EXTERNAL_APPLICATIONS_UNAVAILABLE");
        this.launcher.registerReceiver(this.externalAppsReceiver, this.externalAppsFilter);
        // -1 is none of the named modes, so hitTestZone starts out in its default branch with the
        // delete, uninstall and band rectangles.
        this.touchMode = -1;
        // Must run before initBandPanels, which loads the slot icons from leftResolveInfo and
        // rightResolveInfo.
        this.initBandAidApps2();
        this.initBandPanels();
        this.externalAppsController = new AppFilter(this.launcher);
    }

    @Override
    public float getHeight2() {
        // Band height as a dimension resource, converted from pixels into the world's width-based
        // units.
        int _height = this.resourceHelper.getDimensionPixelSize(R.dimen.band_height);
        return LauncherUtils.toWidthRatio(this.launcher, _height);
    }

    @Override
    public float getWidth2() {
        // Full band width is the sum of the left, centre and right panel widths, in world units.
        int _leftWidth = this.resourceHelper.getDimensionPixelSize(R.dimen.band_left_width);
        int _centerWidth = this.resourceHelper.getDimensionPixelSize(R.dimen.band_apps_width);
        int _rightWidth = this.resourceHelper.getDimensionPixelSize(R.dimen.band_right_width);
        return LauncherUtils.toWidthRatio(this.launcher, _leftWidth + _centerWidth + _rightWidth);
    }

    public BroadcastReceiver getPackageReceiver() {
        return this.packageReceiver;
    }

    public BroadcastReceiver getExternalAppsReceiver() {
        return this.externalAppsReceiver;
    }

    /**
     * Clears all hint messages and resets the band to idle; input may still be locked from
     * showElementAction or animateElementToBand, so it is unlocked here as well.
     */
    public void release() {
        this.appLauncher.clearAll();
        this.resetBandAid2();
        if (this.launcher.getWorld().isInputLocked()) {
            this.launcher.getWorld().unlockInput();
        }

    }

    public float getBandY() {
        return this.bandY;
    }

    /**
     * Loads the saved left and right slot apps into leftIntent and rightIntent; with forceCreate
     * true the intents are filled even when nothing resolves, so the resolve info can be null
     * while an intent exists.
     */
    private void initBandAidApps2() {
        String _leftAppAction = this.preferences.getLeftAppIntentAction();
        String _leftAppPackage = this.preferences.getLeftAppPackage();
        String _leftAppClass = this.preferences.getLeftAppClass();
        DebugLog.debug("ElementWorkspaceControlBtn", "[initBandAidApps()]===> leftInfo=" + _leftAppPackage + ", " + _leftAppClass, false);
        // A missing package or action wipes the saved left slot and falls back to the call-button
        // action; the package read from preferences is kept, so a saved package with no saved
        // action is queried with that action.
        if (_leftAppPackage == null || _leftAppAction == null) {
            _leftAppAction = "android.intent.action.CALL_BUTTON";
            this.preferences.setLeftAppIntentAction(null);
            this.preferences.setLeftAppPackage(null);
            this.preferences.setLeftAppClass(null);
            this.preferences.commit();
            _leftAppClass = null;
        }

        this.leftIntent = new Intent();
        this.leftResolveInfo = this.prepareLaunchIntent(_leftAppPackage, _leftAppClass, _leftAppAction, this.leftIntent, true);
        String _rightAppAction = this.preferences.getRightAppIntentAction();
        String _rightAppPackage = this.preferences.getRightAppPackage();
        String _rightAppClass = this.preferences.getRightAppClass();
        DebugLog.debug("ElementWorkspaceControlBtn", "[initBandAidApps()]===> rightInfo=" + _rightAppPackage + ", " + _rightAppClass, false);
        // Unlike the left slot, the right fallback replaces both package and action, giving the
        // browser package with the MAIN action.
        if (_rightAppPackage == null || _rightAppAction == null) {
            _rightAppPackage = "com.android.browser";
            _rightAppAction = "android.intent.action.MAIN";
            this.preferences.setRightAppIntentAction(null);
            this.preferences.setRightAppPackage(null);
            this.preferences.setRightAppClass(null);
            this.preferences.commit();
            _rightAppClass = null;
        }

        this.rightIntent = new Intent();
        this.rightResolveInfo = this.prepareLaunchIntent(_rightAppPackage, _rightAppClass, _rightAppAction, this.rightIntent, true);
    }

    /**
     * Wipes the saved left slot and points leftIntent at the call-button action with no package;
     * leftResolveInfo becomes null if no activity handles it.
     */
    private void resetLeftApp() {
        this.preferences.setLeftAppIntentAction(null);
        this.preferences.setLeftAppPackage(null);
        this.preferences.setLeftAppClass(null);
        this.preferences.commit();
        String _defaultAction = "android.intent.action.CALL_BUTTON";
        this.leftResolveInfo = this.prepareLaunchIntent((String)null, (String)null, _defaultAction, this.leftIntent, true);
    }

    /**
     * Resets the left slot to its default and redraws its icon, using the platform default icon
     * when nothing resolved.
     */
    private void refreshLeftApp() {
        this.resetLeftApp();
        Bitmap _bitmap = null;
        if (this.leftResolveInfo != null) {
            Drawable _iconDrawable = this.leftResolveInfo.loadIcon(this.launcher.getPackageManager());
            _bitmap = iconBitmap(_iconDrawable);
        } else {
            _bitmap = LauncherUtils.drawableToBitmap(LauncherUtils.getDefaultIcon(this.launcher));
        }

        // The bitmap is recycled only when setTexture returns true.
        if (this.leftAppPanel.setTexture(0, _bitmap)) {
            _bitmap.recycle();
        }

    }

    /**
     * Wipes the saved right slot and resolves the browser package with the MAIN action into
     * rightIntent.
     */
    private void resetRightApp() {
        this.preferences.setRightAppIntentAction(null);
        this.preferences.setRightAppPackage(null);
        this.preferences.setRightAppClass(null);
        this.preferences.commit();
        String _defaultPackage = "com.android.browser";
        String _defaultAction = "android.intent.action.MAIN";
        this.rightResolveInfo = this.prepareLaunchIntent(_defaultPackage, (String)null, _defaultAction, this.rightIntent, true);
    }

    /**
     * Same as refreshLeftApp, for the right slot and its panel.
     */
    private void refreshRightApp() {
        this.resetRightApp();
        Bitmap _bitmap = null;
        if (this.rightResolveInfo != null) {
            Drawable _iconDrawable = this.rightResolveInfo.loadIcon(this.launcher.getPackageManager());
            _bitmap = iconBitmap(_iconDrawable);
        } else {
            _bitmap = LauncherUtils.drawableToBitmap(LauncherUtils.getDefaultIcon(this.launcher));
        }

        if (this.rightAppPanel.setTexture(0, _bitmap)) {
            _bitmap.recycle();
        }

    }

    public void setTouchMode(int mode) {
        this.touchMode = mode;
    }

    /**
     * Logs every entry of a resolved-activity list; the list must not be null, as size() is called
     * on it directly.
     */
    private void dumpList(List<ResolveInfo> list) {
        DebugLog.debug("ElementWorkspaceControlBtn", "[dumpList() LIST SIZE=" + list.size() + "] START OF DUMP<><><><><><><><><><><><><><><><><><><><><><><><><><><>", false);

        for(int i = 0; i < list.size(); ++i) {
            ResolveInfo _ri = list.get(i);
            DebugLog.debug("ElementWorkspaceControlBtn", "i=" + i + "--------------------------------------------------", false);
            DebugLog.debug("ElementWorkspaceControlBtn", "i=" + i + ", ri.activityInfo.packageName=" + _ri.activityInfo.packageName, false);
            DebugLog.debug("ElementWorkspaceControlBtn", "i=" + i + ", ri.activityInfo.name=" + _ri.activityInfo.name, false);
            DebugLog.debug("ElementWorkspaceControlBtn", "i=" + i + ", ri.icon=" + _ri.icon, false);
            DebugLog.debug("ElementWorkspaceControlBtn", "i=" + i + ", ri.activityInfo.applicationInfo.sourceDir=" + _ri.activityInfo.applicationInfo.sourceDir, false);
            DebugLog.debug("ElementWorkspaceControlBtn", "i=" + i + ", ri.getIconResource()=" + _ri.getIconResource(), false);
        }

    }

    public com.prinedex.tiffany.world.AnimatedLayer getBackDeletePanel() {
        return this.backDeletePanel;
    }

    public com.prinedex.tiffany.world.AnimatedLayer getBackUninstallPanel() {
        return this.backUninstallPanel;
    }

    public com.prinedex.tiffany.world.AnimatedLayer getLeftBgPanel() {
        return this.leftBgPanel;
    }

    public com.prinedex.tiffany.world.AnimatedLayer getLeftAppPanel() {
        return this.leftAppPanel;
    }

    public com.prinedex.tiffany.world.AnimatedLayer getCenterAppPanel() {
        return this.centerAppPanel;
    }

    public com.prinedex.tiffany.world.AnimatedLayer getRightBgPanel() {
        return this.rightBgPanel;
    }

    public com.prinedex.tiffany.world.AnimatedLayer getRightAppPanel() {
        return this.rightAppPanel;
    }

    public Rect getDeleteRect() {
        return this.deleteRect;
    }

    public RectF getDeleteRectF() {
        return this.deleteRectF;
    }

    // Which band zone contains the point depends on the current touch mode.
    public int hitTestZone(int absX, int absY) {
        // Checks run in order and each hit overwrites the last, so where rectangles overlap the
        // later one wins; in modes 1 and 2 a point inside both leftTouchRect and leftBandRect
        // returns HIT_LEFT_BAND (5).
        int _hitBound = HIT_NONE;
        switch(this.touchMode) {
        case TOUCH_MODE_LEFT:
        case TOUCH_MODE_RIGHT:
            if (this.leftTouchRect.contains(absX, absY)) {
                _hitBound = HIT_LEFT_TOUCH;
            }

            if (this.leftBandRect.contains(absX, absY)) {
                _hitBound = HIT_LEFT_BAND;
            }

            if (this.rightBandRect.contains(absX, absY)) {
                _hitBound = HIT_RIGHT_BAND;
            }
            break;
        // Mode 3 tests only leftTouchRect and reports it as HIT_LEFT_TOUCH_ALT (4), which
        // handleElementDrop and showElementAction treat as an uninstall zone.
        case 3:
            if (this.leftTouchRect.contains(absX, absY)) {
                _hitBound = HIT_LEFT_TOUCH_ALT;
            }
            break;
        // Covers touch mode 0, the starting value -1 and any other value.
        default:
            if (this.deleteRect.contains(absX, absY)) {
                _hitBound = HIT_DELETE;
            }

            if (this.uninstallRect.contains(absX, absY)) {
                _hitBound = HIT_UNINSTALL;
            }

            if (this.leftBandRect.contains(absX, absY)) {
                _hitBound = HIT_LEFT_BAND;
            }

            if (this.rightBandRect.contains(absX, absY)) {
                _hitBound = HIT_RIGHT_BAND;
            }
            break;
        }
        return _hitBound;
    }

    /**
     * Hover feedback while an element is over the band: tints the element, marks the matching
     * button as pressed, starts an animation and shows the zone's hint message. Returns true for
     * any recognised zone and false otherwise.
     */
    public boolean handleElementDrop(int absX, int absY, BaseElement element) {
        boolean _isHandled = false;
        com.prinedex.tiffany.world.MeshPanel _meshPanel = (com.prinedex.tiffany.world.MeshPanel)element.getActiveObject();
        Texture _texture = new Texture(_meshPanel);
        _texture.setReverse(false);
        _texture.setElements(element.getElementStack());
        _texture.setMode(2);
        // Example: a stack of 2 elements gives an empty count of 6 - 2 = 4; the texture animation
        // below is only started when the stack holds fewer than 6.
        int _emptyCount = 6 - element.getElementStack().size();
        _texture.setEmptyCount(_emptyCount);
        _texture.setStep(0.020833334F);
        // Pivot in the element's own 0..1 space; x is position over width and y is measured down
        // from the top, e.g. x 30 with width 60 gives 0.5.
        float _x = element.getPositionX() / element.getWidthDp();
        float _y = element.getPositionY();
        float _height = element.getHeightDp();
        _texture.setPivot(_x, (_height - _y) / element.getHeightDp());
        switch(this.hitTestZone(absX, absY)) {
        // Delete zone: yellow tint, the left delete button pressed and the uninstall one released,
        // and hint message 1.
        case HIT_DELETE:
            LauncherUtils.applyColorTransform(_meshPanel, RgbColor.YELLOW);
            this.setLeftDeletePressed(true);
            this.setLeftUninstallPressed(false);
            if (element.getElementStack().size() < 6) {
                _meshPanel.setAnimation(_texture);
            }

            this.appLauncher.hideOthers(HIT_DELETE);
            this.appLauncher.showMessage(HIT_DELETE);
            _isHandled = true;
            break;
        // Uninstall zone: red tint, the uninstall button pressed and the delete one released, and
        // hint message 2.
        case HIT_UNINSTALL:
            LauncherUtils.applyColorTransform(_meshPanel, RgbColor.RED);
            this.setLeftDeletePressed(false);
            this.setLeftUninstallPressed(true);
            if (element.getElementStack().size() < 6) {
                _meshPanel.setAnimation(_texture);
            }

            this.appLauncher.hideOthers(HIT_UNINSTALL);
            this.appLauncher.showMessage(HIT_UNINSTALL);
            _isHandled = true;
            break;
        // Delete-only button: drives deleteOnlyPanel through setCenterDeletePressed and shows the
        // same hint as the delete zone.
        case HIT_LEFT_TOUCH:
            LauncherUtils.applyColorTransform(_meshPanel, RgbColor.YELLOW);
            this.setCenterDeletePressed(true);
            if (element.getElementStack().size() < 6) {
                _meshPanel.setAnimation(_texture);
            }

            this.appLauncher.hideOthers(HIT_DELETE);
            this.appLauncher.showMessage(HIT_DELETE);
            _isHandled = true;
            break;
        // Uninstall-only button: drives uninstallOnlyPanel through setRightUninstallPressed and
        // shows the uninstall hint.
        case HIT_LEFT_TOUCH_ALT:
            LauncherUtils.applyColorTransform(_meshPanel, RgbColor.RED);
            this.setRightUninstallPressed(true);
            if (element.getElementStack().size() < 6) {
                _meshPanel.setAnimation(_texture);
            }

            this.appLauncher.hideOthers(HIT_UNINSTALL);
            this.appLauncher.showMessage(HIT_UNINSTALL);
            _isHandled = true;
            break;
        // Over a slot: all delete buttons are released, a non-empty stack gets an
        // ElementStackAnimation in place of the texture animation, and the tint is orange; hint 3
        // is for the left slot and 4 for the right.
        case HIT_LEFT_BAND:
            this.setLeftDeletePressed(false);
            this.setLeftUninstallPressed(false);
            this.setCenterDeletePressed(false);
            if (element.getElementStack().size() > 0) {
                _meshPanel.setAnimation(new com.prinedex.tiffany.world.ElementStackAnimation(_meshPanel, element.getElementStack()));
            }

            LauncherUtils.applyColorTransform(_meshPanel, RgbColor.ORANGE);
            this.appLauncher.hideOthers(3);
            this.appLauncher.showMessage(3);
            _isHandled = true;
            break;
        case HIT_RIGHT_BAND:
            this.setLeftDeletePressed(false);
            this.setLeftUninstallPressed(false);
            this.setCenterDeletePressed(false);
            if (element.getElementStack().size() > 0) {
                _meshPanel.setAnimation(new com.prinedex.tiffany.world.ElementStackAnimation(_meshPanel, element.getElementStack()));
            }

            LauncherUtils.applyColorTransform(_meshPanel, RgbColor.ORANGE);
            this.appLauncher.hideOthers(4);
            this.appLauncher.showMessage(4);
            _isHandled = true;
            break;
        // Outside every zone: buttons are released and hints hidden, but the element's current
        // tint is left as it is and the result stays false.
        default:
            this.setLeftDeletePressed(false);
            this.setLeftUninstallPressed(false);
            this.setCenterDeletePressed(false);
            if (element.getElementStack().size() > 0) {
                _meshPanel.setAnimation(new com.prinedex.tiffany.world.ElementStackAnimation(_meshPanel, element.getElementStack()));
            }

            this.appLauncher.hideAll();
        }

        return _isHandled;
    }

    public void layoutBandRect() {
        // Band rectangle spans the full screen width from the band's top edge down to the bottom
        // of the usable area; e.g. a centre at 1240 px and height 86 gives a top of 1240 - 43 =
        // 1197.
        int _bandTopAbs = LauncherUtils.fractionToCenterYRounded(this.launcher, this.bandY);
        int _bandHeight = this.resourceHelper.getDimensionPixelSize(R.dimen.band_height);
        int _bandTop = _bandTopAbs - _bandHeight / 2;
        int _bandRight = LauncherUtils.getScreenWidth(this.launcher);
        int _bandBottom = LauncherUtils.getUsableScreenHeight(this.launcher);
        this.bandRect.set(0, _bandTop, _bandRight, _bandBottom);
    }

    public Rect getBandRect() {
        return this.bandRect;
    }

    public void layoutDeleteRect(float width, float height) {
        // Rectangle to the left of this element's world x, vertically centred on its world y; in
        // screen pixels the world bottom becomes the top, since the two y axes point opposite
        // ways.
        float _left = this.getWorldX() - width;
        float _top = this.getWorldY() - height * 0.5F;
        float _right = this.getWorldX();
        float _bottom = this.getWorldY() + height * 0.5F;
        int _leftAbs = LauncherUtils.fractionToCenterXRounded(this.launcher, _left);
        int _topAbs = LauncherUtils.fractionToCenterYRounded(this.launcher, _bottom);
        int _rightAbs = LauncherUtils.fractionToCenterXRounded(this.launcher, _right);
        int _bottomAbs = LauncherUtils.fractionToCenterYRounded(this.launcher, _top);
        this.deleteRect.set(_leftAbs, _topAbs, _rightAbs, _bottomAbs);
        this.deleteRectF.set(_left, _top, _right, _bottom);
    }

    public Rect getUninstallRect() {
        return this.uninstallRect;
    }

    public RectF getUninstallRectF() {
        return this.uninstallRectF;
    }

    public void layoutUninstallRect(float width, float height) {
        // Mirror of layoutDeleteRect: the rectangle starts at this element's world x and extends
        // width to the right.
        float _left = this.getWorldX();
        float _top = this.getWorldY() - height * 0.5F;
        float _right = this.getWorldX() + width;
        float _bottom = this.getWorldY() + height * 0.5F;
        int _leftAbs = LauncherUtils.fractionToCenterXRounded(this.launcher, _left);
        int _topAbs = LauncherUtils.fractionToCenterYRounded(this.launcher, _bottom);
        int _rightAbs = LauncherUtils.fractionToCenterXRounded(this.launcher, _right);
        int _bottomAbs = LauncherUtils.fractionToCenterYRounded(this.launcher, _top);
        this.uninstallRect.set(_leftAbs, _topAbs, _rightAbs, _bottomAbs);
        this.uninstallRectF.set(_left, _top, _right, _bottom);
    }

    public Rect getLeftTouchRect() {
        return this.leftTouchRect;
    }

    public void layoutLeftTouchRect(float width, float height) {
        // Rectangle centred on this element's world position; both the pixel and the world-unit
        // forms are stored.
        float _left = this.getWorldX() - width * 0.5F;
        float _top = this.getWorldY() - height * 0.5F;
        float _right = this.getWorldX() + width * 0.5F;
        float _bottom = this.getWorldY() + height * 0.5F;
        int _leftAbs = LauncherUtils.fractionToCenterXRounded(this.launcher, _left);
        int _topAbs = LauncherUtils.fractionToCenterYRounded(this.launcher, _bottom);
        int _rightAbs = LauncherUtils.fractionToCenterXRounded(this.launcher, _right);
        int _bottomAbs = LauncherUtils.fractionToCenterYRounded(this.launcher, _top);
        this.leftTouchRect.set(_leftAbs, _topAbs, _rightAbs, _bottomAbs);
        this.leftTouchRectF.set(_left, _top, _right, _bottom);
    }

    public Rect getRightTouchRect() {
        return this.rightTouchRect;
    }

    public void layoutRightTouchRect(float width, float height) {
        // Centred like layoutLeftTouchRect, but only the pixel rectangle is stored; no RectF is
        // kept for it.
        int _left = LauncherUtils.fractionToCenterXRounded(this.launcher, this.getWorldX() - width / 2.0F);
        int _top = LauncherUtils.fractionToCenterYRounded(this.launcher, this.getWorldY() + height / 2.0F);
        int _right = LauncherUtils.fractionToCenterXRounded(this.launcher, this.getWorldX() + width / 2.0F);
        int _bottom = LauncherUtils.fractionToCenterYRounded(this.launcher, this.getWorldY() - height / 2.0F);
        this.rightTouchRect.set(_left, _top, _right, _bottom);
    }

    /**
     * When a changed package matches a saved slot, that slot is reset to its default app and icon,
     * not reloaded with the changed package; both slots are checked, so one package can reset
     * both.
     */
    public void onPackageChanged(String packageName) {
        if (packageName != null) {
            packageName = packageName.trim();
            String _leftPackageName = this.preferences.getLeftAppPackage();
            if (_leftPackageName != null && _leftPackageName.trim().equals(packageName.trim())) {
                this.refreshLeftApp();
            }

            String _rightPackageName = this.preferences.getRightAppPackage();
            if (_rightPackageName != null && _rightPackageName.trim().equals(packageName.trim())) {
                this.refreshRightApp();
            }
        }

    }

    public void updateBandY() {
        // Moves the band back to x 0 at its resting height over a near-zero duration.
        this.bandScene.moveTo(0.0F, this.bandY, 0.0F, 0.01F);
    }

    /** After a scroll started from the band, slides the band from x back to the centre. */
    void showAppLaunchingEffect(float x) {
        // Jumps to x first so the 130 ms animation always starts from the dragged position.
        this.bandScene.setPosition(x, this.bandY, 0.0F);
        this.bandScene.moveTo(0.0F, this.bandY, 0.0F, 130L);
    }

    /**
     * Removes the dragged element from its workspace through the element locator; does nothing
     * when no element is held, and the index argument does not take part.
     */
    final void returnDraggedToWorkspace(int targetIndex) {
        if (this.draggedElement != null) {
            this.launcher.getElementLocator().removeWorkspaceElement((Workspace)this.draggedParent, this.draggedElement);
            this.draggedElement = null;
        }

    }

    /**
     * Requires a dragged element: it is detached from the world, deleted, and the opened folder
     * view is rearranged to close the gap.
     */
    final void restoreDraggedElement() {
        this.draggedElement.getActiveObject().detachFrom(this.launcher.getWorld());
        this.launcher.deleteElement(this.draggedElement);
        this.launcher.getFolderController().rearrangeFolder(this.launcher.getFolderController().getOpenedFolderView(), true);
        this.draggedElement = null;
    }

    void animateElementToBand(BaseElement element, int clickAction) {
        // Input stays locked for the animation; unlocking is left to code outside this method.
        this.launcher.getWorld().lockInput();
        com.prinedex.tiffany.world.MeshPanel _panel = (com.prinedex.tiffany.world.MeshPanel)element.getActiveObject();
        com.prinedex.reginapro.LauncherUtils.applyColorTransform(_panel, RgbColor.YELLOW);
        _panel.clearAnimation();
        // Resets the element's z to 0 without animating.
        _panel.setAxisPosition(2, 0.0F, false);
        Texture _texture = new Texture(_panel);
        _texture.setReverse(true);
        _texture.setMode(1);
        float[] _bandDetail = new float[3];
        this.bandScene.getPosition(_bandDetail);
        float[] _elementDetail = new float[3];
        _panel.getPosition(_elementDetail);
        float _band_named_x = _bandDetail[0];
        float _band_named_y = _bandDetail[1];
        float _element_named_left = _elementDetail[0] - _panel.getWidth() / 2.0F;
        float _element_named_right = _elementDetail[0] + _panel.getWidth() / 2.0F;
        float _element_named_top = _elementDetail[1] + _panel.getHeight() / 2.0F;
        float _element_named_bottom = _elementDetail[1] - _panel.getHeight() / 2.0F;
        float _x;
        float _y;
        // Band position expressed in the element's own 0..1 coordinates (may lie outside).
        if (_band_named_x >= _element_named_left && _band_named_x <= _element_named_right) {
            if (_band_named_x > _elementDetail[0]) {
                _x = 0.5F + (_band_named_x - _elementDetail[0]) / _panel.getWidth();
            } else {
                _x = 0.5F - (_elementDetail[0] - _band_named_x) / _panel.getWidth();
            }
        } else if (_band_named_x < _element_named_left) {
            _x = 0.0F - (_element_named_left - _band_named_x) / _panel.getWidth();
        } else {
            _x = 1.0F + (_band_named_x - _element_named_right) / _panel.getWidth();
        }

        // Same mapping on y, (bandY - bottom) / height, each branch adding 0.01 to the result.
        if (_band_named_y >= _element_named_bottom && _band_named_y <= _element_named_top) {
            if (_band_named_y >= _elementDetail[1]) {
                _y = 0.5F + (_band_named_y - _elementDetail[1]) / _panel.getHeight() + 0.010F;
            } else {
                _y = 0.5F - (_elementDetail[1] - _band_named_y) / _panel.getHeight() + 0.010F;
            }
        } else if (_band_named_y < _element_named_bottom) {
            _y = 0.0F - (_element_named_bottom - _band_named_y) / _panel.getHeight() + 0.010F;
        } else {
            _y = 1.0F + (_band_named_y - _element_named_top) / _panel.getHeight() + 0.010F;
        }

        // Only codes 1 and 2 shift the pivot left by half the back delete panel's width in element
        // units; showElementAction passes 1 or 3, so a HIT_LEFT_TOUCH drop keeps the band centre.
        if (clickAction == 1 || clickAction == 2) {
            _x -= this.backDeletePanel.getWidth() / 2.0F / _panel.getWidth();
        }

        _texture.setPivot(_x, _y);
        // The whole element takes part in the animation, unlike handleElementDrop, which leaves 6
        // minus the stack size empty.
        _texture.setEmptyCount(0);
        // Under the lock the render thread draws with, so the animation can't end before its
        // listener is set.
        synchronized (com.prinedex.tiffany.world.ReginaScene.class) {
            _panel.setAnimation(_texture);
            ItemDropListener _itemAnimationListener = new ItemDropListener(this);
            _panel.setActionListener(_itemAnimationListener);
        }
    }

    public boolean isDialogShowing() {
        return this.dialogShowing;
    }

    /**
     * Closes the folder-delete confirmation if one is open, clears the flag, and releases the
     * input lock taken when it was shown.
     */
    public void dismissDialog() {
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }

        this.dialogShowing = false;
        this.launcher.getWorld().unlockInput();
    }

    public BaseElement getDraggedElement() {
        return this.draggedElement;
    }

    /**
     * Carries out a drop on the band according to the zone under the release point. Returns true
     * for delete and uninstall drops, and for slot drops when that slot's resolve info is
     * non-null; outside every zone it restores the band and returns false.
     */
    public boolean showElementAction(int absX, int absY, BaseElement element) {
        boolean _isDropped = false;
        // Clears the tint that handleElementDrop applied while hovering.
        element.applyMaterial(RgbColor.WHITE);
        int _clickAction = this.hitTestZone(absX, absY);
        this.draggedElement = element;
        // Elements outside a workspace are taken to come from a user folder; the parent decides
        // how the element is removed or put back below.
        if (element.getWorkspace() != null) {
            this.draggedParent = element.getWorkspace();
        } else {
            this.draggedParent = element.getOriUserFolder();
        }

        AlertDialog _alertDialog;
        switch(_clickAction) {
        case HIT_DELETE:
        case HIT_LEFT_TOUCH:
            this.appLauncher.hideAll();
            // A folder that still holds items asks for confirmation first; the OK listener gets
            // the zone code, and the lock keeps the scene from taking input while the dialog is
            // up.
            if (element instanceof UserFolderElement) {
                UserFolderElement _folderElement = (UserFolderElement)element;
                if (_folderElement.getItemCount() > 0) {
                    this.launcher.getWorld().lockInput();
                    this.dialogShowing = true;
                    android.app.AlertDialog.Builder _builder = new android.app.AlertDialog.Builder(this.launcher);
                    // Not cancelable, so the dialog can only close through its buttons.
                    _builder.setTitle(R.string.dialog_title_warning).setMessage(R.string.folder_remove_warning_message).setCancelable(false).setPositiveButton(R.string.alert_dialog_ok, new IndexedClickListener(this, _clickAction)).setNegativeButton(R.string.alert_dialog_cancel, new ConfirmClickListener(this));
                    _alertDialog = _builder.create();
                    this.dialog = _alertDialog;
                    _alertDialog.show();
                } else {
                    // Empty folders and ordinary elements skip the dialog and animate straight
                    // into the band.
                    this.launcher.getWorld().unlockInput();
                    this.animateElementToBand(element, _clickAction);
                }
            } else {
                this.launcher.getWorld().unlockInput();
                this.animateElementToBand(element, _clickAction);
            }

            _isDropped = true;
            break;
        case HIT_UNINSTALL:
        case HIT_LEFT_TOUCH_ALT:
            // The band is reset before the element is restored; the element must be a
            // ShortcutElement, as it is cast here without a check.
            this.appLauncher.clearAll();
            this.resetBandAid2();
            // Detach source 1 deletes the element outright; otherwise it goes back to its
            // workspace or folder before the uninstall request is made.
            if (((ShortcutElement)element).getDetachSource() == 1) {
                this.draggedElement.getActiveObject().detachFrom(this.launcher.getWorld());
                this.launcher.deleteElement(this.draggedElement);
                this.draggedElement = null;
            } else if (this.draggedParent instanceof Workspace) {
                element.setWorkspace((Workspace)this.draggedParent);
                element.zoomOut();
                element.detachFromSource();
                element.refreshLayout();
            } else if (this.draggedParent instanceof UserFolder) {
                // The element is returned to its original folder: both folders are compacted
                // around it, and it leaves the world when no folder is open or the open one is
                // shallower than the original.
                this.draggedElement.zoomOut();
                this.draggedElement.restoreFromAnim(true);
                FolderElementLocator _itemController = this.launcher.getFolderController();
                UserFolder _originalFolder = this.draggedElement.getOriUserFolder();
                UserFolder _opendFolder = _itemController.getOpenedFolderView();
                _itemController.compactFolder(_opendFolder, true, false);
                this.launcher.getFolderController().addElementToFolder(this.draggedElement, ((UserFolder)this.draggedParent).getFolderInfo(), true);
                if (_opendFolder != null) {
                    _itemController.compactFolder(_originalFolder, true, false);
                }

                if (_opendFolder == null || _itemController.countFolderDepth(_opendFolder.getFolderInfo()) < _itemController.countFolderDepth(_originalFolder.getFolderInfo())) {
                    this.draggedElement.getActiveObject().detachFrom(this.launcher.getWorld());
                }
            } else {
                Log.e("ElementWorkspaceControlBtn", "removed element's parent type is invalid");
            }

            // The icon name is used as the package name in a package: URI for the system delete
            // (uninstall) intent; with no name nothing is launched, but the element has already
            // been restored.
            if (((ShortcutElement)element).getIconName() != null) {
                Intent _intent = new Intent("android.intent.action.DELETE", Uri.parse("package:" + ((ShortcutElement)element).getIconName()));
                this.launcher.startActivityFromWorld(_intent);
            }

            _isDropped = true;
            break;
        case HIT_LEFT_BAND:
            DebugLog.debug("ElementWorkspaceControlBtn", "[showElementAction()] BOUND_POSITION2D_LEFT_APP_CONTAIN >>>>>>>>>>>>>>>", DEBUG);
            DebugLog.debug("ElementWorkspaceControlBtn", "[showElementAction()] element.getPackageName()=" + ((ShortcutElement)element).getIconName(), DEBUG);
            DebugLog.debug("ElementWorkspaceControlBtn", "[showElementAction()] element.getClassName()=" + ((ShortcutElement)element).getSummary(), DEBUG);
            DebugLog.debug("ElementWorkspaceControlBtn", "[showElementAction()] element.getItemType()=" + element.getItemType(), DEBUG);
            this.appLauncher.hideAll();
            // An element without an icon name leaves the slot as it was, and the result then
            // depends on the leftResolveInfo already held.
            if (((ShortcutElement)element).getIconName() != null) {
                // forceCreate is false, so a failed lookup leaves leftIntent on its old target but
                // still sets leftResolveInfo to null.
                this.leftResolveInfo = this.prepareLaunchIntent(((ShortcutElement)element).getIconName(), ((ShortcutElement)element).getSummary(), (String)null, this.leftIntent, false);
                if (this.leftResolveInfo != null) {
                    Drawable _iconDrawable = this.leftResolveInfo.loadIcon(this.launcher.getPackageManager());
                    Bitmap _bitmap = iconBitmap(_iconDrawable);
                    if (this.leftAppPanel.setTexture(0, _bitmap)) {
                        _bitmap.recycle();
                    }

                    // The saved action is always MAIN, and the class comes from the element's
                    // summary.
                    this.preferences.setLeftAppIntentAction("android.intent.action.MAIN");
                    this.preferences.setLeftAppPackage(((ShortcutElement)element).getIconName());
                    this.preferences.setLeftAppClass(((ShortcutElement)element).getSummary());
                    this.preferences.commit();
                    if (((ShortcutElement)element).getDetachSource() == 1) {
                        this.draggedElement.getActiveObject().detachFrom(this.launcher.getWorld());
                        this.launcher.deleteElement(this.draggedElement);
                        this.draggedElement = null;
                    } else if (this.draggedParent instanceof Workspace) {
                        // The dragged element is removed from its source, since the slot now holds
                        // its app.
                        this.returnDraggedToWorkspace(this.launcher.getSecretWorkspaceIndex());
                    } else if (this.draggedParent instanceof UserFolder) {
                        this.restoreDraggedElement();
                    } else {
                        Log.e("ElementWorkspaceControlBtn", "removed element's parent type is invalid");
                    }

                    DebugLog.debug("ElementWorkspaceControlBtn", "[showElementAction()] BOUND_POSITION2D_LEFT_APP_CONTAIN Complete >>>>>>>>>>>>>>>", DEBUG);
                } else {
                    // Lookup failed: only a toast is shown, and the dragged element stays where it
                    // is.
                    LauncherUtils.makeShortToast(this.launcher, this.resourceHelper.getString(R.string.rls_toast_msg_fail_replace_left_app));
                }
            }

            element.applyMaterial(RgbColor.WHITE);
            // The band turns back to the front whether or not the slot changed.
            this.restoreBand();
            if (this.leftResolveInfo != null) {
                _isDropped = true;
            }
            break;
        case HIT_RIGHT_BAND:
            DebugLog.debug("ElementWorkspaceControlBtn", "[showElementAction()] BOUND_POSITION2D_RIGHT_APP_CONTAIN >>>>>>>>>>>>>>>", DEBUG);
            DebugLog.debug("ElementWorkspaceControlBtn", "[showElementAction()] element.getPackageName()=" + ((ShortcutElement)element).getIconName(), DEBUG);
            DebugLog.debug("ElementWorkspaceControlBtn", "[showElementAction()] element.getClassName()=" + ((ShortcutElement)element).getSummary(), DEBUG);
            DebugLog.debug("ElementWorkspaceControlBtn", "[showElementAction()] element.getItemType()=" + ((ShortcutElement)element).getItemType(), DEBUG);
            this.appLauncher.hideAll();
            // Same steps as the left slot, applied to rightIntent, rightAppPanel and the right
            // preference keys.
            if (((ShortcutElement)element).getIconName() != null) {
                this.rightResolveInfo = this.prepareLaunchIntent(((ShortcutElement)element).getIconName(), ((ShortcutElement)element).getSummary(), (String)null, this.rightIntent, false);
                if (this.rightResolveInfo != null) {
                    Drawable _iconDrawable = this.rightResolveInfo.loadIcon(this.launcher.getPackageManager());
                    Bitmap _bitmap = iconBitmap(_iconDrawable);
                    if (this.rightAppPanel.setTexture(0, _bitmap)) {
                        _bitmap.recycle();
                    }

                    this.preferences.setRightAppIntentAction("android.intent.action.MAIN");
                    this.preferences.setRightAppPackage(((ShortcutElement)element).getIconName());
                    this.preferences.setRightAppClass(((ShortcutElement)element).getSummary());
                    this.preferences.commit();
                    if (((ShortcutElement)element).getDetachSource() == 1) {
                        this.draggedElement.getActiveObject().detachFrom(this.launcher.getWorld());
                        this.launcher.deleteElement(this.draggedElement);
                        this.draggedElement = null;
                    } else if (this.draggedParent instanceof Workspace) {
                        this.returnDraggedToWorkspace(this.launcher.getSecretWorkspaceIndex());
                    } else if (this.draggedParent instanceof UserFolder) {
                        this.restoreDraggedElement();
                    } else {
                        Log.e("ElementWorkspaceControlBtn", "[showElementAction()] removed element's parent type is invalid");
                    }

                    DebugLog.debug("ElementWorkspaceControlBtn", "[showElementAction()] BOUND_POSITION2D_RIGHT_APP_CONTAIN Complete >>>>>>>>>>>>>>>", DEBUG);
                } else {
                    LauncherUtils.makeShortToast(this.launcher, this.resourceHelper.getString(R.string.rls_toast_msg_fail_replace_right_app));
                }
            }

            element.applyMaterial(RgbColor.WHITE);
            this.restoreBand();
            if (this.rightResolveInfo != null) {
                _isDropped = true;
            }
            break;
        default:
            this.appLauncher.hideAll();
            this.restoreBand();
            break;
        }

        return _isDropped;
    }

    /** A mutable BITMAP_CONFIG bitmap of an app icon; one that is no bitmap is drawn into one. */
    static Bitmap iconBitmap(Drawable icon) {
        return icon instanceof BitmapDrawable ? ((BitmapDrawable) icon).getBitmap().copy(BITMAP_CONFIG, true) : LauncherUtils.drawableToBitmap(icon);
    }

    /**
     * Builds a query intent: package plus class gives an explicit component, package alone
     * restricts the search, and neither leaves action only. MATCH_DEFAULT_ONLY keeps activities
     * that accept the DEFAULT category; the first match is returned, or null.
     */
    ResolveInfo resolveActivity(String apkPath, String apkClass, String apkAction) {
        Intent _intent = new Intent(apkAction, (Uri)null);
        if (apkPath != null && apkClass != null) {
            _intent.setClassName(apkPath, apkClass);
        } else if (apkPath != null) {
            _intent.setPackage(apkPath);
        }

        List<ResolveInfo> _list = this.launcher.getPackageManager().queryIntentActivities(_intent, PackageManager.MATCH_DEFAULT_ONLY);
        return _list != null && _list.size() > 0 ? _list.get(0) : null;
    }

    /**
     * Fills the caller's intent in place and returns the resolved activity, which may be null.
     * With forceCreate the intent is filled even when nothing resolves; without it a failed lookup
     * leaves the intent untouched.
     */
    private ResolveInfo prepareLaunchIntent(String apkPath, String apkClass, String apkAction, Intent intent, boolean forceCreate) {
        if (apkAction == null) {
            apkAction = "android.intent.action.MAIN";
        }

        ResolveInfo _resolveInfo = this.resolveActivity(apkPath, apkClass, apkAction);
        if (_resolveInfo != null || forceCreate) {
            // Intent categories are a set, so reusing one slot intent does not pile up duplicate
            // LAUNCHER entries.
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // Missing class or package is taken from the resolved activity; e.g. the browser
            // package with no class gets the first matching activity's name, giving a full
            // component.
            if (apkClass == null && _resolveInfo != null) {
                apkClass = _resolveInfo.activityInfo.name;
            }

            if (apkPath == null && _resolveInfo != null) {
                apkPath = _resolveInfo.activityInfo.applicationInfo.packageName;
            }

            intent.setAction(apkAction);
            // Component and package are cleared first because the same intent object is reused for
            // a slot, and an old target would otherwise survive.
            intent.setComponent(null);
            intent.setPackage(null);
            if (apkPath != null && apkClass != null) {
                ComponentName _componentName = new ComponentName(apkPath, apkClass);
                intent.setComponent(_componentName);
            } else if (apkPath != null) {
                intent.setPackage(apkPath);
            }
        }

        return _resolveInfo;
    }

    /**
     * Each pressed setter redraws one panel only when its flag changes: left uninstall draws
     * backUninstallPanel, left delete backDeletePanel, centre delete deleteOnlyPanel and right
     * uninstall uninstallOnlyPanel. Pressed uses the 02 icon and released the 01 icon.
     */
    public void setLeftUninstallPressed(boolean enable) {
        if (this.leftUninstallPressed != enable) {
            Resources _resources = this.launcher.getResources();
            Bitmap _bgBitmap = LauncherUtils.decodeResource(_resources, R.drawable.bottom_button_deletebg_right_152x86);
            Bitmap _icon = null;
            if (enable) {
                _icon = LauncherUtils.decodeResource(_resources, R.drawable.bottom_icon_uninstall02_52x58);
            } else {
                _icon = LauncherUtils.decodeResource(_resources, R.drawable.bottom_icon_uninstall01_52x58);
            }

            int _offsetX = 0;
            float _offsetY = 0.0F;
            float _offsetZ = 0.0F;
            Bitmap _bitmap = this.composeButtonBitmap(_bgBitmap, _icon, _offsetX, _offsetY, _offsetZ);
            this.backUninstallPanel.setTexture(0, _bitmap);
            this.leftUninstallPressed = enable;
        }

    }

    public void setLeftDeletePressed(boolean enable) {
        if (this.leftDeletePressed != enable) {
            Resources _resources = this.launcher.getResources();
            Bitmap _bgBitmap = LauncherUtils.decodeResource(_resources, R.drawable.bottom_button_deletebg_left_152x86);
            Bitmap _icon = null;
            if (enable) {
                _icon = LauncherUtils.decodeResource(_resources, R.drawable.bottom_icon_delete02_52x58);
            } else {
                _icon = LauncherUtils.decodeResource(_resources, R.drawable.bottom_icon_delete01_52x58);
            }

            int _offsetX = 0;
            float _offsetY = 0.0F;
            float _offsetZ = 0.0F;
            Bitmap _bitmap = this.composeButtonBitmap(_bgBitmap, _icon, _offsetX, _offsetY, _offsetZ);
            this.backDeletePanel.setTexture(0, _bitmap);
            this.leftDeletePressed = enable;
        }

    }

    public void setCenterDeletePressed(boolean enable) {
        if (this.centerDeletePressed != enable) {
            Resources _resources = this.launcher.getResources();
            Bitmap _bgBitmap = LauncherUtils.decodeResource(_resources, R.drawable.bottom_button_default_304x86);
            Bitmap _icon = null;
            if (enable) {
                _icon = LauncherUtils.decodeResource(_resources, R.drawable.bottom_icon_delete02_52x58);
            } else {
                _icon = LauncherUtils.decodeResource(_resources, R.drawable.bottom_icon_delete01_52x58);
            }

            int _offsetX = 0;
            float _offsetY = 0.0F;
            float _offsetZ = 0.0F;
            Bitmap _bitmap = this.composeButtonBitmap(_bgBitmap, _icon, _offsetX, _offsetY, _offsetZ);
            this.deleteOnlyPanel.setTexture(0, _bitmap);
            this.centerDeletePressed = enable;
        }

    }

    public void setRightUninstallPressed(boolean enable) {
        if (this.rightUninstallPressed != enable) {
            Resources _resources = this.launcher.getResources();
            Bitmap _bgBitmap = LauncherUtils.decodeResource(_resources, R.drawable.bottom_button_default_304x86);
            Bitmap _icon = null;
            if (enable) {
                _icon = LauncherUtils.decodeResource(_resources, R.drawable.bottom_icon_uninstall02_52x58);
            } else {
                _icon = LauncherUtils.decodeResource(_resources, R.drawable.bottom_icon_uninstall01_52x58);
            }

            int _offsetX = 0;
            float _offsetY = 0.0F;
            float _offsetZ = 0.0F;
            Bitmap _bitmap = this.composeButtonBitmap(_bgBitmap, _icon, _offsetX, _offsetY, _offsetZ);
            this.uninstallOnlyPanel.setTexture(0, _bitmap);
            this.rightUninstallPressed = enable;
        }

    }

    /**
     * State 1 picks the focus background, 2 the pressed one, and any other value the default.
     */
    public void setLeftButtonState(int state) {
        int _bgResId;
        switch(state) {
        case 1:
            _bgResId = R.drawable.bottom_button_left_focus_100x86;
            break;
        case 2:
            _bgResId = R.drawable.bottom_button_left_press_100x86;
            break;
        default:
            _bgResId = R.drawable.bottom_button_left_default_100x86;
        }

        Resources _resources = this.launcher.getResources();
        Bitmap _leftBgBitmap = LauncherUtils.decodeResource(_resources, _bgResId);
        this.leftBgPanel.setTexture(0, _leftBgBitmap);
    }

    /**
     * Applies one state to all three backgrounds; resetBandAid2 passes 0 to show the defaults.
     */
    public void setAllButtonStates(int state) {
        this.setCenterButtonState(state);
        this.setRightButtonState(state);
        this.setLeftButtonState(state);
    }

    public void setCenterButtonState(int state) {
        int _bgResId;
        // While the app list element is in transition the centre shows its home images, otherwise
        // its app-list images; both sets follow the same 1, 2 or default rule.
        if (this.launcher.getAppListElement().isTransitioning()) {
            switch(state) {
            case 1:
                _bgResId = R.drawable.bottom_button_center_home_focus_104x86;
                break;
            case 2:
                _bgResId = R.drawable.bottom_button_center_home_press_104x86;
                break;
            default:
                _bgResId = R.drawable.bottom_button_center_home_default_104x86;
            }
        } else {
            switch(state) {
            case 1:
                _bgResId = R.drawable.bottom_button_center_app_focus;
                break;
            case 2:
                _bgResId = R.drawable.bottom_button_center_app_press;
                break;
            default:
                _bgResId = R.drawable.bottom_button_center_app_default;
            }
        }

        Resources _resources = this.launcher.getResources();
        this.centerAppPanel.setTexture(0, _resources, _bgResId);
    }

    public void setRightButtonState(int state) {
        int _bgResId;
        switch(state) {
        case 1:
            _bgResId = R.drawable.bottom_button_right_focus_100x86;
            break;
        case 2:
            _bgResId = R.drawable.bottom_button_right_press_100x86;
            break;
        default:
            _bgResId = R.drawable.bottom_button_right_default_100x86;
        }

        Resources _resources = this.launcher.getResources();
        Bitmap _rightBgBitmap = LauncherUtils.decodeResource(_resources, _bgResId);
        this.rightBgPanel.setTexture(0, _rightBgBitmap);
    }

    /**
     * Chooses the touch mode and trash state for a dragged element. A system-path title with item
     * type 0 gives mode 2 and state 2, any other system-path item gives mode 1 and state 1, and
     * everything else gives mode 0 and state 0.
     */
    public void updateButtonsFor(BaseElement element) {
        if (LauncherUtils.isSystemPath(element.getTitle())) {
            if (element.getItemType() == 0) {
                this.setTouchMode(TOUCH_MODE_RIGHT);
                this.setTrashState(TRASH_DELETE_PRESSED);
            } else {
                this.setTouchMode(TOUCH_MODE_LEFT);
                this.setTrashState(TRASH_DELETE);
            }
        } else {
            this.setTouchMode(TOUCH_MODE_NONE);
            this.setTrashState(TRASH_NONE);
        }

    }

    /**
     * Acts only from idle: it marks the band as turning (2), installs the trash finish listener
     * and turns from the current angle to 180 over bandStep steps, so calls made mid-turn are
     * ignored.
     */
    final void showTrash2() {
        DebugLog.debug("ElementWorkspaceControlBtn", "[showTrash] CALL showTrash() mBandAniState=" + this.bandState, DEBUG);
        if (this.bandState == STATE_IDLE) {
            this.bandState = 2;
            float _prevAngle = this.bandScene.getRotation(0);
            this.bandScene.setActionListener(new TrashEffectFinishListener(this));
            this.bandScene.setRotation(_prevAngle, this.bandStep);
            this.bandScene.startRotation(180.0F, this.bandStep, 1.2F, 0, 0);
        }

    }

    public void setTrashState(int state) {
        DebugLog.debug("ElementWorkspaceControlBtn", "[showTrash] -------------------------------------- trashState=" + state, DEBUG);
        // Touch is enabled on the band for every state; resetBandAid2 is what disables it again.
        this.setBandInteractive(true);
        switch(state) {
        case TRASH_HIDDEN:
            this.deleteOnlyPanel.setVisible(false);
            this.uninstallOnlyPanel.setVisible(false);
            this.backDeletePanel.setVisible(false);
            this.backUninstallPanel.setVisible(false);
            this.showTrash2();
            break;
        case TRASH_DELETE:
        case TRASH_DELETE_PRESSED:
            this.deleteOnlyPanel.setVisible(true);
            this.uninstallOnlyPanel.setVisible(false);
            this.backDeletePanel.setVisible(false);
            this.backUninstallPanel.setVisible(false);
            // State 1 flips the band to show the button, while state 2 leaves the rotation alone
            // and only slides the app panels aside.
            if (state == TRASH_DELETE) {
                this.showTrash2();
            } else {
                this.hideAppPanels();
            }
            break;
        case TRASH_UNINSTALL:
            this.deleteOnlyPanel.setVisible(false);
            this.uninstallOnlyPanel.setVisible(true);
            this.backDeletePanel.setVisible(false);
            this.backUninstallPanel.setVisible(false);
            this.showTrash2();
            break;
        // Both back buttons show, the app panels slide away, and no flip is started here.
        default:
            this.deleteOnlyPanel.setVisible(false);
            this.uninstallOnlyPanel.setVisible(false);
            this.backDeletePanel.setVisible(true);
            this.backUninstallPanel.setVisible(true);
            this.hideAppPanels();
        }

    }

    public Rect getLeftRect() {
        return this.leftBandRect;
    }

    public RectF getLeftRectF() {
        return this.leftRectF;
    }

    public Rect getRightRect() {
        return this.rightBandRect;
    }

    public RectF getRightRectF() {
        return this.rightRectF;
    }

    /**
     * Each app panel still attached to the band is detached but kept at the band's height, slid to
     * just inside the screen edge over 130 ms and enlarged by 1.2. Example: leftLimit -1.0 and
     * width 0.2 give a target x of -0.8; the target uses the width from before the enlargement.
     */
    private void hideAppPanels() {
        LeftBoundsUpdateListener _leftListener;
        // Only attached panels move, so a second call does nothing until resetLeftBand2 or
        // resetRightBand2 reattaches them.
        if (this.leftAppPanel.getParent() != null) {
            this.leftAppPanel.detachFrom(this.bandScene, false);
            this.leftAppPanel.setAxisPosition(1, this.bandScene.getPosition(1), false);
            this.leftAppPanel.moveTo(this.leftLimit + this.leftAppPanel.getWidth(), this.bandScene.getPosition(1), 0.0F, 130L);
            this.leftAppPanel.setSize(this.leftAppPanel.getWidth() * 1.2F, this.leftAppPanel.getHeight() * 1.2F);
            _leftListener = new LeftBoundsUpdateListener(this);
            this.leftAppPanel.setActionListener(_leftListener);
        }

        if (this.rightAppPanel.getParent() != null) {
            this.rightAppPanel.detachFrom(this.bandScene, false);
            this.rightAppPanel.setAxisPosition(1, this.bandScene.getPosition(1), false);
            this.rightAppPanel.moveTo(this.rightLimit - this.rightAppPanel.getWidth(), this.bandScene.getPosition(1), 0.0F, 130L);
            this.rightAppPanel.setSize(this.rightAppPanel.getWidth() * 1.2F, this.rightAppPanel.getHeight() * 1.2F);
            this.rightAppPanel.setShadowEnabled(false);
            RightBoundsUpdateListener _rightListener = new RightBoundsUpdateListener(this);
            this.rightAppPanel.setActionListener(_rightListener);
        }

    }

    /**
     * Turns the band back to the front unless that is already under way; input is locked until
     * other code unlocks it, such as release or dismissDialog.
     */
    public void restoreBand() {
        if (this.bandState != STATE_ACTIVE) {
            if (!this.launcher.getWorld().isInputLocked()) {
                this.launcher.getWorld().lockInput();
            }

            // Old finish listeners are removed first so the trash and edge callbacks cannot fire
            // once the band has started turning back.
            this.bandScene.setActionListener((ActionListener)null);
            this.rightAppPanel.setActionListener((ActionListener)null);
            this.leftAppPanel.setActionListener((ActionListener)null);
            this.bandState = STATE_ACTIVE;
            float _radian = this.bandScene.getRotation(0);
            this.bandScene.setRotation(_radian, this.bandStep);
            this.bandScene.startRotation(0.0F, this.bandStep, 1.2F, 0, 0);
            this.bandScene.setActionListener(this.actionListener);
            this.hideBandButtons();
        }

    }

    private void resetLeftBand2() {
        DebugLog.debug("ElementWorkspaceControlBtn", "[resetLeftBand()] CALL resetLeftBand()", DEBUG);
        // The size is restored even when the panel is still attached; a reattached panel takes its
        // home x at band-local y 0.
        this.leftAppPanel.setSize(this.leftAppWidth, this.leftAppHeight);
        if (this.leftAppPanel.getParent() == null) {
            this.leftAppPanel.attachTo(this.bandScene);
            this.leftAppPanel.setPosition(this.leftAppX, 0.0F, 0.0F);
        }

        this.leftBandRect.setEmpty();
        this.leftAppPanel.setActionListener((ActionListener)null);
    }

    private void resetRightBand2() {
        DebugLog.debug("ElementWorkspaceControlBtn", "[resetRightBand()] CALL resetRightBand()", DEBUG);
        this.rightAppPanel.setSize(this.rightAppWidth, this.rightAppHeight);
        if (this.rightAppPanel.getParent() == null) {
            this.rightAppPanel.attachTo(this.bandScene);
            this.rightAppPanel.setPosition(this.rightAppX, 0.0F, 0.0F);
        }

        this.rightBandRect.setEmpty();
        this.rightAppPanel.setActionListener((ActionListener)null);
    }

    /**
     * Snaps the whole band back to idle without animation. The band listener is removed first so a
     * pending turn cannot finish after the reset, touch is disabled, and the rotation goes to 0
     * with no steps.
     */
    public void resetBandAid2() {
        DebugLog.debug("ElementWorkspaceControlBtn", "[resetBandAid()]", DEBUG);
        this.bandScene.setActionListener((ActionListener)null);
        this.hideBandButtons();
        this.deleteOnlyPanel.setVisible(false);
        this.uninstallOnlyPanel.setVisible(false);
        this.backDeletePanel.setVisible(false);
        this.backUninstallPanel.setVisible(false);
        this.bandScene.setCullMode(3);
        this.setBandInteractive(false);
        this.bandScene.setRotation(0.0F, 0.0F);
        this.resetLeftBand2();
        this.resetRightBand2();
        this.setAllButtonStates(STATE_IDLE);
        this.updateBandY();
        // Set last so that code running during the reset still sees the earlier state.
        this.bandState = STATE_IDLE;
    }

    /**
     * Slides each detached app panel back to its home x at the band's height over 130 ms with a
     * reset listener attached. A panel that is still attached is only logged, except on the right
     * side, where bandState also returns to idle.
     */
    final void dockLRApps2() {
        ActionListener _leftListener;
        ActionListener _rightListener;
        if (this.leftAppPanel.getParent() == null) {
            this.leftAppPanel.moveTo(this.leftAppX, this.bandScene.getPosition(1), 0.0F, 130L);
            _leftListener = new LeftResetListener(this);
            this.leftAppPanel.setActionListener(_leftListener);
        } else {
            DebugLog.debug("ElementWorkspaceControlBtn", "[dockLRApps()] Error(Left App) ==> Parent Holder must be null !!!", DEBUG);
        }

        if (this.rightAppPanel.getParent() == null) {
            this.rightAppPanel.moveTo(this.rightAppX, this.bandScene.getPosition(1), 0.0F, 130L);
            _rightListener = new RightResetListener(this);
            this.rightAppPanel.setActionListener(_rightListener);
        } else {
            this.bandState = STATE_IDLE;
            DebugLog.debug("ElementWorkspaceControlBtn", "[dockLRApps()] Error(Right App) ==> Parent Holder must be null !!!", DEBUG);
        }

    }

    private void hideBandButtons() {
        this.setRightUninstallPressed(false);
        this.setCenterDeletePressed(false);
        this.setLeftDeletePressed(false);
        this.setLeftUninstallPressed(false);
    }

    private void initBandPanels() {
        // The band is placed at its start position and its layout refreshed before the layout*Rect
        // calls below, which read this element's world x and y.
        this.bandScene.setPosition(this.bandOffsetX, this.bandY, ZERO_OFFSET);
        this.refreshLayout();
        Resources _res = this.launcher.getResources();
        Bitmap _deleteBgBitmap = LauncherUtils.decodeResource(_res, R.drawable.bottom_button_deletebg_left_152x86);
        Bitmap _iconBitmap = LauncherUtils.decodeResource(_res, R.drawable.bottom_icon_delete01_52x58);
        int _deleteOffsetX = 0;
        float _deleteOffsetY = 0.0F;
        float _deleteOffsetZ = 0.0F;
        // Each button bitmap is composed from a background and an icon; its pixel size, in world
        // units, gives both the hit rectangle and the panel size.
        Bitmap _deleteBitmap = this.composeButtonBitmap(_deleteBgBitmap, _iconBitmap, _deleteOffsetX, _deleteOffsetY, _deleteOffsetZ);
        float _deleteWidth = LauncherUtils.toWidthRatio(this.launcher, _deleteBitmap.getWidth());
        float _deleteHeight = LauncherUtils.toWidthRatio(this.launcher, _deleteBitmap.getHeight());
        this.layoutDeleteRect(_deleteWidth, _deleteHeight);
        this.backDeletePanel = new com.prinedex.tiffany.world.AnimatedLayer(this.bandScene, _deleteWidth, _deleteHeight);
        this.backDeletePanel.name = "[ElementWorkspaceControlBtn] Band back delete Panel";
        this.backDeletePanel.setTexture(0, _deleteBitmap);
        // The button panels are turned 180 degrees so they face away from the front panels and
        // hidden until setTrashState shows one.
        this.backDeletePanel.setRotation(180.0F, 0.0F);
        this.backDeletePanel.setPosition(_deleteWidth / 2.0F, 0.0F, 0.0F);
        this.backDeletePanel.setDepthTest(false);
        this.backDeletePanel.setVisible(false);
        this.leftDeletePressed = false;
        Bitmap _uninstallBgBitmap = LauncherUtils.decodeResource(_res, R.drawable.bottom_button_deletebg_right_152x86);
        _iconBitmap = LauncherUtils.decodeResource(_res, R.drawable.bottom_icon_uninstall01_52x58);
        int _uninstallOffsetX = 0;
        float _uninstallOffsetY = 0.0F;
        float _uninstallOffsetZ = 0.0F;
        Bitmap _uninstallBitmap = this.composeButtonBitmap(_uninstallBgBitmap, _iconBitmap, _uninstallOffsetX, _uninstallOffsetY, _uninstallOffsetZ);
        float _uninstallWidth = LauncherUtils.toWidthRatio(this.launcher, _uninstallBitmap.getWidth());
        float _uninstallHeight = LauncherUtils.toWidthRatio(this.launcher, _uninstallBitmap.getHeight());
        this.layoutUninstallRect(_uninstallWidth, _uninstallHeight);
        this.backUninstallPanel = new com.prinedex.tiffany.world.AnimatedLayer(this.bandScene, _uninstallWidth, _uninstallHeight);
        this.backUninstallPanel.name = "[ElementWorkspaceControlBtn] Band back uninstall panel";
        this.backUninstallPanel.setTexture(0, _uninstallBitmap);
        this.backUninstallPanel.setRotation(180.0F, 0.0F);
        this.backUninstallPanel.setPosition(-_uninstallWidth / 2.0F, 0.0F, 0.0F);
        this.backUninstallPanel.setDepthTest(false);
        this.backUninstallPanel.setVisible(false);
        this.leftUninstallPressed = false;
        // The same centre background is used by both the delete-only and the uninstall-only
        // buttons.
        Bitmap _centerBgBitmap = LauncherUtils.decodeResource(_res, R.drawable.bottom_button_default_304x86);
        _iconBitmap = LauncherUtils.decodeResource(_res, R.drawable.bottom_icon_delete01_52x58);
        int _deleteOnlyOffsetX = 0;
        float _deleteOnlyOffsetY = 0.0F;
        float _deleteOnlyOffsetZ = 0.0F;
        Bitmap _deleteOnlyBitmap = this.composeButtonBitmap(_centerBgBitmap, _iconBitmap, _deleteOnlyOffsetX, _deleteOnlyOffsetY, _deleteOnlyOffsetZ);
        float _deleteOnlyWidth = LauncherUtils.toWidthRatio(this.launcher, _deleteOnlyBitmap.getWidth());
        float _deleteOnlyHeight = LauncherUtils.toWidthRatio(this.launcher, _deleteOnlyBitmap.getHeight());
        this.layoutLeftTouchRect(_deleteOnlyWidth, _deleteOnlyHeight);
        this.deleteOnlyPanel = new com.prinedex.tiffany.world.AnimatedLayer(this.bandScene, _deleteOnlyWidth, _deleteOnlyHeight);
        this.deleteOnlyPanel.name = "[ElementWorkspaceControlBtn] Band back delete only panel";
        this.deleteOnlyPanel.setTexture(0, _deleteOnlyBitmap);
        this.deleteOnlyPanel.setRotation(180.0F, 0.0F);
        this.deleteOnlyPanel.setPosition(0.0F, 0.0F, 0.0F);
        this.deleteOnlyPanel.setDepthTest(false);
        this.deleteOnlyPanel.setVisible(false);
        this.centerDeletePressed = false;
        _iconBitmap = LauncherUtils.decodeResource(_res, R.drawable.bottom_icon_uninstall01_52x58);
        int _uninstallOnlyOffsetX = 0;
        float _uninstallOnlyOffsetY = 0.0F;
        float _uninstallOnlyOffsetZ = 0.0F;
        Bitmap _uninstallOnlyBitmap = this.composeButtonBitmap(_centerBgBitmap, _iconBitmap, _uninstallOnlyOffsetX, _uninstallOnlyOffsetY, _uninstallOnlyOffsetZ);
        float _uninstallOnlyWidth = LauncherUtils.toWidthRatio(this.launcher, _uninstallOnlyBitmap.getWidth());
        float _uninstallOnlyHeight = LauncherUtils.toWidthRatio(this.launcher, _uninstallOnlyBitmap.getHeight());
        this.layoutRightTouchRect(_uninstallOnlyWidth, _uninstallOnlyHeight);
        this.uninstallOnlyPanel = new com.prinedex.tiffany.world.AnimatedLayer(this.bandScene, _uninstallOnlyWidth, _uninstallOnlyHeight);
        this.uninstallOnlyPanel.name = "[ElementWorkspaceControlBtn] Band back uninstall only panel";
        this.uninstallOnlyPanel.setTwoSided(false);
        this.uninstallOnlyPanel.setTexture(0, _uninstallOnlyBitmap);
        this.uninstallOnlyPanel.setRotation(180.0F, 0.0F);
        this.uninstallOnlyPanel.setPosition(0.0F, 0.0F, 0.0F);
        this.uninstallOnlyPanel.setDepthTest(false);
        this.uninstallOnlyPanel.setVisible(false);
        this.rightUninstallPressed = false;
        int _bandAppsPanelWidthAbs = this.resourceHelper.getDimensionPixelSize(R.dimen.band_apps_width);
        float _leftBandAppsPanelWidth = LauncherUtils.toWidthRatio(this.launcher, _bandAppsPanelWidthAbs);
        int _leftBandWidthAbs = this.resourceHelper.getDimensionPixelSize(R.dimen.band_left_width);
        float _leftBandWidth = LauncherUtils.toWidthRatio(this.launcher, _leftBandWidthAbs);
        float _rightBandWidth = LauncherUtils.toWidthRatio(this.launcher, this.resourceHelper.getDimensionPixelSize(R.dimen.band_right_width));
        float _bandHeight = LauncherUtils.toWidthRatio(this.launcher, this.resourceHelper.getDimensionPixelSize(R.dimen.band_height));
        float _bandAppOffsetX = LauncherUtils.toWidthRatio(this.launcher, this.resourceHelper.getDimensionPixelSize(R.dimen.element_icon_offset_x));
        // The left background and the left app icon share one pick listener, so a tap on either
        // reaches the same handler; the right side is set up the same way.
        LeftBandAidTouchListener _leftTouchListener = new LeftBandAidTouchListener(this);
        Resources _resources = this.launcher.getResources();
        Bitmap _leftBgBitmap = LauncherUtils.decodeResource(_resources, R.drawable.bottom_button_left_default_100x86);
        this.leftBgPanel = new com.prinedex.tiffany.world.AnimatedLayer(this.bandScene, _leftBandWidth, _bandHeight);
        this.leftBgPanel.name = "[ElementWorkspaceControlBtn] Bnad left bg panel";
        this.leftBgPanel.setTexture(0, _leftBgBitmap);
        // Backgrounds sit side by side around the centre panel at x 0; e.g. a centre width of 0.4
        // and a left width of 0.25 put the left background at -(0.2 + 0.125) = -0.325.
        float _leftPositionX = -(_leftBandAppsPanelWidth / 2.0F + _leftBandWidth / 2.0F);
        this.leftBgPanel.setPosition(_leftPositionX, 0.0F, 0.0F);
        this.leftBgPanel.setPickListener(_leftTouchListener);
        this.leftBgPanel.setDepthTest(false);
        Bitmap _leftAppBitmap;
        if (this.leftResolveInfo != null) {
            Drawable _leftIconDrawable = this.leftResolveInfo.loadIcon(this.launcher.getPackageManager());
            _leftAppBitmap = iconBitmap(_leftIconDrawable);
        } else {
            _leftAppBitmap = LauncherUtils.drawableToBitmap(LauncherUtils.getDefaultIcon(this.launcher));
        }

        float _leftAppPanelWidth = LauncherUtils.toWidthRatio(this.launcher, this.resourceHelper.getDimensionPixelSize(R.dimen.band_app_icon_width));
        float _leftAppPanelHeight = LauncherUtils.toWidthRatio(this.launcher, this.resourceHelper.getDimensionPixelSize(R.dimen.band_app_icon_height));
        // App icons are drawn at two thirds of the icon dimension resources, and their home x is
        // moved toward the centre by the icon offset dimension.
        this.leftAppPanel = new com.prinedex.tiffany.world.AnimatedLayer(this.bandScene, _leftAppPanelWidth * 2.0F / 3.0F, _leftAppPanelHeight * 2.0F / 3.0F);
        this.leftAppPanel.name = "[ElementWorkspaceControlBtn] Bnad left app panel";
        this.leftAppPanel.setPickListener(_leftTouchListener);
        this.leftAppPanel.setShadowEnabled(false);
        this.leftAppWidth = this.leftAppPanel.getWidth();
        this.leftAppHeight = this.leftAppPanel.getHeight();
        this.leftAppX = -(_leftBandWidth / 2.0F + _leftBandAppsPanelWidth / 2.0F) + _bandAppOffsetX;
        this.leftAppPanel.setPosition(this.leftAppX, 0.0F, 0.0F);
        this.leftAppPanel.setTexture(0, _leftAppBitmap);
        this.leftAppPanel.setDepthTest(false);
        this.centerAppPanel = new com.prinedex.tiffany.world.AnimatedLayer(this.bandScene, _leftBandAppsPanelWidth, _bandHeight);
        this.centerAppPanel.name = "[ElementWorkspaceControlBtn] Bnad center app list panel";
        this.centerAppPanel.setTexture(0, this.launcher.getResources(), R.drawable.bottom_button_center_app_default);
        this.centerAppPanel.setPosition(0.0F, 0.0F, 0.0F);
        WorkspaceTouchListener _centerTouchListener = new WorkspaceTouchListener(this);
        this.centerAppPanel.setPickListener(_centerTouchListener);
        this.centerAppPanel.setDepthTest(false);
        RightBandAidTouchListener _rightTouchListener = new RightBandAidTouchListener(this);
        _resources = this.launcher.getResources();
        Bitmap _rightBgBitmap = LauncherUtils.decodeResource(_resources, R.drawable.bottom_button_right_default_100x86);
        this.rightBgPanel = new com.prinedex.tiffany.world.AnimatedLayer(this.bandScene, _rightBandWidth, _bandHeight);
        this.rightBgPanel.name = "[ElementWorkspaceControlBtn] Bnad right bg panel";
        this.rightBgPanel.setTexture(0, _rightBgBitmap);
        float _rightPositionX = _leftBandAppsPanelWidth / 2.0F + _rightBandWidth / 2.0F;
        this.rightBgPanel.setPosition(_rightPositionX, 0.0F, 0.0F);
        this.rightBgPanel.setPickListener(_rightTouchListener);
        this.rightBgPanel.setDepthTest(false);
        Bitmap _rightAppBitmap;
        if (this.rightResolveInfo != null) {
            Drawable _rightIconDrawable = this.rightResolveInfo.loadIcon(this.launcher.getPackageManager());
            _rightAppBitmap = iconBitmap(_rightIconDrawable);
        } else {
            _rightAppBitmap = LauncherUtils.drawableToBitmap(LauncherUtils.getDefaultIcon(this.launcher));
        }

        float _rightAppPanelWidth = LauncherUtils.toWidthRatio(this.launcher, this.resourceHelper.getDimensionPixelSize(R.dimen.band_app_icon_width));
        float _rightAppPanelHeight = LauncherUtils.toWidthRatio(this.launcher, this.resourceHelper.getDimensionPixelSize(R.dimen.band_app_icon_height));
        this.rightAppX = _leftBandAppsPanelWidth / 2.0F + _rightBandWidth / 2.0F - _bandAppOffsetX;
        this.rightAppPanel = new com.prinedex.tiffany.world.AnimatedLayer(this.bandScene, _rightAppPanelWidth * 2.0F / 3.0F, _rightAppPanelHeight * 2.0F / 3.0F);
        this.rightAppPanel.name = "[ElementWorkspaceControlBtn] Bnad right app panel";
        this.rightAppPanel.setShadowEnabled(false);
        this.rightAppWidth = this.rightAppPanel.getWidth();
        this.rightAppHeight = this.rightAppPanel.getHeight();
        this.rightAppPanel.setPickListener(_rightTouchListener);
        this.rightAppPanel.setPosition(this.rightAppX, 0.0F, 0.0F);
        this.rightAppPanel.setTexture(0, _rightAppBitmap);
        this.rightAppPanel.setDepthTest(false);
        this.layoutBandRect();
        // Added as this element's only child, which canHandleTouch checks.
        this.children.add(this.bandScene);
        // Computed after the band has its final y, since the step count depends on the band's
        // height and the camera's distance.
        this.bandStep = com.prinedex.tiffany.world.AngleMath.stepCount(Math.abs(this.launcher.getWorld().getCamera().getPosition(2)), this.bandScene.getPosition(1)) - 7;
        this.bandScene.setBlendMode(1);
    }

    /**
     * Starts one delayed workspace scroll when the drag would carry the band past an edge
     * threshold and no move is pending. Example: rightLimit 1.0 gives a threshold of 0.1; a band
     * at 0.05 dragged 0.06 reaches 0.11 and triggers.
     */
    private void scrollWorkspaceBy(float deltaX) {
        WorkspaceControlManager _itemController = this.launcher.getElementLocator();
        float _bandX = this.bandScene.getPosition(0);
        int _scrollValue;
        if (deltaX > 0.0F) {
            // A pending index of 0 means no move is running; it is set to 1 here so further drag
            // events cannot start another scroll.
            if (this.rightEdgeThreshold < _bandX + Math.abs(deltaX) && _itemController.getPendingIndex() == 0) {
                _itemController.setPendingIndex(1);
                _itemController.setAnimationListener(this.scrollEffectListener);
                if (this.launcher.getViewMode2() == 8) {
                    this.launcher.openLiveFolderIfAny();
                }

                // A rightward drag scrolls with -1 and a leftward drag with 1, and the launcher is
                // put into view mode 6 for the scroll.
                _scrollValue = -1;
                int _delayMillis = 50;
                int _workspaceCount = SCROLL_STEP;
                _itemController.scrollWorkspaceDelayed(_workspaceCount, _scrollValue, _delayMillis);
                this.launcher.setViewMode(6);
            }
        } else if (this.leftEdgeThreshold > _bandX - Math.abs(deltaX) && _itemController.getPendingIndex() == 0) {
            _itemController.setPendingIndex(1);
            _itemController.setAnimationListener(this.scrollEffectListener);
            if (this.launcher.getViewMode2() == 8) {
                this.launcher.openLiveFolderIfAny();
            }

            _scrollValue = 1;
            int _delayMillis = SCROLL_DELAY_MS;
            int _workspaceCount = SCROLL_STEP;
            _itemController.scrollWorkspaceDelayed(_workspaceCount, _scrollValue, _delayMillis);
            this.launcher.setViewMode(6);
        }

    }

    /**
     * Same edge test as scrollWorkspaceBy, but it asks the launcher to move one page with a 50 ms
     * delay and the animator listener.
     */
    private void scrollWorkspaceTo(float deltaX) {
        WorkspaceControlManager _itemController = this.launcher.getElementLocator();
        float _bandX = this.bandScene.getPosition(0);
        if (deltaX > 0.0F) {
            if (this.rightEdgeThreshold < _bandX + Math.abs(deltaX) && _itemController.getPendingIndex() == 0) {
                _itemController.setPendingIndex(1);
                this.launcher.moveWorkspaceToPage(-1, SCROLL_DELAY_MS, this.animatorListener);
            }
        } else if (this.leftEdgeThreshold > _bandX - Math.abs(deltaX) && _itemController.getPendingIndex() == 0) {
            _itemController.setPendingIndex(1);
            this.launcher.moveWorkspaceToPage(1, SCROLL_DELAY_MS, this.animatorListener);
        }

    }

    /**
     * Moves the band by the drag's pixel delta in world units, only if its outer edge stays within
     * the screen limits; the scroll check runs even when the band stays put. Example: limit 1.0,
     * margin 0.525, band at 0.4, drag 0.1 gives 1.025, so the band does not move.
     */
    boolean applyBandDrag(float px1, float py1, float px2, float py2, int currentScreen) {
        float _distance = LauncherUtils.toWidthRatio(this.launcher, px2 - px1);
        float[] pos = new float[3];
        this.bandScene.getPosition(pos);
        if (_distance > 0.0F) {
            if (pos[0] + Math.abs(_distance) + this.edgeMargin <= this.rightLimit) {
                this.bandScene.setPosition(pos[0] + Math.abs(_distance), pos[1], pos[2]);
            }
        } else if (pos[0] - Math.abs(_distance) - this.edgeMargin >= this.leftLimit) {
            this.bandScene.setPosition(pos[0] - Math.abs(_distance), pos[1], pos[2]);
        }

        this.scrollWorkspaceBy(_distance);
        return true;
    }

    /**
     * Identical band movement to applyBandDrag, but it ends by moving the workspace a page through
     * scrollWorkspaceTo.
     */
    final boolean applyBandDrag2(float px1, float py1, float px2, float py2, int currentScreen) {
        float _distance = LauncherUtils.toWidthRatio(this.launcher, px2 - px1);
        float[] pos = new float[3];
        this.bandScene.getPosition(pos);
        if (_distance > 0.0F) {
            if (pos[0] + Math.abs(_distance) + this.edgeMargin <= this.rightLimit) {
                this.bandScene.setPosition(pos[0] + Math.abs(_distance), pos[1], pos[2]);
            }
        } else if (pos[0] - Math.abs(_distance) - this.edgeMargin >= this.leftLimit) {
            this.bandScene.setPosition(pos[0] - Math.abs(_distance), pos[1], pos[2]);
        }

        this.scrollWorkspaceTo(_distance);
        return true;
    }

    /**
     * Draws the background at full size and the icon centred on it, moved by the two offsets; the
     * third argument is added to the icon's width and height first. Example: 152x86 and 52x58
     * place the icon at (76 - 26, 43 - 29) = (50, 14).
     */
    private Bitmap composeButtonBitmap(Bitmap bgBitmap, Bitmap fgBitmap, int fgSize, float offsetX, float offsetY) {
        int _bgWidth = bgBitmap.getWidth();
        int _bgHeight = bgBitmap.getHeight();
        // Every caller in this class passes zeros, so the icon is rescaled to its own size.
        Bitmap _fgBitmap = Bitmap.createScaledBitmap(fgBitmap, fgBitmap.getWidth() + fgSize, fgBitmap.getHeight() + fgSize, true);
        int _fgWidth = _fgBitmap.getWidth();
        int _fgHeight = _fgBitmap.getHeight();
        Bitmap _bitmap = Bitmap.createBitmap(_bgWidth, _bgHeight, BITMAP_CONFIG);
        Canvas _canvas = new Canvas(_bitmap);
        _canvas.drawBitmap(bgBitmap, 0.0F, 0.0F, (Paint)null);
        _canvas.drawBitmap(_fgBitmap, (float)(_bgWidth / 2 - _fgWidth / 2) + offsetX, (float)(_bgHeight / 2 - _fgHeight / 2) + offsetY, (Paint)null);
        return _bitmap;
    }

    public GLGroup getBandScene() {
        return this.bandScene;
    }

    public float getBandX() {
        return this.bandScene.getPosition(0);
    }

    @Override
    public SceneNode getRootObject() {
        return this.bandScene;
    }

    /**
     * True only for a direct entry in children, which is bandScene itself, while containsObject
     * searches the whole band tree.
     */
    @Override
    protected boolean canHandleTouch(SceneNode targetObject) {
        return this.children.contains(targetObject);
    }

    @Override
    public boolean containsObject(SceneNode targetObject) {
        return this.bandScene.findChild(targetObject) != null;
    }

    @Override
    public void setWorldVisible(boolean visible) {
        this.bandScene.setVisible(visible);
    }

    @Override
    public void setScale(float scale) {
        this.bandScene.setScale(scale);
    }

    /**
     * Turns the whole band to the given rotation over the given duration.
     */
    public void moveBand(float rotation, long duration) {
        this.bandScene.turnTo(rotation, duration);
    }

    public void setBandInteractive(boolean interactive) {
        if (interactive) {
            this.bandScene.enableTouch();
        } else {
            this.bandScene.disableTouch();
        }

    }

    @Override
    public Bitmap createBitmap(int maxItemCount) {
        // Always returns null; the band has no bitmap form, so callers must handle null.
        return null;
    }

    @Override
    protected void refreshLauncher() {
    }

    @Override
    public boolean onTouchEvent2(MotionEvent event, SceneNode render) {
        // The base class handles the event, and the band always reports it as consumed.
        super.onTouchEvent2(event, render);
        boolean _result = true;
        return _result;
    }

    static {
        BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    }
}
