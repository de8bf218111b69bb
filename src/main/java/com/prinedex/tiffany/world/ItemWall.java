/*
 * Arranges a grid of AnimatedLayer items as a holder of GLGroup children: populate builds rows
 * groups of cols layers each, and orientation decides whether the groups spread along x
 * (horizontal) or y. The holder places each group through itemPosition and applyItemTransform, and
 * ItemWallAdapter textures one group per index. Touch handling, WallStepListener and
 * WallFlingListener together make the wobble: offsets follow the drag, spring back on release in
 * proportion to the last step, and settle to zero when a fling ends. Size and spacing setters only
 * recompute contentLength, so populate must run again before existing items reflect the new
 * values.
 */
package com.prinedex.tiffany.world;

import android.content.res.Resources;

/**
 * A container for a set of wobbly items.<br />
 * ItemWall lays its items out in rows, horizontally or vertically.<br />
 * 
 */
public class ItemWall extends IndexedHolder {

    private static final int DEFAULT_ROWS = 3;

    private static final int DEFAULT_COLUMNS = 3;

    private static final float DEFAULT_ITEM_WIDTH = 1.0F;

    private static final float DEFAULT_ITEM_HEIGHT = 1.0F;

    private static final float DEFAULT_SPACING = .0F;
    /**
     * default wobble strength
     */

    private static final float DEFAULT_WOBBLE = 30f;

    /**
     * Created on the first setResourceIds call and reused after that.
     */
    protected ItemWallAdapter adapter;

    /**
     * Number of groups along the orientation axis; populate swaps its arguments for vertical walls
     * so this meaning holds in both orientations.
     */
    protected int rows;

    protected int cols;

    protected int itemCount;

    /**
     * Distance between the centres of the first and last group, (rows-1)*(item extent + spacing)
     * on the orientation axis; it is negative while rows is still 0 before the first populate.
     */
    protected float contentLength;

    protected float itemWidth;

    protected float itemHeight;

    protected float spacingY;

    protected float spacingX;

    /**
     * Holds 1 or 2 once set through setOrientation.
     */
    protected int orientation;

    private static final String TAG = "TFWallHolder";

    /**
     * Item wall which align his items in horizontal direction<br />
     * <b>exmaple:</b><br />
     * |-------------------|<br />
     * |---| |---| |---|<br />
     * |---| |---| |---|<br />
     * |---| |---| |---|<br />
     * |-------------------|
     */
    public static final int ORIENTATION_HORIZONTAL = 1;

    /**
     * Item wall which align his items in vertical direction<br />
     * <b>exmaple:</b><br />
     * |-------------------|<br />
     * |---------------|<br />
     * |---------------|<br />
     * |---------------|<br />
     * |-------------------|
     */
    public static final int ORIENTATION_VERTICAL = 2;

    public static final int ORIENTATION_UNKNOWN = 0;

    /**
     * True between touch down and touch up; WallStepListener wobbles only while it is set.
     */
    protected boolean touchActive = false;

    /**
     * Absolute step distance summed during one drag; it is reset when the direction reverses and
     * on touch up.
     */
    protected float flingDistance = 0f;

    /**
     * Last step distance recorded by WallStepListener; on touch up its sign and size decide the
     * spring-back.
     */
    protected float dragOffset = 0f;

    protected boolean wobbleEnabled = false;

    protected boolean mirrorEnabled = false;

    protected float wobbleStrength = DEFAULT_WOBBLE;

    /**
     * Registered only while wobble is enabled.
     */
    private StepListener stepListener = new WallStepListener(this);

    /**
     * Registered on touch up; it removes itself once the fling animation ends.
     */
    private FlingActionListener flingListener = new WallFlingListener(this);

    /**
     * 
     * {@inheritDoc }
     */
    @Override
    public int centerIndex(int itemCount) {
        // Integer division picks the middle: 3 items give 1, 4 give 2, and 0 gives 0.
        return itemCount / 2;
    }

    /**
     * 
     * {@inheritDoc }
     */
    @Override
    protected float itemPosition(int index) {
        // Spreads indexes linearly over contentLength, from 0 for index 0 to contentLength for
        // index rows-1. For example, 3 rows with contentLength 2.4 put index 1 at 1.2. A single
        // row puts everything at 0 and avoids dividing by zero.
        return (rows > 1) ? (index * contentLength) / (rows - 1) : 0f;
    }

    /**
     * 
     * {@inheritDoc }
     */
    @Override
    protected void applyItemTransform(SceneNode item, float position, int index) {
        // Centres the span on the origin: horizontal x runs from -contentLength/2 upward, while
        // vertical y runs from +contentLength/2 downward, so index 0 sits on top.
        if (this.orientation == ORIENTATION_HORIZONTAL) {
            item.setPosition(-(contentLength * .5f) + position, .0f, .0f);
        } else {
            item.setPosition(.0f, (contentLength * .5f) - position, .0f);
        }
        // When mirroring is on, each item is offset by the negated getScrollOffset value, with
        // index 0 for horizontal walls and 1 for vertical ones.
        if (mirrorEnabled) {
            if (orientation == ORIENTATION_HORIZONTAL) {
                item.setOffset(-getScrollOffset(0), .0f);
            } else {
                item.setOffset(.0f, -getScrollOffset(1));
            }
        }
    }

    /**
     * 
     * {@inheritDoc }
     */
    @Override
    protected float itemExtent(float[] bounds, int index) {
        return (orientation == ORIENTATION_HORIZONTAL) ? -(bounds[4] - bounds[0]) : bounds[5] - bounds[1];
    }

    @Override
    protected void onTouchDown(BitmapSource source, int button, float stx, float sty) {
        // Marks the drag active so step events wobble, clears the last step and removes the fling
        // listener so an earlier fling's settle cannot fire during this drag.
        touchActive = true;

        dragOffset = 0f;

        setFlingListener((FlingActionListener) null);

        super.onTouchDown(source, button, stx, sty);
    }

    @Override
    protected void onTouchUp(BitmapSource source, float stx, float sty) {
        Logger.debug("wallDebug", "touch up");
        touchActive = false;

        flingDistance = 0f;

        // Spring-back: the sign of dragOffset gives the direction (zero counts as negative), the
        // size is clamped to 0.5, scaled to 0..1 and squared. For example, 0.25 gives elasticity
        // 0.5 and an offset of 0.25*30 = 7.5, while -0.8 clamps to elasticity 1 and gives -30.
        int factor = (dragOffset > 0f) ? 1 : -1;

        dragOffset = Math.min(Math.abs(dragOffset), 0.5f);

        float elasticity = dragOffset / 0.5f;

        if (orientation == ORIENTATION_HORIZONTAL) {

            animateScroll(factor * elasticity * elasticity * wobbleStrength, .0f, 100);

        } else {
            animateScroll(.0f, factor * elasticity * elasticity * wobbleStrength, 100);
        }

        // Arms the fling listener so the offsets ease back to zero when the fling animation ends.
        setFlingListener(flingListener);

        super.onTouchUp(source, stx, sty);
    }

    /**
     * Moves the holder's offset toward (sch, scv) and every child group's offset toward -0.7 times
     * that, so the groups lag against the holder. For example, sch 10 sends the holder to 10 and
     * each group to -7.
     */
    void animateScroll(float sch, float scv, long duration) {

        animateOffset(sch, scv, duration, 2, 2);

        for (int i = 0; i < getChildCount(); i++) {

            getChild(i).animateOffset(-sch * .7f, -scv * .7f, duration, 2, 2);
        }

    }

    public void setWobbleEnabled(boolean enabled) {
        wobbleEnabled = enabled;
        // Besides installing the listener, WallStepListener also checks wobbleEnabled itself.
        if (wobbleEnabled) {
            setStepListener(stepListener);
        } else {
            setStepListener((StepListener) null);
        }
    }

    public void setWobbleStrength(float strength) {
        wobbleStrength = strength;
    }

    public float getWobbleStrength() {
        return wobbleStrength;
    }

    public void setMirrorEnabled(boolean mirrorEnabled) {
        this.mirrorEnabled = mirrorEnabled;
    }

    /**
     * Set resources you want to set on the wall.
     * 
     * @param resources
     * @param ids
     */
    public void setResourceIds(Resources resources, int[] ids) {
        // The first call creates the adapter with start index 0, and later calls swap the values
        // in that same adapter; setAdapter runs in both cases.
        if (adapter == null) {
            adapter = new ItemWallAdapter(this, resources, ids, 0);
        } else {
            adapter.setValues(ids);
        }
        setAdapter(adapter);
    }

    public float getContentLength() {
        return contentLength;
    }

    private void updateContentLength() {
        // Uses the X spacing and width for horizontal walls and the Y spacing and height for
        // vertical ones. For example, 3 rows, width 1 and spacingX 0.5 give 2*0.5 + 2*1 = 3.0.
        float spacing = (orientation == ORIENTATION_HORIZONTAL) ? spacingX : spacingY;
        float extent = (orientation == ORIENTATION_HORIZONTAL) ? (itemWidth * (rows - 1)) : (itemHeight * (rows - 1));
        contentLength = spacing * (rows - 1) + extent;
    }

    public void setOrientation(int orientation) {
        // Any value outside 1..2, ORIENTATION_UNKNOWN included, falls back to horizontal.
        if (ORIENTATION_HORIZONTAL > orientation || ORIENTATION_VERTICAL < orientation) {
            this.orientation = ORIENTATION_HORIZONTAL;
        } else {
            this.orientation = orientation;
        }
        updateContentLength();
    }

    /**
     * Create an ItemWall with the specific sizes and spacing.
     * 
     * @param orientation orientation of the wall
     * @param itemWidth width of item.
     * @param itemHeight height of item.
     * @param spacingX horizontal spacing.
     * @param spacingY vertical spacing.
     */
    public ItemWall(int orientation, float itemWidth, float itemHeight, float spacingX, float spacingY, int rows, int cols) {
        super(false);

        // Orientation must be set first because the size, spacing and populate steps all read it,
        // and populate comes last so the items use the final size and spacing.
        setOrientation(orientation);

        setItemSize(itemWidth, itemHeight);

        setSpacingXY(spacingX, spacingY);

        populate(rows, cols);
    }

    public ItemWall() {
        this(ORIENTATION_HORIZONTAL, DEFAULT_ITEM_WIDTH, DEFAULT_ITEM_HEIGHT, DEFAULT_SPACING, DEFAULT_SPACING, DEFAULT_ROWS, DEFAULT_COLUMNS);
    }
    
    public ItemWall(int orientation) {
        this(orientation, DEFAULT_ITEM_WIDTH, DEFAULT_ITEM_HEIGHT, DEFAULT_SPACING, DEFAULT_SPACING, DEFAULT_ROWS, DEFAULT_COLUMNS);
    }
    
    public ItemWall(int orientation, float itemWidth, float itemHeight) {
        this(orientation, itemWidth, itemHeight, DEFAULT_SPACING, DEFAULT_SPACING, DEFAULT_ROWS, DEFAULT_COLUMNS);
    }
    
    public ItemWall(int orientation, float itemWidth, float itemHeight, float spacingX, float spacingY) {
        this(orientation, itemWidth, itemHeight, spacingX, spacingY, DEFAULT_ROWS, DEFAULT_COLUMNS);
    }

    /**
     * Set the item size. WARNING: this will set the content length so that it
     * needs repopulation
     * 
     * @see ItemWall#getContentLength()
     * @see ItemWall#populate(int , int)
     * @param width
     * @param height
     */
    public void setItemSize(float width, float height) {
        itemWidth = width;
        itemHeight = height;
        updateContentLength();
    }

    /**
     * To populate items with specific rows and columns
     * 
     * @param numRows
     * @param numCols
     */
    public void populate(int numRows, int numCols) {
        // Vertical walls swap the counts, so rows always counts groups and cols counts items per
        // group. For example, populate(2, 4) on a vertical wall builds 4 groups of 2.
        if (orientation == ORIENTATION_HORIZONTAL) {
            rows = numRows;
            cols = numCols;
        } else {
            rows = numCols;
            cols = numRows;
        }

        updateContentLength();

        //
        // Move the existing rows out of this holder
        //
        bindItems();

        //
        // Create rows (ie. groups)
        //
        for (int i = 0; i < rows; i++) {

            GLGroup otherRow = new GLGroup(true);

            // We want the items aligned in the row to keep groups relative
            // coordinates
            otherRow.setRelativeCoordinates(true);

            // Every group gets the same layout inside itself, and the holder spreads the groups
            // apart through applyItemTransform.
            float currentOffset = computeStartOffset();

            for (int j = 0; j < cols; j++) {

                AnimatedLayer item = new AnimatedLayer(itemWidth, itemHeight);
                item.attachTo(otherRow);

                if (orientation == ORIENTATION_HORIZONTAL) {
                    // Horizontal groups stack their items down the y axis in steps of itemHeight +
                    // spacingY, while vertical groups run along x. For example, 3 cols of height 1
                    // with no spacing land at y = 1, 0 and -1.
                    item.setPosition(.0f, currentOffset - (itemHeight + spacingY) * j, .0f);
                } else {
                    item.setPosition(currentOffset + (itemWidth + spacingX) * j, .0f, .0f);
                }
            }

            // The group is attached only after all its items are placed.
            otherRow.attachTo(this);
        }

    }

    /**
     * Returns the first item's centre so that cols items are centred on 0; both branches equal
     * (cols-1)/2 * (extent + spacing). For example, cols 4, extent 1 and spacing 0.2 give 1 + 0.1
     * + 0.5 + 0.2 = 1.8. The value is negated for vertical walls so their items run left to right.
     */
    private float computeStartOffset() {
        float spacing = (orientation == ORIENTATION_HORIZONTAL) ? spacingY : spacingX;
        float extent = (orientation == ORIENTATION_HORIZONTAL) ? itemHeight : itemWidth;
        float startOffset = .0f;
        if (cols % 2 == 0) {
            startOffset = extent * (cols / 2 - 1) + (spacing * .5f + extent * .5f);
            startOffset += spacing * (cols / 2 - 1);
        } else {
            startOffset = (spacing + extent) * (cols / 2);
        }
        return (ORIENTATION_VERTICAL == orientation) ? (startOffset * -1.0f) : startOffset;
    }

    private void bindItems() {
        // The loop counts down from the starting child count and always takes index 0, which
        // relies on attachTo removing the child from this holder.
        for (int i = getChildCount(); i > 0; i--) {
            getChild(0).attachTo(detachTarget);
        }
    }

    /**
     * Set vertical and horizontal spacing to the same value.
     * 
     * @param spacing
     */
    public void setSpacing(float spacing) {
        // As with setSpacingXY, existing items keep their old positions until populate runs again.
        spacingY = spacingX = spacing;
        updateContentLength();
    }

    /**
     * Set vertical and horizontal spacing. WARNING: this will set the content
     * length so that its needs repopulation
     * 
     * @see ItemWall#getContentLength()
     * @see ItemWall#populate(int , int)
     * @param spacingX
     * @param spacingY
     */
    public void setSpacingXY(float spacingX, float spacingY) {
        this.spacingX = spacingX;
        this.spacingY = spacingY;
        updateContentLength();
    }

    public int getOrientation() {
        // Writes ORIENTATION_UNKNOWN into the field as a side effect; setOrientation never stores
        // an out-of-range value, so this happens only when the field is assigned directly.
        if (ORIENTATION_HORIZONTAL > orientation || ORIENTATION_VERTICAL < orientation) {
            orientation = ORIENTATION_UNKNOWN;
        }
        return orientation;
    }

    public String getOrientationName() {
        String retVal = "";
        // ORIENTATION_UNKNOWN and any other value both map to the unknown name.
        switch (orientation) {
            case ORIENTATION_HORIZONTAL:
                retVal = "ORIENTATION_HORIZONTAL";
                break;
            case ORIENTATION_VERTICAL:
                retVal = "ORIENTATION_VERTICAL";
                break;
            case ORIENTATION_UNKNOWN:
            default:
                retVal = "ORIENTATION_UNKNOWN";
                break;
        }
        return retVal;
    }
}
