/*
 * Draws a row of numbered page panels inside one GL holder group and marks the current page by
 * turning its panel 180 degrees about the Y axis. Each panel has a normal texture in slot 0 and a
 * selected one in slot 1. Cell size comes from the number background drawable, and the holder
 * slides left by whole rows to show the current page's row. setPageCount adds, drops and
 * re-centres panels. moveIndicator turns the old panel back and the new one forward, and on long
 * jumps it steps through the panels in between via serialRotateIndicator.
 */
package com.prinedex.reginapro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.AnimatedLayer;
import com.prinedex.tiffany.world.BitmapSource;
import com.prinedex.tiffany.world.GLGroup;
import com.prinedex.tiffany.world.ItemListener;
import com.prinedex.tiffany.world.SceneNode;

public class AppListIndicator extends BaseElement {

    static final String LOG_TAG = "AppListIndicator";
    static final boolean DEBUG = false;

    public static final int START_ANGLE = 0;
    public static final int ROTATE_ANGLE = 180;
    public static final int ANIM_DURATION = 200;

    private static final float DEFAULT_SCALE = 1.0f;
    private static final int DEFAULT_DURATION = 200;

    private int mInnerMargin;
    private int mCellWidth;
    private int mCellHeight;
    private int mCellPadding;
    /**
     * mPageNum is the panel count and mCurrentPage is the page whose panel is turned; mNextPage is
     * the wrapped target of the latest moveIndicator call.
     */
    private int mPageNum;
    private int mCurrentPage;
    private int mNextPage;
    /**
     * Target page and per-step duration of a stepped rotation, both set by moveIndicator.
     */
    int mPendingPage;
    long mRotateDuration;
    private int mPerRow;
    /**
     * Index of the row the holder is scrolled to; row n covers pages n*mPerRow up to
     * (n+1)*mPerRow-1.
     */
    private int mCurrentRow;
    private float mTopOffset;

    private GLGroup mHolder = new GLGroup();

    /**
     * One touch listener is shared by all panels, while serialRotateIndicator moves the rotation
     * listener from panel to panel.
     */
    ItemListener mTouchListener = new IndicatorTouchListener(this);
    ActionListener mRotationListener = new RotateFinishListener(this);

    public AppListIndicator(ReginaLauncher context, int pageNum) {
        super(context);
        int width = LauncherUtils.getScreenWidth(launcher);
        int height = LauncherUtils.getUsableScreenHeight(launcher);

        mHolder.name = "AppList Indicator Holder";

        resourceHelper = ResourceHelper.getInstance(launcher);
        mInnerMargin = resourceHelper.getDimensionPixelSize(R.dimen.appindicator_inner_margin);
        // Both cell sizes take the drawable's intrinsic width plus the inner margin, one pixel
        // more for width and one less for height, so width 40 and margin 4 give a 45 by 43 cell.
        mCellWidth = resourceHelper.getDrawable(R.drawable.app_list_numbg_30x29).getIntrinsicWidth() + 1 + mInnerMargin;
        mCellHeight = resourceHelper.getDrawable(R.drawable.app_list_numbg_30x29).getIntrinsicWidth() - 1 + mInnerMargin;
        mCellPadding = resourceHelper.getDimensionPixelSize(R.dimen.appindicator_padding);
        // Whole cells that fit after one leading padding, each cell taking its width plus padding:
        // width 480, padding 10 and cell 45 give 470 / 55 = 8.
        mPerRow = (width - mCellPadding) / (mCellWidth + mCellPadding);
        // Vertical place of the holder is half the usable height less the top margin, converted to
        // scene units.
        mTopOffset = LauncherUtils.toWidthRatio(launcher, (height / 2) - resourceHelper.getDimensionPixelSize(R.dimen.appindicator_top_margin));
        mPageNum = pageNum;
        mCurrentPage = 0;
        mNextPage = 1;
        mCurrentRow = 0;

        // Create page items
        int x = getPageX(mPageNum);
        for (int i = 0; i < mPageNum; ++i) {
            AnimatedLayer img = createPanel(x, i);
            img.setItemListener(mTouchListener);
            img.attachTo(mHolder);
            children.add(img);
        }

        mHolder.setPosition(0, mTopOffset, 0);
        children.add(mHolder);
    }

    /**
     * Builds one panel for a page: a layer of cell size placed by getPanelX and recorded in
     * children. The caller attaches it to the holder.
     */
    public AnimatedLayer createPanel(int baseX, int index) {
        AnimatedLayer img = new AnimatedLayer(
                LauncherUtils.toWidthRatio(launcher, mCellWidth),
                LauncherUtils.toWidthRatio(launcher, mCellHeight));

        img.name = "AppList Indicator Panel";
        img.setItemListener(mTouchListener);
        children.add(img);

        img.setWrapping(false);
        Bitmap selected = createSelectedBitmap(index);
        Bitmap normal = createNormalBitmap(index);

        // Each bitmap is recycled only when setTexture returns true.
        if (img.setTexture(0, normal)) {
            normal.recycle();
        }
        if (img.setTexture(1, selected)) {
            selected.recycle();
        }
        img.setPosition(getPanelX(baseX, index), 0, 0);
        return img;
    }

    /**
     * Returns the shift that centres a row of index panels, capped at a full row. With step 55
     * (cell 45, padding 10), 3 panels give 55, placing them at -55, 0 and 55. 4 panels give 55 +
     * 22 + 5 = 82, placing them at -82, -27, 28 and 83.
     */
    public int getPageX(int index) {
        if (index <= mPerRow) {
            if (index % 2 == 0) {
                final int center = (index - 2) / 2;
                return (mCellWidth + mCellPadding) * center + (mCellWidth / 2 + mCellPadding / 2);
            } else {
                final int middle = (index - 1) / 2;
                return (mCellWidth + mCellPadding) * middle;
            }
        } else {
            return getPageX(mPerRow);
        }
    }

    private float getPanelX(int baseX, int index) {
        return LauncherUtils.toWidthRatio(launcher, -baseX + (mCellWidth + mCellPadding) * index);
    }

    /**
     * Shifts the holder left one full row width per row. With 8 per row and step 55, row 1 sits at
     * -440 pixels before conversion.
     */
    private void moveToPage(int index, boolean animate) {
        float x = getPageOffset(mPerRow) * -index;
        mCurrentRow = index;
        if (animate) {
            mHolder.moveTo(x, mTopOffset, 0, DEFAULT_DURATION);
        } else {
            mHolder.setPosition(x, mTopOffset, 0);
        }
    }

    /**
     * Existing panels are moved to the new centring, then new ones are created or surplus ones
     * removed. After that the current page, row and turned panel are brought in line with the new
     * count.
     */
    public void setPageCount(int count) {
        if (count > mPageNum) { /* Add Item */
            // Create page items
            int x = getPageX(count);
            for (int i = 0; i < count; ++i) {
                BitmapSource obj = null;

                if (i < mPageNum) {
                    obj = (BitmapSource) mHolder.getChild(i);
                    obj.setPosition(getPanelX(x, i), 0, 0);
                } else {
                    obj = createPanel(x, i);
                    obj.attachTo(mHolder);
                }
            }

        } else if (count < mPageNum) { /* Remove item */
            BitmapSource obj = null;

            int x = getPageX(count);
            for (int i = 0; i < count; ++i) {
                obj = (BitmapSource) mHolder.getChild(i);
                obj.setPosition(getPanelX(x, i), 0, 0);
            }

            // Removes from the highest index down, so the lower children keep their indices while
            // others are detached.
            for (int i = mPageNum - 1; i >= count; --i) {
                obj = (BitmapSource) mHolder.getChild(i);
                if (obj != null) {
                    children.remove(obj);
                    obj.detachFrom(mHolder);
                }
            }
        }

        mPageNum = count;

        // Clamps the current page into range, and to 0 when no pages are left.
        if (mCurrentPage >= mPageNum) {
            mCurrentPage = mPageNum - 1;
        }
        if (mPageNum == 0) {
            mCurrentPage = 0;
        }

        // Row of the current page: page 9 with 8 per row is row 1, and the holder jumps there
        // without animation.
        final int pageNo = mCurrentPage / mPerRow;
        if (pageNo != mCurrentRow) {
            moveToPage(pageNo, false);
        }

        rotatePanel(mCurrentPage, ROTATE_ANGLE);
    }

    private float getPageOffset(int page) {
        return LauncherUtils.toWidthRatio(launcher, (mCellWidth + mCellPadding) * page);
    }

    // Moves the indicator to the given page, scrolling the row and rotating the panels.
    public void moveIndicator(int page) {
        if (page != mCurrentPage) {
            final int pageNo = page / mPerRow;
            if (pageNo != mCurrentRow) {
                moveToPage(pageNo, true);
            }

            // Wraps the target into range: page 10 with 8 panels gives 2.
            mNextPage = page % mPageNum;

            DebugLog.debug(LOG_TAG, "moveIndicator - newPageIndex : " + page + ", mPageNum : " + mPageNum
                    + ", mNextPageIndex" + mNextPage, false);
            // While the holder is visible, jumps of more than one page step through the panels in
            // between, each step lasting 200 / distance ms, so a 5-page jump takes 40 ms a step.
            // Otherwise both panels snap to their angles at once.
            if (Math.abs(mCurrentPage - mNextPage) > 1) {
                if (mHolder.isVisible()) {
                    mPendingPage = mNextPage;
                    mRotateDuration = DEFAULT_DURATION / Math.abs(mCurrentPage - mNextPage) ;
                    serialRotateIndicator(mCurrentPage, mPendingPage, mRotateDuration);
                } else {
                    rotatePanel(mCurrentPage, START_ANGLE);
                    rotatePanel(mNextPage, ROTATE_ANGLE);
                    mCurrentPage = mNextPage;
                }
            } else {
                rotatePanel(mCurrentPage, START_ANGLE);
                rotatePanel(mNextPage, ROTATE_ANGLE);
                mCurrentPage = mNextPage;
            }
        }
    }

    // Rotates one panel step from current toward destPage.
    void serialRotateIndicator(int current, int destPage, long duration) {
        DebugLog.debug(LOG_TAG, "serialRotateIndicator - start = " + current + ", end = " + destPage, false);
        // Equal pages end the sequence by making mNextPage current.
        if (Math.abs(destPage - current) < 1) {
            mCurrentPage = mNextPage;
        } else {
            final int next;
            if (destPage - current > 0) {
                next = current + 1;
            } else if (destPage - current < 0) {
                next = current - 1;
            } else  {
                mCurrentPage = mNextPage;
                return;
            }

            final int pages = mHolder.getChildCount();
            // Only the panel turning forward carries the rotation listener. mCurrentPage moves to
            // next at once, before the animation ends, and an out-of-range step changes nothing.
            if (next >= 0 && next < pages) {
                final BitmapSource child = (BitmapSource) mHolder.getChild(current);
                final BitmapSource mPendingChild = (BitmapSource) mHolder.getChild(next);
                child.setActionListener((ActionListener) null);
                mPendingChild.setActionListener(mRotationListener);

                child.rotateTo(START_ANGLE, 0, duration, 0, 0);
                mPendingChild.rotateTo(ROTATE_ANGLE, 0, duration, 0, 0);

                mCurrentPage = next;
            }
        }
    }

    /**
     * Turns the panel about the Y axis, skipping a missing panel or one already at that angle.
     */
    public void rotatePanel(int index, float angle) {
        final BitmapSource child = (BitmapSource) mHolder.getChild(index);
        if (child != null && child.getRotation(0) != angle) {
            child.setRotation(angle, 0, 1, 0);
        }
    }

    /**
     * Draws the selected background offset by half the inner margin plus one pixel, then the
     * 1-based page number in white 20-pixel text, centred horizontally with its baseline 8 pixels
     * below the cell middle.
     */
    private Bitmap createSelectedBitmap(int index) {
        Bitmap emptyBitmap = Bitmap.createBitmap(mCellWidth, mCellHeight, Bitmap.Config.ARGB_8888);
        Canvas cas = new Canvas(emptyBitmap);
        Paint p = new Paint();
        p.setAntiAlias(true);

        cas.drawBitmap(((BitmapDrawable) resourceHelper.getDrawable(R.drawable.app_list_numbg_select_30x29)).getBitmap(),
                mInnerMargin/2 + 1, mInnerMargin/2 + 1, p);

        p.setColor(android.graphics.Color.WHITE);
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(20);
        cas.drawText(Integer.toString(index + 1), mCellWidth/2, mCellHeight/2 + 8, p);

        return emptyBitmap;
    }

    /**
     * Same layout as the selected texture, but on the normal background.
     */
    private Bitmap createNormalBitmap(int index) {
        Bitmap emptyBitmap = Bitmap.createBitmap(mCellWidth, mCellHeight, Bitmap.Config.ARGB_8888);
        Canvas cas = new Canvas(emptyBitmap);
        Paint p = new Paint();
        p.setAntiAlias(true);

        cas.drawBitmap(((BitmapDrawable) resourceHelper.getDrawable(R.drawable.app_list_numbg_30x29)).getBitmap(),
                mInnerMargin/2 + 1, mInnerMargin/2 + 1, p);

        p.setColor(android.graphics.Color.WHITE);
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(20);
        cas.drawText(Integer.toString(index + 1), mCellWidth / 2, mCellHeight/2 + 8, p);
        return emptyBitmap;
    }

    public GLGroup getHolder() {
        return mHolder;
    }

    @Override
    public void refreshLauncher() {

    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public Bitmap createBitmap(int type) {
        return null;
    }

    @Override
    public SceneNode getRootObject() {
        return mHolder;
    }

    /**
     * Searches the holder's subtree, while canHandleTouch checks only the root list.
     */
    @Override
    public boolean containsObject(SceneNode obj) {
        if (mHolder.findChild(obj) != null) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean canHandleTouch(SceneNode obj) {
        return children.contains(obj);
    }
}
