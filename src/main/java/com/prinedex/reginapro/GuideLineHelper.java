/*
 * Computes snapping guides for placing elements on the workspace and draws them on a Canvas. The
 * first getInstance call builds the single instance from that launcher's screen size, shortcut
 * metrics and launcher element top; later calls return it unchanged. It keeps x positions for the
 * two side insets and the four column centres, and y positions for the top and bottom insets. The
 * find methods pick the first point that matches a touch x or a rect, and the draw methods draw a
 * line through it. isInside and clampToBounds test rects against the inner or outer bounds, and
 * shift them to fit.
 */
package com.prinedex.reginapro;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;

public class GuideLineHelper {
	
	private static final String LOG_TAG = "ReginaGuideLine";
	private static final int COLUMN_COUNT = 4;
	private ReginaLauncher launcher;
	private ResourceHelper prefs;

	
	/**
	 * Each point carries one coordinate: x for the side inset lines and columns, y for the top and
	 * bottom lines; the other coordinate is 0.
	 */
	private ArrayList horizontalPoints = new ArrayList();
	private ArrayList verticalPoints = new ArrayList();
	private ArrayList columnPoints = new ArrayList();
	private Point centerPoint = new Point();
	/**
	 * Pixel size of the scope dimension; getScope and getScopeValue both return it.
	 */
	private float scope;
	
	/**
	 * L/R 공간 여백 (배율)
	 */
	private static final float SIDE_DIVISOR = 14.0f;
	/**
	 * T/B 공간 여백 (배율)
	 */
	private static final float TOP_DIVISOR = 30.0f;
	/**
	 * 아이콘 주변 레이아웃 (전체 스크린 비교 배율)
	 */
	private static final float TEXT_WIDTH_RATIO = 0.25f;
	private static final float MARGIN_RATIO = 0.025f;
	
	
	
	/**
	 * Set in initPoints; leftInset and topInset also fix the inner bounds.
	 */
	private int leftInset;
	private int topInset;
	private int columnCount;
	/**
	 * touchTolerance is the shortcut width, halved when matching side lines; hitTolerance is a
	 * quarter of one column width, used for column matching.
	 */
	private int touchTolerance;
	private int hitTolerance;
	private int guideOffset;
	private int rectMargin;
	


	/**
	 * 안내선을 표시하기 위한 기준 여백
	 */
	private Rect innerBounds = new Rect();
	/**
	 * The same top and bottom as the inner bounds, but spanning the full screen width.
	 */
	private Rect outerBounds = new Rect();
	
	
	
	
	
	private static final float STROKE_WIDTH_1 = 2.1f;
	private static final float STROKE_WIDTH_2 = 2.1f;
	private static final float STROKE_WIDTH_3 = 2.1f;
	private static final float STROKE_WIDTH_4 = 2.1f;
	private static final float STROKE_WIDTH_5 = 2.1f;
	private static final float STROKE_WIDTH_6 = 2.1f;
	private static final float STROKE_WIDTH_7 = 2.1f;
	/**
	 * Built by the first getInstance call and never replaced.
	 */
	private static GuideLineHelper instance = null;
	


	/**
	 * initPoints must run before the bounds are set, because it computes the insets they use.
	 */
	private void initBounds() {
		
		scope = prefs.getDimensionPixelSize(R.dimen.workspace_element_guide_line_scope);
		
		initPoints();
		initTolerance();
		
		
		int screenWidth = LauncherUtils.getScreenWidth(launcher);
		// The usable area ends at the top of the launcher element, less the top inset.
		int elementHeight = launcher.getLauncherElement().getTop();
		
		innerBounds.set(leftInset, topInset, screenWidth - leftInset, elementHeight - topInset);
		outerBounds.set(0, topInset, screenWidth, elementHeight - topInset);
	}
	
	private void initPoints() {
		
		// TODO Spec에 의거하여 값을 constant로 처리
		columnCount = 4;
		
		int screenWidth = LauncherUtils.getScreenWidth(launcher);
		int screenHeight = LauncherUtils.getUsableScreenHeight(launcher);
		
		
		touchTolerance = ShortcutIconMaker.getInstance(launcher).getShortcutWidth();
		
		// Example: width 480 gives leftInset 34, column width (480 - 68) / 4 = 103, and
		// hitTolerance 25.
		leftInset = (int) (screenWidth / SIDE_DIVISOR);
		topInset = (int) (screenHeight / TOP_DIVISOR);
		
		int widthSpace = (screenWidth - leftInset * 2) / columnCount;
		hitTolerance = (int) (widthSpace * TEXT_WIDTH_RATIO);
		
		// The lists are appended to, so this depends on running only once, through the
		// constructor.
		horizontalPoints.add(new Point(leftInset, 0));
		horizontalPoints.add(new Point(screenWidth - leftInset, 0));
		int height = launcher.getLauncherElement().getTop();
		verticalPoints.add(new Point(0, topInset));
		verticalPoints.add(new Point(0, height - topInset));
		
		for (int i = 0; i < columnCount; i++) {
			// Column centres for the example above: 86, 189, 292 and 395.
			int x = (i + 1) * widthSpace + leftInset - widthSpace/2;
			columnPoints.add(new Point(x, 0));
		}
		centerPoint.set(screenWidth/2, 0);

		
	}
	

	
	private void initTolerance() {
		int screenHeight = LauncherUtils.getUsableScreenHeight(launcher);
		guideOffset = ShortcutIconMaker.getInstance(launcher).getTotalHeight();
		// Example: usable height 800 gives a 20-pixel margin for the marks around a rect.
		rectMargin = (int) (screenHeight * MARGIN_RATIO);
	}

	private Paint createPaint(int color, float width) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(color);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(width);
		return p;
	}
	
	
	private void drawGreenVerticalGuide(Canvas canvas, Point point) {
		
		int bottom = LauncherUtils.getUsableScreenHeight(launcher);

		Paint p = createPaint(Color.GREEN, STROKE_WIDTH_1);
		// Runs from the point's y (0) down to the bottom of the usable screen height.
		canvas.drawLine(point.x, point.y, point.x, bottom, p);
	}
	
	
	private void drawBlueVerticalGuide(Canvas canvas, Point point) {
		
		int bottom = LauncherUtils.getUsableScreenHeight(launcher);
		Paint p = createPaint(Color.rgb(0, 153, 255), STROKE_WIDTH_1);
		canvas.drawLine(point.x, point.y, point.x, bottom, p);
	}

	private void drawGreenHorizontalGuide(Canvas canvas, Point point) {
		
		int right = LauncherUtils.getScreenWidth(launcher);

		Paint p = createPaint(Color.GREEN, STROKE_WIDTH_1);
		canvas.drawLine(point.x, point.y, right, point.y, p);
	}
	
	/**
	 * Returns the first point in list order whose x is within the tolerance, inclusive, or null
	 * when none matches.
	 */
	private Point findHorizontalPointWithin(int x, int hitTolerance) {
		int count = horizontalPoints.size();
		for (int i = 0; i < count; i++) {
			Point p = (Point) horizontalPoints.get(i);
			if (Math.abs(p.x - x) <= hitTolerance) {
				return p;
			}
		}
		return null;
	}
	
	public Point findHorizontalPointNear(int x) {
		return findHorizontalPointWithin(x, touchTolerance / 2);
	}

	public Point findVerticalPointFor(Rect bounds) {
		
		int count = verticalPoints.size();
		for (int i = 0; i < count; i++) {
			Point p = (Point) verticalPoints.get(i);
			// Matches a line whose y lies within the rect's vertical span, edges included.
			if (Math.abs(p.y - bounds.centerY()) <= bounds.height() / 2) {
				return p;
			}
		}
		return null;		
	}

	public Point findColumnPointNear(int x) {
		
		int count = columnPoints.size();
		
		for (int i = 0; i < count; i++) {
			Point p = (Point) columnPoints.get(i);
			if (Math.abs(p.x - x) <= hitTolerance) {
				return p;
			}
		}
		return null;
	}
	
	public Point getColumnPoint(int i) {
		// Valid indices are 0 to 3; others throw IndexOutOfBoundsException.
		return (Point)columnPoints.get(i);
	}
	
	public Point getCenterPoint() {
		return centerPoint;
	}

	
	private GuideLineHelper(ReginaLauncher launcher) {
		this.launcher = launcher;
		prefs = ResourceHelper.getInstance(launcher);
		initBounds();
	}
	
	/**
	 * The launcher argument is used only on the first call.
	 */
	public static GuideLineHelper getInstance(ReginaLauncher launcher) {
		
		if (instance == null) {
			instance = new GuideLineHelper(launcher);
		}
		return instance;

	}
	public float getScope() {
		return scope;
	}

	public float getScopeValue() {
		return scope;
	}
	
	public void drawVerticalGuideAt(Canvas canvas, int x) {
		
		Point p = findHorizontalPointNear(x);
		if (p != null) {
			drawGreenVerticalGuide(canvas, p);
		}
	}
	
	public void drawVerticalGuideWithin(Canvas canvas, int x, int hit) {
		Point p = findHorizontalPointWithin(x, hit);
		if (p != null) {
			drawGreenVerticalGuide(canvas, p);
		}
	}
	
	public void drawBlueGuideAt(Canvas canvas, int x) {
		
		Point p = findColumnPointNear(x);
		if (p != null) {
			drawBlueVerticalGuide(canvas, p);
		}
	}
	
	

	
	/**
	 * The side-inset guide and the column guide are found independently, so either, both or
	 * neither may be drawn.
	 */
	public void drawAllGuidesAt(Canvas canvas, int x) {
		drawVerticalGuideAt(canvas,  x);
		drawBlueGuideAt(canvas,  x);
	}
	
	public void drawRectPlaceholder(Canvas canvas, Rect bounds) {
	}
	
	public void drawHorizontalGuideFor(Canvas canvas, Rect area) {
		Point p = findVerticalPointFor(area);
		if (p != null) {
			drawGreenHorizontalGuide(canvas, p);
		}		
	}

	/**
	 * Draws bars rectMargin above and below the area, spanning its width, each joined to the
	 * area's edge by a stem at the centre x.
	 */
	public void drawRectCornerMarks(Canvas canvas, Rect area) {
		Paint p = createPaint(Color.RED, STROKE_WIDTH_2);
		
		// top
		canvas.drawLine(area.left, area.top - rectMargin, area.right, area.top - rectMargin, p);
		canvas.drawLine(area.centerX(), area.top - rectMargin, area.centerX(), area.top, p);
		// bottom
		canvas.drawLine(area.left, area.bottom + rectMargin, area.right, area.bottom + rectMargin, p);
		canvas.drawLine(area.centerX(), area.bottom + rectMargin, area.centerX(), area.bottom, p);		
	}

	
	public void drawYellowFrame(Canvas canvas, Rect bounds) {
		
		Paint p = createPaint(Color.YELLOW, STROKE_WIDTH_5);
		canvas.drawRect(bounds, p);
	}

	public void drawGreenFrame(Canvas canvas, Rect bounds) {
		
		Paint p = createPaint(Color.GREEN, STROKE_WIDTH_6);
		canvas.drawRect(bounds, p);
	}
	
	public void drawYellowVerticalLine(Canvas canvas, int x) {
		canvas.drawLine(x, 0, x, LauncherUtils.getUsableScreenHeight(launcher), createPaint(Color.YELLOW, STROKE_WIDTH_7));
	}
	
	public void drawYellowHorizontalLine(Canvas canvas, int y) {
		canvas.drawLine(0, y, LauncherUtils.getScreenWidth(launcher), y, createPaint(Color.YELLOW, STROKE_WIDTH_7));
	}
	
	public void drawWhiteFrame(Canvas canvas, Rect bounds) {
		Paint p = createPaint(Color.WHITE, STROKE_WIDTH_7);
		canvas.drawRect(bounds, p);
	}

	public void drawCenterLine(Canvas canvas) {
		Paint p = createPaint(Color.YELLOW, STROKE_WIDTH_7);
		int centerX = getCenterPoint().x;
		canvas.drawLine(centerX, 0, centerX, LauncherUtils.getUsableScreenHeight(launcher), p);
	}
	
	/**
	 * A rect wider than the inner bounds is judged against the full-width outer bounds.
	 */
	public boolean isInside(Rect bounds) {
		
		if (bounds.width() > innerBounds.width()) {
			return outerBounds.contains(bounds);
		}
		return innerBounds.contains(bounds);
		
	}
	
	/**
	 * Returns a new rect that is moved, never resized. Left and top are checked first, then right
	 * and bottom, so a rect larger than the bounds ends aligned to the right or bottom edge.
	 * Example: with inner left 34, a rect at left 20 shifts right by 14.
	 */
	public Rect clampToBounds(Rect bounds) {
		
		Rect targetBounds = new Rect(bounds);
		Rect boundsToUse = innerBounds;

		if (bounds.width() > innerBounds.width()) {
			boundsToUse = outerBounds;
		}

		if (targetBounds.left < boundsToUse.left) {
			targetBounds.offset(boundsToUse.left - targetBounds.left, 0);
		}
		
		if (targetBounds.top < boundsToUse.top) {
			targetBounds.offset(0, boundsToUse.top - targetBounds.top);
		}
		
		if (targetBounds.right > boundsToUse.right) {
			targetBounds.offset(-(targetBounds.right - boundsToUse.right), 0);
		}
		
		if (targetBounds.bottom > boundsToUse.bottom) {
			targetBounds.offset(0, -(targetBounds.bottom - boundsToUse.bottom));
		}
		
		return targetBounds;
	}

	
	/**
	 * Returns the helper's own Rect, so changing it changes later isInside and clampToBounds
	 * results.
	 */
	public Rect getInnerBounds() {
		
		return innerBounds;
	}
	
}
