/*
 * Builds the first-run layout of the current workspace: a widget, three app shortcuts and a folder
 * along the bottom guide row, four shortcuts inside the folder, and a second widget. Each placed
 * element is attached and written to the launcher database. Widgets go only where the workspace
 * reports room, while shortcuts and the folder take fixed columns from getPosition. Element ids
 * come from nextId. Neighbouring workspaces are filled afterwards by a LeftWorkspaceLoader, which
 * reads this object's package-visible fields.
 */
package com.prinedex.reginapro;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.prinedex.regina.widget.WidgetType;

import java.net.URISyntaxException;

public class DefaultWorkspaceLoader {
	private static final String TAG = "ReginaDefault";
	private static final boolean DEBUG = false;
	
	/**
	 * Number of guide columns getPosition accepts; columns 0 to 2 hold shortcuts and column 3
	 * holds the folder.
	 */
	private static final int MAX_SHORTCUTS = 4;
	
	ReginaLauncher reginaLauncher;	
	
	ElementMaker elementFactory;
	WorkspaceControlManager workspaceManager;
	private ResourceHelper resourceHelper;
	
	/**
	 * Advances only when an id is used or a slot is skipped, so later ids depend on whether the
	 * first widget found room.
	 */
	private long nextId = 1;
	
	public DefaultWorkspaceLoader(ReginaLauncher reginaLauncher) {
		super();
		this.reginaLauncher = reginaLauncher;
		
		resourceHelper = ResourceHelper.getInstance(this.reginaLauncher.getApplicationContext());
		elementFactory = this.reginaLauncher.getElementFactory();
		workspaceManager = this.reginaLauncher.getElementLocator();
	}
	
	public void loadDefault() {
		// With room for the first widget the ids run: widget 1, shortcuts 2 to 4, one value
		// skipped for the folder (5), folder contents 6 to 9, second widget 10. Without room the
		// shortcuts start at 1 and every later id is one lower.
		nextId = 1;
		LauncherUtils.toWidthRatio(reginaLauncher, resourceHelper.getDimensionFloat(R.dimen.base_margin));
		
		DebugLog.debug("REFACT", "[ReginaDefault.loadDefault()] START REGINA_WIDGET_WEATHER_CLOCK ########################################", DEBUG);
		
		WidgetItem weatherWidget = (WidgetItem) elementFactory.createReginaWidget(new WidgetType(0), null, -1, 1L);
		Workspace workspace = workspaceManager.getCurrentWorkspace();
		RectF availRect = workspace.getAvailableElementRect(weatherWidget);
		// A null rectangle drops the widget without advancing nextId. Only the rectangle's
		// vertical centre is used; x stays at 0.
		if (availRect != null) {
			weatherWidget.setPosition3D(0f, availRect.centerY(), 0f);
			weatherWidget.refreshLayout();
			workspace.attachElement(weatherWidget);
			reginaLauncher.insertItemDatabase(weatherWidget);
			nextId++;
		}
		
		DebugLog.debug("REFACT", "[ReginaDefault.loadDefault()] START ADD SHORTCUT ########################################", DEBUG);
		
		// The slot number is also the guide column, so the shortcuts fill columns 0 to 2 from left
		// to right.
		addReginaShortcut(0, (int) nextId++);
		addReginaShortcut(1, (int) nextId++);
		addReginaShortcut(2, (int) nextId++);
		
		DebugLog.debug("REFACT", "[ReginaDefault.loadDefault()] START FOLDER ########################################", DEBUG);
		
		UserFolderElement folder = (UserFolderElement) addTextElement(3, resourceHelper.getString(R.string.folder_initial_default_name));
		nextId++;
				
		String intentDesc1 = "#Intent;action=android.intent.action.MAIN;"+
				"category=android.intent.category.LAUNCHER;"+
				"launchFlags=0x10200000;"+
				"component=com.android.browser/.BrowserActivity;end";
		// An entry whose string does not parse is skipped, but its id is still consumed.
		addDefaultElementToFolder2(folder, intentDesc1, (int) nextId++);
		
		String intentDesc2 = "#Intent;action=android.intent.action.MAIN;"+
				"category=android.intent.category.LAUNCHER;"+
				"launchFlags=0x10200000;"+
				"component=com.google.android.googlequicksearchbox/.SearchActivity;end";
		addDefaultElementToFolder2(folder, intentDesc2, (int) nextId++);
		
		String intentDesc3 = "#Intent;action=android.intent.action.MAIN;"+
				"category=android.intent.category.LAUNCHER;"+
				"launchFlags=0x10200000;"+
				"component=com.google.android.talk/.SigningInActivity;end";
		addDefaultElementToFolder2(folder, intentDesc3, (int) nextId++);
		
		String intentDesc4 = "#Intent;action=android.intent.action.MAIN;"+
				"category=android.intent.category.LAUNCHER;"+
				"launchFlags=0x10200000;"+
				"component=com.google.android.voicesearch/.RecognitionActivity;end";
		addDefaultElementToFolder2(folder, intentDesc4, (int) nextId++);
		
		DebugLog.debug("REFACT", "[ReginaDefault.loadDefault()] START REGINA APPOINTMENT WIDGET ########################################", DEBUG);
		// Unlike the first widget, this one takes its id from nextId, and the id is used up even
		// when no room is found.
		WidgetItem appointment = (WidgetItem) elementFactory.createReginaWidget(new WidgetType(1), null, -1, nextId++);
		availRect = workspace.getAvailableElementRect(appointment);
		if (availRect != null) {
			appointment.setPosition3D(0f, availRect.centerY(), 0f);
			appointment.refreshLayout();
			workspace.attachElement(appointment);
			reginaLauncher.insertItemDatabase(appointment);
		}

		// The initialization level is saved whether or not any element found room.
		reginaLauncher.runOnUiThread(new LeftWorkspaceLoader(this));
		reginaLauncher.getPreferences().setInitialization(1);
		reginaLauncher.getPreferences().commit();
	}
	
	/**
	 * Gives normalized x, y, z for guide column n: x from the column point, y half a guide height
	 * above the inner bounds' bottom, z 0. For n of 4 or more it returns null.
	 */
	public float[] getPosition(int n) {
		
		float[] pos = new float[3];
		
		if (n < MAX_SHORTCUTS) {
			float iconSize = ShortcutElement.computeIconHeight(reginaLauncher);
			// Halved below with integer division, so a guide height of 61 gives 30.
			int guideHeight = LauncherUtils.fractionOfWidthRounded(reginaLauncher, iconSize);

			GuideLineHelper grid = GuideLineHelper.getInstance(reginaLauncher);
			Point p = grid.getColumnPoint(n);
			Rect rect = grid.getInnerBounds();
			
			pos[0] = LauncherUtils.toNormalizedX(reginaLauncher, p.x);
			// An inner bottom of 800 and a guide height of 60 put the centre at row 770 before
			// normalizing.
			pos[1] = LauncherUtils.toNormalizedY(reginaLauncher, rect.bottom - guideHeight/2);
			pos[2] = 0f;
					
		} else {
			pos = null;
		}
		
		return pos;
	}
	
	public void addReginaShortcut(int n, int ordering) {
		String intentDesc = null;
		Intent intent = null;
		
		Workspace workspace = reginaLauncher.getElementLocator().getCurrentWorkspace();
		DebugLog.debug("REFACT", "[ReginaDefault.addReginaShortcut()] order=" + n + ", workspace.elementList.size=" + workspace.getElements().size(), DEBUG);
		
		switch(n) {
		case 0:
			intentDesc =  "#Intent;action=android.intent.action.MAIN;"+
				"category=android.intent.category.LAUNCHER;"+
				"launchFlags=0x10200000;"+
				"component=com.android.vending/.AssetBrowserActivity;end";
			break;
		case 1:
			intentDesc =  "#Intent;action=android.intent.action.MAIN;"+
				"category=android.intent.category.LAUNCHER;"+
				"launchFlags=0x10200000;"+
				"component=com.google.android.gm/.ConversationListActivityGmail;end";
			break;
		case 2:
			intentDesc =  "#Intent;action=android.intent.action.MAIN;"+
				"category=android.intent.category.LAUNCHER;"+
				"launchFlags=0x10200000;"+
				"component=com.google.android.apps.maps/com.google.android.maps.MapsActivity;end";
			break;
		case 3:
			break;
		}
		
		try {
			intent = Intent.parseUri(intentDesc, 0);
		} catch (URISyntaxException e) {};
		
		ShortcutElement appShortcut = new ShortcutElement(reginaLauncher);
		reginaLauncher.getElementLoader().bindAppInfo(reginaLauncher, appShortcut, intent);
		appShortcut.setElementId(ordering);
		
		elementFactory.attachShortcutPanel(appShortcut);
		
		float[] pos = getPosition(n);
		appShortcut.setPosition3D(pos[0], pos[1], pos[2]);
		appShortcut.refreshLayout();
		
		workspace.attachElement(appShortcut);
		
		reginaLauncher.insertItemDatabase(appShortcut);
		
	}
	
	/**
	 * The folder gets its title and position here but no element id.
	 */
	public FolderElement addTextElement(int n, String title) {
		
		FolderElement folder = (FolderElement) elementFactory.createFolder();
		folder.setTitle2(title);
		reginaLauncher.updateFolderTitle(folder);
		
		float[] pos = getPosition(n);
		folder.setPosition3D(pos[0], pos[1], pos[2]);
		folder.refreshLayout();
					
		workspaceManager.getCurrentWorkspace().attachElement(folder);
		reginaLauncher.insertItemDatabase((BaseElement) folder);
		
		return folder;
	}
	
	/**
	 * The shortcut goes into folder rather than the workspace: setSourceItem links it back to the
	 * folder and the folder controller adds it. A string that does not parse is only logged.
	 */
	public void addDefaultElementToFolder2(UserFolderElement folder, String intentDesc, int ordering) {
		
		Intent intent = parseIntent(intentDesc);

		if (intent != null) {
			ShortcutElement appShortcut = new ShortcutElement(reginaLauncher);
			reginaLauncher.getElementLoader().bindAppInfo(reginaLauncher, appShortcut, intent);
			appShortcut.setElementId(ordering);
			appShortcut.setSourceItem(folder);
			elementFactory.attachShortcutPanel(appShortcut);
			reginaLauncher.getFolderController().addElementToFolder(appShortcut, folder, true);
		} else {
			DebugLog.debug(TAG, "[addDefaultElementToFolder()] ERROR Intent is NULL, intentDesc = " + intentDesc, DEBUG);
		}
	}
	
	/**
	 * Returns null when the string is not a valid intent URI.
	 */
	public Intent parseIntent (String intentDesc) {
		Intent intent = null;
		try {
			intent = Intent.parseUri(intentDesc, 0);
		} catch (URISyntaxException e) {}
		return intent;
	}
	
	
}
