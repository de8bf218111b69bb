/*
 * Creates the launcher's scene elements, such as app and installed shortcuts, user and live
 * folders, the trash area, built-in widgets and Android app widgets, and pairs each with an
 * AnimatedLayer from PanelFactory. Icon panels get a bitmap provider that draws from the element
 * on demand, so each icon element is filled before its panel is attached. Shortcuts come either
 * from an Intent alone or from a stored Cursor row, through four private bind methods. Item types
 * set here are 0 app, 1 shortcut, 2 folder, 3 live folder, 4 app widget and 2000 to 2004 built-in
 * widgets.
 */
package com.prinedex.reginapro;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcelable;
import android.util.Log;

import com.prinedex.regina.widget.WidgetType;
import com.prinedex.regina.clock.ClockWidget;
import com.prinedex.regina.carousel.apps.AppManagerWidget;
import com.prinedex.regina.missedcall.MissedNotiWidget;
import com.prinedex.regina.appt.AppointmentWidget;
import com.prinedex.regina.widget.tasks.TaskWidget;
import com.prinedex.tiffany.world.AnimatedLayer;
import com.prinedex.tiffany.world.Container;
import com.prinedex.tiffany.world.ReginaScene;

import java.util.List;

/** 
 * 레지나 폰 UI Element를 생성하는 클래스.
 */
public class ElementMaker {
	
	private final static String TAG = "ElementMaker";
	private final static boolean DEBUG = true;
	
	/**
	 * Shared PanelFactory singleton; every icon, folder and trash panel made here comes from it.
	 */
	private PanelFactory worldFactory;

	/**
	 * Package-private, as are iconMaker and resourceHelper, because the icon providers in this
	 * package reach them through their owner reference.
	 */
	ReginaLauncher launcher;
	ShortcutIconMaker iconMaker;
	ResourceHelper resourceHelper;
	
	private ReginaScene world;

	private LauncherPreferences settings;

	public ElementMaker(ReginaLauncher launcher, ReginaScene world, float density){
		this.launcher = launcher;
		this.world = world;
		worldFactory = PanelFactory.getInstance();
		iconMaker = ShortcutIconMaker.getInstance(launcher);
		resourceHelper = ResourceHelper.getInstance(launcher);
		settings = launcher.getPreferences();
	}
	
	public ShortcutIconMaker getIconMaker() {
		return iconMaker;
	}
	
	/**
	 * Intent 를 이용하여 Shortcut 생성.
	 * @param data intent 객체.
	 * @param shortcut Shortcut or Activity.
	 * @return BaseElement 객체.
	 */
	public BaseElement createShortcut(Intent data, boolean shortcut) {
		// Without a cursor the element is filled from the Intent alone: its component for an
		// activity, its extras for a shortcut.
		return createShortcutFromCursor(data, shortcut, null);
	}

	/**
	 * shortcut=true binds an installed shortcut (item type 1), false an app activity (item type
	 * 0). With a non-null cursor, stored columns are read instead of taking everything from the
	 * Intent. An app that is no longer installed gives null.
	 */
	public BaseElement createShortcutFromCursor(Intent data, boolean shortcut, Cursor c) {
		ShortcutElement elem = new ShortcutElement(launcher);
		
		if (shortcut) {
			if (c == null)
				bindShortcutIntent(launcher, elem, data);
			else
				bindShortcutFromCursor(launcher, elem, data, c);
		} else {
			if (c == null)
				bindActivityInfo(launcher, elem, data);
			else
				bindActivityFromCursor(launcher, elem, data, c);
		}
		// Besides the missing-activity case, every binder sets some icon, falling back to the
		// default activity icon, so a stored app whose activity no longer resolves still produces
		// an element.
		if (elem.getIcon() == null) {
			return null;
		}
		
		// The panel comes last because ShortcutIconProvider reads the element's intent, label and
		// icon when it draws.
		attachShortcutPanel(elem);
		
		return elem;
	}
	
	/**
	 * shortcut 아이콘 위젯에 대한 작업을 수행한다. 
	 */
	public void attachShortcutPanel(ShortcutElement elem) {
		// Shortcut, folder and live folder panels all take this same width and total height from
		// iconMaker, so their icons share one size.
		final int width = iconMaker.getShortcutWidth();
		final int height = iconMaker.getTotalHeight();

		AnimatedLayer iconPanel = worldFactory.createPanel(width, height);
		iconPanel.debugName = "[Shortcut] " + elem.getLabel();

		// Of the panels made here, only shortcut panels turn caching on.
		iconPanel.setCaching(true);
		iconPanel.setBitmapProvider(new ShortcutIconProvider(this, elem));

		// Initial rendering. Bitmap is rendered into texture
		iconPanel.setTexture(0, (Bitmap) null, (Rect) null);		

		// 관련객체 최신 동기화
		// 1. 아이템의 치수 업데이트
		elem.setWidthDp(width);
		elem.setHeightDp(height);
		// 2. 패널과의 관련 맺음
		elem.setSprite(iconPanel);
	}

	/**
	 * Trash Element 를 생성한다.
	 * @return BaseElement 객체.
	 */
	public BaseElement createTrashArea() {
		// Trash size comes from dimension resources, and the panel is drawn once here rather than
		// through a bitmap provider.
		int w = resourceHelper.getDimensionPixelSize(R.dimen.trash_area_width);
		int h = resourceHelper.getDimensionPixelSize(R.dimen.trash_area_height);
		AnimatedLayer trashPanel = worldFactory.createPanel(w, h);
		iconMaker.drawTrash(trashPanel, w, h, false);

		TrashElement trash = new TrashElement(launcher);
		trash.setSprite(trashPanel);
		trash.setWidthDp(w); 		// devicedep
		trash.setHeightDp(h); 	// devicedep
			
		return trash;
	}
	
	/**
	 * Empty Element 생성.
	 * @return BaseElement 객체.
	 */
	public BaseElement createEmptyElement(){
		// Returns a bare WorkspaceControlBtn: no item type, panel or size is set.
		BaseElement element = new WorkspaceControlBtn(launcher);
		return element;
	}
	

	/** 사용자 폴더 Element 를 생성한다. */
	public BaseElement createFolder() {
		FolderElement folder = new UserFolderElement(launcher);
		folder.setItemType(2);

		final int w = iconMaker.getShortcutWidth();
		final int h = iconMaker.getTotalHeight();

		AnimatedLayer iconPanel = worldFactory.createPanel(w, h);
		iconPanel.debugName = "Folder Icon Panel";

		// The default title is set before the provider, which reads getTitle2 on every draw and
		// pairs it with the folder drawable from resourceHelper rather than the icon set below.
		folder.setTitle2(launcher.getString(R.string.folder_default_name));
		iconPanel.setBitmapProvider(new FolderIconProvider(this, folder));

		// Initial rendering. Bitmap is rendered into texture
		iconPanel.setTexture(0, (Bitmap) null, (Rect) null);

		folder.setIcon(launcher.getResources().getDrawable(R.drawable.ic_launcher_folder));
		// An empty ShortcutIconResource, with null package and resource names.
		folder.setIconResource(new Intent.ShortcutIconResource());
		folder.setHighlighted(false);

		// 관련객체 최신 동기화
		// 1. 아이템의 치수 업데이트
		folder.setWidthDp(w);
		folder.setHeightDp(h);
		// 2. 패널과의 관련 맺음
		folder.setPanel(iconPanel);

		return folder;
	}
	
	/**
	 * Builds a live folder from the extras of a creation result. The icon is tried as a
	 * ShortcutIconResource from its own package, else as the activity icon of the data intent,
	 * else the default folder drawable.
	 */
	public BaseElement createLiveFolder2(Intent data) {

		Drawable icon = null;
		Intent baseIntent = (Intent) data.getParcelableExtra("android.intent.extra.livefolder.BASE_INTENT");
		String name = data.getStringExtra("android.intent.extra.livefolder.NAME");
		DebugLog.debug(TAG, "[executeAddLiveFolder()] name=" + name + "######################################", true);

		Parcelable parcelable = data.getParcelableExtra("android.intent.extra.livefolder.ICON");
		Intent.ShortcutIconResource shortcutIcon = null;
		
		if (parcelable != null && parcelable instanceof Intent.ShortcutIconResource) {
			Resources resources = null;
			// In case of error, ignore live folder icon
			try {
				shortcutIcon = (Intent.ShortcutIconResource) parcelable;
				// shortcutIcon is assigned before loading, so it is still passed on when the
				// package or resource can't be loaded.
				resources = launcher.getPackageManager().getResourcesForApplication(shortcutIcon.packageName);
				DebugLog.debug(TAG, "[createLiveFolder()] packageName=" + shortcutIcon.packageName, true);
				DebugLog.debug(TAG, "[createLiveFolder()] resourceName=" + shortcutIcon.resourceName, true);
				int id = resources.getIdentifier(shortcutIcon.resourceName, null, null);
				icon = resources.getDrawable(id);
			} catch (Exception e) {
				Log.w(TAG, "Could not load live folder icon: " + parcelable);
			}
		} else {
			PackageManager packageManager = launcher.getPackageManager();
			try {
				icon = packageManager.getActivityIcon(data);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		if (icon == null) {
			icon = launcher.getResources().getDrawable(R.drawable.ic_launcher_folder);
		}

		DebugLog.debug(TAG, "[createLiveFolder()] LiveInfoURI=" + data.getData(), true);

		// An id of -1 tells buildLiveFolder to leave the element id unset.
		return buildLiveFolder(baseIntent, data.getData(), icon, shortcutIcon, name, -1);
	}	

	
	/**
	 * A live folder from its stored row, or null when the intent column can't be parsed (a null
	 * one leaves the intent null). An icon that can't be loaded gives the default folder icon.
	 */
	public LiveFolderElement createLiveFolderFromCursor(Cursor c) {
		Intent intent = null;
		String intentDescription = c.getString(c.getColumnIndexOrThrow("intent"));
		if (intentDescription != null) {
			try {
				intent = Intent.parseUri(intentDescription, 0);
			} catch (java.net.URISyntaxException uriSyntaxException) {
				return null;
			}
		}

		String uri = c.getString(c.getColumnIndexOrThrow("uri"));
		String iconPackage = c.getString(c.getColumnIndexOrThrow("iconPackage"));
		String iconResource = c.getString(c.getColumnIndexOrThrow("iconResource"));

		// Carries the stored package and resource names even when the drawable below can't be
		// loaded.
		Intent.ShortcutIconResource iconResourceShortcutIconResource = new Intent.ShortcutIconResource();
		iconResourceShortcutIconResource.packageName = iconPackage;
		iconResourceShortcutIconResource.resourceName = iconResource;

		Drawable drawable;
		try {
			Resources resources = launcher.getPackageManager().getResourcesForApplication(iconPackage);
			// With no default type or package, iconResource must be a fully qualified name.
			// Otherwise the id is 0 and getDrawable throws.
			int id = resources.getIdentifier(iconResource, null, null);
			drawable = resources.getDrawable(id);
		} catch (Exception e) {
			drawable = launcher.getResources().getDrawable(R.drawable.ic_launcher_folder);
		}

		return buildLiveFolder(intent, Uri.parse(uri), drawable, iconResourceShortcutIconResource,
				c.getString(c.getColumnIndexOrThrow("title")), c.getLong(c.getColumnIndexOrThrow("_id")));
	}

	/**
	 * Shared by both live folder paths: sets icon, icon resource, title, data uri and base intent,
	 * marks item type 3, applies the id only when it is positive, and attaches the panel last so
	 * LiveFolderIconProvider finds the icon and title in place. For example createLiveFolder2
	 * passes -1, so no id is set.
	 */
	public LiveFolderElement buildLiveFolder(Intent baseIntent, Uri uri,
			Drawable icon, Intent.ShortcutIconResource shortcutIcon,
			String name, long id) {
		
		final LiveFolderElement folder = new LiveFolderElement(launcher);
		folder.setIcon(icon);
		folder.setIconResource(shortcutIcon);
		folder.setTitle2(name);
		folder.setIconUri(uri);
		
		folder.setIntent(baseIntent);
		folder.setItemType(3);

		if (id > 0)
			folder.setElementId(id);

		attachLiveFolderPanel(folder);
		
		return folder;
	}
	


	/** FolderElement로 부터 LiveFolder Icon Panel 생성해서 붙인다. */
	private void attachLiveFolderPanel(FolderElement folder) {
		// Same layout as attachShortcutPanel but with LiveFolderIconProvider and no caching call.
		final int iconSizeWidth = iconMaker.getShortcutWidth();
		final int iconSizeHeight = iconMaker.getTotalHeight();

		AnimatedLayer iconPanel = worldFactory.createPanel(iconSizeWidth, iconSizeHeight);
		iconPanel.debugName = "Live Folder Icon Panel";
		iconPanel.setBitmapProvider(new LiveFolderIconProvider(this, folder));
		
		// Initial rendering. Bitmap is rendered into texture
		iconPanel.setTexture(0, (Bitmap) null, (Rect) null);

		// 관련객체 최신 동기화
		// 1. 아이템의 치수 업데이트
		folder.setWidthDp(iconSizeWidth);
		folder.setHeightDp(iconSizeHeight);
		// 2. 패널과의 관련 맺음
		folder.setPanel(iconPanel);
	}	

	/** 현재 워크스페이스에 레지나 위젯을 생성한다. */
	public BaseElement createReginaWidget(WidgetType widget, Rect availableArea, int rowNum, long reginaWidgetId) {
		DebugLog.debug(TAG, "createReginaWidget rowNum = " + rowNum, true);
		// Targets the workspace the element locator reports as current.
		return createReginaWidgetIn(widget, availableArea, rowNum, reginaWidgetId, launcher.getElementLocator().getCurrentWorkspace());
	}
	
	/** 지정한 워크스페이스 기준으로 레지나 위젯을 생성한다. */
	public BaseElement createReginaWidgetIn(WidgetType widget, Rect availableArea, int rowNum, long reginaWidgetId, Workspace targetWS) {

		// The first matching type picks the widget class and its item type, from 2000 for CLOCK to
		// 2004 for MISSED_CALL; only ClockWidget takes the widget id and row count at
		// construction.
		WidgetItem elem = null;
		if (widget.matches(WidgetType.CLOCK)) {
			elem = new ClockWidget(launcher, reginaWidgetId, rowNum);
			elem.setItemType(2000);
		} else if (widget.matches(WidgetType.NOTE)) {
			elem = new AppointmentWidget(launcher);
			elem.setItemType(2001);
		} else if (widget.matches(WidgetType.TASKS)) {
			elem = new TaskWidget(launcher);
			elem.setItemType(2002);
		} else if (widget.matches(WidgetType.EXTRA)) {
			elem = new AppManagerWidget(launcher); 
			elem.setItemType(2003);
		} else if (widget.matches(WidgetType.MISSED_CALL)) {
			elem = new MissedNotiWidget(launcher); 
			elem.setItemType(2004);
		}
		
		if (launcher.isSecretWorkspace()) {
			elem.setSequence(1);	// 시크릿 
		} else {
			elem.setSequence(0);	// 일반워크
		}
		
		// A positive rowNum fixes the widget's rows; otherwise it is sized to an area, and a null
		// area becomes the target workspace's maximum widget space. For example rowNum 0 with a
		// null area uses targetWS.getMaxWidgetSpace(null).
		if (rowNum > 0) {
			elem.setRowNumAndRefresh(rowNum);
		} else {
			if (targetWS == null) {
				DebugLog.debug("REFACT", "[ElementMaker.createReginaWidget()]targetWS is NULL ============================================ ", true);
			}
			availableArea = ((availableArea == null) ? targetWS.getMaxWidgetSpace(null) : availableArea);
			elem.setAvailableArea(availableArea); // 가능한 최대 표현영역.
		}
		// onUpdate runs only after the row count or area is set; the root container, built hidden,
		// is then shown.
		elem.onUpdate();
		((Container)elem.getRootObject()).setVisible(true);
		
		//(Regina Widget 추가시) 클럭위젯을 포함한 예외처리
		if(elem instanceof ClockWidget){
			((ClockWidget)elem).setDigitsVisible(true);
		}
		return elem;
	}

	/** (Android AppWidget 붙이는 작업) */
	public BaseElement createAppWidget(int appWidgetId) {

		// The element counts only when it has both a root object and a widget view; otherwise it
		// is logged and null is returned, so callers must handle null.
		final AndroidWidgetElement element = new AndroidWidgetElement(launcher, appWidgetId);
		if (element.getRootObject() != null && element.getWidgetView() != null) {
			element.setItemType(4);
		} else {
			DebugLog.debug(TAG, "The AppWidget(" + element.getIconName() + ":" + element.getSummary() + ") is not available",  true);
			return null;
		}

		return element;		
	}
	

	/**
	 * - package명과 클래스명으로 resolveInfo 리스트를 구해서 이를 이용해 sourceDir을
	 *   얻는다.
	 */
	public String getApplicationSourceDir(String packageName, String className) {

		// Null or empty names give null without a query, as does an explicit intent that resolves
		// to nothing; otherwise the source dir of the first match is returned.
		String sourceDir = null;

		if (packageName != null && packageName.length() > 0 && className != null && className.length() > 0) 
		{
			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.setClassName(packageName, className);
			List<ResolveInfo>  resolved = launcher.getPackageManager().queryIntentActivities(intent, 0);
			
			if (resolved != null && resolved.size() > 0) {
				sourceDir = resolved.get(0).activityInfo.applicationInfo.sourceDir;
			}
		}
		
		return sourceDir;
	}
	
	/**
	 * 컴포넌트의 Activity 정보로 앱 숏컷 Element를 채운다.
	 */
	private void bindActivityInfo(Context context, ShortcutElement info, Intent data) {
		
		final PackageManager packageManager = context.getPackageManager();
		final ComponentName componentName = data.getComponent();
		ActivityInfo activityInfo = null;
		 
		// When no ActivityInfo is found, the element is left with no icon, label or intent, and
		// createShortcutFromCursor gives null.
		try {
			activityInfo = packageManager.getActivityInfo(componentName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			DebugLog.debug(TAG, "Couldn't find ActivityInfo for selected application", e);
		}

		if (activityInfo != null) {
			String title = activityInfo.loadLabel(packageManager).toString();

			if (title == null) {
				title = activityInfo.name;
			}

			// A fresh MAIN/LAUNCHER intent is built rather than keeping data, with the same
			// NEW_TASK and RESET_TASK_IF_NEEDED flags AppLoaderThread gives each launcher app.
			final Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setComponent(componentName);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
					Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

			info.setIcon(activityInfo.loadIcon(packageManager));			
			info.setLabel(title);
			info.setItemType(0);
			info.setIntent(intent);
			
			info.setIconName(componentName.getPackageName());	// 패키지명 집어넣기
			info.setSummary(componentName.getClassName());		 // 클래스명 집어넣기
			// The title field gets the source dir, which is null when getApplicationSourceDir
			// resolves nothing.
			info.setTitle(getApplicationSourceDir(componentName.getPackageName(), componentName.getClassName())); // sourceDir 집어넣기
		}
	}
	
	/**
	 * 커서에 저장된 값과 Activity 정보로 앱 숏컷 Element를 채운다.
	 */
	private void bindActivityFromCursor(Context context, ShortcutElement info, Intent data, Cursor c) {
		final PackageManager packageManager = context
				.getPackageManager();

		// When the stored intent no longer resolves, the element keeps the stored title, package
		// and class with the default activity icon, so the shortcut is kept rather than dropped.
		ResolveInfo resolveInfo = packageManager.resolveActivity(data, 0);
		final int titleIndex = c
				.getColumnIndexOrThrow("title");
		c.getColumnIndexOrThrow("iconPackage");
		ComponentName componentName;
		String title, className, packageName, packagePath;

		final int className_index = c.getColumnIndexOrThrow("className");
		final int packageName_index = c.getColumnIndexOrThrow("packageName");
		final int packagePath_index = c.getColumnIndexOrThrow("packagePath");
		title = c.getString(titleIndex);
		packageName = c.getString(packageName_index);
		className = c.getString(className_index);
		packagePath = c.getString(packagePath_index);
		
		if (resolveInfo == null) {
			info.setIcon(packageManager.getDefaultActivityIcon());
	
			info.setIconName(packageName);
			info.setSummary(className);	
		} else {
			ActivityInfo activityInfo = resolveInfo.activityInfo;
			Drawable icon = activityInfo.loadIcon(packageManager);
			Bitmap iconBmp = LauncherUtils.renderScaledDrawable(context, icon);
			
			componentName = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
			// The scaled icon is cached in AppInfoManager by component; ShortcutIconProvider reads
			// that cache through getIcon when drawing.
			launcher.getAppInfoManager().putIcon(componentName, iconBmp);
			info.setIcon(icon);
			// A stored non-empty title wins; the activity label is used only when it is null or
			// empty, and an empty string backs up a null label.
			if (title == null || title.length() == 0) {
				title = activityInfo.loadLabel(packageManager).toString();
			}
			if (title == null) {
				title = "";
			}
			
			info.setIconName(activityInfo.applicationInfo.packageName);
			info.setSummary(activityInfo.name);
		}
		info.setLabel(title);
		info.setItemType(0);
		// The stored intent is kept as is, and the title field takes packagePath whether or not
		// the intent resolved.
		info.setIntent(data);

		info.setTitle(packagePath);
	}	
	
	/**
	 * 숏컷 생성 Intent의 extra 값으로 숏컷 Element를 채운다.
	 */
	private void bindShortcutIntent(Context context, ShortcutElement info, Intent data) {
		
		Intent.ShortcutIconResource iconResource = null;
		boolean customIcon = false;
		String title = null;
		Drawable icon = null;
		
		// Missing extras leave intent and title null; the element is still built.
		Intent intent = (Intent) data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		title = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
		Bitmap bitmap = (Bitmap) data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
		
		// Icon order: a bitmap extra, marked custom and highlighted; else an icon resource from
		// its package; else the default activity icon. iconResource stays set even when its
		// drawable fails to load.
		if (bitmap != null) {
			customIcon = true;
			icon = new BitmapDrawable(bitmap);
		} else {
			Parcelable extra = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
			if (extra instanceof Intent.ShortcutIconResource) {
				try {
					iconResource = (Intent.ShortcutIconResource) extra;
					final PackageManager packageManager = context.getPackageManager();
					Resources resources = packageManager.getResourcesForApplication(iconResource.packageName);
					int id = resources.getIdentifier(iconResource.resourceName, null,	null);
					icon = resources.getDrawable(id);
				} catch (Exception e) {
					DebugLog.debug(TAG, "Could not load shortcut icon: " + extra, true);
				}
			}
		}

		if (icon == null) {
			icon = context.getPackageManager().getDefaultActivityIcon();
		}
		
		info.setHighlighted(customIcon ? true : false);
		info.setIcon(icon);

		info.setLabel(title);
		info.setIconResource(iconResource);
		info.setItemType(1);
		info.setIntent(intent);
	}
	
	/**
	 * 커서에 저장된 숏컷 정보로 숏컷 Element를 채운다.
	 */
	private void bindShortcutFromCursor(Context context, ShortcutElement info, Intent data, Cursor c) {
		final PackageManager packageManager = context.getPackageManager();
		final int titleIndex = c.getColumnIndexOrThrow("title");
		final int iconTypeIndex = c.getColumnIndexOrThrow("iconType");
		final int iconPackageIndex = c.getColumnIndexOrThrow("iconPackage");
		final int iconResourceIndex = c.getColumnIndexOrThrow("iconResource");
		final int iconIndex = c.getColumnIndexOrThrow("icon");

		final String title = c.getString(titleIndex);
		final int iconType = c.getInt(iconTypeIndex);
		final String iconPackage = c.getString(iconPackageIndex);
		
		// iconType 0 loads a named resource, 1 decodes the stored icon blob, and anything else
		// takes the default activity icon.
		switch (iconType) {
		case 0:
			final String iconResource = c.getString(iconResourceIndex);
			try {
				Resources resources = packageManager.getResourcesForApplication(iconPackage);
				final int id = resources.getIdentifier(iconResource, null, null);
				info.setIcon(resources.getDrawable(id));
			} catch (Exception e) {
				info.setIcon(packageManager.getDefaultActivityIcon());
			}
			// Case 0 stores an empty ShortcutIconResource, not the package and resource names read
			// from the row.
			info.setIconResource(new Intent.ShortcutIconResource());
			info.setHighlighted(false);
			break;
		case 1:
			// A null blob throws inside the try and falls back to the default icon; highlighted is
			// set either way.
			final byte[] blob = c.getBlob(iconIndex);
			try {
				final Bitmap bmp = BitmapFactory.decodeByteArray(blob, 0, blob.length);
				info.setIcon(new BitmapDrawable(bmp));
			} catch (Exception e) {
				info.setIcon(packageManager.getDefaultActivityIcon());
			}
			info.setHighlighted(true);
			break;
		default:
			info.setIcon(packageManager.getDefaultActivityIcon());
			info.setHighlighted(false);
			break;
		}

		info.setLabel(title);
		info.setItemType(1);
		info.setIntent(data);
	}	
	
}
