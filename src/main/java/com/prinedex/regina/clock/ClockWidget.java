/*
 * Runs a launcher clock-and-weather widget built as a tree of GL layers. Four rolling digit
 * holders show hour and minute, a header shows the date, AM/PM, temperature and city, and a strip
 * below grows to hold a four-day forecast; a back face holds settings rows. The constructor reads
 * this element's preferences, sizes every panel from drawable sizes and dp values, and builds the
 * holders in a fixed order because later ones read earlier positions. Weather arrives through
 * loadWeatherData, which updates the cached data, the icon and the forecast. Shared fields such as
 * layoutMode, pageState and weatherShown decide what each render method draws.
 */
package com.prinedex.regina.clock;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.animation.OvershootInterpolator;

import com.prinedex.reginapro.WidgetItem;
import com.prinedex.reginapro.R;
import com.prinedex.reginapro.ReginaLauncher;
import com.prinedex.reginapro.DebugLog;
import com.prinedex.reginapro.LauncherUtils;
import com.prinedex.reginapro.ResourceHelper;
import com.prinedex.reginapro.WidgetTouchItem;
import com.prinedex.tiffany.world.TweenKeyframe;
import com.prinedex.tiffany.world.Container;
import com.prinedex.tiffany.world.ChildContainer;
import com.prinedex.tiffany.world.ToggleListener;
import com.prinedex.tiffany.world.BitmapSource;
import com.prinedex.tiffany.world.BitmapProvider2;
import com.prinedex.tiffany.world.ModelPickListener;
import com.prinedex.tiffany.world.SceneNode;
import com.prinedex.tiffany.world.AnimatedLayer;
import com.prinedex.tiffany.world.GLGroup;
import com.prinedex.tiffany.world.DigitAnimator;
import com.prinedex.tiffany.world.MeshRotateEffect;
import com.prinedex.tiffany.world.ReginaScene;
import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.ItemListener;
import com.prinedex.tiffany.world.AnimatorListener;
import com.prinedex.tiffany.world.MeshPanel;
import com.prinedex.tiffany.world.MatrixStack;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;

public class ClockWidget extends WidgetItem {
	public static final int ONE_MINUTE_MS = 60000;

	public static final boolean SHOW_SECONDS = false;

	/**
	 * Ten minutes, added to the saved update period in onBeginEdit. Example: with a half-hour
	 * period, cached weather counts as stale once its last update is more than 40 minutes old.
	 */
	static final long STALE_INTERVAL_MS = 1000 * 60 * 10;
	static final String TIME_SEPARATOR = ":";
	static final boolean DEBUG_MODE = false;
	static final boolean VERBOSE_MODE = false;

	private static final boolean DEFAULT_FLAG = false;
	private static final int MODE_HIDDEN = 0;
	private static final int MODE_SHOWN = 1;
	private static final int MIN_WEATHER_APP_VERSION = 700;
	private static final int WEATHER_APP_LEGACY_VERSION = 508;
	public static final boolean WEATHER_ENABLED = true;
	static final int ANIM_FAST_MS = 200;
	static final int ANIM_MEDIUM_MS = 500;
	static final int ANIM_SLOW_MS = 1000;
	static final int ANIM_SHORT_MS = 200;
	/**
	 * Update period choices; indexOfUpdatePeriod maps a saved period to its index, and
	 * getBackItemLabel uses that index to pick a label from the period string array. Example:
	 * AlarmManager.INTERVAL_HOUR * 2 is index 2, and the trailing 0 is index 4.
	 */
	public static final long[] UPDATE_PERIODS_MS = { AlarmManager.INTERVAL_HALF_HOUR,
			AlarmManager.INTERVAL_HOUR, AlarmManager.INTERVAL_HOUR * 2, AlarmManager.INTERVAL_HOUR * 4, 0 };

	/**
	 * Array index equals the digit it shows, and each DigitAnimator receives this array, so
	 * updateDigits can scroll a holder to page n to show digit n.
	 */
	static final int[] DIGIT_RESOURCES = { R.drawable.clock_num0_84x132, R.drawable.clock_num1_84x132,
			R.drawable.clock_num2_84x132, R.drawable.clock_num3_84x132, R.drawable.clock_num4_84x132,
			R.drawable.clock_num5_84x132, R.drawable.clock_num6_84x132, R.drawable.clock_num7_84x132,
			R.drawable.clock_num8_84x132, R.drawable.clock_num9_84x132 };
	static final int DIGIT_COUNT = DIGIT_RESOURCES.length;

	static final int STATE_0 = 0;
	static final int STATE_1 = 1;
	static final int STATE_2 = 2;
	static final int STATE_3 = 3;
	static final int STATE_4 = 4;
	static final int STATE_5 = 5;
	static final int STATE_6 = 6;
	static final int STATE_7 = 7;
	static final int STATE_8 = 8;
	static final int STATE_9 = 9;
	static final int STATE_10 = 10;
	
	static final int ACTION_ONE = 1;
	static final int ACTION_TWO = 2;
	
	static final int LAYOUT_ONE = 1;
	static final int LAYOUT_TWO = 2;

	Timer clockTimer;
	String placeholderText;
	/**
	 * Posted on the main-looper handler 1.5 s after a finger leaves a digit, run on the UI thread
	 * in onBeginEdit, and run directly in setHour24.
	 */
	Runnable periodicRefresh = new PeriodicRefreshTask(this);
	long lastTick;
	/**
	 * Last Calendar.AM_PM value read by updateTime; renderTopBitmap shows "AM" for 0 and "PM" for
	 * any other value.
	 */
	private int amPm;
	boolean pendingFlag;
	boolean flag;
	private boolean receiverRegistered;
	/**
	 * Bound to the main looper, so the delayed refresh posted from onTouchEvent2 runs on the UI
	 * thread whatever thread delivered the touch.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	int hour;
	int minute;
	private Date currentDate;
	private IntentFilter timeFilter;
	/**
	 * City name, code and offset are loaded from preferences keyed by this element's id; a null
	 * cityName makes the header show placeholder text instead of the weather.
	 */
	String cityName;
	String cityCode;
	/**
	 * Either "Default", a time zone id, or a signed offset that parseGmtOffset reads as a sign,
	 * two hour digits, one separator character and two minute digits.
	 */
	String gmtOffset;

	private boolean hour24;

	/**
	 * Null until a query returns data; every weather drawing path checks it before reading the
	 * current conditions or the forecast.
	 */
	WeatherContract weatherData;
	/**
	 * -1 means no data has been loaded through loadWeatherData, and onBeginEdit then skips its
	 * staleness request.
	 */
	private long lastWeatherUpdate = -1;
	/**
	 * -1 means no icon has been shown yet; setWeatherCode uses this to choose between fading the
	 * weather panel in and fading it out.
	 */
	int displayedWeatherCode = -1;
	/**
	 * 0 shows Fahrenheit and 1 shows Celsius; setTempUnits and saveTempUnits reject every other
	 * value.
	 */
	private int tempUnits = 0;

	Resources resources;
	private int spareSize;
	private int spareIndex;
	private int timeX;
	int panelWidth;
	private int panelHeight;
	private int bgWidth;
	private int headerHeight;
	private int titleBarHeight;
	private int bottomPadding;
	private int bottomMargin;
	private int expandedPx;
	private int iconWidthPx;
	private int iconHeightPx;
	private int titleHeight;
	
	private AnimatedLayer spareLayer;
	AnimatedLayer digitBackground;
	AnimatedLayer morphingBack;
	AnimatedLayer bottomBack;
	AnimatedLayer topBack;
	AnimatedLayer weatherPanel;

	/**
	 * Height of the collapsed morphing panel in width-ratio units, taken in createMorphingHolder;
	 * the expanded height is expandedPx converted the same way.
	 */
	float morphingHeight;
	float morphingExpandedHeight;
	private float slideStartY;

	/**
	 * Code most recently passed to setWeatherCode; displayedWeatherCode holds the code currently
	 * drawn.
	 */
	int latestWeatherCode;
	boolean weatherShown = false;
	boolean ampmChanged;
	boolean showWeatherIcon;

	/**
	 * Values set in this class: animState 0, 2, 4 or 9; weatherAnimState 5 or 6; layoutMode 1 for
	 * collapsed and 2 for expanded; pageState 1 or 2, which also decides whether the back shows
	 * the update-period row and the last-update line.
	 */
	int animState;
	int weatherAnimState;
	int layoutMode;
	int pageState;
	boolean skipIntro;
	boolean firstWeatherPending;
	boolean networkRetryPending;
	boolean refreshing;
	long animationStartTime = -1;
	AnimatedLayer frontSelectPanel;

	DigitHolder hourTens;
	DigitHolder hourOnes;
	DigitHolder minuteTens;
	DigitHolder minuteOnes;

	WidgetTouchItem touchItem;
	/**
	 * Each list is cleared and refilled whenever its bitmap is rendered: title items in
	 * renderBackTitle, row items in renderBackCenter, and footer items in renderTopBitmap.
	 */
	List<WidgetTouchItem> titleTouchItems = new ArrayList<>();
	List<WidgetTouchItem> rowTouchItems = new ArrayList<>();
	List<WidgetTouchItem> footerTouchItems = new ArrayList<>();

	GLGroup forecastHolder;
	private GLGroup digitsHolder;
	private GLGroup topHolder;
	private GLGroup digitBackgroundHolder;
	private GLGroup morphingHolder;
	private GLGroup bottomHolder;
	
	ReginaScene scene;

	private BitmapProvider2 titleSource = new TileBitmapSource(this);
	private BitmapProvider2 backSelectSource = new PlaceholderBitmapProvider(this);
	private BitmapProvider2 backSelectPanelSource = new PlaceholderBitmapProvider(this);
	private BitmapProvider2 backCenterSource = new BitmapProviderDelegate(this);
	String logTag = "ClockWidget";

	/**
	 * Back-row actions: getBackItemAction maps rows 0 to 3 to launchSettingsTask,
	 * contentUpdateTask, showPageZeroTask and versionCheckTask.
	 */
	Runnable versionCheckTask = new ShowPageOneTask(this);
	Runnable launchSettingsTask = new LaunchSettingsTask(this);
	Runnable contentUpdateTask = new ChangeClockAppTask(this);
	Runnable showPageZeroTask = new ShowPageZeroTask(this);
	Runnable settingsTask = new SettingsTask(this);
	Runnable refreshWeatherTask = new RefreshWeatherTask(this);
	/**
	 * cityTask is attached to the city label and initialTextTask to the placeholder text in
	 * renderTopBitmap; they are two separate instances of the same task class.
	 */
	Runnable cityTask = new WeatherServerVersionCheckTask(this);
	Runnable initialTextTask = new WeatherServerVersionCheckTask(this);
	
	private BitmapProvider2 digitProvider = new PageBitmapSource(this);
	private ModelPickListener digitPickListener = new TouchHandler(this);
	private TapListener tapListener = new TapHandler(this);
	AnimationStartCallback startCallback = new AnimationStartTask(this);
	private AnimationStepCallback stepCallback = new AnimationResetTask(this);
	private ToggleListener toggleListener = new AnimationTickListener(this);
	private BitmapProvider2 topPanelProvider = new TitleBitmapSource(this);
	private BitmapProvider2 weatherProvider = new ForecastBitmapSource(this);
	private BitmapProvider2 bottomProvider = new IndexedBitmapSource(this);
	ChildContainer itemRenderer = new ItemRenderer(this);
	ItemListener weatherItemListener = new WeatherItemListener(this);

	AnimatorListener animatorListener = new IdleFadeListener(this);

	ActionListener weatherActionListener = new WeatherFadeListener(this);
	ActionListener foldActionListener = new ForecastFoldListener(this);
	ActionListener backItemActionListener = new BackItemFadeListener(this);
	ActionListener forecastActionListener = new ForecastFadeListener(this);
	
	/**
	 * Receives every action in timeFilter; registerTimeReceiver registers it and onReset
	 * unregisters it.
	 */
	private final BroadcastReceiver weatherReceiver = new WeatherBroadcastReceiver(this);

	public ClockWidget(ReginaLauncher lc, long elementID, int state) {
		super(lc, false);

		// Paired with releaseWeatherServer in onReset.
		launcher.retainWeatherServer();
		resources = launcher.getResources();

		// An elementID of -1 leaves the id already held by the superclass; the preference reads
		// below key on whichever id results.
		if (elementID != -1) {
			setElementId(elementID);
		}

		// Each preference key is the element id as a string, so every placed clock keeps its own
		// city, offset, temperature unit and hour mode.
		cityName = launcher.getPreferences().getClockCityName(String.valueOf(getElementId()));
		cityCode = launcher.getPreferences().getClockCityCode(String.valueOf(getElementId()));
		gmtOffset = launcher.getPreferences().getClockGmt(String.valueOf(getElementId()));
		tempUnits = launcher.getPreferences().getClockTempUnit(String.valueOf(getElementId()));
		hour24 = launcher.getPreferences().isClockHourMode(String.valueOf(getElementId()));

		// Panel width and height come from the background drawable's intrinsic size and the rest
		// from dp through toPixels. Every create method below derives its layout from these
		// values, so they must be set before any of those calls.
		timeX = toPixels(25);
		panelWidth = resources.getDrawable(R.drawable.clock_bg_418x239).getIntrinsicWidth();
		panelHeight = resources.getDrawable(R.drawable.clock_bg_418x239).getIntrinsicHeight();
		bgWidth = resources.getDrawable(R.drawable.clock_bg_418x239).getIntrinsicWidth();
		headerHeight = toPixels(80);
		titleBarHeight = toPixels(22);
		bottomPadding = toPixels(15);
		bottomMargin = toPixels(3);
		expandedPx = toPixels(105);
		iconWidthPx = toPixels(132);
		iconHeightPx = toPixels(123);
		titleHeight = toPixels(72);
		widgetTitle = "Clock & Weather Widget";

		// currentDate must exist before updateDate changes it in place, and updateTime reads
		// getCalendar, which depends on the gmtOffset loaded above.
		currentDate = new Date();
		updateTime();
		updateDate();

		// A single receiver handles minute ticks, connectivity changes and the weather server's
		// broadcasts.
		timeFilter = new IntentFilter();
		timeFilter.addAction(Intent.ACTION_TIME_TICK);
		timeFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		timeFilter.addAction("com.prinedex.regina.weatherserver.WEATHERDATA_CHANGED");
		timeFilter.addAction("com.prinedex.regina.weatherserver.WEATHERDATA_ERROR");
		timeFilter.addAction("com.prinedex.regina.apps.weather.CITY_CHANGED");
		timeFilter.addAction("com.prinedex.regina.weatherserver.WEATHERDATA_EXIST");
		timeFilter.addAction("com.prinedex.regina.weatherserver.WEATHERDATA_PULL");

		// Queried before the panels are built, because createTopHolder reads weatherData to set
		// displayedWeatherCode and to decide whether the weather panel starts visible.
		if (cityCode != null) {
			weatherData = WeatherServerClient.queryWeather(launcher, cityCode);
		}

		setWidthDp(panelWidth);
		scene = launcher.getWorld();

		GLGroup glgroup = new GLGroup(false);
		glgroup.name = "Clock Widget Holder";
		children.add(glgroup);

		digitsHolder = createDigitsHolder();
		topHolder = createTopHolder();
		digitBackgroundHolder = createDigitBackgroundHolder();
		morphingHolder = createMorphingHolder();
		bottomHolder = createBottomHolder();
		forecastHolder = createForecastHolder();

		// The forecast starts hidden and fully transparent; restoreForecast is the only method
		// here that makes it visible again.
		forecastHolder.setVisible(false);
		forecastHolder.setAlpha(0.0F);
		forecastHolder.setActionListener(forecastActionListener);
		weatherPanel.setActionListener(weatherActionListener);
		morphingBack.setActionListener(foldActionListener);
		// drawPanelTree paints a container's children in index order, so the order of these
		// attachments decides which panels overlap which.
		digitBackgroundHolder.attachTo(glgroup);
		digitsHolder.attachTo(glgroup);
		topHolder.attachTo(glgroup);
		morphingHolder.attachTo(glgroup);
		bottomHolder.attachTo(glgroup);
		forecastHolder.attachTo(glgroup);

		// Moves the forecast row down by 115 dp; y grows upward here, as drawPanelTree maps y
		// through a negative scale.
		forecastHolder.setAxisPosition(1, LauncherUtils.toWidthRatio(launcher, toPixels(-115)), true);
		// attachBackPanels fills backMainHolder from the superclass, leaves it hidden and sets
		// pageState to 1.
		attachBackPanels(glgroup);
		// Sums the digit background, morphing and bottom panel heights, so all three must already
		// exist.
		updateLayoutHeight();
		widgetHolder = glgroup;

		// Rolls the digits to the hour and minute read by updateTime above.
		updateDigits();
		registerTimeReceiver();

		// A request for this city is sent in addition to the synchronous query above.
		if (cityCode != null) {
			WeatherServerClient.sendRequestWeather(launcher, cityCode);
		}
		// State 2 opens in the expanded layout; applyExpandedLayout reads widgetHolder and the
		// holders, so this step has to come last.
		if (state == 2 && !skipIntro) {
			applyExpandedLayout();
		}
	}

	/**
	 * A 0.1 by 0.1 placeholder layer, hidden and not pickable; onCreate hands it to
	 * touchItem.hideItem while the front view is shown.
	 */
	private AnimatedLayer createFrontSelectPanel() {
		AnimatedLayer animatedlayer = new AnimatedLayer(0.1F, 0.1F);
		animatedlayer.name = "Back Select Panel";
		animatedlayer.setVisible(false);
		animatedlayer.setPickable(false);
		animatedlayer.setBitmapProvider(backSelectSource);
		animatedlayer.setTexture(0, null, null);
		return animatedlayer;
	}

	/**
	 * The title panel's centre sits at panelHeight/2 − titleHeight/2 + 7 dp, which puts its top
	 * edge 7 dp above half the panel height. The centre panel's top edge is placed titleHeight
	 * plus half the title bar plus 7 dp below that half-height mark, just under the title.
	 */
	private void attachBackPanels(Container container) {
		backSelectPanel = createBackSelectPanel();
		backSelectPanel.attachTo(backMainHolder);
		backTitlePanel = createBackTitlePanel();
		backTitlePanel.attachTo(backMainHolder);
		backTitlePanel.setAxisPosition(1,
				LauncherUtils.toWidthRatio(launcher, panelHeight / 2 - titleHeight / 2 + toPixels(7)), true);
		backCenterPanel = createBackCenterPanel();
		backCenterPanel.attachTo(backMainHolder);
		backCenterPanel.setAxisPosition(
				1,
				-backCenterPanel.getHeight() / 2F
						+ LauncherUtils.toWidthRatio(launcher,
								panelHeight / 2 - titleHeight - titleBarHeight / 2 - toPixels(7)),
				false);
		backMainHolder.attachTo(container);
		backMainHolder.setVisible(false);
		// pageState 1 makes renderBackCenter stop before the update-period row and skip the
		// last-update line.
		pageState = 1;
	}
	
	/**
	 * Full panel size; its texture comes from backCenterSource, and backItemActionListener is
	 * attached to it.
	 */
	private AnimatedLayer createBackCenterPanel() {
		int backPanelWidth = panelWidth;
		int backPanelHeight = panelHeight;
		AnimatedLayer animatedlayer = new AnimatedLayer(LauncherUtils.toWidthRatio(launcher, backPanelWidth),
				LauncherUtils.toWidthRatio(launcher, backPanelHeight));
		animatedlayer.setVisible(false);
		animatedlayer.setVisible(true);
		animatedlayer.setPickable(false);
		animatedlayer.setBitmapProvider(backCenterSource);
		animatedlayer.setActionListener(backItemActionListener);
		animatedlayer.setTexture(0, null, null);

		return animatedlayer;
	}
	
	private AnimatedLayer createBackTitlePanel() {
		int backPanelWidth = panelWidth;
		int backPanelHeight = titleHeight;
		AnimatedLayer animatedlayer = new AnimatedLayer(LauncherUtils.toWidthRatio(launcher, backPanelWidth),
				LauncherUtils.toWidthRatio(launcher, backPanelHeight));
		animatedlayer.setVisible(false);
		animatedlayer.setVisible(true);
		animatedlayer.setPickable(false);
		animatedlayer.setBitmapProvider(titleSource);
		animatedlayer.setTexture(0, null, null);

		return animatedlayer;
	}

	private AnimatedLayer createBackSelectPanel() {
		AnimatedLayer animatedlayer = new AnimatedLayer(0.1F, 0.1F);
		animatedlayer.name = "Back Select Panel";
		animatedlayer.setVisible(false);
		animatedlayer.setPickable(false);
		animatedlayer.setBitmapProvider(backSelectPanelSource);
		animatedlayer.setTexture(0, null, null);
		return animatedlayer;
	}

	/**
	 * Draws the back title text and a settings icon on a transparent bitmap. It rebuilds
	 * titleTouchItems so that the icon area, grown by 10 dp on every side, runs a
	 * ForecastRefreshTask. The face argument does not change the output.
	 */
	final Bitmap renderBackTitle(int face) {
		Bitmap bitmap;
		synchronized (Object.class) {
			int width = panelWidth;
			Bitmap titleBitmap = Bitmap.createBitmap(width, titleHeight, android.graphics.Bitmap.Config.ARGB_8888);
			(new Canvas(titleBitmap)).drawARGB(0, 255, 255, 255);
			Canvas canvas = new Canvas(titleBitmap);
			Paint paint = new Paint();
			Rect rect = new Rect();

			paint.setAntiAlias(true);
			paint.setTextAlign(android.graphics.Paint.Align.LEFT);
			paint.setTextSize(resourceHelper.getDimensionPixelSize(R.dimen.widget_title_font_size));
			paint.setColor(resourceHelper.getColor(R.color.widget_title_color));
			paint.setShadowLayer(0.5F, 1.0F, 1.0F, 0xff000000);

			String titleText = getLauncher().getString(R.string.clock_widget_name);
			titleText += " "
					+ getLauncher().getString(R.string.clock_widget_setting);
			// Shortens the combined name and setting text to fit the panel width.
			titleText = LauncherUtils.ellipsize(titleText, paint, width);
			paint.getTextBounds(titleText, 0, titleText.length(), rect);

			// Integer division centres the text box in the title height; example: a title height
			// of 72 and a text height of 20 give an offset of 26. The baseline then adds the title
			// bar height and the ascent.
			float textOffset = (titleHeight - rect.height()) / 2;
			int ascent = (int) Math.ceil(-paint.ascent());
			canvas.drawText(titleText, toPixels(22), textOffset + titleBarHeight + ascent, paint);

			// The list is rebuilt on every render; without clearing it, each redraw would add
			// another copy of the same touch item.
			if (titleTouchItems != null) {
				titleTouchItems.clear();
			}
			Bitmap settingsIcon = LauncherUtils.decodeResource(launcher.getResources(), R.drawable.icon_settings04_30x30);
			if (settingsIcon != null) {
				int rightMargin = toPixels(35); // 마진
				int topPadding = toPixels(30); // 위 공백
				// The icon's left edge is width − 35 dp − half the icon width, so its horizontal
				// centre sits 35 dp from the right edge. Example, if toPixels returns the dp value
				// unchanged: width 418 with a 30 px icon gives left 368 and right 398.
				canvas.drawBitmap(settingsIcon, width - rightMargin - settingsIcon.getWidth() / 2, settingsIcon.getHeight() / 2 + topPadding, null);
				Rect touchRect = new Rect(width - rightMargin - settingsIcon.getWidth() / 2, settingsIcon.getHeight() / 2 + topPadding, width - rightMargin
						+ settingsIcon.getWidth() / 2, settingsIcon.getHeight() * 3 / 2 + topPadding); // 세팅 아이콘 영역
				// A negative inset grows the touch rectangle by 10 dp on each side, making it
				// easier to hit than the icon itself.
				touchRect.inset(-toPixels(10), -toPixels(10));
				WidgetTouchItem settingsTouch = new WidgetTouchItem(this, touchRect, touchRect);
				settingsTouch.setActionType(7);
				settingsTouch.setClickAction(new ForecastRefreshTask(this));
				titleTouchItems.add(settingsTouch);
			}
			bitmap = titleBitmap;
		}
		return bitmap;
	}

	/**
	 * Draws the back settings rows, each an icon plus a label from getBackItemLabel, and rebuilds
	 * rowTouchItems with one item per drawn row. While pageState is 2 and data exists, it also
	 * prints the last-update time near the bottom.
	 */
	final Bitmap renderBackCenter(int face) {
		Bitmap bitmap;
		synchronized (Object.class) {
			int width = panelWidth;
			int height = panelHeight;
			Bitmap centerBitmap = Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
			(new Canvas(centerBitmap)).drawARGB(0, 255, 255, 255);
			Canvas canvas = new Canvas(centerBitmap);
			int itemLeft = toPixels(22); // 메뉴 항목 하나의 좌측 margin
			Bitmap rowIcon = LauncherUtils.decodeResource(resources, R.drawable.icon_settings01_30x30);
			if (rowIcon != null) {
				// Rows are drawn every 55 dp starting at the bitmap top, but their touch
				// rectangles sit titleBarHeight + titleHeight + 7 dp lower than the drawn rows.
				int titleBottom = titleBarHeight + titleHeight;
				int touchTop = toPixels(7) + titleBottom;
				int bgTop = toPixels(55);
				int iconTextGap = toPixels(15);
				int touchInset = toPixels(10);
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setTextAlign(android.graphics.Paint.Align.LEFT);
				paint.setTextSize(resourceHelper.getDimensionPixelSize(R.dimen.rg_row_setting_font_size));
				paint.setColor(resourceHelper.getColor(R.color.widget_title_color));
				paint.setShadowLayer(0.5F, 1.0F, 1.0F, 0xff000000);
				Rect rect = new Rect();
				String sampleText = resources.getString(R.string.rg_widget_clock_app_setting);
				// The bounds of one sample string give the baseline offset used for every row
				// label.
				paint.getTextBounds(sampleText, 0, sampleText.length(), rect);
				if (rowTouchItems != null)
					rowTouchItems.clear();
				// the update period row is left out while the weather page is not shown
				for (int row = 0; row < 4 && (row != 3 || pageState != 1); row++) {
					// Row n is drawn at y = n × 55 dp. With pageState 1 the loop condition fails
					// when row reaches 3, so only three rows and three touch items are made;
					// otherwise four.
					canvas.drawBitmap(rowIcon, itemLeft, row * bgTop, null);
					// The label starts after the icon plus a 15 dp gap, with its baseline one
					// sample text height below the row top.
					canvas.drawText(getBackItemLabel(row), itemLeft + rowIcon.getWidth() + iconTextGap, row * bgTop + rect.height(),
							paint);
					Rect touchRect = new Rect(0, row * bgTop + touchTop, panelWidth,
							row * bgTop + touchTop + rowIcon.getHeight()); // 아이콘 이미지 터치 영역
					// The touch rectangle spans the full panel width; this inset narrows it by 10
					// dp at each side and grows it by 10 dp above and below.
					touchRect.inset(touchInset, -touchInset);
					WidgetTouchItem rowTouch = new WidgetTouchItem(this, touchRect, touchRect);
					rowTouch.setActionType(7);
					// The row index selects both the label and the action, so getBackItemLabel and
					// getBackItemAction must stay in the same order.
					rowTouch.setClickAction(getBackItemAction(row));
					rowTouchItems.add(rowTouch);
				}
			}

			// The last-update line needs both cached data and the expanded page state.
			if (weatherData != null && pageState == 2) {

				Paint paint2 = new Paint();
				paint2.setAntiAlias(true);
				paint2.setTextAlign(android.graphics.Paint.Align.LEFT);
				paint2.setTextSize(resourceHelper.getDimensionPixelSize(R.dimen.clock_last_update_time_font_size));
				paint2.setColor(resourceHelper.getColor(R.color.widget_title_color));
				paint2.setShadowLayer(0.5F, 1.0F, 1.0F, 0xff000000);

				Rect rect = new Rect();
				String s = resources.getString(R.string.rg_widget_clock_app_setting);
				paint2.getTextBounds(s, 0, s.length(), rect);
				// The timestamp passes through a Calendar and is formatted with the default
				// locale's date-time style.
				long lastUpdate = weatherData.getLastUpdate();

				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(lastUpdate);
				Date date = c.getTime();
				s = DateFormat.getDateTimeInstance().format(date);
				// getBackItemLabel(4) supplies only the prefix; the formatted time is appended,
				// and the baseline sits one text height above the bitmap bottom.
				canvas.drawText(getBackItemLabel(4) + s, itemLeft, height - rect.height(), paint2);
			}
			bitmap = centerBitmap;
		}
		return bitmap;
	}

	/**
	 * Starts the clock app saved in preferences; when none is saved, it queues a
	 * ClockAppSelectTask on the UI thread and runs contentUpdateTask at once.
	 */
	final void openClockApp() {
		Intent intent = createLaunchIntent(launcher.getPreferences().getClockApp());
		if (intent != null) //clock으로 바로 진입
			launcher.startActivity(intent);
		else {//clock app selection
			launcher.runOnUiThread(new ClockAppSelectTask(this));
			contentUpdateTask.run();
		}
	}

	/**
	 * Returns null for a null component, which openClockApp takes as "no clock app chosen".
	 */
	private Intent createLaunchIntent(ComponentName componentname) {
		Intent intent = null;
		if (componentname != null) {
			intent = new Intent();
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setComponent(componentname);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		}
		return intent;
	}

	/**
	 * Labels for indexes 0 to 4; any other index returns an empty string. Index 3 reuses the
	 * parameter to hold the period's position in UPDATE_PERIODS_MS.
	 */
	private String getBackItemLabel(int index) {
		String label = "";
		switch (index) {
		case 0:
			// tempUnits 0 gives the Fahrenheit label and any other value the Celsius label.
			label = tempUnits == 0 ? getLauncher().getString(
					R.string.clock_widget_temperature_fahrenheit) : getLauncher().getString(
					R.string.clock_widget_temperature_celsius);
			label = getLauncher().getString(R.string.clock_widget_temp_unit)
					+ " : " + label;
			break;
		case 1:
			label = getLauncher().getString(R.string.clock_widget_change_clock_application);
			break;
		case 2:
			label = hour24 ? getLauncher().getString(R.string.clock_widget_hour_24_mode) : getLauncher()
					.getString(R.string.clock_widget_hour_12_mode);
			label = getLauncher().getString(R.string.clock_widget_hour_mode)
					+ " : " + label;
			break;
		case 3:
			label = getLauncher().getString(R.string.clock_widget_update_period)
					+ " : ";
			String periodLabels[] = getLauncher().getResources().getStringArray(R.array.clock_widget_update_period_string_array);
			long updatePeriod = getLauncher().getPreferences().getClockUpdatePeriod();
			// A saved period not found in UPDATE_PERIODS_MS gives -1, which falls back to label 1.
			// Example: a three-hour period is not in the array, so label 1 is shown.
			index = indexOfUpdatePeriod(updatePeriod);
			if (index >= 0 && index < periodLabels.length)
				label = label + periodLabels[index];
			else
				label = label + periodLabels[1];
			break;
		case 4:
			label = getLauncher().getString(R.string.clock_widget_last_update) + " : ";
			break;
		}
		return label;
	}

	/**
	 * Returns null for any index outside 0 to 3.
	 */
	private Runnable getBackItemAction(int index) {
		Runnable runnable;
		runnable = null;
		switch (index) {
		case 0:
			runnable = launchSettingsTask;
			break;
		case 1:
			runnable = contentUpdateTask;
			break;
		case 2:
			runnable = showPageZeroTask;
			break;
		case 3:
			runnable = versionCheckTask;
			break;
		}
		return runnable;
	}

	/**
	 * Raises the digit background by 7 dp plus half a pixel, and also adds its holder to children.
	 */
	private GLGroup createDigitBackgroundHolder() {
		digitBackground = createDigitBackgroundPanel();
		GLGroup glgroup = new GLGroup();
		glgroup.name = "DigitBackground Holder";
		digitBackground.attachTo(glgroup);
		digitBackground.setAxisPosition(1, LauncherUtils.toWidthRatio(launcher, toPixels(7) + 0.5F), true);
		children.add(glgroup);
		return glgroup;
	}

	/**
	 * The height is the panel minus its bottom strip plus the title bar. Example, if toPixels
	 * returns the dp value unchanged: 239 − (3 + 15) + 22 = 243.
	 */
	private AnimatedLayer createDigitBackgroundPanel() {
		int digitbgWidth = panelWidth;
		int digitbgHeight = panelHeight - (bottomMargin + bottomPadding) + titleBarHeight;
		AnimatedLayer animatedlayer = new AnimatedLayer(LauncherUtils.toWidthRatio(launcher, digitbgWidth),
				LauncherUtils.toWidthRatio(launcher, digitbgHeight));
		animatedlayer.setBitmapProvider(digitProvider);
		animatedlayer.setTexture(0, null, null);
		animatedlayer.setTexture(1, null, null);
		animatedlayer.setPickListener(digitPickListener);
		return animatedlayer;
	}

	/**
	 * Face 1 draws the top nine-patch and the lower background only. Other faces draw the
	 * background below the title bar, black wells behind the digit pairs, the colon, and the
	 * weather icon when one is enabled.
	 */
	final Bitmap renderDigitBackground(int face) {
		Bitmap bitmap;
		synchronized (Object.class) {
			int width = panelWidth;
			int height = panelHeight - (bottomMargin + bottomPadding) + titleBarHeight;
			Bitmap digitBitmap = Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(digitBitmap);
			canvas.drawARGB(0, 255, 255, 255);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			if (face == 1) {
				Bitmap background = LauncherUtils.decodeResource(launcher.getResources(), R.drawable.clock_bg_418x239);
				Bitmap topPatch = LauncherUtils.decodeResource(launcher.getResources(), R.drawable.nine_patch_top2_418x72);
				// Both bitmaps must decode, or face 1 stays transparent.
				if (background != null && topPatch != null) {
					canvas.drawBitmap(topPatch, new Rect(0, 0, topPatch.getWidth(), topPatch.getHeight()), new Rect(
							toPixels(1), titleBarHeight, width - toPixels(1), titleBarHeight + topPatch.getHeight()),
							null);
					canvas.drawBitmap(background, new Rect(0, titleBarHeight + topPatch.getHeight(), background.getWidth(),
							background.getHeight() - (bottomMargin + bottomPadding)), new Rect(0, titleBarHeight
							+ topPatch.getHeight(), width, height), null);
					// The decoded bitmaps are recycled once drawn, since the canvas has already
					// copied their pixels.
					background.recycle();
					topPatch.recycle();
				}
			} else {
				Bitmap background = LauncherUtils.decodeResource(launcher.getResources(), R.drawable.clock_bg_418x239);
				if (background != null) {
					canvas.drawBitmap(background, new Rect(0, 0, background.getWidth(), background.getHeight()
							- (bottomMargin + bottomPadding)), new Rect(0, titleBarHeight, width, height), null);
					background.recycle();
				}
				int digitWidth = resources.getDrawable(R.drawable.clock_num0_84x132).getIntrinsicWidth();
				int digitHeight = resources.getDrawable(R.drawable.clock_num0_84x132).getIntrinsicHeight();
				paint.setColor(0xff000000);
				// The wells line up with the digit holder offsets of −142 dp and +56 dp from
				// centre and are two digits plus 1 dp wide. Example, if toPixels returns the dp
				// value unchanged: width 418 with 84 px digits gives an hour well from 25 to 194.
				int hourWellLeft = width / 2 - toPixels(142) - digitWidth / 2;
				int minuteWellLeft = width / 2 + toPixels(56) - digitWidth / 2;
				canvas.drawRect(hourWellLeft, height - digitHeight, hourWellLeft + digitWidth * 2 + toPixels(1), height, paint);
				canvas.drawRect(minuteWellLeft, height - digitHeight, minuteWellLeft + digitWidth * 2 + toPixels(1), height, paint);
				
				Bitmap colon = LauncherUtils.decodeResource(launcher.getResources(), R.drawable.clock_colon_8x49);
				if (colon != null) {
					// The colon is centred horizontally and on the vertical middle of the digit
					// wells.
					canvas.drawBitmap(colon, new Rect(0, 0, colon.getWidth(), colon.getHeight()), new Rect(width / 2
							- colon.getWidth() / 2, height - digitHeight / 2 - colon.getHeight() / 2, width / 2
							+ colon.getWidth() / 2, height - digitHeight / 2 + colon.getHeight() / 2), null);
					colon.recycle();
				}
				// The icon is drawn 95 dp right of centre, the same x that createTopHolder gives
				// weatherPanel, and 20 dp above the bitmap top.
				if (showWeatherIcon && displayedWeatherCode != -1) {
					Bitmap weatherIcon = renderWeatherIcon(displayedWeatherCode);
					if (weatherIcon != null) {
						canvas.drawBitmap(weatherIcon,
								width / 2 + toPixels(95) - weatherIcon.getWidth() / 2, toPixels(-20), null);
						weatherIcon.recycle();
					}
				}
			}
			bitmap = digitBitmap;
		}
		return bitmap;
	}

	/**
	 * Builds four identical rolling digit holders, each with its own DigitAnimator over
	 * DIGIT_RESOURCES, circular and interactive. They sit at x −142, −57, +56 and +141 dp from
	 * centre and y −48 dp, so the two digits of each pair are about 85 dp apart.
	 */
	private GLGroup createDigitsHolder() {
		int digitWidth = resources.getDrawable(R.drawable.clock_num0_84x132).getIntrinsicWidth();
		int digitHeight = resources.getDrawable(R.drawable.clock_num0_84x132).getIntrinsicHeight();
		GLGroup glgroup = new GLGroup(false);
		glgroup.name = "Digits holder";
		hourTens = new DigitHolder(LauncherUtils.toWidthRatio(launcher, digitWidth), LauncherUtils.toWidthRatio(
				launcher, digitHeight));
		hourOnes = new DigitHolder(LauncherUtils.toWidthRatio(launcher, digitWidth), LauncherUtils.toWidthRatio(
				launcher, digitHeight));
		minuteTens = new DigitHolder(LauncherUtils.toWidthRatio(launcher, digitWidth), LauncherUtils.toWidthRatio(
				launcher, digitHeight));
		minuteOnes = new DigitHolder(LauncherUtils.toWidthRatio(launcher, digitWidth), LauncherUtils.toWidthRatio(
				launcher, digitHeight));
		hourTens.name = "HourTens";
		hourOnes.name = "HourOnes";
		minuteTens.name = "MinuteTens";
		minuteOnes.name = "MinuteOnes";
		hourTens.setAdapter(new DigitAnimator(resources, DIGIT_RESOURCES));
		hourOnes.setAdapter(new DigitAnimator(resources, DIGIT_RESOURCES));
		minuteTens.setAdapter(new DigitAnimator(resources, DIGIT_RESOURCES));
		minuteOnes.setAdapter(new DigitAnimator(resources, DIGIT_RESOURCES));
		hourTens.setInteractive(true);
		hourOnes.setInteractive(true);
		minuteTens.setInteractive(true);
		minuteOnes.setInteractive(true);
		hourTens.setCircular(true);
		hourOnes.setCircular(true);
		minuteTens.setCircular(true);
		minuteOnes.setCircular(true);
		hourTens.setClipping(false);
		hourOnes.setClipping(false);
		minuteTens.setClipping(false);
		minuteOnes.setClipping(false);
		hourTens.setPosition(LauncherUtils.toWidthRatio(launcher, -toPixels(142)), LauncherUtils.toWidthRatio(launcher,
				-toPixels(48)), 0.0F);
		hourOnes.setPosition(LauncherUtils.toWidthRatio(launcher, -toPixels(57)), LauncherUtils.toWidthRatio(launcher,
				-toPixels(48)), 0.0F);
		minuteTens.setPosition(LauncherUtils.toWidthRatio(launcher, toPixels(56)), LauncherUtils.toWidthRatio(launcher,
				-toPixels(48)), 0.0F);
		minuteOnes.setPosition(LauncherUtils.toWidthRatio(launcher, toPixels(141)), LauncherUtils.toWidthRatio(launcher,
				-toPixels(48)), 0.0F);
		hourTens.attachTo(glgroup);
		hourOnes.attachTo(glgroup);
		minuteOnes.attachTo(glgroup);
		minuteTens.attachTo(glgroup);
		// All four share the scroll, style and animator listeners, so a callback cannot tell which
		// holder fired from the listener alone.
		hourTens.setScrollListener(stepCallback);
		hourOnes.setScrollListener(stepCallback);
		minuteOnes.setScrollListener(stepCallback);
		minuteTens.setScrollListener(stepCallback);
		hourTens.setStyleProvider(tapListener);
		hourOnes.setStyleProvider(tapListener);
		minuteOnes.setStyleProvider(tapListener);
		minuteTens.setStyleProvider(tapListener);
		// Only hourTens receives the toggle listener.
		hourTens.setToggleListener(toggleListener);
		children.add(hourTens);
		children.add(hourOnes);
		children.add(minuteOnes);
		children.add(minuteTens);
		hourTens.getAnimator().setListener(animatorListener);
		hourOnes.getAnimator().setListener(animatorListener);
		minuteTens.getAnimator().setListener(animatorListener);
		minuteOnes.getAnimator().setListener(animatorListener);
		return glgroup;
	}

	/**
	 * Builds the header layer, the weather icon layer and the front select panel. placeholderText
	 * is set here the same way resetPlaceholder sets it later: the text while no city is stored,
	 * null once one is.
	 */
	private GLGroup createTopHolder() {
		GLGroup glgroup = new GLGroup();
		glgroup.name = "TopBackgroundPanel holder";
		frontSelectPanel = createFrontSelectPanel();
		frontSelectPanel.attachTo(glgroup);
		topBack = new AnimatedLayer(LauncherUtils.toWidthRatio(launcher, bgWidth), LauncherUtils.toWidthRatio(launcher,
				headerHeight));
		topBack.setPickable(false);
		topBack.setBitmapProvider(topPanelProvider);
		String initialText = ResourceHelper.getInstance(launcher).getString(R.string.clock_widget_initial_text);
		placeholderText = cityName == null ? initialText : null;
		topBack.setTexture(0, null, null);
		int imageWidth = iconWidthPx;
		int imageHeigth = iconHeightPx;
		weatherPanel = new AnimatedLayer(LauncherUtils.toWidthRatio(launcher, imageWidth), LauncherUtils.toWidthRatio(
				launcher, imageHeigth));
		weatherPanel.setItemListener(weatherItemListener);
		weatherPanel.setBitmapProvider(weatherProvider);
		weatherPanel.setVisible(false);
		// With cached data the icon code is taken at once, so renderDigitBackground and the
		// weather panel can show it from the first frame.
		if (weatherData != null) {
			displayedWeatherCode = weatherData.getCurrent().getWeatherCode();
			weatherPanel.setTexture(0, null, null);
			weatherPanel.setVisible(true);
		}
		weatherPanel.attachTo(glgroup);
		topBack.attachTo(glgroup);
		children.add(glgroup);
		// x is +95 dp. The y value is the ratio of (panelHeight + titleBarHeight)/2 + 17 dp minus
		// half the panel's own height, which puts its top edge at that height. Example, if
		// toPixels returns the dp value unchanged: (239 + 22)/2 = 130 by integer division, plus 17
		// gives 147.
		weatherPanel
				.setPosition(LauncherUtils.toWidthRatio(launcher, toPixels(95)),
						LauncherUtils.toWidthRatio(launcher, (panelHeight + titleBarHeight) / 2
								+ toPixels(17))
								- weatherPanel.getHeight() / 2.0F, 0.0F);
		// Centres the header titleBarHeight + headerHeight/2 above the group origin; example, if
		// toPixels returns the dp value unchanged: 22 + 40 = 62.
		topBack.setAxisPosition(1, LauncherUtils.toWidthRatio(launcher, titleBarHeight + headerHeight / 2),
				false);
		return glgroup;
	}

	/**
	 * Places the morphing strip so its top edge meets the bottom edge of the digit background, and
	 * records its collapsed and expanded heights.
	 */
	private GLGroup createMorphingHolder() {
		Bitmap bitmap = LauncherUtils.decodeResource(launcher.getResources(),
				R.drawable.clock_bg_418x239);
		GLGroup glgroup = new GLGroup();
		glgroup.name = "MorphingBackPanel holder";
		morphingBack = createMorphingPanel();
		morphingHeight = morphingBack.getHeight();
		morphingExpandedHeight = LauncherUtils.toWidthRatio(launcher, expandedPx);
		morphingBack.attachTo(glgroup);
		// The digit background's centre is its holder position plus its own, and subtracting both
		// half heights puts the strip's centre just below it.
		float morphingY = (digitBackgroundHolder.getPosition(1) + digitBackground.getPosition(1))
				- digitBackground.getHeight() / 2.0F - morphingBack.getHeight() / 2.0F;
		morphingBack.setAxisPosition(1, morphingY, true);
		morphingBack.setSizeListener(new SizeChangedListener(this));
		children.add(glgroup);
		bitmap.recycle();
		return glgroup;
	}

	/**
	 * Takes the bottom bottomPadding rows of the background as a fixed strip and centres it below
	 * the whole morphing panel.
	 */
	private GLGroup createBottomHolder() {
		Bitmap bitmap = LauncherUtils.decodeResource(launcher.getResources(),
				R.drawable.clock_bg_418x239);
		GLGroup glgroup = new GLGroup();
		glgroup.name = "BottomBackPanel holder";
		bottomBack = createBottomPanel(bitmap, 0, panelHeight - bottomPadding, panelWidth,
				panelHeight);
		bottomBack.attachTo(glgroup);
		// Subtracts the full morphing height, so the bottom strip sits directly under the morphing
		// panel whatever height it has at build time.
		float bottomY = (digitBackgroundHolder.getPosition(1) + digitBackground.getPosition(1))
				- digitBackground.getHeight() / 2.0F - morphingBack.getHeight()
				- bottomBack.getHeight() / 2.0F;
		bottomBack.setAxisPosition(1, bottomY, true);
		bitmap.recycle();
		return glgroup;
	}

	/**
	 * Converts the summed panel heights from width-ratio units back to a rounded size and applies
	 * it as the widget height, so any growth of the morphing panel makes the widget taller.
	 */
	final void updateLayoutHeight() {
		float totalHeight = digitBackground.getHeight() + morphingBack.getHeight() + bottomBack.getHeight();
		float heightPx = LauncherUtils.fractionOfWidthRounded(launcher, totalHeight);
		setHeightDp((int) heightPx);
		launcher.bringToFront(this);
	}

	/**
	 * shift is half of the height the morphing panel gains. The upper holders get +shift and the outer
	 * holder gets -shift, so they cancel and the upper part stays put (the back holder, seen only in
	 * the turned holder, which mirrors y, gets -shift to the same end). The bottom holder gets -shift on
	 * top of the outer -shift, so it moves down by the whole growth. The centred morphing panel
	 * therefore keeps its top edge and grows downward. Example: growth from 3 dp to 105 dp gives shift
	 * = 51 dp.
	 */
	private void applyExpandedLayout() {
		float shift = (morphingExpandedHeight - morphingBack.getHeight()) / 2.0F;
		widgetHolder.setOffset(1, -shift, false);
		topHolder.setAxisPosition(1, shift, true);
		backMainHolder.setAxisPosition(1, -shift, true);
		digitBackgroundHolder.setAxisPosition(1, shift, true);
		digitsHolder.setAxisPosition(1, shift, true);
		// setSize applies the expanded height at once, unlike animateSize in slideMorphing.
		morphingBack.setSize(LauncherUtils.toWidthRatio(launcher, panelWidth), morphingExpandedHeight);
		bottomHolder.setAxisPosition(1, -shift, true);
		// layoutMode 2 makes renderMorphingBitmap use expandedPx, and pageState 2 enables the
		// update-period row and the last-update line on the back.
		layoutMode = 2;
		pageState = 2;
		animState = 0;
		weatherShown = true;
		morphingBack.setTexture(0, null, null);
		updateLayoutHeight();
		setRowNum(layoutMode);
		// Forecast item bitmaps can only be made from cached data.
		if (weatherData != null) {
			updateForecastItems();
		}
	}

	/**
	 * The layer offsets of applyExpandedLayout, without resizing the morphing panel or changing any
	 * state; the outer holder moves by its offset, so the placed widget stays where it is.
	 */
	void shiftLayers(float shift) {
		widgetHolder.setOffset(1, -shift, false);
		topHolder.setAxisPosition(1, shift, true);
		backMainHolder.setAxisPosition(1, -shift, true);
		digitBackgroundHolder.setAxisPosition(1, shift, true);
		digitsHolder.setAxisPosition(1, shift, true);
		bottomHolder.setAxisPosition(1, -shift, true);
	}

	/**
	 * The collapsed strip is bottomMargin tall, taken just above the bottom padding. Example, if
	 * toPixels returns the dp value unchanged: 239 − 18 = 221 to 224, that is 3 px.
	 */
	private AnimatedLayer createMorphingPanel() {
		int stripHeight = bottomPadding + bottomMargin;
		Rect rect = new Rect(0, panelHeight - stripHeight, panelWidth, (panelHeight - stripHeight) + bottomMargin);
		AnimatedLayer animatedlayer = new AnimatedLayer(LauncherUtils.toWidthRatio(launcher, rect.width()),
				LauncherUtils.toWidthRatio(launcher, rect.height()));
		animatedlayer.setBitmapProvider(bottomProvider);
		animatedlayer.setTexture(0, null, null);
		animatedlayer.setTexture(1, null, null);
		animatedlayer.setPickListener(digitPickListener);
		return animatedlayer;
	}

	/**
	 * Copies the source slice (left, top)-(right, bottom) into a new bitmap and uses it for both faces.
	 */
	private AnimatedLayer createBottomPanel(Bitmap source, int left, int top, int right, int bottom) {
		AnimatedLayer animatedlayer = new AnimatedLayer(LauncherUtils.toWidthRatio(launcher, right - left),
				LauncherUtils.toWidthRatio(launcher, bottom - top));
		Bitmap slice = Bitmap.createBitmap(right - left, bottom - top, android.graphics.Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(slice);
		// A null source leaves the slice fully transparent.
		if (source != null)
			canvas.drawBitmap(source, new Rect(left, top, right, bottom), new Rect(0, 0, right - left, bottom - top), null);
		animatedlayer.setTexture(0, slice);
		// The slice is recycled only when the second setTexture call returns true.
		if (animatedlayer.setTexture(1, slice))
		{
			slice.recycle();
		}
		return animatedlayer;
	}

	/**
	 * Covers the digit background, morphing strip, bottom strip and weather panel; the digits and
	 * header are not affected.
	 */
	@Override
	public void setAllPanelsVisible(boolean shown) {
		digitBackground.setVisible(shown);
		morphingBack.setVisible(shown);
		bottomBack.setVisible(shown);
		weatherPanel.setVisible(shown);
	}

	/**
	 * 0 and any unknown value give the Fahrenheit sign and 1 the Celsius sign, matching the
	 * fallback used by the temperature conversions.
	 */
	private String getTempUnitSymbol(int units) {
		String symbol = "";
		switch (units) {
		case 0:
			symbol = "\u2109";
			break;
		case 1:
			symbol = "\u2103";
			break;
		default:
			symbol = "\u2109";
			break;
		}
		return symbol;
	}

	public int getTempUnits() {
		return tempUnits;
	}

	/**
	 * Ignores values other than 0 and 1 and repeats of the current value. Otherwise it redraws the
	 * icon and back rows, the header, and the forecast items before saving the unit.
	 */
	public void setTempUnits(int units) {
		if ((units == 0 || units == 1) && units != tempUnits) {
			tempUnits = units;
			setWeatherCodeFromCache();
			resetPlaceholder();
			updateForecastItems();
			saveTempUnits();
		}
	}

	/**
	 * The period is only sent to the weather server; the back row label is refreshed so it reads
	 * the preference again.
	 */
	public void setUpdatePeriod(long period) {
		WeatherServerClient.sendUpdatePeriod(launcher, period);
		setWeatherCodeFromCache();
	}

	/**
	 * Linear search returning the first match or -1. Example: INTERVAL_HOUR gives 1, and 0 gives
	 * 4.
	 */
	public static int indexOfUpdatePeriod(long period) {
		int index = -1;
		for (int j = 0; j < UPDATE_PERIODS_MS.length; j++) {
			if (UPDATE_PERIODS_MS[j] == period) {
				index = j;
				break;
			}
		}

		return index;
	}

	/**
	 * Clears the back centre texture so its rows are drawn again; setHour24 relies on this to
	 * refresh the hour-mode label.
	 */
	public void onRelease() {
		if (backCenterPanel != null)
			backCenterPanel.setTexture(0, null, null);
	}

	/**
	 * Subtracts 32, divides by 1.8 and truncates toward zero with the int cast. Example: 50 gives
	 * 10, 33 gives 0, 20 gives −6; 32 skips the arithmetic and also gives 0.
	 */
	private int toCelsius(int fahrenheit) {
		int celsius = 0;
		if (fahrenheit != 32) {
			double d = fahrenheit;
			d = (d - 32D) / 1.8D;
			celsius = (int) d;
		}
		return celsius;
	}

	/**
	 * Draws the header on a transparent bitmap: an AM/PM badge in 12-hour mode, the date, a
	 * settings icon, then either temperature, city and refresh icon, or the placeholder text.
	 * footerTouchItems is rebuilt in the same pass, with each touch rectangle offset by the title
	 * bar height.
	 */
	Bitmap renderTopBitmap(String placeholder) {
		Bitmap bitmap;
		synchronized (Object.class) {
			int width = bgWidth;
			Bitmap topBitmap = Bitmap.createBitmap(width, headerHeight,
					android.graphics.Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(topBitmap);
			canvas.drawARGB(0, 255, 255, 255);

			ResourceHelper resourcehelper = ResourceHelper
					.getInstance(launcher);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			int badgeLeft = timeX;
			int ampmX = badgeLeft + toPixels(3);
			int ampmY = toPixels(75);
			// The rect stays empty in 24-hour mode, so rect.width() is 0 and the date starts at
			// timeX.
			Rect rect = new Rect(0, 0, 0, 0);
			if (!hour24) {
				String ampmText;
				if (amPm == 0)
					ampmText = "AM";
				else
					ampmText = "PM";
				paint.setTextSize(resourcehelper
						.getDimensionPixelSize(R.dimen.clock_date_font_size));
				paint.getTextBounds(ampmText, 0, ampmText.length(), rect);
				int textWidth = rect.width();
				int textHeight = rect.height();
				int badgePadding = toPixels(3);
				// The badge surrounds the text with 3 dp padding plus 2 dp more on the right.
				// After drawing it is widened by 5 dp, which becomes the gap before the date.
				// Example, if toPixels returns the dp value unchanged: text width 30 at ampmX 28
				// gives left 25 and right 63, widened to 68, so the date starts at 68.
				rect.left = ampmX - badgePadding;
				rect.top = ampmY - textHeight - badgePadding;
				rect.right = textWidth + ampmX + badgePadding + toPixels(2);
				rect.bottom = ampmY + badgePadding;
				paint.setColor(resourcehelper
						.getColor(R.color.clock_ampm_background_color));
				canvas.drawRect(rect, paint);
				paint.setColor(Color.WHITE);
				paint.setTextSize(resourcehelper
						.getDimensionPixelSize(R.dimen.clock_date_font_size));
				paint.setShadowLayer(0.5F, 2.0F, 2.0F, 0xff000000);
				canvas.drawText(ampmText, ampmX, ampmY, paint);
				rect.right += toPixels(5);
			}
			int dateX = timeX + rect.width();
			int dateY = toPixels(75);
			paint.setFakeBoldText(true);
			paint.setShadowLayer(0.5F, 1.0F, 1.0F, 0xff000000);
			paint.setColor(resourcehelper.getColor(R.color.clock_text_color));
			paint.setTextSize(resourcehelper.getDimensionPixelSize(R.dimen.clock_date_font_size));
			String dateText = getDateText();
			canvas.drawText(dateText, dateX, dateY, paint);
			if (footerTouchItems != null)
				footerTouchItems.clear();
			int marginX = toPixels(10);
			int marginY = toPixels(10);
			Bitmap settingsIcon = LauncherUtils.decodeResource(launcher.getResources(), R.drawable.icon_settings03_30x30);
			if (settingsIcon != null) {
				// The icon is right-aligned 15 dp (1.5 × 10) from the edge and 10 dp from the top.
				int iconLeft = (width - (int) (1.5F * marginX) - settingsIcon.getWidth()); 
				int iconRight = width - (int) (1.5F * marginX); 
				int iconBottom = marginY + settingsIcon.getHeight();
				Rect iconRect = new Rect(iconLeft, marginY, iconRight, iconBottom);
				int iconWidth = settingsIcon.getWidth();
				int iconHeight = settingsIcon.getHeight();
				canvas.drawBitmap(settingsIcon, new Rect(0, 0, iconWidth, iconHeight), iconRect, null);
				// The touch rectangle moves down by titleBarHeight plus 5 dp, then grows by 5 dp
				// on every side.
				iconRect.offset(0, titleBarHeight + marginY / 2);
				iconRect.inset(-marginX / 2, -marginY / 2);
				WidgetTouchItem settingTouch = new WidgetTouchItem(this, iconRect, iconRect);
				settingTouch.setClickAction(settingsTask);
				footerTouchItems.add(settingTouch);
			}
			// placeholder is null once a city is chosen: that branch draws temperature, city and refresh
			// icon. Otherwise placeholder is the placeholder text and its touch rect opens city selection.
			if (placeholder == null) {
				int tempX = timeX;
				int tempY = toPixels(50);
				paint.setColor(resourcehelper
						.getColor(R.color.clock_text_color));
				paint.setTextSize(resourcehelper
						.getDimensionPixelSize(R.dimen.clock_temperature_font_size));
				// Temperature is drawn only with data; Celsius values come from toCelsius and are
				// formatted with the default locale.
				if (weatherData != null) {
					int temperature = tempUnits == 0 ? weatherData.getCurrent().getTemperature() : toCelsius(weatherData
							.getCurrent().getTemperature());
					canvas.drawText(String.format(
							"%d" + getTempUnitSymbol(tempUnits), new Object[] { Integer
									.valueOf(temperature) }), tempX, tempY, paint);
				}

				int nameLeft = timeX + toPixels(100); // name 시작위치
				int nameTop = toPixels(48);
				int nameMaxWidth = toPixels(200); // name max width
				paint.setColor(resourcehelper
						.getColor(R.color.clock_city_text_color));
				paint.setTextSize(resourcehelper
						.getDimensionPixelSize(R.dimen.clock_city_font_size));
				paint.setTextAlign(android.graphics.Paint.Align.LEFT);
				// The city is cut at its first comma and shortened to 200 dp. Its touch rectangle
				// runs 10 dp past the text on each side, from the top margin below the title bar
				// to half an ascent under the baseline.
				if (cityName != null) {
					String cityLabel = stripCitySuffix(cityName);
					cityLabel = LauncherUtils.ellipsize(cityLabel, paint, nameMaxWidth);
					canvas.drawText(cityLabel, nameLeft, nameTop, paint);
					Rect nameBounds = new Rect();
					paint.getTextBounds(cityLabel, 0, cityLabel.length(), nameBounds);
					int ascent = (int) Math.ceil(-paint.ascent());
					Rect cityRect = new Rect(nameLeft
							- marginX, marginY + titleBarHeight, nameLeft
							+ nameBounds.width() + marginX, nameTop + titleBarHeight
							+ ascent / 2);
					WidgetTouchItem cityTouch = new WidgetTouchItem(this, cityRect, cityRect);
					cityTouch.setClickAction(cityTask);
					footerTouchItems.add(cityTouch);
					// The refresh icon appears only with a city name, right-aligned at 45 dp from
					// the top, and its touch item runs refreshWeatherTask.
					Bitmap refreshIcon = LauncherUtils.decodeResource(launcher.getResources(), R.drawable.icon_refresh_30x30);
					if (refreshIcon != null) {
						int refreshTop = toPixels(45); //  위에서부터 45
						int refreshLeft = width - (int) (1.5F * marginX) - refreshIcon.getWidth();
						int refreshRight = width - (int) (1.5F * marginX); 
						int refreshBottom = refreshTop + refreshIcon.getHeight();
						Rect refreshRect = new Rect(refreshLeft, refreshTop, refreshRight, refreshBottom);
						int iconWidth = refreshIcon.getWidth();
						int iconHeight = refreshIcon.getHeight();
						canvas.drawBitmap(refreshIcon, new Rect(0, 0, iconWidth, iconHeight), refreshRect, null);
						refreshRect.offset(0, titleBarHeight + marginY / 2);
						refreshRect.inset(-marginX / 2, -marginY / 2);
						WidgetTouchItem refreshTouch = new WidgetTouchItem(this, refreshRect, refreshRect);
						refreshTouch.setClickAction(refreshWeatherTask);
						footerTouchItems.add(refreshTouch);
					}
				}
			} else {
				int textLeft = timeX + toPixels(5);
				int textTop = toPixels(48);
				paint.setColor(resourcehelper.getColor(R.color.clock_city_text_color));
				paint.setTextSize(resourcehelper.getDimensionPixelSize(R.dimen.clock_date_font_size));
				paint.setTextAlign(android.graphics.Paint.Align.LEFT);
				// The touch rectangle spans the measured placeholderText plus 10 dp on each side
				// and opens the city choice through initialTextTask.
				canvas.drawText(placeholder, textLeft, textTop, paint);
				int ascent = (int) Math.ceil(-paint.ascent());
				Rect textBounds = new Rect();
				paint.getTextBounds(placeholderText, 0, placeholderText.length(), textBounds);
				Rect placeholderRect = new Rect(textLeft - marginX, marginY
						+ titleBarHeight, textLeft + textBounds.width() + marginX,
						titleBarHeight + textTop + ascent / 2);
				WidgetTouchItem cityNameTouch = new WidgetTouchItem(this, placeholderRect, placeholderRect);
				cityNameTouch.setClickAction(initialTextTask);
				footerTouchItems.add(cityNameTouch);
			}
			bitmap = topBitmap;
		}
		return bitmap;
	}

	/**
	 * Makes four 76 by 90 dp layers 96 dp apart at x −144, −48, +48 and +144 dp, inside a group
	 * that starts fully transparent. It also sets layoutMode to 1, so the widget starts collapsed.
	 */
	private GLGroup createForecastHolder() {
		GLGroup glgroup = new GLGroup(true);
		glgroup.name = "weather forecast holder";
		for (int i = 0; i < 4; i++) {
			AnimatedLayer animatedlayer = new AnimatedLayer(glgroup, LauncherUtils.toWidthRatio(launcher, toPixels(76)),
					LauncherUtils.toWidthRatio(launcher, toPixels(90)));
			animatedlayer.setAxisPosition(0, LauncherUtils.toWidthRatio(launcher, toPixels(i * 96 - 144)), true);
			animatedlayer.setPickable(false);
		}

		glgroup.setAlpha(0.0F);
		layoutMode = 1;
		return glgroup;
	}

	/**
	 * Uses the widget's own calendar and advances one day before each item, so the items show
	 * tomorrow through four days ahead from forecast indexes 1 to 4. Example: on Jan 31 they show
	 * 2/1 to 2/4, since Calendar.MONTH counts from 0.
	 */
	private void updateForecastItems() {
		if (weatherData != null) {
			Calendar calendar = getCalendar();
			for (int j = 0; j < 4; j++) {
				calendar.add(Calendar.DAY_OF_MONTH, 1);
				Bitmap bitmap = renderForecastItem(calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
						(String) android.text.format.DateFormat.format("E", calendar),
						weatherData.getForecast(j + 1).getWeatherCode(),
						weatherData.getForecast(j + 1).getHigh(),
						weatherData.getForecast(j + 1).getLow());
				// Each bitmap is recycled only when setTexture returns true.
				if (((BitmapSource) forecastHolder.getChild(j)).setTexture(0, bitmap))
					bitmap.recycle();
			}

			// Also redraws the morphing strip, which paints the same forecast while weatherShown
			// is true.
			morphingBack.setTexture(0, null, null);
		}
	}

	/**
	 * The bitmap height is bottomMargin while collapsed and expandedPx while expanded, filled with
	 * the background's bottom strip stretched to fit. Forecast columns are painted on faces other
	 * than 1 only when weatherShown is set and data exists.
	 */
	final Bitmap renderMorphingBitmap(int face) {
		Bitmap result;
		synchronized (Object.class) {
			int j;
			// Example: collapsed gives 3 dp and expanded gives 105 dp; bottomPadding is added and
			// then subtracted again in the rect.
			if (layoutMode == 1)
				j = bottomMargin;
			else
				j = expandedPx;
			j = bottomPadding + j;
			Rect rect = new Rect(0, panelHeight - j, panelWidth,
					(panelHeight - j) + (j - bottomPadding));
			Rect stripRect = new Rect(0, panelHeight - (bottomPadding + bottomMargin), panelWidth,
					panelHeight - bottomPadding);
			Bitmap background = LauncherUtils.decodeResource(launcher.getResources(),
					R.drawable.clock_bg_418x239);
			Bitmap morphingBitmap = Bitmap.createBitmap(rect.width(), rect.height(),
					android.graphics.Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(morphingBitmap);
			canvas.drawARGB(0, 255, 255, 255);
			if (background != null) {
				canvas.drawBitmap(background, stripRect, new Rect(0, 0, rect.width(), rect.height()), null);
				background.recycle();
			}
			if (face != 1 && weatherShown && weatherData != null) {
				Calendar calendar = getCalendar();
				int forecastItemWidth = toPixels(76);
				int forecastItemHeight = toPixels(90);
				int forecastTopPadding = toPixels(6);
				int forecastSpareWidth = toPixels(20);
				ResourceHelper resourcehelper = ResourceHelper
						.getInstance(launcher);
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setShadowLayer(0.5F, 1.0F, 1.0F, 0xff000000);
				for (int k = 0; k < 4; k++) {
					calendar.add(Calendar.DAY_OF_MONTH, 1);
					// Columns are 96 dp apart. The lead-in subtracts toPixels of (int)(0.5 × k),
					// which is 0, 0, 1 and 1 dp, so columns start at 28, 124, 219 and 315 dp.
					int columnWidth = forecastItemWidth + forecastSpareWidth;
					int columnLeadIn = toPixels(28) - toPixels((int) (0.5F * k));
					int month = 1 + calendar.get(Calendar.MONTH);
					int day = calendar.get(Calendar.DAY_OF_MONTH);
					String weekday = (String) android.text.format.DateFormat
							.format("E", calendar);
					int weatherCode = weatherData.getForecast(k + 1).getWeatherCode();
					int high = weatherData.getForecast(k + 1).getHigh();
					int low = weatherData.getForecast(k + 1).getLow();
					Bitmap icon = LauncherUtils.decodeResource(resources,
							WeatherCodes.getSmallIconRes(WeatherCodes.getConditionCategory(weatherCode)));
					if (icon != null) {
						Rect sourceRect = new Rect(0, 0, icon.getWidth(), icon.getHeight());
						Rect targetRect = new Rect(columnWidth * k + columnLeadIn, toPixels(10) + forecastTopPadding,
								columnWidth * k + columnLeadIn + forecastItemWidth, forecastTopPadding + forecastItemHeight - toPixels(10));
						icon = LauncherUtils.decodeResource(resources,
								WeatherCodes.getSmallIconRes(WeatherCodes.getConditionCategory(weatherCode)));
						if (icon != null) {
							canvas.drawBitmap(icon, sourceRect, targetRect, null);
							icon.recycle();
						}
					}
					// Text scale is reset at the start of each column, because the temperatures
					// below use 0.8.
					paint.setTextScaleX(1.0F);
					paint.setColor(resourcehelper.getColor(R.color.clock_text_color));
					paint.setTextSize(resourcehelper
							.getScaledDimension(R.dimen.clock_forecast_date_font_size));
					paint.setTextAlign(android.graphics.Paint.Align.CENTER);
					// Weekday names are cut to two characters to fit the column width.
					if (weekday.length() > 2)
						weekday = weekday.substring(0, 2);
					canvas.drawText(String.format("%d/%d " + weekday, new Object[] {
							Integer.valueOf(month), Integer.valueOf(day) }), columnWidth * k
							+ columnLeadIn + forecastItemWidth / 2,
							toPixels(18) + forecastTopPadding, paint);
					// The low temperature is right-aligned 3 dp left of the column centre, the
					// slash is centred, and the high is left-aligned 3 dp right of it, all on the
					// bottom baseline.
					int slashGap = toPixels(3);
					paint.setTextScaleX(0.8F);
					paint.setTextSize(resourcehelper
							.getScaledDimension(R.dimen.clock_forecast_temperature_font_size));
					paint.setTextAlign(android.graphics.Paint.Align.RIGHT);
					paint.setColor(resourcehelper
							.getColor(R.color.clock_text_temperature_low_color));
					int shownLow;
					if (tempUnits == 0)
						shownLow = low;
					else
						shownLow = toCelsius(low);
					canvas.drawText(String.format("%d"
							+ getTempUnitSymbol(tempUnits), new Object[] { Integer
							.valueOf(shownLow) }), (columnWidth * k + columnLeadIn)
							+ forecastItemWidth / 2 - slashGap,
							forecastItemHeight + forecastTopPadding, paint);
					paint.setTextAlign(android.graphics.Paint.Align.CENTER);
					paint.setColor(resourcehelper.getColor(R.color.clock_text_color));
					canvas.drawText("/", columnWidth * k + columnLeadIn + forecastItemWidth / 2,
							forecastItemHeight + forecastTopPadding, paint);
					paint.setTextAlign(android.graphics.Paint.Align.LEFT);
					paint.setColor(resourcehelper
							.getColor(R.color.clock_text_temperature_high_color));
					int shownHigh;
					if (tempUnits == 0)
						shownHigh = high;
					else
						shownHigh = toCelsius(high);
					canvas.drawText(String.format("%d"
							+ getTempUnitSymbol(tempUnits), new Object[] { Integer
							.valueOf(shownHigh) }), (columnWidth * k + columnLeadIn)
							+ forecastItemWidth / 2 + slashGap, forecastItemHeight
							+ forecastTopPadding, paint);
				}

			}
			result = morphingBitmap;
		}
		return result;
	}

	/**
	 * Draws one forecast column on its own bitmap at the origin, with the same sizes, text and
	 * colour rules as a column in renderMorphingBitmap.
	 */
	private Bitmap renderForecastItem(int month, int day, String weekday, int weatherCode, int high, int low) {
		Bitmap result;
		synchronized (Object.class) {
			int forecastItemWidth = toPixels(76);
			int forecastItemHeight = toPixels(90);
			Bitmap itemBitmap = Bitmap.createBitmap(forecastItemWidth, forecastItemHeight, android.graphics.Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(itemBitmap);
			canvas.drawARGB(0, 255, 255, 255);
			ResourceHelper resourcehelper = ResourceHelper.getInstance(launcher);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setShadowLayer(0.5F, 1.0F, 1.0F, 0xff000000);
			Bitmap icon = LauncherUtils.decodeResource(resources, WeatherCodes.getSmallIconRes(WeatherCodes.getConditionCategory(weatherCode)));
			if (icon != null) {
				Rect sourceRect = new Rect(0, 0, icon.getWidth(), icon.getHeight());
				Rect targetRect = new Rect(0, toPixels(10), forecastItemWidth, forecastItemHeight - toPixels(10));
				icon = LauncherUtils.decodeResource(resources, WeatherCodes.getSmallIconRes(WeatherCodes.getConditionCategory(weatherCode)));
				if (icon != null) {
					canvas.drawBitmap(icon, sourceRect, targetRect, null);
					icon.recycle();
				}
			}
			paint.setColor(resourcehelper.getColor(R.color.clock_text_color));
			paint.setTextSize(resourcehelper.getScaledDimension(R.dimen.clock_forecast_date_font_size));
			paint.setTextAlign(android.graphics.Paint.Align.CENTER);
			if (weekday.length() > 2)
				weekday = weekday.substring(0, 2);
			canvas.drawText(String.format((new StringBuilder()).append("%d/%d ").append(weekday).toString(),
							new Object[] { Integer.valueOf(month), Integer.valueOf(day) }), forecastItemWidth / 2, toPixels(18), paint);
			int slashGap = toPixels(3);
			paint.setTextScaleX(0.8F);
			paint.setTextSize(resourcehelper.getScaledDimension(R.dimen.clock_forecast_temperature_font_size));
			paint.setTextAlign(android.graphics.Paint.Align.RIGHT);
			paint.setColor(resourcehelper.getColor(R.color.clock_text_temperature_low_color));
			int shownLow;
			if (tempUnits == 0)
				shownLow = low;
			else
				shownLow = toCelsius(low);
			canvas.drawText(String.format("%d" + getTempUnitSymbol(tempUnits),
							new Object[] { Integer.valueOf(shownLow) }), forecastItemWidth / 2 - slashGap,
							forecastItemHeight, paint);
			paint.setTextAlign(android.graphics.Paint.Align.CENTER);
			paint.setColor(resourcehelper.getColor(R.color.clock_text_color));
			canvas.drawText("/", forecastItemWidth / 2, forecastItemHeight, paint);
			paint.setTextAlign(android.graphics.Paint.Align.LEFT);
			paint.setColor(resourcehelper.getColor(R.color.clock_text_temperature_high_color));
			int shownHigh;
			if (tempUnits == 0)
				shownHigh = high;
			else
				shownHigh = toCelsius(high);
			canvas.drawText(String.format("%d" + getTempUnitSymbol(tempUnits),new Object[] { Integer.valueOf(shownHigh) }), 
					forecastItemWidth / 2 + slashGap, forecastItemHeight, paint);
			result = itemBitmap;
		}
		return result;
	}

	/**
	 * Scales the large condition icon from the cloudy drawable's intrinsic size into a width by
	 * width square at the top, then centres the condition words near the bottom.
	 */
	final Bitmap renderWeatherIcon(int weatherCode) {
		Bitmap bitmap;
		synchronized (Object.class) {
			int width = iconWidthPx;
			int height = iconHeightPx;

			Bitmap iconBitmap = Bitmap.createBitmap(width, height,
					android.graphics.Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(iconBitmap);
			ResourceHelper resourcehelper = ResourceHelper
					.getInstance(launcher);
			Rect sourceRect = new Rect(
					0,
					0,
					resources
							.getDrawable(R.drawable.clock_weather_cloudy_300x280)
							.getIntrinsicWidth(),
					resources
							.getDrawable(R.drawable.clock_weather_cloudy_300x280)
							.getIntrinsicHeight());
			Rect targetRect = new Rect(0, 0, width, width);
			// A resource id of 0 means no large icon, and only the text is drawn.
			int iconRes = WeatherCodes.getLargeIconRes(WeatherCodes.getConditionCategory(weatherCode));
			if (iconRes != 0) {
				Bitmap icon = LauncherUtils.decodeResource(resources, iconRes);
				if (icon != null)
					canvas.drawBitmap(icon, sourceRect, targetRect, null);
			}
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			float fontSize = resourcehelper
					.getScaledDimension(R.dimen.clock_weather_text_font_size);
			paint.setColor(Color.WHITE);
			paint.setTextSize(fontSize);
			paint.setTextAlign(android.graphics.Paint.Align.CENTER);
			paint.setShadowLayer(1.0F, 1.0F, 1.0F, 0xff000000);
			String lines[] = WeatherCodes.getConditionWords(weatherCode);
			float lineHeight = fontSize * 1.1F;
			int bottomInset = toPixels(5);
			// With two lines the baselines are height − lineHeight − 5 dp and height − 5 dp; a
			// single line sits on height − 5 dp.
			if (lines.length > 1) {
				float firstBaseline = ((float) height - lineHeight) - (float) bottomInset;
				for (int line = 0; line < lines.length; line++)
					canvas.drawText(lines[line], width / 2, firstBaseline + line * lineHeight, paint);

			} else {
				canvas.drawText(lines[0], width / 2, height - bottomInset, paint);
			}
			bitmap = iconBitmap;
		}
		return bitmap;
	}

	/**
	 * Records the holder's y before the slide, then animates the morphing panel to the target
	 * width and height over ANIM_SHORT_MS.
	 */
	void slideMorphing(float targetWidth, float targetHeight, float f2, float f3, long duration) {
		slideStartY = widgetHolder.getPosition(1);
		morphingBack.animateSize(targetWidth, targetHeight, ANIM_SHORT_MS);
	}

	/**
	 * Only a collapsed widget grows; animState 2 marks the expansion in progress.
	 */
	final void expandMorphing() {
		if (layoutMode == 1) {
			slideMorphing(LauncherUtils.toWidthRatio(launcher, panelWidth), morphingExpandedHeight,
					0.0F, 0.0F, ANIM_SHORT_MS);
			animState = 2;
		}
	}

	/**
	 * Acts only on page 1: it hides the four front panels, fades the back centre out and sets
	 * animState to 9.
	 */
	final void hideBackCenter() {
		if (pageState == 1) {
			setAllPanelsVisible(false);
			backCenterPanel.animateAlpha(0.0F, ANIM_SHORT_MS);
			animState = 9;
		}
	}

	/**
	 * Only in the expanded layout: clearing weatherShown stops the forecast being painted onto the
	 * strip, and the forecast holder is shown at full alpha and faded to 0 over 500 ms.
	 */
	final void restoreForecast() {
		if (layoutMode == 2) {
			weatherShown = false;
			morphingBack.setTexture(0, null, null);
			forecastHolder.setAlpha(1.0F);
			forecastHolder.setVisible(true);
			forecastHolder.animateAlpha(0.0F, ANIM_MEDIUM_MS);
			animState = 4;
		}
	}

	private void hideBackCenterFromForecast() {
		if (pageState == 2) {
			setAllPanelsVisible(false);
			backCenterPanel.animateAlpha(0.0F, ANIM_SHORT_MS);
			animState = 9;
		}
	}

	/**
	 * Face 0 shows the back: front panels become pickable, the weather panel does not,
	 * backMainHolder appears, and the holder turns 180° with a mesh rotate tween ending in
	 * ScreenEnterListener. A collapsed widget on page 2 only fades its back centre. Any other call
	 * returns to the front with ScreenExitListener.
	 */
	final void flipSide(int face) {
		if (face == 0) {
			widgetHolder.clearAnimations();
			backCenterPanel.setTexture(0, null, null);
			digitBackground.setPickable(true);
			morphingBack.setPickable(true);
			bottomBack.setPickable(true);
			weatherPanel.setPickable(false);
			backMainHolder.setVisible(true);
			widgetHolder.setRotation(180.0F, 0.0F);
			MeshPanel meshpanel = (MeshPanel) attachAnimPanel(false).getActiveObject();
			digitsHolder.setVisible(false);
			MeshRotateEffect meshrotateeffect = new MeshRotateEffect(meshpanel);
			TweenKeyframe tweenkeyframe = new TweenKeyframe(1000, 900, 0.0F, -180F,
					new OvershootInterpolator());
			tweenkeyframe.apply(meshrotateeffect);
			meshpanel.clearAnimation();
			meshpanel.setAnimation(meshrotateeffect);
			meshpanel.setActionListener(new ScreenEnterListener(this));
		} else if (layoutMode == 1 && pageState == 2)
			hideBackCenterFromForecast();
		else {
			widgetHolder.clearAnimations();
			widgetHolder.setVisible(true);
			widgetHolder.setRotation(0.0F, 0.0F);
			digitsHolder.setVisible(true);
			weatherPanel.setPickable(true);
			MeshPanel meshpanel1 = (MeshPanel) attachAnimPanel(true).getActiveObject();
			MeshRotateEffect meshrotateeffect1 = new MeshRotateEffect(meshpanel1);
			TweenKeyframe tweenkeyframe1 = new TweenKeyframe(1000, 900, 0.0F, -180F,
					new OvershootInterpolator());
			tweenkeyframe1.apply(meshrotateeffect1);
			meshpanel1.clearAnimation();
			meshpanel1.setAnimation(meshrotateeffect1);
			meshpanel1.setActionListener(new ScreenExitListener(this));
		}
	}
	
	/**
	 * Starts the weather service and opens the weather activity with the widget id and any stored
	 * city values. A version below MIN_WEATHER_APP_VERSION shows a toast but still launches, and a
	 * missing activity shows a toast instead.
	 */
	public final void openWeatherApp() {
		launcher.startWeatherService();
		ComponentName componentname = new ComponentName("com.prinedex.regina.apps.weather",
				"com.prinedex.regina.apps.weather.WeatherApp");
		Intent intent = new Intent("android.intent.action.MAIN");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		intent.setComponent(componentname);
		intent.putExtra("widgetId", getElementId());
		if (cityName != null)
			intent.putExtra("cityName", cityName);
		if (cityCode != null)
			intent.putExtra("cityCode", cityCode);
		// gmtValue is sent only for a value longer than one character that does not start with a
		// sign. Example: "Default" is sent, "+09:00" is not.
		if (gmtOffset != null && gmtOffset.length() > 1) {
			String sign = gmtOffset.substring(0, 1);
			if (sign.equals("+") || sign.equals("-"))
				;
			else
				intent.putExtra("gmtValue", gmtOffset);
		}
		List list = launcher.getPackageManager().queryIntentActivities(
				(new Intent()).setComponent(componentname), 0);
		if (list.size() > 0) {
			if (getVersionCode(launcher, componentname
					.getPackageName()) < MIN_WEATHER_APP_VERSION) {
				String message = resourceHelper.getString(R.string.clock_widget_request_weather_app_update_text);
				LauncherUtils.makeShortToast(launcher, message);
			}
			launcher.startActivity(intent);
		} else {
			String message = resources.getString(R.string.weather_app_not_found);
			LauncherUtils.makeShortToast(launcher, message);
		}
	}

	/**
	 * Returns -1 when the package is not installed.
	 */
	public int getVersionCode(Context context, String packageName) {
		int versionCode;
		try {
			versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionCode = -1;
		}
		return versionCode;
	}

	/**
	 * Hides the select panel that matches the current view type, then rolls the digits to the
	 * stored time.
	 */
	@Override
	protected void onCreate() {
		if (touchItem != null)
			if (getViewType() == 0)
				touchItem.hideItem(frontSelectPanel);
			else {
				touchItem.hideItem(backSelectPanel);
			}
		updateDigits();
	}

	@Override
	protected void onEndEdit() {
		updateDigits();
	}

	/**
	 * Requests fresh weather only when data was loaded before, is older than the update period
	 * plus ten minutes, a city is set and a network is up. Example: a one-hour period with data 80
	 * minutes old exceeds 70 minutes and asks again.
	 */
	@Override
	protected void onBeginEdit() {
		DebugLog.debug(logTag, "in clock - onResume", false);

		resetViews();
		long timestamp = new Date(System.currentTimeMillis()).getTime();
		long period = launcher.getPreferences().getClockUpdatePeriod() + STALE_INTERVAL_MS;
		if (lastWeatherUpdate != -1 && period + lastWeatherUpdate < timestamp) {
			if ((launcher != null) && (cityCode != null)) {
				if (isNetworkConnected()) {
					WeatherServerClient.sendRequestWeather(launcher, cityCode);
				}
			}
		}
		launcher.runOnUiThread(periodicRefresh);
	}

	protected void onRelease2() {
		DebugLog.debug(logTag, "in clock - onPause", false);
	}

	/**
	 * Clears the placeholder, header and both back textures so each is drawn again.
	 */
	void resetViews() {
		resetPlaceholder();
		topBack.setTexture(0, null, null);
		backTitlePanel.setTexture(0, null, null);
		backCenterPanel.setTexture(0, null, null);
	}

	/**
	 * Returns true only for digit holders; lifting a finger from one runs periodicRefresh 1.5 s
	 * later.
	 */
	@Override
	public boolean onTouchEvent2(MotionEvent motionevent, SceneNode scenenode) {
		boolean handled = true;
		super.onTouchEvent2(motionevent, scenenode);
		if (scenenode instanceof DigitHolder) {
			if (motionevent.getAction() == MotionEvent.ACTION_UP)
				handler.postDelayed(periodicRefresh, 1500L);
		} else {
			handled = false;
		}
		return handled;
	}

	/**
	 * Reads hour and minute from the widget's calendar. ampmChanged is set only when AM/PM differs
	 * from the stored value and is not cleared here; since amPm starts at 0, a first call in the
	 * afternoon sets it.
	 */
	public void updateTime() {
		Calendar calendar = getCalendar();
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		if (amPm != calendar.get(Calendar.AM_PM)) {
			ampmChanged = true;
			amPm = calendar.get(Calendar.AM_PM);
		}
	}

	/**
	 * 12-hour mode maps 0 to 12 and 13 to 23 to 1 to 11, while 12 stays 12. Example: 15:07 gives
	 * digits 0, 3, 0 and 7, each rolling over ANIM_SLOW_MS.
	 */
	final void updateDigits() {
		int displayHour = 0;
		if (hour24) {
			displayHour = hour;
		} else if (hour > 12)
			displayHour = hour % 12;
		else if (hour == 0)
			displayHour = 12;
		else
			displayHour = hour;
		hourTens.scrollToPage(displayHour / 10, ANIM_SLOW_MS);
		hourOnes.scrollToPage(displayHour % 10, ANIM_SLOW_MS);
		minuteTens.scrollToPage(minute / 10, ANIM_SLOW_MS);
		minuteOnes.scrollToPage(minute % 10, ANIM_SLOW_MS);
	}

	/**
	 * Uses the Date setters, which count the year from 1900, and changes only the date part of
	 * currentDate.
	 */
	public void updateDate() {
		Calendar calendar = getCalendar();
		currentDate.setYear(calendar.get(Calendar.YEAR) - 1900);
		currentDate.setMonth(calendar.get(Calendar.MONTH));
		currentDate.setDate(calendar.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Updates currentDate the same way, then joins its short weekday and a formatted date as
	 * "weekday, date".
	 */
	public String getDateText() {
		String dateText = "";
		Calendar calendar = getCalendar();
		currentDate.setYear(calendar.get(Calendar.YEAR) - 1900);
		currentDate.setMonth(calendar.get(Calendar.MONTH));
		currentDate.setDate(calendar.get(Calendar.DAY_OF_MONTH));
		String weekday = LauncherUtils.formatDateWith(currentDate, "E");
		dateText = String.format("%s, %s", new Object[] { weekday, LauncherUtils.formatDate(currentDate, 2) });
		return dateText;
	}

	/**
	 * Compares day-of-month values before and after updateDate, and leaves currentDate updated as
	 * a side effect.
	 */
	public boolean isDateChanged() {
		int oldDate = currentDate.getDate();
		updateDate();
		DebugLog.debug(logTag, "oldDate = " + oldDate + ", newDate = " + currentDate.getDate(), false);
		if (oldDate != currentDate.getDate())
			return true;
		else
			return false;
	}

	/**
	 * Null or "Default" gives the device's current time, and other unsigned values go through
	 * TimeZone.getTimeZone. A signed offset moves the current time by that offset minus the
	 * device's raw offset, so the default-zone calendar shows the target wall time. Example: with
	 * a device at +01:00 and "+09:00", the time moves ahead 8 hours.
	 */
	private Calendar getCalendar() {
		Calendar calendar = null;
		if (gmtOffset != null) {
			boolean signed = true;
			String sign = gmtOffset.substring(0, 1);
			if (!sign.equals("+") && !sign.equals("-"))
				signed = false;
			if (!signed)
				if (gmtOffset.equals("Default")) {
					calendar = Calendar.getInstance();
					calendar.setTimeInMillis(System.currentTimeMillis());
				} else {
					TimeZone timezone = TimeZone.getTimeZone(gmtOffset);
					if (timezone != null)
						calendar = Calendar.getInstance(timezone);
					else {
						calendar = Calendar.getInstance();
						calendar.setTimeInMillis(System.currentTimeMillis());
					}
				}
			else {
				long gmt = parseGmtOffset(gmtOffset);
				if (gmt < Long.MAX_VALUE) {
					Time time = new Time();
					long curTime = System.currentTimeMillis();
					time.set(curTime);
					long localRawOffset = TimeZone.getTimeZone(time.timezone).getRawOffset();
					long resultTime = curTime - localRawOffset + gmt;
					calendar = Calendar.getInstance();
					calendar.setTimeInMillis(resultTime);
				} else {
					calendar = Calendar.getInstance();
					calendar.setTimeInMillis(System.currentTimeMillis());
				}
			}
		} else {
			calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
		}
		return calendar;
	}

	/**
	 * Strings of five characters or fewer give Long.MAX_VALUE, which getCalendar treats as "use
	 * device time". Example: "-05:30" gives −(5 × 3,600,000 + 30 × 60,000) = −19,800,000 ms.
	 */
	private long parseGmtOffset(String offsetText) {
		long gmtOffset = Long.MAX_VALUE;
		if (offsetText.length() > 5) {
			String sign = offsetText.substring(0, 1);
			int hours = Integer.parseInt(offsetText.substring(1, 3));
			int minutes = Integer.parseInt(offsetText.substring(4, 6));
			gmtOffset = (hours * 60 * 60 * 1000) + (minutes * 60 * 1000);
			if (sign.equals("-"))
				gmtOffset *= -1L;
		}
		return gmtOffset;
	}

	/**
	 * The placeholder is shown only while no city is stored; clearing the header texture makes it
	 * appear or disappear.
	 */
	final void resetPlaceholder() {
		String initialText = resourceHelper.getString(R.string.clock_widget_initial_text);
		placeholderText = cityName == null ? initialText : null;
		topBack.setTexture(0, null, null);
	}

	/**
	 * The first code is adopted at once and fades the panel in over 1 s, with weatherAnimState 5.
	 * Later codes hide the icon on the digit background and fade the panel out, with state 6,
	 * leaving displayedWeatherCode unchanged here.
	 */
	private void setWeatherCode(int weatherCode) {
		latestWeatherCode = weatherCode;
		if (displayedWeatherCode == -1) {
			displayedWeatherCode = latestWeatherCode;
			weatherPanel.setTexture(0, null, null);
			weatherPanel.setAlpha(0.0F);
			weatherPanel.setVisible(true);
			weatherPanel.animateAlpha(1.0F, ANIM_SLOW_MS);
			weatherAnimState = 5;
		} else {
			showWeatherIcon = false;
			digitBackground.setTexture(0, null, null);
			weatherPanel.setVisible(true);
			weatherPanel.animateAlpha(0.0F, ANIM_SLOW_MS);
			weatherAnimState = 6;
		}
	}

	/**
	 * Without a workspace, weather is loaded directly when a city is set; otherwise a
	 * PostUpdateWeatherTask is queued under this element's id.
	 */
	final void requestWeather() {
		if (getWorkspace() == null) {
			if (cityCode != null)
				loadWeatherData(cityCode);
		} else
			getWorkspace().addPendingTask(
					new Long(elementId), new PostUpdateWeatherTask(this));
	}

	/**
	 * weatherData must be assigned before resetPlaceholder, setWeatherCode and
	 * updateForecastItems, because all three read it. The city name from the data is used only
	 * when none is stored, and it is saved only when code and offset are known too. A collapsed
	 * clock then unfolds its forecast.
	 */
	void loadWeatherData(String cityCode2) {
		DebugLog.debug(logTag, "in ClockWidget - updateWeather() called!! CityCode = "
				+ cityCode2, false);

		WeatherContract data1 = WeatherServerClient
				.queryWeather(launcher, cityCode2);
		if (data1 != null) {
			if (cityName == null) {
				cityName = data1.getLocation();
				if (cityCode != null && cityName != null && gmtOffset != null) {
					savePreferences(cityName, cityCode, gmtOffset);
				}
			}
			weatherData = data1;
			refreshing = false;
			// The staleness check in onBeginEdit measures from this data timestamp, not from when
			// it arrived.
			lastWeatherUpdate = data1.getLastUpdate();
			int newCode = data1.getCurrent().getWeatherCode();
			resetPlaceholder();
			setWeatherCode(newCode);
			updateForecastItems();
			// Acts only while collapsed, so new data unfolds the forecast once.
			expandMorphing();
		} else
			DebugLog.debug(logTag, "in ClockWidget - updateWeather() called!! CityCode = "
					+ cityCode2 + "weather data is null", false);
	}

	/**
	 * Null arguments are skipped, and one commit writes all the changes.
	 */
	void savePreferences(String cityName, String cityCode,
			String gmtOffset) {
		if (cityName != null)
			launcher.getPreferences().setClockCityName(String.valueOf(getElementId()), cityName);
		if (cityCode != null)
			launcher.getPreferences().setClockCityCode(String.valueOf(getElementId()), cityCode);
		if (gmtOffset != null)
			launcher.getPreferences().setClockGmt(String.valueOf(getElementId()), gmtOffset);
		launcher.getPreferences().commit();
	}

	/**
	 * Removes this element's city name, code and offset in a single commit.
	 */
	void clearPreferences() {
		launcher.getPreferences().removeClockCityName(String.valueOf(getElementId()));
		launcher.getPreferences().removeClockCityCode(String.valueOf(getElementId()));
		launcher.getPreferences().removeClockGmt(String.valueOf(getElementId()));
		launcher.getPreferences().commit();
	}

	final void removeCachedCityName() {
		launcher.getPreferences().removeClockCity(String.valueOf(getElementId()));
		launcher.getPreferences().commit();
	}

	public void saveTempUnits() {
		if (tempUnits == 0 || tempUnits == 1) {
			launcher.getPreferences().setClockTempUnit(String.valueOf(getElementId()), tempUnits);
			launcher.getPreferences().commit();
		}
	}

	/**
	 * Removes only the temperature unit preference.
	 */
	public void clearWeatherSettings() {
		launcher.getPreferences().removeClockTempUnit(String.valueOf(getElementId()));
		launcher.getPreferences().commit();
	}

	public void saveHour24() {
		launcher.getPreferences().setClockHourMode(String.valueOf(getElementId()), hour24);
		launcher.getPreferences().commit();
	}

	/**
	 * Removes only the hour mode preference.
	 */
	public void clearLastUpdate() {
		launcher.getPreferences().removeClockHourMode(String.valueOf(getElementId()));
		launcher.getPreferences().commit();
	}

	/**
	 * Runs only on a change: clearing the back texture refreshes the hour-mode row,
	 * periodicRefresh runs at once, and the header is redrawn for the AM/PM badge before the mode
	 * is saved.
	 */
	public void setHour24(boolean use24Hour) {
		if (use24Hour != hour24) {
			hour24 = use24Hour;
			onRelease();
			periodicRefresh.run();
			resetPlaceholder();
			saveHour24();
		}
	}

	public boolean isHour24() {
		return hour24;
	}

	/**
	 * Registered on the application context with RECEIVER_EXPORTED, so broadcasts from other
	 * packages are delivered too; the flag prevents a second registration.
	 */
	private void registerTimeReceiver() {
		if (!receiverRegistered) {
			launcher.getApplicationContext().registerReceiver(weatherReceiver,
					timeFilter, Context.RECEIVER_EXPORTED);
			receiverRegistered = true;
		}
	}

	/**
	 * The flag is cleared in finally, even when the receiver was already gone and
	 * unregisterReceiver threw.
	 */
	private void unregisterTimeReceiver() {
		if (receiverRegistered)
			try {
				launcher.getApplicationContext().unregisterReceiver(weatherReceiver);
			} catch (IllegalArgumentException illegalargumentexception) {
				illegalargumentexception.printStackTrace();
			} finally {
				receiverRegistered = false;
			}
	}

	public void setDigitsVisible(boolean shown) {
		digitsHolder.setVisible(shown);
	}

	final boolean isBackSelected() {
		return getWorkspace().getWorkspaceId() == launcher.getElementLocator().getWorkspaceIndex();
	}

	/**
	 * Keeps the text before the first comma. Example: "Springfield, IL" gives "Springfield"; a
	 * comma at index 0 leaves the name unchanged.
	 */
	private String stripCitySuffix(String name) {
		String result = name;
		int commaIndex = result.indexOf(",");
		if (commaIndex > 0 && commaIndex < result.length())
			result = result.substring(0, commaIndex);
		return result;
	}

	/**
	 * Only mobile and Wi-Fi networks are checked; any other connection counts as not connected.
	 */
	final boolean isNetworkConnected() {
		ConnectivityManager connectivity = (ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean connected;
		if ((mobNetInfo != null && mobNetInfo.isConnected()) || (wifiNetInfo != null && wifiNetInfo.isConnected()))
			connected = true;
		else
			connected = false;
		return connected;
	}

	/**
	 * Takes the same Object.class lock as the render methods, so a full bitmap and a panel render
	 * never interleave.
	 */
	@Override
	public Bitmap createBitmap(int face) {
		Bitmap bitmap;
		synchronized (Object.class) {
			bitmap = super.createBitmap(face);
		}
		return bitmap;
	}

	/**
	 * Flattens the panel tree into one canvas for the given face. On faces other than 0 the x offset is
	 * mirrored, because that face is seen from behind. Positions are fractions of screen width, so
	 * they are multiplied by the screen width and centred on the canvas with y pointing down.
	 * Example: x = 0.1 on a 480 px wide screen lands 48 px right of centre.
	 */
	@Override
	protected void drawPanelTree(int face, Container container, Canvas canvas, MatrixStack matrixstack) {
		synchronized (Object.class) {
			int childCount = container.getChildCount();
			for (int k = 0; k < childCount; k++) {
				SceneNode scenenode = container.getChild(k);
				// Invisible or fully transparent nodes are skipped together with their subtrees.
				if (scenenode.isVisible() && scenenode.getAlpha() != 0.0F) {
					matrixstack.push();
					matrixstack.translate((face == 0 ? 1 : -1) * scenenode.getPosition(0), scenenode.getPosition(1),
							scenenode.getPosition(2));
					// A DigitHolder is treated as a leaf and draws its current model instead of
					// its children.
					if ((scenenode instanceof Container)
							&& !(scenenode instanceof DigitHolder)) {
						if (scenenode.isVisible()) {
							// the back panels are drawn with the opposite side, also for the following siblings
							if (scenenode.equals(backMainHolder)) {
								// Once face is flipped it stays flipped for the rest of this loop,
								// not just for this subtree.
								if (face == 0)
									face = 1;
								else
									face = 0;
							}
							drawPanelTree(face, (Container) scenenode, canvas, matrixstack);
						}
					} else {
						BitmapSource bitmapsource;
						if (scenenode instanceof DigitHolder)
							bitmapsource = (BitmapSource) ((DigitHolder) scenenode).getCurrentModel();
						else
							bitmapsource = (BitmapSource) scenenode;
						int itemFace;
						// A negative face means "use each node's own current face", or 0 when it
						// has none.
						if (face < 0)
							if (bitmapsource.getCurrentFace() >= 0)
								itemFace = bitmapsource.getCurrentFace();
							else
								itemFace = 0;
						else
							itemFace = face;
						float matrix[] = new float[16];
						float translation[] = new float[3];
						matrixstack.copyTo(matrix, 0);
						// Elements 12 to 14 of the 4 by 4 OpenGL-style matrix hold the accumulated
						// translation.
						System.arraycopy(matrix, 12, translation, 0, 3);
						int layerWidth = (int) (bitmapsource.getWidth() * LauncherUtils
								.getScreenWidth(launcher) + 0.5F);
						int layerHeight = (int) (bitmapsource.getHeight() * LauncherUtils
								.getScreenWidth(launcher) + 0.5F);
						Bitmap bitmap = bitmapsource.getBitmap(itemFace);
						Bitmap copy = null;
						if (bitmap != null)
							copy = Bitmap.createBitmap(bitmap);
						if (copy != null) {
							int bitmapWidth = copy.getWidth();
							int bitmapHeight = copy.getHeight();
							// Example: on a 480 px screen, a 0.1-wide layer is 48 px wide; at x 0
							// on a 418-wide widget its left edge is 209 − 24 = 185.
							int left = (int) (LauncherUtils.getScreenWidth(launcher) * translation[0]
									+ widthDp / 2.0F - layerWidth / 2.0F + 0.5F);
							// The negative scale flips y, since scene y grows upward and canvas y
							// grows downward.
							float yScale = -LauncherUtils.getScreenWidth(launcher);
							int top = (int) (translation[1] * yScale
									+ heightDp / 2.0F - layerHeight / 2.0F + 0.5F);
							canvas.drawBitmap(copy, new Rect(0, 0, bitmapWidth, bitmapHeight),
									new Rect(left, top, left + layerWidth, top + layerHeight), null);
						}
					}
					matrixstack.pop();
				}
			}
		}
	}

	/**
	 * Tells the server to drop this city, clears every per-element preference, releases the server
	 * retained in the constructor, and unregisters the receiver.
	 */
	@Override
	protected void onReset() {

		if ((launcher != null) && (cityCode != null))
			WeatherServerClient.sendRemoveWeather(launcher, cityCode);
		removeCachedCityName();
		clearPreferences();
		clearWeatherSettings();
		clearLastUpdate();
		launcher.releaseWeatherServer();
		unregisterTimeReceiver();
		DebugLog.debug(logTag, "clockWidget is destroyed", false);
	}

	@Override
	protected void onPrepareLayout() {
	}

	@Override
	protected boolean hasTitleBar() {
		return false;
	}

	/**
	 * The header, title, footer and row hooks are empty because this widget draws everything
	 * through its own panels.
	 */
	protected void drawHeader(Bitmap bitmap, Rect rect) {
	}

	protected void drawHeaderRow(Bitmap bitmap, Rect rect, int i) {
	}

	@Override
	protected void drawTitle(Bitmap bitmap, Rect rect) {
	}

	@Override
	protected void drawFooter(Bitmap bitmap, Rect rect) {
	}

	@Override
	protected void drawRowAt(Bitmap bitmap, Rect rect, int i) {
	}

	@Override
	protected void drawRow(Bitmap bitmap, Rect rect, int i) {
	}

	@Override
	protected boolean hasTitle() {
		return false;
	}

	/**
	 * Enables the back face that flipSide turns to.
	 */
	@Override
	protected boolean hasBackSide() {
		return true;
	}

	/**
	 * Updates are allowed only outside edit mode.
	 */
	final boolean canUpdateNow() {
		return !isEditing();
	}

	final void setUpdatePending() {
		pendingFlag = true;
	}

	/**
	 * Clears the refreshing flag that loadWeatherData also clears on success.
	 */
	final void onNetworkError() {
		refreshing = false;
	}

	/**
	 * Forgets the city (after the server rejected its code), so the placeholder asks for a new one.
	 */
	final void clearCity() {
		cityName = null;
		cityCode = null;
		clearPreferences();
		resetPlaceholder();
	}

	/**
	 * Redraws the icon and the back rows from the cached data after a unit or period change.
	 */
	final void setWeatherCodeFromCache() {
		if (weatherData != null)
			displayedWeatherCode = weatherData.getCurrent().getWeatherCode();
		digitBackground.setTexture(0, null, null);
		backCenterPanel.setTexture(0, null, null);
	}

	/**
	 * Back rows 2 and 3: page 0 asks for the hour mode (dialog 13), page 1 for the update period
	 * (dialog 16), with this clock as the dialog's pending item.
	 */
	final void showPage(int page) {
		launcher.setPendingItem(this);
		launcher.handleDialogEvent(page == 0 ? 13 : 16);
	}

	/**
	 * Converts dp to pixels for this launcher; every size and offset in this class goes through
	 * it.
	 */
	public int toPixels(int dp) {

		return LauncherUtils.dpIntToPixels(launcher, dp);
	}
}
