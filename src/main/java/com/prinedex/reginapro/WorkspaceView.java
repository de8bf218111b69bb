/*
 * Places each child at absolute coordinates, with no grid or padding applied. Measuring gives each
 * child an exact size from its element's width and height, and layout puts its top-left corner at
 * the element's left and top. Children without a tag get a zero size at the origin. setModel
 * supplies the element list and a flag that, when on, outlines each element's rectangle in white
 * after the children are drawn. setEditMode passes edit mode on to each app widget host child.
 */
package com.prinedex.reginapro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Lays out child views at the positions and sizes stored in their element tags.
 */
public class WorkspaceView extends ViewGroup {
	private static final String tag = "WorkspaceView";
	private static final boolean debugEnabled = false;
	private boolean debugDraw;
	private ArrayList elements;
	private ReginaLauncher launcher;
	private Rect elementRect = new Rect();
	private Rect tempRect = new Rect();

	public WorkspaceView(Context context) {
		this(context, null);
	}

	public WorkspaceView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WorkspaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		debugDraw = false;
		// Clears the flag so this group's own draw pass is not skipped.
		setWillNotDraw(false);
	}

	public void setLauncher(ReginaLauncher launcher) {
		this.launcher = launcher;
	}

	public void setModel(boolean debugDraw, Workspace workspace) {
		this.debugDraw = debugDraw;
		// dispatchDraw reads this list on every debug draw.
		this.elements = workspace.getElements();
	}

	public void setEditMode(boolean editMode) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child instanceof ReginaAppWidgetHostView) {
				((ReginaAppWidgetHostView) child).handleDisplayVisibility(editMode);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		int childTop = 0;
		int childWidth = 0;
		int childHeight = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// GONE children get no layout. A tagged child with left 10, top 20, width 100 and
			// height 50 gets the bounds 10,20 to 110,70.
			if (child.getVisibility() != GONE) {
				Object tag = child.getTag();
				if (tag != null) {
					// Any non-null tag must be a BaseElement, or the cast throws.
					BaseElement baseItem = (BaseElement) tag;
					childLeft = baseItem.getLeft();
					childTop = baseItem.getTop();
					childWidth = baseItem.getWidthDp();
					childHeight = baseItem.getHeightDp();
				} else {
					childWidth = childHeight = childLeft = childTop = 0;
				}
				child.layout(childLeft, childTop, childLeft + childWidth,
						childTop + childHeight);
				DebugLog.debug(WorkspaceView.tag, "[onLayout()] childLeft=" + childLeft
						+ ", childTop=" + childTop + ", childWidth="
						+ childWidth + ", childHeight=" + childHeight, debugEnabled);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int childWidth = 0;
		int childHeight = 0;
		int childWidthSpec = 0;
		int childHeightSpec = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			Object tag = child.getTag();
			// Unlike onLayout, this measures GONE children too.
			if (tag != null) {
				BaseElement baseItem = (BaseElement) tag;
				childWidth = baseItem.getWidthDp();
				childHeight = baseItem.getHeightDp();
				childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth,
						MeasureSpec.EXACTLY);
				childHeightSpec = MeasureSpec.makeMeasureSpec(childHeight,
						MeasureSpec.EXACTLY);
			} else {
				// A spec value of 0 is mode UNSPECIFIED with size 0, so an untagged child is
				// measured without a size limit.
				childWidth = childHeight = childWidthSpec = childHeightSpec = 0;
			}
			child.measure(childWidthSpec, childHeightSpec);
		}
		// The view's own size comes from the incoming specs through the default measuring, not
		// from its children.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The children are drawn first, so the debug outlines sit on top of them.
		super.dispatchDraw(canvas);
		if (debugDraw) {
			Paint paintWhite = new Paint(Paint.ANTI_ALIAS_FLAG);
			paintWhite.setColor(Color.WHITE);
			paintWhite.setStyle(Style.STROKE);
			Paint paintRed = new Paint(Paint.ANTI_ALIAS_FLAG);
			paintRed.setColor(Color.RED);
			paintRed.setStyle(Style.STROKE);

			final int size = elements.size();
			DebugLog.debug("REFACT", "[WorkspaceView.dispatchDraw()] ELEMENT SIZE=" + size, debugEnabled);
			for (int i = 0; i < size; i++) {
				BaseElement element = (BaseElement) elements.get(i);
				if (element != null) {
					// One reusable rect serves every element, so no new Rect is made per element.
					Rect rect = this.elementRect;
					RectF rect3D = element.getRect3D();
					// rect3D holds fractional coordinates, which LauncherUtils turns into rounded
					// pixel positions using the launcher.
					rect.set(
							LauncherUtils.fractionToCenterXRounded(launcher, rect3D.left),
							LauncherUtils.fractionToCenterYRounded(launcher, rect3D.top),
							LauncherUtils.fractionToCenterXRounded(launcher, rect3D.right),
							LauncherUtils.fractionToCenterYRounded(launcher, rect3D.bottom));
					canvas.drawRect(rect, paintWhite);
				}
			}
		}
	}
}
