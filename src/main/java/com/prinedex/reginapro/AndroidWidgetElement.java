/*
 * Shows an Android app widget in the launcher by hosting its live view in the workspace and
 * mirroring a bitmap snapshot of that view onto a 3D mesh panel. The constructor builds the host
 * view and sizes the panel from the widget's minimum size in cells. When the id has no provider
 * info, widgetView stays null and no panel is made. Snapshots go scheduleCacheUpdate, then
 * CacheRefreshTask, then onRefresh, then WidgetCacheUpdater into cachedBitmap, and
 * WidgetBitmapProvider hands them to the panel. Zoom and animation calls move the panel and switch
 * its alpha between 0 and 1, while panel touches are forwarded to the live view.
 */
package com.prinedex.reginapro;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import com.prinedex.tiffany.world.BitmapProvider2;
import com.prinedex.tiffany.world.MeshPanel;
import com.prinedex.tiffany.world.ModelPickListener;
import com.prinedex.tiffany.world.SceneNode;

/**
 * Launcher element that hosts an Android app widget and shows it on a panel.
 */

public class AndroidWidgetElement extends BaseElement {
	private static final String TAG2 = "ElementAndroidWidget";
	private static final boolean DEBUG = false;
	
	/**
	 * The app widget id given to the constructor.
	 */
	private int widgetId;
	/**
	 * Null when the widget manager has no provider info for the id; several methods check for
	 * this.
	 */
	ReginaAppWidgetHostView widgetView;
	/**
	 * Pixel size computed once in the constructor, used both for the panel and for the live view's
	 * layout params.
	 */
	private int panelWidth, panelHeight;
	
	public AndroidWidgetElement(ReginaLauncher l, int gcount) {
		super(l);
		widgetId = gcount;
		setActive(true);
		AppWidgetManager mAppWidgetManager;
		AppWidgetHost mAppWidgetHost;

		mAppWidgetManager = launcher.getWidgetManager();
		mAppWidgetHost = launcher.getWidgetHost();
		
		// The manager returns null for an id that is not bound to a provider, which selects the
		// else branch.
		final AppWidgetProviderInfo appWidget = mAppWidgetManager.getAppWidgetInfo(gcount);
		if (appWidget != null) {
			// The cast requires the host to create ReginaAppWidgetHostView instances, or it throws
			// ClassCastException.
			widgetView = (ReginaAppWidgetHostView)mAppWidgetHost.createView(launcher, gcount, appWidget);
			widgetView.setAppWidget(gcount, appWidget);
			// Tagging the view with its element lets code that only holds the view find the
			// element.
			widgetView.setTag(this);
			widgetView.setOwner(this);

			// panel size: the widget's span in cells plus the gaps between those cells
			final int screenWidth = launcher.getWindowManager().getDefaultDisplay().getWidth();
			launcher.getWindowManager().getDefaultDisplay().getHeight();
			final int niceCellWidth = resourceHelper.getDimensionPixelSize(R.dimen.cell_width);
			final int niceCellHeight = resourceHelper.getDimensionPixelSize(R.dimen.cell_height);
			ResourceHelper.getInstance(launcher).getTrashHeight();
			// The smaller cell side is used to convert the widget's minimum size into spans.
			final int cellSize = Math.min(niceCellWidth, niceCellHeight);
			// Gives floor(minWidth / cellSize) + 1, for example minWidth 250 and cellSize 80 give
			// 330 / 80 = 4 cells.
			final int spanX = (appWidget.minWidth + cellSize) / cellSize;
			final int spanY = (appWidget.minHeight + cellSize) / cellSize;
			// space left by four cells, shared by the three gaps between them
			final int innerWidth = screenWidth - niceCellWidth * 4;
			// With a 480 px screen and 100 px cells, 80 px are left and each gap is 26 px, so a
			// 2-cell span gives 2 * 100 + 26 = 226 px. A negative remainder clamps the gap to 0.
			final int gapX = (innerWidth <= 0) ? 0 : (innerWidth / 3);
			panelWidth = spanX * niceCellWidth + (spanX - 1) * gapX;
			// The vertical gap uses the guide-line inner bounds rather than the full display
			// height.
			final int innerHeight = GuideLineHelper.getInstance(launcher).getInnerBounds().height() - niceCellHeight * 4;
			final int gapY = (innerHeight <= 0) ? 0 : (innerHeight / 3);
			panelHeight = spanY * niceCellHeight + (spanY - 1) * gapY;
			
			setWidthDp(panelWidth);
			setHeightDp(panelHeight);
			panel = PanelFactory.getInstance().createWidget(panelWidth, panelHeight);
			panel.description = "Panel for android widget";
			panel.setBitmapProvider(bitmapProvider2);
			// The panel starts with no texture and fully transparent; the bitmap provider fills
			// the texture on demand.
			panel.setTexture(0, null, null);
			panel.setAlpha(0);
			touchListener = new WidgetTouchListener(this);
			panel.setPickListener(touchListener);
		} else {
			widgetView = null;
		}
	}
	
	@Override
	public float getBaseMargin() {
		return 0.0f;
	}
	
	public AppWidgetHostView getWidgetView() {
		return widgetView;
	}
	
	public int getWidgetId() {
		return widgetId;
	}
	
	private boolean interactive;
	
	public boolean isInteractive() {
		return interactive;
	}

	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
	}
	
	/**
	 * Adds the live view to the workspace once, because addView rejects a view that already has a
	 * parent, then shows it.
	 */
	public void attachWidget() {
		final ViewGroup container = workspace.getWorkspaceView();
		if (widgetView.getParent() == null) {
			final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(panelWidth, panelHeight);
			container.addView(widgetView, lp);
		}
		widgetView.setVisibility(View.VISIBLE);
	}
	
	public void clearPressed() {
		if (widgetView != null) {
			widgetView.setPressed(false);
		}
	}
	
	/**
	 * Posting defers the capture to the handler's looper, which is the thread that constructed
	 * this element.
	 */
	public void scheduleCacheUpdate() {
		handler.post(new CacheRefreshTask(this));
	}
	
	/**
	 * WidgetCacheUpdater clears the ready flag after each capture, so this captures again only
	 * after the view reports ready.
	 */
	public void refreshCacheIfReady() {
		if (widgetView != null && widgetView.isReady())
			scheduleCacheUpdate();
	}

	/** Runs after each captured refresh of the panel. */
	Runnable refreshCallback;

	public void setRefreshCallback(Runnable callback) {
		refreshCallback = callback;
	}
	
	/**
	 * Makes the panel opaque and clears its texture so the provider reloads it. The listener is
	 * attached only when an animation is running and is otherwise dropped.
	 */
	public MeshPanel showPanel(Runnable listener) {
		panel.setTexture(0, null, null);
		panel.setAlpha(1);
		if (panel.getCurrentAnimation() != null) panel.getCurrentAnimation().setListener(listener);
		return panel;
	}
	
	@Override
	public BaseElement restoreFromAnim(boolean push) {
		handler.post(showTask);
		return this;
	}
	
	@Override
	public BaseElement attachAnimPanel(boolean pull) {
		showPanel(null);
		return this;
	}

	@Override
	public SceneNode getRootObject() {
		return panel;
	}
	
	@Override
	public boolean isAnimating() {
		// True exactly while the panel is opaque, as set by showPanel or zoomIn.
		return panel.getAlpha() == 1.0f;
	}
	
	protected Bitmap getCachedBitmap() {
		return cachedBitmap;
	}
	
	@Override
	public boolean containsObject(SceneNode node) {
		return node.equals(panel);
	}
	
	@Override
	public boolean canHandleTouch(SceneNode obj) {
		return true;
	}
	
	/**
	 * Created during construction, so it is bound to the constructing thread's looper.
	 */
	Handler handler = new Handler();
	
	Runnable panelSync = new PanelBufferSync(this);
	
	/**
	 * Written only by WidgetCacheUpdater inside the ReginaScene.class monitor; the previous bitmap
	 * is recycled on each replacement.
	 */
	Bitmap cachedBitmap;
	
	@Override
	public Bitmap createBitmap(int target) {
		if (cachedBitmap == null) {
			scheduleCacheUpdate();
		}
		return cachedBitmap;
	}
	
	protected BitmapProvider2 bitmapProvider2 = new WidgetBitmapProvider(this);
	
	private ModelPickListener touchListener;
	
	MeshPanel panel;
	
	@Override
	public boolean isEnabled() {
		return true;
	}
	
	private Runnable cacheUpdater = new WidgetCacheUpdater(this);
	
	@Override
	public void onRefresh() {
		if (widgetView != null) {
			widgetView.destroyDrawingCache();
			widgetView.buildDrawingCache();
			cacheUpdater.run();
			if (cachedBitmap == null) {
				Log.w("ElementAndroidWidget", "ForcueUpdatePanel failed to get cached image, try again");
				handler.post(cacheUpdater);
			}
		}
	}
	
	private float startX;
	private float startY;
	
	@Override
	public boolean onTouchEvent2(MotionEvent event, SceneNode pickedObj) {
		final float x = event.getX();
		final float y = event.getY();
		
		switch(event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			DebugLog.log("ElementAndroidWidget", "@@@onSingleTouch() ACTION_DOWN", DEBUG);
			
			if (widgetView != null) {
				event.setLocation(x - widgetView.getLeft(), y - widgetView.getTop());
				widgetView.dispatchTouchEvent(event);
				event.setLocation(x, y);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			DebugLog.log("ElementAndroidWidget", "@@@onSingleTouch() ACTION_MOVE", DEBUG);
			
			if (widgetView != null) {
				event.setLocation(x - widgetView.getLeft(), y - widgetView.getTop());
				widgetView.dispatchTouchEvent(event);
				event.setLocation(x, y);
			}
			break;
		case MotionEvent.ACTION_UP:
			DebugLog.log("ElementAndroidWidget", "@@@onSingleTouch() ACTION_UP", DEBUG);
			
			if (widgetView != null) {
				event.setLocation(x - widgetView.getLeft(), y-widgetView.getTop());
				widgetView.dispatchTouchEvent(event);
				event.setLocation(x, y);
			}
			break;
		}
		
		return false;
	}
	
	@Override
	protected void refreshLauncher() {
		// Hides the live view so that only the panel is seen.
		launcher.vibrateShort();
		if (widgetView != null) {
			widgetView.setVisibility(View.INVISIBLE);
		}
	}

	private Runnable showTask = new WidgetShowTask(this);
	
	@Override
	protected void onRelease() {
		if (widgetView != null) {
			// The view is removed from oriWorkspace, which can differ from the workspace it was
			// added to.
			final ViewGroup container = this.oriWorkspace.getWorkspaceView();
			container.removeView(widgetView);
		}
	}
	
	@Override
	public void zoomIn() {
		clearPressed();
		scheduleCacheUpdate();
		panel.getPosition(tmpPos);
		// Scales x and y by zoomRatio and moves z to zoomPosZ, so (10, 20) with ratio 2 becomes
		// (20, 40).
		panel.setPosition(tmpPos[0]*zoomRatio, tmpPos[1]*zoomRatio, zoomPosZ);
		panel.setAlpha(1);
		zoomed = true;
	}
	
	@Override
	public void zoomOut() {
		// The zoomed flag makes a repeated zoomOut a no-op, so the division is not applied twice.
		// Dividing restores (20, 40) to (10, 20) and resets z to 0.
		if (zoomed && panel != null) {
			if (widgetView != null)
				widgetView.setVisibility(View.VISIBLE);
			panel.getPosition(tmpPos);
			panel.setPosition(tmpPos[0]/zoomRatio, tmpPos[1]/zoomRatio, 0);
			panel.setAlpha(0);
			zoomed = false;
		}
	}
}
