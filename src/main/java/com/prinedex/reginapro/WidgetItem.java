/*
 * Builds a launcher widget as a scene graph of flat panels: a title strip, a center area of rows
 * and a bottom strip on the front, plus center, title and highlight panels on a back group turned
 * by 180. createWidget2 reads image sizes, works out the row count, splits the items into pages,
 * then attaches and stacks the panels, while initWidget sets up a one-row variant. Each panel gets
 * its pixels from a bitmap provider built around this object. The make*Bitmap methods draw titles,
 * rows and page buttons and record their touch areas in the four lists of pageLists. rowNum,
 * prefRowNum, pageIndex and pageCounts are the state these methods share.
 */
package com.prinedex.reginapro;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.prinedex.tiffany.world.AnimatedLayer;
import com.prinedex.tiffany.world.BitmapProvider2;
import com.prinedex.tiffany.world.BitmapSource;
import com.prinedex.tiffany.world.Container;
import com.prinedex.tiffany.world.GLGroup;
import com.prinedex.tiffany.world.MatrixStack;
import com.prinedex.tiffany.world.SceneNode;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Subclasses supply the content through onPrepareLayout, drawTitle, drawRow, drawFooter,
 * drawRowAt, hasTitleBar and hasTitle, and may override shouldShowTitle, isRowSettingVisible,
 * hasBackSide, isTiled and hasCustomLayout to change the defaults below.
 */
public abstract class WidgetItem extends BaseElement {

	private static final String TAG = "ElementReginaWidget";
	public static final int MODE_A = 0;
	public static final int MODE_B = 1;
	public static final int MODE_C = 2;
	public static final int MODE_D = 3;
	
	// View type for Flip View
	public static final int SIDE_FRONT = 0;
	/**
	 * getViewType returns one of these two values, chosen from widgetHolder's rotation on axis 0.
	 */
	public static final int SIDE_BACK = 1;

	
	public static final int MAX_ZOOM_HEIGHT = 300;
	/**
	 * Used as the duration of every animateAlpha call in this class.
	 */
	public static final int ANIMATION_DURATION = 150;
	
	private static final int ZONE_0 = 0;
	private static final int ZONE_1 = 1;
	private static final int ZONE_2 = 2;
	private static final int ZONE_3 = 3;
	
	private static final int STATE_0 = 0;
	private static final int STATE_1 = 1;

	private static final int STATE_DEFAULT = STATE_1;
	
	static boolean DEBUG = false;

	/**
	 * Set in createBottomPanel to the bottom panel's height as a width ratio; bottomBitmapHeight
	 * holds the same height in pixels.
	 */
	protected float titleHeightF;
	protected int bottomBitmapHeight;
	
	protected AnimatedLayer frontTopPanel;
	protected AnimatedLayer frontTitlePanel;
	protected AnimatedLayer frontCenterPanel;
	protected AnimatedLayer frontBottomPanel;
	
	protected AnimatedLayer frontCenterItemPanel;
	public AnimatedLayer frontCenterSelectPanel;
	
	protected AnimatedLayer frontNextSelectPanel;
	protected AnimatedLayer frontPrevSelectPanel;

	public AnimatedLayer backCenterPanel;
	public AnimatedLayer backTitlePanel;
	public AnimatedLayer backSelectPanel;

	protected String widgetTitle;

	protected int prefRowNum;
	protected int rowNum;
	protected int totalItemNum;
	protected float panelWidthF;
	protected int imageWidth;
	protected float titleHeightF2;
	
	protected boolean hasPages;
	protected boolean zoomed2;
	protected float titleHeightScaled;
	protected int titleHeightBitmap;
	/**
	 * Pixel height of the top image, set in createFrontTopPanel; it is one term of the widget's
	 * height and of the space left for rows in computeRowCount.
	 */
	protected int titleBitmapHeight;
	
	protected float centerHeightF;
	/**
	 * Pixel height of the center area. resizeCenterPanel sets it to rowHeight times rowNum, while
	 * initWidget sets it to the one-line image height.
	 */
	protected int centerBitmapHeight;

	protected float bottomHeightF;
	protected int bottomBitmapHeightAlt;
	
	protected float zoomedHeight;
	/**
	 * Both start at zero and zoomToRows fills them in only while they are zero, so they are
	 * computed once per instance.
	 */
	protected int zoomedBlockHeight;
	
	/**
	 * Index of the page shown on the front, used with pageCounts to find the first row to draw and
	 * whether prev/next buttons are live.
	 */
	protected int pageIndex;
	protected int pageCursor;
	protected Resources resources2;
	protected int rowHeight;
	protected float maxPanelHeight;
	protected int prevButtonHeight;
	
	
	
	public Container widgetHolder;
	protected ReginaWidgetGroup mainHolder;
	
	public ReginaWidgetGroup backMainHolder;
	/**
	 * Holds the four touch-item lists in the order the constructor adds them: 0 row page buttons,
	 * 1 settings row, 2 front title buttons, 3 back title buttons; addRowItem and clearRowList
	 * index it.
	 */
	ArrayList pageLists;

	private LinkedList rowItems;
	private LinkedList frontTitleItems;

	private LinkedList frontButtons;
	private LinkedList backButtons;
	
	/**
	 * Number of rows on each page, filled by initPageCountList2; created only when hasPages is set
	 * during createWidget2.
	 */
	ArrayList pageCounts;
	/**
	 * Stored by setAvailableArea and read by the next createWidget2, which sets it back to null
	 * once the row count is taken from it.
	 */
	private Rect availableArea;
	
	/**
	 * Released by onCreate, which hides its highlight on both select panels before dropping it.
	 */
	WidgetTouchItem activeItem;
	
	private final boolean enabled = false;
	
	
	
	

	/*
	 * Panel Listeners
	 */
	
	private BitmapProvider2 frontTopListener = new TitlePanelImageProvider(this);
	/**
	 * Each provider is built with this element and set on one panel in the create* methods;
	 * selectListener serves both the front and the back select panels.
	 */
	private BitmapProvider2 frontTitleListener = new FrontTitleBitmapProvider(this);
	private BitmapProvider2 backTitleListener = new BackTitleBitmapProvider(this);
	private BitmapProvider2 centerListener = new CenterPanelBitmapProvider(this);
	private BitmapProvider2 titleCenterListener = new CenterPanelOnlyBitmapProvider(this);
	private BitmapProvider2 bottomListener = new BottomPanelBitmapProvider(this);
	BitmapProvider2 itemListener = new FrontCenterItemBitmapProvider(this);
	private BitmapProvider2 backPanelListener = new BackCenterItemBitmapProvider(this);
	private BitmapProvider2 selectListener = new GrayBitmapProvider(this);
	private BitmapProvider2 backBottomListener = new LightenBitmapProvider(this);
	private BitmapProvider2 prevListener = new PrevButtonImageProvider(this);
	private BitmapProvider2 nextListener = new NextButtonImageProvider(this);
	
	/*
	 * Clicking Action Listeners
	 */
	
	private Runnable firstSettingsAction = new FlipAnimationRunner(this);
	/**
	 * makeBackTitleBitmap sets this as the click action of the back settings icon, and
	 * makeTitleBitmap sets firstSettingsAction on the front one.
	 */
	private Runnable secondSettingsAction = new FlipBackRunner(this);

	
	
	/*
	 * Touch Listeners
	 */
	
	private CenterTouchListener frontItemHandler;
	/**
	 * Created in the matching create*Panel methods and set as pick listeners on those panels.
	 */
	private TitleTouchListener backTitleHandler;
	private SecondTitleTouchListener frontTitleHandler;
	private CenterBackTouchListener backPanelHandler;
	
	/**
	 * Field initializers run after the BaseElement constructor, so this captures elementId as that
	 * constructor left it; makeSettingsBitmap sets it as the click action of the row-setting line.
	 */
	Runnable rowSettingAction = new ModeSwitchRunnable(this, this.elementId);

	/**
	 * Zero until initWidget sets it to 15 dp in pixels; it moves the top of the first row rect
	 * down in makeRowsBitmap and makeSettingsBitmap.
	 */
	private int titleOffsetY = 0;
	

	
	public WidgetItem(ReginaLauncher inLauncher, boolean inHasPages) {
		super(inLauncher);

		this.hasPages = inHasPages;
		
		zoomed2 = false;
		zoomedHeight = 0;
		zoomedBlockHeight = 0;
		
		pageIndex = 0;
		pageCursor = 0;
		
		resources2 = launcher.getApplicationContext().getResources();

		setActive(true);
		
		
		rowHeight = resourceHelper.getDimensionPixelSize(R.dimen.rg_row_height);
		// Pixel height of the prev button image, decoded once here.
		prevButtonHeight = LauncherUtils.decodeResource(resources2, R.drawable.widgetbutton_prev_190x64).getHeight();
		// Ceiling for panel height: three rows, converted through toNormalizedY.
		maxPanelHeight = LauncherUtils.toNormalizedY(launcher, rowHeight * 3);
		
		widgetHolder = new GLGroup(false) ;
		widgetHolder.name = "ElementReginaWidget Widget Holder";
		
		mainHolder = new ReginaWidgetGroup(this, true);
		mainHolder.name = "ElementReginaWidget Main Holder";
		
		backMainHolder = new ReginaWidgetGroup(this, true);
		backMainHolder.name = "ElementReginaWidget Back Main Holder";
		// The back group is turned by 180 so its panels face the other way; drawPanelTree switches
		// the face it draws when it reaches this group.
		backMainHolder.setRotation(180, 0);
		
		pageLists = new ArrayList();
		
		// The order of the four adds fixes the list indexes 0 to 3 that addRowItem and
		// clearRowList rely on.
		rowItems = new LinkedList();
		pageLists.add(rowItems);
		
		frontTitleItems = new LinkedList();
		pageLists.add(frontTitleItems);
		
		frontButtons = new LinkedList();
		pageLists.add(frontButtons);
		
		backButtons = new LinkedList();
		pageLists.add(backButtons);

	}

	
	public void setRowNum(int num) {
		this.rowNum = num;
	}

	public int getRowNum2() {
		return this.rowNum;
	}

	@Override
	public SceneNode getRootObject() {
		return this.widgetHolder;
	}

	@Override
	public Bitmap createBitmap(int side) {
    	// Renders the whole widget tree for one side into a bitmap of the widget's pixel size.
    	Bitmap bitmap = Bitmap.createBitmap(widthDp, heightDp, Bitmap.Config.ARGB_8888);
    	Canvas canvas = new Canvas(bitmap);
    	MatrixStack matrixStack = new MatrixStack();
    	drawPanelTree(side, widgetHolder, canvas, matrixStack);
    	return bitmap;
    }
    
    /**
     * Walks the tree depth first and keeps a running translation on the matrix stack. Side 0 is
     * the front; any other side mirrors x. Each leaf is treated as a BitmapSource whose face
     * bitmap is scaled to its panel size and drawn on the canvas. Hidden nodes and nodes with zero
     * alpha are skipped along with their children.
     */
    protected void drawPanelTree(int side, Container g, Canvas canvas, MatrixStack matrixStack) {
    	int count = g.getChildCount();
    	for (int i = 0; i < count; i++) {
    		SceneNode go = g.getChild(i);
    		if (!go.isVisible() || go.getAlpha() == 0) continue;
    		matrixStack.push();
    		// Only translations are pushed, so the stack's rotation part stays identity and x is
    		// mirrored by hand for the back side.
    		matrixStack.translate((side==0?1:-1)*(go.getPosition(0)), go.getPosition(1), go.getPosition(2));
    		
    		if (go instanceof Container) {
    			Container group = (Container)go;
    			if (group.isVisible()) {
    				if (group.equals(backMainHolder)) {
    					// Toggles between faces 0 and 1, so back panels draw their face 1 when the
    					// front is rendered and the other way round.
    					side = (side==0?1:0);
    				}
    				drawPanelTree(side, group, canvas, matrixStack);
    			}
    		} else {
    			BitmapSource src = (BitmapSource)go;
    			int n = side;
    			// A negative side means the node's current face is used, and face 0 if that is
    			// negative as well.
    			if (n < 0)
    				n = src.getCurrentFace() >= 0 ? src.getCurrentFace() : 0;
    			float[] m = new float[16];
    			float[] v = new float[3];
    			matrixStack.copyTo(m, 0);
    			// Elements 12 to 14 of the column-major 4×4 matrix hold the accumulated
    			// translation x, y, z.
    			System.arraycopy(m, 12, v, 0, 3);
    			// Scene sizes are fractions of screen width (see toWidthRatio), so multiplying by
    			// the screen width in pixels and adding 0.5 rounds to pixels; for example 0.5 on a
    			// 1080 px screen gives 540 px.
    			int w = (int) (src.getWidth() * LauncherUtils.getScreenWidth(launcher) + 0.5f);
    			int h = (int) (src.getHeight() * LauncherUtils.getScreenWidth(launcher) + 0.5f);
    			Bitmap b = src.getBitmap(n);
    			if (b != null)
    				b = Bitmap.createBitmap(b);
    			if (b != null) {
    				int bw = b.getWidth();
    				int bh = b.getHeight();
    				// The scene origin sits at the bitmap center and scene y points up, so y is
    				// negated. For example, v[0]=0 with w=widthDp=418 gives left=0.
    				int left = (int) (v[0] * LauncherUtils.getScreenWidth(launcher) + widthDp/2.0f - w/2.0f + 0.5f);
    				int top = (int) (v[1] * -LauncherUtils.getScreenWidth(launcher) + heightDp/2.0f - h/2.0f + 0.5f);
    				canvas.drawBitmap(b, new Rect(0,0,bw,bh), new Rect(left,top,left+w,top+h), null);
    			}
    		}
    		matrixStack.pop();
    	}
    }
	
	@Override
    protected boolean canHandleTouch(SceneNode go) {
    	// Only nodes placed in the children list (the holders) take touches, and not the panels
    	// inside them.
    	return children.contains(go);
    }
	
	@Override
	public boolean containsObject(SceneNode go) {
    	// Unlike canHandleTouch, this searches the whole holder tree.
    	return (widgetHolder.findChild(go) != null);
    }
	
	protected boolean shouldShowTitle() {
		return true;
	}
	
	protected boolean isRowSettingVisible() {
		return true;
	}
	
	protected boolean hasBackSide() {
		return true;
	}
	
	protected void setPageCursor(int cursor) {
		// makeSettingsBitmap resets this to 0 and then increments it, so it is 1 after that bitmap
		// is built.
		this.pageCursor = cursor;
	}
	
	protected void incrementPageCursor() {
		pageCursor++;
	}
	
	protected int getPageCursor() {
		return this.pageCursor;
	}
	
	public void updateRowNum(int rowNum) {
		// The launcher is told only when the count really changes.
		if (getRowNum2() != rowNum) {
			setRowNum(rowNum);
			launcher.updateRowNumber(this);
		}
	}
	
    /**
     * Keeps the requested row count unless growing past the current count would overflow the
     * workspace space. Example: rowHeight 72, maximum height 500, title 72, bottom 20 gives 408/72
     * = 5 rows. A request of 7 above the current 3 is cut to 5. A request of 2 is kept as is.
     */
    public void setMaxAvailablePrefRowNum(int region) {
    	DebugLog.debug(TAG, "[setMaxAvailablePrefRowNum] prefRowNum=" + region + ", getRowNum()=" + getRowNum2(), false);
        if (region > getRowNum2()) {
            int availableRows = workspace.getMaxWidgetSpace(this).height() - titleBitmapHeight - bottomBitmapHeight;
            int maxAvailableRowCount = rowsFit(availableRows);
            // If not even one row fits, the count is zero or negative and the request is kept
            // unchanged.
            if (maxAvailableRowCount <= 0 || maxAvailableRowCount >= region) {
            	setPrefRowNum(region);
            	
            } else {
            	setPrefRowNum(maxAvailableRowCount);
            }
        
        	DebugLog.debug(TAG, "[setMaxAvailablePrefRowNum] maxAvailableRowCount=" + maxAvailableRowCount, false);
        	
        } else {
        	setPrefRowNum(region);
        }
        
        
    }
    


	protected void onRowsChanged() {
		
	}
	
	public void setPrefRowNum(int prefRow) {
		this.prefRowNum = prefRow;
	}

	public int getPrefRowNum2() {
		return this.prefRowNum;
	}
	
	@Override
    public int getViewType() {
    	// Rotations below 180 count as front; 180 or more count as back.
    	return widgetHolder.getRotation(0) < 180 ? SIDE_FRONT : SIDE_BACK;
    }
	
	@Override
	public void zoomIn() {
		DebugLog.debug("REFACT", 
				"[ElementReginaWidget.zoomIn()] " +
				"zoomPos3DZ=" + zoomPosZ + ", " +
				"zoomRatio=" + zoomRatio,  DEBUG);
		
		// The zoom panel starts at the active object's x and y scaled by zoomRatio and at depth
		// zoomPosZ. It is built with MODE_C for the back face and MODE_B for the front, and the
		// widget's own tree is hidden while it shows.
		getActiveObject().getPosition(tmpPos);
		boolean isBack = (getViewType() == SIDE_BACK);
		int ratioMode = isBack ? MODE_C : MODE_B;
		animationPanel = createAnimationPanel(ratioMode, isBack);
		animationPanel.setPosition(tmpPos[0] * zoomRatio , 
    			tmpPos[1] * zoomRatio , 
    			zoomPosZ);
		animationPanel.setVisible(true);
		animationPanel.attachTo(launcher.getWorld());

		getRootObject().setVisible(false);
		zoomed = true;
	}
	
	protected boolean isTiled() {
		return true;
	}
	
	protected boolean hasCustomLayout() {
		return false;
	}
	
	/**
	 * Called by refreshLayout2 right before endEdit.
	 */
	protected abstract void onPrepareLayout();
	
	protected AnimatedLayer getFrontTopPanel() {
		return frontTopPanel;
	}
	
	protected AnimatedLayer getFrontCenterPanel() {
		return frontCenterPanel;
	}
	
	protected AnimatedLayer getFrontBottomPanel() {
		return frontBottomPanel;
	}
	
	protected AnimatedLayer getFrontCenterItemPanel() {
		return frontCenterItemPanel;
	}



	protected AnimatedLayer getBackCenterPanel() {
		return backCenterPanel;
	}

	/** How far below the panel's top edge, in the widget's pixels, the last pick hit the panel as drawn. */
	float pickedY(BitmapSource panel) {
		// The hit point is in scene units with its origin at the panel center and y up, so half
		// the height minus y is the distance from the top edge. Multiplying by imageWidth/width
		// converts it to bitmap pixels: height 0.1, y 0.03, width 0.5 and imageWidth 418 give
		// 0.02×836 ≈ 16.7.
		float[] p = new float[4];
		panel.getHitPoint(panel, p);
		return (panel.getHeight() / 2 - p[1]) * imageWidth / panel.getWidth();
	}
	
	/**
	 * Each panel is null-checked because the back select panel exists only with a back side and
	 * the page buttons only after createWidget2.
	 */
	protected void hideSelectPanels() {
		if (frontNextSelectPanel != null && frontNextSelectPanel.isVisible())
			frontNextSelectPanel.setVisible(false);
		if (frontPrevSelectPanel != null && frontPrevSelectPanel.isVisible())
			frontPrevSelectPanel.setVisible(false);
		if (frontCenterSelectPanel != null && frontCenterSelectPanel.isVisible())
			frontCenterSelectPanel.setVisible(false);
		if (backSelectPanel != null && backSelectPanel.isVisible())
			backSelectPanel.setVisible(false);
	}

	protected abstract void drawTitle(Bitmap bitmap, Rect drawRect);
	
	protected abstract void drawRow(Bitmap bitmap, Rect drawRect, int index);

	protected abstract void drawFooter(Bitmap bitmap, Rect drawRect);
	
	protected abstract void drawRowAt(Bitmap bitmap, Rect drawRect, int index);

	protected abstract boolean hasTitleBar();
	
	protected abstract boolean hasTitle();
	
	public void addRowItem(int row, WidgetTouchItem item) {
		// row picks one of the four lists in pageLists (0–3); other values make get throw.
		LinkedList list = (LinkedList)pageLists.get(row);
		list.add(item);
	}

	public void clearRowList(int row) {
		LinkedList list = (LinkedList)pageLists.get(row);
		if (list != null)
			list.clear();
	}

	/**
	 * Works out the zoomed size once, as rowCount rows in pixels and as a width ratio. Example:
	 * rowHeight 72 and 4 rows give 288 px. If that fits in the current center height, it only asks
	 * for a render and clears zoomed2. Otherwise it hides the panels and leaves the rest to the
	 * listeners set on the center panels.
	 */
	private void zoomToRows(int rowCount) {
		if (zoomedBlockHeight == 0)
			zoomedBlockHeight = rowHeight * rowCount;
		if (zoomedHeight == 0)
			zoomedHeight = LauncherUtils.toWidthRatio(launcher, zoomedBlockHeight);
		
		if (zoomedBlockHeight <= centerBitmapHeight) {
			launcher.getWorld().getRenderer().requestRender();
			if (zoomed2)
				zoomed2 = false;
	    	
		} else {
			zoomed2 = true;
			
			setAllPanelsVisible(false);
			
			frontCenterPanel.setActionListener(new ShowTitleAnimListener(this));
			
			backCenterPanel.animateAlpha(0, ANIMATION_DURATION);
			backCenterPanel.setActionListener(new FaceSlideListener(this));
			
		}
	}


	protected void toggleZoom(boolean isNext) {
		// Going back with no preferred row count (zero or less), or one equal to the current
		// count, leaves nothing to morph, so the widget zooms out directly.
		if (!isNext && (getPrefRowNum2() <= 0 || getPrefRowNum2() == getRowNum2())) {
			zoomOut();

		} else {
			// All panels are hidden and the item panel fades out. The listeners set next run the
			// page change and the morph.
			setAllPanelsVisible(false);

			frontCenterPanel.setActionListener(new PageChangeListener(this));
			
			frontCenterItemPanel.animateAlpha(0, ANIMATION_DURATION);
			frontCenterItemPanel.setActionListener(new MorphWidgetListener(this));
		}
	}

	protected void animateHide() {
		setAllPanelsVisible(false);

		// The center panel's face 0 texture is reset before the item panel fades and
		// PageRefreshListener is set.
		frontCenterPanel.setTexture(0, null, null);

		frontCenterItemPanel.animateAlpha(0, ANIMATION_DURATION);
		frontCenterItemPanel.setActionListener(new PageRefreshListener(this));
	}


	void shiftPanels(float shift) {
		// widgetHolder moves by half the shift one way, the top and title panels by half the other
		// way, and the bottom panel with the holder.
		widgetHolder.setAxisPosition(1, -shift*0.5f, true);
		frontTopPanel.setAxisPosition(1, shift*0.5f, true);
		frontTitlePanel.setAxisPosition(1, shift*0.5f, true);
		backTitlePanel.setAxisPosition(1, shift*0.5f, true);
		frontBottomPanel.setAxisPosition(1, -shift*0.5f, true);
	}
	
	/**
	 * Builds a one-row widget with no pages. Its width and height come from the one-line center
	 * image, and it has only the center, select and item panels, attached straight to
	 * widgetHolder.
	 */
	public void initWidget() {
		hasPages = false;
		setRowNum(1);
		
		titleOffsetY = LauncherUtils.dpIntToPixels(launcher, 15);
		
		Bitmap centerImage = LauncherUtils.decodeResource(resources2, R.drawable.oneline_widget_418x72);
		
		imageWidth = centerImage.getWidth();
		panelWidthF = LauncherUtils.toWidthRatio(launcher, imageWidth);
		
		centerBitmapHeight = centerImage.getHeight();
		centerHeightF = LauncherUtils.toWidthRatio(launcher, centerBitmapHeight);
		

		frontCenterPanel = new AnimatedLayer(panelWidthF, centerHeightF);
		frontCenterPanel.setBitmapProvider(titleCenterListener);
		frontCenterPanel.setTexture(0, null, null);
		widgetHolder.setPickable(true);
		frontCenterPanel.attachTo(widgetHolder);
		
		createFrontSelectPanel();
		frontCenterSelectPanel.attachTo(widgetHolder);
		
		createFrontItemPanel();
		frontCenterItemPanel.attachTo(widgetHolder);

		// The element's size in pixels equals the one-line image.
		setWidthDp(imageWidth);
		setHeightDp(centerBitmapHeight);
		
		children.add(widgetHolder);
		children.add(mainHolder);
	}


	protected void dumpRectArea(String tag, Rect area) {
		DebugLog.debug(tag, "[ElementReginaWidget.dumpRectArea()]---------------------------", false);
		DebugLog.debug(tag, "[ElementReginaWidget.dumpRectArea()] area.width()=" + area.width() + 
			", area.height()=" + area.height(), false);
		DebugLog.debug(tag, "[ElementReginaWidget.dumpRectArea()] area.left=" + area.left + 
				", area.top=" + area.top, false);
		DebugLog.debug(tag, "[ElementReginaWidget.dumpRectArea()] area.right=" + area.right + 
			", area.bottom=" + area.bottom, false);
	}
	
	/**
	 * The order matters. createFrontTopPanel sets imageWidth, panelWidthF and titleHeightF2, which
	 * later panels use. createBottomPanel sets bottomBitmapHeight, which the row count needs.
	 * rowNum must be final before pageCounts and the center panel are built. Every panel must
	 * exist before layoutPanels.
	 */
	public void createWidget2(int itemNum) {
		this.totalItemNum = itemNum;

		createFrontTopPanel();
		createFrontTitlePanel();
		createBottomPanel();
		
		
		if (availableArea != null) {
			int rowCount = getAvailableRows(availableArea);
			DebugLog.debug(TAG, "[createWidget()] >>>>>>>>>>> getAvailableRowCount()=" + rowCount 
					+ ", mTotalItemNum=" + totalItemNum, false);
			
			setRowNum(rowCount);
			// -1 marks that no preferred count was set; toggleZoom and makeSettingsBitmap treat
			// values of 0 or less that way.
			setPrefRowNum(-1);
			availableArea = null;
		}
		
		if (hasPages) {
			// Paging needs at least one row, or initPageCountList2 would build no pages.
			if (getRowNum2() < 1)
				setRowNum(1);
			pageCounts = new ArrayList();
			initPageCountList2(totalItemNum, getRowNum2(), pageCounts);
		}
		
		DebugLog.debug(TAG, "[createWidget()] >>>>>>>>>>>>>>>>>>>> getRowNum()=" + getRowNum2() + 
				", getPrefRowNum()=" + getPrefRowNum2(), false);
		
		createCenterPanel();
		
		createFrontItemPanel();
		createFrontSelectPanel();
		
		createFrontNextPanel();
		createFrontPrevPanel();
		
		if (hasBackSide()) {
			createBackCenterPanel();
			createBackTitlePanel();
			createBackSelectPanel();
		}
		
		layoutPanels();
		
		
		mainHolder.attachTo(widgetHolder);
		backMainHolder.attachTo(widgetHolder);
		// The back group starts hidden; the front shows first.
		backMainHolder.setVisible(false);

		setWidthDp(imageWidth);
		// Total pixel height is title plus center plus bottom, and onUpdate repeats the sum.
		setHeightDp(titleBitmapHeight + centerBitmapHeight + bottomBitmapHeight);
		
		children.add(widgetHolder);
		children.add(mainHolder);
		if (hasBackSide()) {
			children.add(backMainHolder);
		}

	}

	public void setAvailableArea(Rect rect) {
		// The area is kept until the next createWidget2 turns it into a row count.
		availableArea = rect;
		refreshLayout2();
	}
	
	public void setRowNumAndRefresh(int rowCount) {
		setRowNum(rowCount);
		// Setting both counts to the same value makes toggleZoom's back path zoom out directly.
		setPrefRowNum(rowCount);
		refreshLayout2();
	}
	
	private void refreshLayout2() {
		// Subclass layout work runs first, then endEdit.
		onPrepareLayout();
		endEdit();
	}

	/**
	 * Creates a new panel and touch listener on each call; both initWidget and createWidget2 call
	 * it.
	 */
	private void createFrontItemPanel() {
		frontItemHandler = new CenterTouchListener(this);
		frontCenterItemPanel = new AnimatedLayer(panelWidthF, centerHeightF);
		frontCenterItemPanel.name = "Front Center Item Panel";
		frontCenterItemPanel.setBitmapProvider(itemListener);
		frontCenterItemPanel.setPickable(true);
		frontCenterItemPanel.setPickListener(frontItemHandler);
	}

	private void createFrontSelectPanel() {
		// One row high, and 20 px narrower than the panel.
		frontCenterSelectPanel = new AnimatedLayer(panelWidthF 
					- LauncherUtils.toWidthRatio(launcher, 20), 
				LauncherUtils.toWidthRatio(launcher, rowHeight));
		frontCenterSelectPanel.name = "Front Center Select Panel";
		frontCenterSelectPanel.setVisible(false);
		frontCenterSelectPanel.setPickable(false);
		frontCenterSelectPanel.setBitmapProvider(selectListener);
		frontCenterSelectPanel.setTexture(0, null, null);
	}


	private void createFrontPrevPanel() {
		Bitmap b = LauncherUtils.decodeResource(resources2, R.drawable.widgetbutton_prev_select_190x60);
		// Sized from the selected prev button image, converted to width ratios; it starts hidden
		// and cannot be picked.
		frontPrevSelectPanel = new AnimatedLayer(LauncherUtils.toWidthRatio(launcher, b.getWidth()), 
			LauncherUtils.toWidthRatio(launcher, b.getHeight()));
		frontPrevSelectPanel.name = "Front Prev Select Panel";
		frontPrevSelectPanel.setBitmapProvider(prevListener);
		frontPrevSelectPanel.setVisible(false);
		frontPrevSelectPanel.setPickable(false);
	}

	private void createFrontNextPanel() {
		Bitmap b = LauncherUtils.decodeResource(resources2, R.drawable.widgetbutton_next_select_190x60);
		frontNextSelectPanel = new AnimatedLayer(LauncherUtils.toWidthRatio(launcher, b.getWidth()), 
			LauncherUtils.toWidthRatio(launcher, b.getHeight()));
		frontNextSelectPanel.name = "Front Next Select Panel";
		frontNextSelectPanel.setBitmapProvider(nextListener);
		frontNextSelectPanel.setVisible(false);
		frontNextSelectPanel.setPickable(false);
	}

	protected void resetItemPanel() {
		// Returns the item panel to the plain center size and resets its face 0.
		frontCenterItemPanel.setSize(panelWidthF, centerHeightF);
		frontCenterItemPanel.setTexture(0, null, null);
	}
	
	private void createBackCenterPanel() {
		backPanelHandler = new CenterBackTouchListener(this);
		backCenterPanel = new AnimatedLayer(panelWidthF, centerHeightF);
		backCenterPanel.setBitmapProvider(backPanelListener);
		frontCenterSelectPanel.setVisible(false);
		backCenterPanel.setPickable(true);
		// The back center panel is picked through CenterBackTouchListener, and the back title
		// panel through TitleTouchListener.
		backCenterPanel.mirror();
		backCenterPanel.setPickListener(backPanelHandler);
	}
	
	private void createBackTitlePanel() {
		backTitleHandler = new TitleTouchListener(this);
		backTitlePanel = new AnimatedLayer(panelWidthF, titleHeightF2);
		backTitlePanel.name = "Back Title Item Panel";
		backTitlePanel.setBitmapProvider(backTitleListener);
		backTitlePanel.setPickable(true);
		backTitlePanel.mirror();
		backTitlePanel.setPickListener(backTitleHandler);
		
		if (!hasTitle())
			backTitlePanel.setTexture(0, null, null);
	}
	
	private void createBackSelectPanel() {
		// Same size as the front select panel, and it shares its provider.
		backSelectPanel = new AnimatedLayer(panelWidthF 
					- LauncherUtils.toWidthRatio(launcher, 20), 
				LauncherUtils.toWidthRatio(launcher, rowHeight));
		backSelectPanel.name = "Back Select Panel";
		backSelectPanel.setVisible(false);
		backSelectPanel.setPickable(false);
		backSelectPanel.setBitmapProvider(selectListener);
		backSelectPanel.setTexture(0, null, null);
	}
	
	private void updateBackCenter() {
		// The back center follows the front: the zoomed height while zoomed2 is set, and the
		// center height otherwise.
		if (zoomed2)
			backCenterPanel.setSize(panelWidthF, zoomedHeight);
		else 
			backCenterPanel.setSize(panelWidthF, centerHeightF);

		refreshBackCenter();
	}
	
	public void refreshBackCenter() {
		backCenterPanel.setTexture(0, null, null);
		launcher.getWorld().getRenderer().requestRender();
	}

	private void layoutPanels() {
		// Panels must be attached before positionPanels sets their offsets inside the holders.
		attachFrontItems();
		positionPanels();
	}

	private void attachFrontItems() {
		frontTopPanel.attachTo(mainHolder);
		frontCenterPanel.attachTo(mainHolder);
		frontCenterSelectPanel.attachTo(mainHolder);
		frontTitlePanel.attachTo(mainHolder);
		frontCenterItemPanel.attachTo(mainHolder);
		
		// Back panels are attached only when hasBackSide is true, because only then does
		// createWidget2 create them.
		if (hasBackSide()) {
			backSelectPanel.attachTo(backMainHolder);
			backTitlePanel.attachTo(backMainHolder);
			backCenterPanel.attachTo(backMainHolder);
		}
		
		frontBottomPanel.attachTo(mainHolder);
	}

	private void positionPanels() {
		// Stacks top, center and bottom so the whole column is centered on y=0. Example: heights
		// 0.13, 0.4, 0.04 give center 0.285, so the top sits at 0.22, the center panel at about
		// -0.045 and the bottom at -0.265.
		float center = (frontTopPanel.getHeight() + frontCenterPanel.getHeight() + frontBottomPanel.getHeight()) / 2.0f;

		frontTopPanel.setPosition(0.0f, center - frontTopPanel.getHeight()/2.0f, 0.0f);
		frontTitlePanel.setPosition(0.0f, center - frontTopPanel.getHeight()/2.0f, 0.0f);
		if (hasBackSide()) {
			backTitlePanel.setPosition(0.0f, center - frontTopPanel.getHeight()/2.0f, 0.0f);
		}

		// The 0.00001 taken off here is added back below, so only the center pair is nudged down
		// and the bottom lands where it would without it.
		center = center - frontTopPanel.getHeight() - 0.00001f;
		frontCenterPanel.setPosition(0, center - frontCenterPanel.getHeight()/2.0f, 0.0f);
		frontCenterItemPanel.setPosition(0, center - frontCenterPanel.getHeight()/2.0f, 0.0f);
		if (hasBackSide()) {
			backCenterPanel.setPosition(0, center - frontCenterPanel.getHeight()/2.0f, 0.0f);
		}
		
		center = center - frontCenterPanel.getHeight() + 0.00001f;
		frontBottomPanel.setPosition(0.0f, center - frontBottomPanel.getHeight()/2.0f, 0.0f);
	}

	private void createFrontTopPanel() {
		// The top image sets the widget's pixel width, its width ratio and the title height that
		// the other panels use.
		Bitmap b = LauncherUtils.decodeResource(resources2, R.drawable.nine_patch_top2_418x72);
		
		imageWidth = b.getWidth();
		panelWidthF = LauncherUtils.toWidthRatio(launcher, imageWidth);
		
		titleBitmapHeight = b.getHeight();
		titleHeightF2 = LauncherUtils.toWidthRatio(launcher, titleBitmapHeight);
		
		

		frontTopPanel = new AnimatedLayer(panelWidthF, titleHeightF2);
		frontTopPanel.setPickListener(frontTitleHandler);
		frontTopPanel.setBitmapProvider(frontTopListener);
		frontTopPanel.setTexture(0, null, null);
		
		// With a back side, face 1 is reset as well and the title heights are copied into the
		// scaled fields.
		if (hasBackSide()) {
			frontTopPanel.setTexture(1, null, null);
			titleHeightScaled = titleHeightF2;
			titleHeightBitmap = titleBitmapHeight;
		}
	}
	
	private void createFrontTitlePanel() {
		// The title handler is created here, after createFrontTopPanel has already read
		// frontTitleHandler.
		frontTitleHandler = new SecondTitleTouchListener(this);
		frontTitlePanel = new AnimatedLayer(panelWidthF, titleHeightF2);
		frontTitlePanel.name = "Front Title Item Panel";
		frontTitlePanel.setBitmapProvider(frontTitleListener);
		frontTitlePanel.setPickable(true);
		frontTitlePanel.setPickListener(frontTitleHandler);
		
		if (!hasTitle())
			frontTitlePanel.setTexture(0, null, null);
	}
	
	private boolean hasPrevNextButtons() {
		return isPaged(getRowNum2());
	}
	
	
	private boolean isPaged(int rowCount) {
		// Paged only when pages are enabled, the row count is not 1, and there are more items than
		// rows. Example: 10 items in 4 rows is paged, but 4 items in 4 rows is not.
		return hasPages && (rowCount != 1) && totalItemNum > rowCount;
	}
	
	private void createCenterPanel() {
		frontCenterPanel = new AnimatedLayer();
		frontCenterPanel.setBitmapProvider(centerListener);
		
    	// Picks on the center panel go to a ScrollListener.
    	frontCenterPanel.setPickListener(new ScrollListener(this));
    	
		resizeCenterPanel();
	}
	
	private void resizeCenterPanel() {
		// Example: rowHeight 72 and 3 rows give a 216 px center; while zoomed2 is set, the panel
		// takes zoomedHeight instead.
		centerBitmapHeight = rowHeight * getRowNum2();
		centerHeightF = LauncherUtils.toWidthRatio(launcher, centerBitmapHeight);
			
		if (zoomed2) {
			frontCenterPanel.setSize(panelWidthF, zoomedHeight);
		} else {
			frontCenterPanel.setSize(panelWidthF, centerHeightF);
		}

		frontCenterPanel.setTexture(0, null, null);
		
		if (hasBackSide()) {
			frontCenterPanel.setTexture(1, null, null);
		}
		
	}
	
	protected void setPanelVisibility(int panel) {
		// Despite its name, it only resets face 0 of one panel: 0 front item, 1 back center, 2
		// front title, 3 back title. Any other value does nothing.
		switch (panel) {
		case 0:
			frontCenterItemPanel.setTexture(0, null, null);
			break;
			
		case 1:
			backCenterPanel.setTexture(0, null, null);
			break;
			
		case 2:
			frontTitlePanel.setTexture(0, null, null);
			break;
			
		case 3:
			backTitlePanel.setTexture(0, null, null);
			break;
			
		default:
			break;
		}
	}
	



	
	Bitmap getTitleBitmap() {
		// The stretched center background, with row separators when tiled.
		return tileBitmap(makeCenterBitmap());
	}
	
	Bitmap getTitleBitmapPlain() {
		Bitmap centerImage = LauncherUtils.decodeResource(resources2, R.drawable.oneline_widget_418x72);
		Bitmap b = Bitmap.createBitmap(centerImage.getWidth(), centerImage.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.drawBitmap(centerImage, 0, 0, null);
		return centerImage;
	}

	Bitmap makeCenterBitmap() {
		// Stretches the widget_center image over the whole center area, imageWidth by
		// centerBitmapHeight pixels.
		Bitmap b = Bitmap.createBitmap(imageWidth, centerBitmapHeight, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		
		Bitmap bb = LauncherUtils.decodeResource(resources2, R.drawable.widget_center);
		c.drawBitmap(bb, new Rect(0,0,bb.getWidth(), bb.getHeight()), 
			new Rect(0,0,b.getWidth(), b.getHeight()), null);
		return b;
	}
	
	/**
	 * Draws a separator between rows and none after the last row. Example: 288 px with rowHeight
	 * 72 gives 3 lines at 72, 144 and 216. With prev/next buttons it gives 2 lines at 72 and 144,
	 * since the last row is the button strip.
	 */
	private Bitmap tileBitmap(Bitmap b) {
		if (this.isTiled()) {
			int rows = b.getHeight() / rowHeight - 1;
			if (hasPrevNextButtons())
				rows--;
			
			for (int i = 1; i <= rows; i++) {
				drawSeparator(b, rowHeight * i);
			}
		}
		return b;
	}
	
	Bitmap getBottomBitmap() {
		Bitmap bb = LauncherUtils.decodeResource(resources2, R.drawable.widget_center);
		return bb;
	}
	
	private void createBottomPanel() {
		// The bottom panel's height comes from the bottom image and is kept as a ratio and in
		// pixels.
		Bitmap b = getBottomBitmapPrimary();
		float f = LauncherUtils.toWidthRatio(launcher, b.getHeight());
		frontBottomPanel = new AnimatedLayer(panelWidthF, f);
		frontBottomPanel.setBitmapProvider(bottomListener);
		frontBottomPanel.setTexture(0, null, null);
		
		titleHeightF = f;
		bottomBitmapHeight = b.getHeight();
		
		if (hasBackSide()) {
			getBottomBitmapSecondary();
			frontBottomPanel.setTexture(1, null, null);

		}
	}
	
	Bitmap getBottomBitmapPrimary() {
		Bitmap bb;
		bb = LauncherUtils.decodeResource(resources2, R.drawable.widget_bottom);
		return bb;
	}
	
	Bitmap getBottomBitmapSecondary() {
		Bitmap bb = LauncherUtils.decodeResource(resources2, R.drawable.widget_bottom);
		return bb;
	}
	
	/**
	 * Needs every panel to exist, back panels included; only createWidget2 with a back side
	 * creates them all.
	 */
	public void setAllPanelsVisible(boolean visible) {
		frontTopPanel.setVisible(visible);
		frontTitlePanel.setVisible(visible);
		frontCenterPanel.setVisible(visible);
		frontBottomPanel.setVisible(visible);

		frontCenterItemPanel.setVisible(visible);
		frontCenterSelectPanel.setVisible(visible);
		frontNextSelectPanel.setVisible(visible);
		frontPrevSelectPanel.setVisible(visible);
		
		backCenterPanel.setVisible(visible);
		backTitlePanel.setVisible(visible);
		backSelectPanel.setVisible(visible);
	}


	
	/**
	 * Returns true only when the subclass has a title; the caller then refreshes the workspace.
	 */
	public boolean ensureTitleVisible() {
		boolean updated = false;
		
		if (hasTitle()) {
			frontTitlePanel.setTexture(0, null, null);
			if (hasBackSide()) {
				backTitlePanel.setTexture(0, null, null);
			}
			updated = true;
		}
		
		return updated;
	}
	
	Bitmap makeTitleBitmap() {
		// Without a title, a short fixed image replaces the drawn title strip.
		boolean showTitle = shouldShowTitle();
		Bitmap b;
		if (showTitle) {
			b = Bitmap.createBitmap(imageWidth, titleBitmapHeight, Bitmap.Config.ARGB_8888);
			int padHor = resourceHelper.getDimensionPixelSize(R.dimen.widget_title_margin_hor);
			Rect rect = new Rect();
			int right = this.imageWidth;
			
			if (hasBackSide()) {
				Canvas c = new Canvas(b);
				Bitmap icon = LauncherUtils.decodeResource(resources2, R.drawable.icon_settings03_30x30);

				// Example: imageWidth 418, icon 30×30, padHor 12 and height 72 put the icon at
				// left 376 and top 21. The hit rect is 10 px wider on each side except the right:
				// 366, 11, 408, 61.
				int left = this.imageWidth - icon.getWidth() - padHor;
				int top = b.getHeight()/2 - icon.getHeight()/2;
				c.drawBitmap(icon, left, top, null);
				
				// Clearing list 2 first stops an icon from being registered again each time the
				// title is redrawn.
				clearRowList(2);
				
				rect = new Rect();
				rect.left = left - 10;
				rect.top = top - 10;
				rect.right = icon.getWidth() + left + resourceHelper.getDimensionPixelSize(R.dimen.widget_title_margin_hor) - 10;
				rect.bottom = icon.getHeight() + top + 10;

				final WidgetTouchItem item = new WidgetTouchItem(this, left, top, rect, icon);
				
				item.setClickAction(firstSettingsAction);
				item.setActionType(1);
				frontButtons.add(item);
				
				rect = item.getHitBounds();
				// The title text then ends where the icon's hit area starts.
				right = rect.left;
			}
			
			// Title text gets 10 px of margin at top and bottom and starts at the horizontal
			// padding.
			drawTitle(b, new Rect(padHor, 10, right, b.getHeight()-10));
		
		} else {
			b = LauncherUtils.decodeResource(resources2, R.drawable.nine_patch_top_notitle_418x22);
		}
		return b;
	}
	
	Bitmap makeBackTitleBitmap() {
		boolean showTitle = shouldShowTitle();
		Bitmap b;
		if (showTitle) {
			b = Bitmap.createBitmap(imageWidth, titleBitmapHeight, Bitmap.Config.ARGB_8888);
			int padHor = resourceHelper.getDimensionPixelSize(R.dimen.widget_title_margin_hor);
			Canvas c = new Canvas(b);
			Bitmap icon = LauncherUtils.decodeResource(resources2, R.drawable.icon_settings04_30x30);

			int left = imageWidth - icon.getWidth() - padHor;
			int top = b.getHeight()/2 - icon.getHeight()/2;
			c.drawBitmap(icon, left, top, null);
			
			// Same layout as the front title, but it uses list 3, the back icon and
			// secondSettingsAction, and drawFooter fills the text area.
			clearRowList(3);
			
			Rect rect = new Rect();
			rect.left = left - 10;
			rect.top = top - 10;
			rect.right = icon.getWidth() + left + resourceHelper.getDimensionPixelSize(R.dimen.widget_title_margin_hor) - 10;
			rect.bottom = icon.getHeight() + top + 10;

			final WidgetTouchItem item = new WidgetTouchItem(this, left, top, rect, icon);
			item.setActionType(1);
			item.setClickAction(secondSettingsAction);
			backButtons.add(item);
			
			rect = item.getHitBounds();
			
			drawFooter(b, new Rect(padHor, 10, rect.left, b.getHeight()-10));
			
		} else {
			b = LauncherUtils.decodeResource(resources2, R.drawable.nine_patch_top_notitle_418x22);
		}
		return b;
	}
	
	public void onUpdate() {
		// Resizing comes before resetItemPanel and positionPanels because those read the new
		// center size.
		boolean shouldUpdate = ensureTitleVisible();
		if (hasTitleBar()) {
			resizeCenterPanel();
			resetItemPanel();
	
			if (hasBackSide())
				updateBackCenter();
			positionPanels();
			// Height is summed from the same three parts as in createWidget2.
			setHeightDp(titleBitmapHeight + centerBitmapHeight + bottomBitmapHeight);
			shouldUpdate = true;
		}
		
		if (shouldUpdate) {
			Workspace screen = getWorkspace();
			if (screen != null)
				screen.refreshElements();

		}
	}


	protected int getAvailableRows(Rect area) {
		return computeRowCount(area.height());
	}
	
	public int computeRowCount(int areaHeight) {
		// Rows that fit between title and bottom, with at least one. Example: 500 - 72 - 20 = 408,
		// and 408/72 = 5 rows. A short area gives a negative value, which becomes 1.
		int availableRows = areaHeight - titleBitmapHeight - bottomBitmapHeight;
		int count = Math.max(1, availableRows/rowHeight);
		
		return count;
	}
	
	protected int rowsFit(int rowSpace) {
		// Integer division drops the leftover; unlike computeRowCount there is no minimum, so it
		// can be 0 or negative.
		return rowSpace/rowHeight;
	}


	protected void drawTitleText(Bitmap b, Rect drawRect, String text) {
		// null or empty text draws nothing.
		if (text != null && text.length() > 0) {
			Canvas c = new Canvas(b);
			Paint paint = new Paint();
			Rect bounds = new Rect();
			
			paint.setAntiAlias(true);
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setTextSize(resourceHelper.getDimensionPixelSize(R.dimen.widget_title_font_size));
			paint.setColor(resourceHelper.getColor(R.color.widget_title_color));
			paint.setShadowLayer(0.5f, 1, 1, 0xff000000);
			
			
			final String fitText = LauncherUtils.ellipsize(text, paint, drawRect.width());
			paint.getTextBounds(fitText, 0, fitText.length(), bounds);
			// Centers the text vertically: the baseline is top + half the spare height + ascent.
			// Example: rect height 52 and text height 20 give 16; with ascent 19 the baseline is
			// top + 35.
			float leftOver = (drawRect.height() - bounds.height())/2;
			int ascent = (int) Math.ceil(-paint.ascent()); 
			c.drawText(fitText, drawRect.left, leftOver + drawRect.top + ascent, paint);
		}
	}
	

	
	/**
	 * Draws the rows of the current page and, when paged, prev/next buttons in a bottom strip.
	 * List 0 is rebuilt with the page-button hit areas.
	 */
	protected Bitmap makeRowsBitmap() {
		
		Bitmap b = Bitmap.createBitmap(imageWidth, centerBitmapHeight, Bitmap.Config.ARGB_8888);
		
		clearRowList(0);
		
		int rowCount = 0;
		int startIndex = 0;
				
		if (hasPages) {
			// Example: pageCounts [3,3,2], pageIndex 1 and rowNum 4 start at row 3 and draw 3 rows
			// (3, 4, 5), with the fourth slot left for the buttons.
			startIndex = rowsBeforePage(pageIndex);
			rowCount = getRowNum2();
			if (hasPrevNextButtons())
				rowCount--;
		} else {
			rowCount = getRowNum2();
		}

		
		
		Rect rect = new Rect();
		
		// The first rect runs from titleOffsetY down to rowHeight; each later row is that rect
		// moved down by one rowHeight.
		rect.set(0, 0 + titleOffsetY, b.getWidth(), rowHeight);

		for (int i = startIndex; i < startIndex + rowCount; i++) {
			drawRow(b, rect, i);
			rect.offset(0, rowHeight);
		}
		
		if (hasPrevNextButtons()) {
			Bitmap prev;
			
			if (hasPrevPage())
				prev = LauncherUtils.decodeResource(resources2, R.drawable.widgetbutton_prev_normal_190x60);
			else
				prev = LauncherUtils.decodeResource(resources2, R.drawable.widgetbutton_prev_disable_190x60);

			Bitmap next;
			if (hasNextPage())
				next = LauncherUtils.decodeResource(resources2, R.drawable.widgetbutton_next_normal_190x60);
			else
				next = LauncherUtils.decodeResource(resources2, R.drawable.widgetbutton_next_disable_190x60);

			
			// The strip is as tall as the prev image and sits at the bottom of the bitmap.
			rect.set(0, b.getHeight() - prev.getHeight(), 
					b.getWidth(), b.getHeight());
			Canvas c = new Canvas(b);
			// Prev is centered at a quarter of the width and next at three quarters. Example:
			// width 418 gives centers at 104 and 313.
			final int prevLeft = rect.centerX()/2 - prev.getWidth()/2;
			final int prevTop = rect.centerY() - prev.getHeight()/2;
			c.drawBitmap(prev, prevLeft, prevTop, null);
			final int nextLeft = rect.centerX() + rect.centerX()/2 - next.getWidth()/2;
			final int nextTop = rect.centerY() - next.getHeight()/2;
			c.drawBitmap(next, nextLeft, nextTop, null);

			if (hasPrevPage()) {
				// Each button's hit area is its whole half of the strip. It is added only when
				// that page exists, with action type 3 for prev and 4 for next.
				Rect hitRect = new Rect(rect.left, rect.top, rect.centerX(), rect.bottom);
				Rect img = new Rect(prevLeft, prevTop, prevLeft + prev.getWidth(), prevTop + prev.getHeight());
				WidgetTouchItem item = new WidgetTouchItem(this, hitRect, img);
				item.setActionType(3);
				addRowItem(0, item);
			}
			
			if (hasNextPage()) {
				Rect hitRect = new Rect(rect.centerX(), rect.top, rect.right, rect.bottom);
				Rect img = new Rect(nextLeft, nextTop, nextLeft + next.getWidth(), nextTop + next.getHeight());
				WidgetTouchItem item = new WidgetTouchItem(this, hitRect, img);
				item.setActionType(4);
				addRowItem(0, item);
			}
		}
		return b;
	}
	
	Bitmap makeSettingsBitmap() {
		
		// Height is the center panel's current height turned back into pixels, so it follows any
		// zoom.
		Bitmap b = Bitmap.createBitmap(imageWidth, LauncherUtils.fractionOfWidthRounded(launcher, frontCenterPanel.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		clearRowList(1);
		
		
		setPageCursor(0);
		incrementPageCursor();
		
		Rect rect = new Rect();
		rect.set(0, 0 + titleOffsetY, b.getWidth(), rowHeight);

		resourceHelper.getDimensionPixelSize(R.dimen.rg_row_v_margin);
		int padHor = resourceHelper.getDimensionPixelSize(R.dimen.rg_row_h_margin);
		
		Bitmap icon = LauncherUtils.decodeResource(resources2, R.drawable.icon_settings01_30x30);
		
		c.drawBitmap(icon, padHor, rowHeight/2 - icon.getHeight()/2, new Paint());
		
		int right = padHor + icon.getWidth();
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTextSize(resourceHelper.getDimensionPixelSize(R.dimen.rg_row_setting_font_size));
		paint.setColor(resourceHelper.getColor(R.color.widget_title_color));
		paint.setShadowLayer(0.5f, 1, 1, 0xff000000);

		Rect bounds = new Rect();

		// Shows the preferred row count when one is set (above 0), and the current count
		// otherwise.
		int paintedRows = getPrefRowNum2() > 0 ? getPrefRowNum2() : getRowNum2();
		String text = resources2.getString(R.string.rg_widget_row_setting) + " : " + String.valueOf(paintedRows);
		paint.getTextBounds(text, 0, text.length(), bounds);

		// Text starts after the icon plus padding on both sides: padHor + padHor + icon width.
		int left = padHor + right;
		c.drawText(text, left, bounds.height()/3 + rowHeight/2, paint);
		
		// The hit area covers the first row, inset 5 px on the left and right, with action type 6.
		Rect hitRect = new Rect(rect.left + 5, rect.top, rect.right - 5, rect.bottom);
		final WidgetTouchItem item = new WidgetTouchItem(this, hitRect, null);
		item.setActionType(6);
		item.setClickAction(rowSettingAction);
		addRowItem(1, item);
		
		rect.offset(0, rowHeight);
		
		// Everything below the first row is left to the subclass through drawRowAt.
		Rect dst = new Rect(0, rowHeight , b.getWidth(), b.getHeight());
		drawRowAt(b, dst, 0);
		
		return b;
	}

	protected void drawSeparator(Bitmap b, int y) {
		resourceHelper.getDimensionPixelSize(R.dimen.widget_separate_line_margin);
		// A full-width line at pixel row y.
		LauncherUtils.drawHorizontalLine(launcher, b, 0, y, b.getWidth());
	}

	/**
	 * Splits total items into per-page row counts. When paged, one row per page goes to the
	 * buttons. Example: 10 items and 4 rows give 3 per page, so [3,3,3,1]. A per-page value of
	 * zero or less, or no items, leaves the list empty.
	 */
	void initPageCountList2(int total, int perPage, List list) {
		DebugLog.debug(TAG, "[initPageCountList()] ############################## itemCount=" + total  + 
				", rowCount=" + perPage, false);
			
		if (list.size() > 0)
			list.clear();

		totalItemNum = total;
		
		if (isPaged(perPage))
			perPage--;
		
		if (perPage > 0) {
			int totalToFill = total;
			
			while (totalToFill > 0) {
				if (totalToFill > perPage) {
					totalToFill -= perPage;
					list.add(perPage);
					
				} else {
					list.add(totalToFill);
					totalToFill = 0;
					
				}
			}
		}
	}

	// Returns the page holding the given row, or the page count when the row lies beyond the last page.
	int pageIndexOfRow(int row) {
		int index;
		
		int count = 0;
		// Example: with [3,3,3,1], row 4 gives running sums 3 then 6, and 6 - 1 ≥ 4 stops at page
		// 1.
		for (index = 0; index < pageCounts.size(); index++) {
			count += ((Integer)pageCounts.get(index)).intValue();
			if (count - 1 >= row) {
				break;
			}
		}
		return index;
	}
	
	
	int rowsBeforePage(int index) {
		int rows = 0;
		// Adds up the pages before index but never counts the last page. Example: [3,3,3,1] gives
		// 6 for index 2 and 9 for any index past 3.
		if (pageCounts.size() > 0 && index != 0)
			for (int i = 0; i < index && i < pageCounts.size() - 1; i++)
				rows += ((Integer)pageCounts.get(i)).intValue();
		
		return rows;
	}
	
	
	private boolean hasNextPage() {
		// With no pages the last index is -1, so this is false.
		return lastPageIndex() > pageIndex;
	}

	private boolean hasPrevPage() {
		return pageIndex > 0;
	}

	protected void refreshPageCounts(int totalItemNum) {
		// Uses the same list object, so anything holding pageCounts sees the new counts.
		initPageCountList2(totalItemNum, getRowNum2(), pageCounts);
	}

	private int lastPageIndex() {
		return pageCounts.size() - 1;
	}
	
	/**
	 * Page counts are bounded: negative pages give 0, pages past the end give the last page's
	 * count, and an empty list gives 0.
	 */
	private int pageCountAt(int page) {
		int count = 0;
		
		if (page >= 0) {
			if (page > lastPageIndex()) {
				if (lastPageIndex() >= 0) {
					count = ((Integer)pageCounts.get(lastPageIndex())).intValue();
				}
			} else {
				count = ((Integer)pageCounts.get(page)).intValue();
			}
		}
		
		return count;
	}





	
	/*
	 * BaseElement members
	 */
	
	@Override
    public boolean isEnabled() {
        return true;
    }
	
	@Override
	protected void onCreate() {
		// The active item's highlight is hidden on both select panels before it is cancelled and
		// recycled, and the reference is then cleared.
		if (this.activeItem != null) {
			activeItem.hideItem(frontCenterSelectPanel);
			activeItem.hideItem(backSelectPanel);
			activeItem.cancel();
			activeItem.recycle();
			activeItem = null;
		}
		
		
	}
}
