package com.prinedex.tiffany.world;

import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.LinkedList;

import javax.microedition.khronos.opengles.GL10;

/**
 * A scrollable, index-based layout. Its children are the items; the scroll position is the
 * current index plus a fraction (offset, -0.5..0.5). Each layout asks the subclass where an item
 * sits (itemPosition) and lets it place the item there (applyItemTransform). Touches on the items
 * drag the position; on release the scroller flings it, snaps it to an index and reports that.
 */
public abstract class IndexedHolder extends Container implements ModelPickListener {
    public static final int NO_ITEM = -1;

    protected boolean clampEnds = true;
    protected float offset;
    protected final HolderScroller scroller;
    /** Where items removed by a repopulation go; null drops them. */
    protected Container detachTarget;
    protected final LinkedList items = new LinkedList();

    // scroll state driven by the scroller (see FlingAnimation)
    final Slider slider = new Slider();
    boolean autoSettle = true;
    boolean pageSnap = true;
    int focusedIndex;
    boolean focusChanged;
    IntCallback focusListener;

    private final ViewParams camera = new ViewParams();
    private boolean circular;
    private int scrollAxis = -1;
    private int direction = 1;
    private float itemSpacing = 1f;
    private boolean interactive = true;
    private boolean clipping = true;
    private int current;
    private int count = -1;
    private int visibleCount;
    private float velocity;
    private ItemGroup adapter;
    /** The item each slot shows, so that a slot is bound again only when its item changes. */
    private final SparseIntArray bound = new SparseIntArray();
    private final ArrayList<IntCallback> listeners = new ArrayList<IntCallback>();
    private IntCallback shiftListener;
    private StepListener stepListener;
    private FlingActionListener flingListener;
    private float touchX, touchY;
    private long touchTime;
    private float pixelsPerItem;
    private Handler handler;
    private ObjectList modelList;
    private ToggleListener toggleListener;

    public IndexedHolder() {
        this(false);
    }

    public IndexedHolder(boolean circular) {
        this.circular = circular;
        scroller = new HolderScroller(this);
    }

    /** The slot of the current item among visibleCount shown items. */
    public abstract int centerIndex(int visibleCount);

    /** Where item index sits, from the current index. */
    protected abstract float itemPosition(int index);

    protected abstract void applyItemTransform(SceneNode node, float position, int index);

    /** The screen extent of one item step, from the item's projected corners [0..3] and [4..7]. */
    protected float itemExtent(float[] projected, int index) {
        return projected[4] - projected[0];
    }

    protected void prepareItems(SceneNode item, int index) {
    }

    protected void releaseItem(SceneNode item, int index) {
    }

    protected void resetLayout(int count) {
    }

    public float getItemSize() {
        return itemSpacing;
    }

    public void setItemSpacing(float spacing) {
        itemSpacing = spacing;
        invalidate();
    }

    /** Drags move along this screen axis (0 x, 1 y); -1 takes the larger of the two. */
    public void setScrollAxis(int axis) {
        scrollAxis = axis;
    }

    /** 1 scrolls forward on a drag to the left or up, -1 the other way. */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    /** Layout already follows every change at the next frame; switching it on lays out now. */
    public void setAutoLayout(boolean autoLayout) {
        if (autoLayout) {
            invalidate();
        }
    }

    public ViewParams getCamera() {
        return camera;
    }

    /** The holder's own offset (see animateOffset) along axis. */
    public float getScrollOffset(int axis) {
        return ((SceneNode) this).offset[axis];
    }

    /** The holder's origin on the given world axis. */
    public float getAbsolutePosition(int axis) {
        return worldMatrix[12 + axis];
    }

    public void setModelList(ObjectList list) {
        modelList = list;
        list.setOwner(this);
        rearrange();
    }

    public ObjectList getModelList() {
        return modelList;
    }

    /** Makes the model list's nodes the items, in its order. */
    public void rearrange() {
        if (modelList == null) {
            return;
        }
        for (Object o : items.toArray()) {
            if (!modelList.getList().contains(o)) {
                removeChild((SceneNode) o);
            }
        }
        for (int i = 0; i < modelList.size(); i++) {
            SceneNode node = (SceneNode) modelList.get(i);
            if (indexOf(node) != i) {
                addChild(i, node);
            }
        }
    }

    /** Told every frame whether the holder is still moving. */
    public void setToggleListener(ToggleListener listener) {
        toggleListener = listener;
    }

    @Override
    void drawNode(GL10 gl, int dt) {
        super.drawNode(gl, dt);
        if (toggleListener != null) {
            toggleListener.onToggle(isAnimating());
        }
    }

    /** The last item. */
    public SceneNode getLast() {
        return items.isEmpty() ? null : (SceneNode) items.getLast();
    }

    /** The item at the current index. */
    public SceneNode getCurrentModel() {
        // with an adapter the current item sits in the centre slot (see layoutChildren)
        return getChild(adapter != null ? centerIndex(getChildCount()) : current);
    }

    @Override
    public void addChild(int index, SceneNode child) {
        super.addChild(index, child);
        items.remove(child);
        items.add(indexOf(child), child);
        // items without their own pick listener are dragged through the holder
        if (child instanceof BitmapSource && ((BitmapSource) child).pickListener == null) {
            ((BitmapSource) child).setPickListener(this);
        }
        prepareItems(child, indexOf(child));
    }

    @Override
    public void removeChild(SceneNode child) {
        int index = indexOf(child);
        super.removeChild(child);
        if (index >= 0) {
            items.remove(child);
            releaseItem(child, index);
        }
    }

    public void removeItems(LinkedList list) {
        for (Object o : list.toArray()) {
            removeChild((SceneNode) o);
        }
        resetLayout(getItemCount());
    }

    public void setAdapter(ItemGroup adapter) {
        this.adapter = adapter;
        resetLayout(getItemCount());
        invalidate();
    }

    public int getItemCount() {
        if (count >= 0) {
            return count;
        }
        if (adapter != null) {
            return adapter.getCount();
        }
        return getChildCount();
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    public int getVisibleCount() {
        return visibleCount > 0 ? visibleCount : getItemCount();
    }

    public void setVisibleCount(int visibleCount) {
        this.visibleCount = visibleCount;
        invalidate();
    }

    public boolean isCircular() {
        return circular;
    }

    public void setCircular(boolean circular) {
        this.circular = circular;
        invalidate();
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    /** With clipping on, items outside the shown window round the current index are hidden. */
    public void setClipping(boolean clipping) {
        this.clipping = clipping;
        invalidate();
    }

    public int getCurrentIndex() {
        return current;
    }

    public float getScrollPosition() {
        return offset;
    }

    public void setScrollPosition(float fraction) {
        scrollTo(current + fraction);
    }

    public HolderScroller getAnimator() {
        return scroller;
    }

    public float getVelocity() {
        return velocity;
    }

    public void setVelocity(float velocity) {
        this.velocity = velocity;
    }

    /** Wraps index into 0..count-1 for circular holders; others get it unchanged. */
    public int wrapIndex(int index) {
        int n = getItemCount();
        if (!circular || n == 0) {
            return index;
        }
        return ((index % n) + n) % n;
    }

    /** Jumps (or, when animate is set and the scroller is animated, glides) to index. */
    public void setCurrentPage(int index, boolean animate) {
        if (animate && scroller.isAnimated()) {
            scroller.animateTo(nearest(index), scroller.getSnapDuration());
            scroller.start();
        } else {
            scroller.stop();
            scrollTo(index);
            settle();
        }
    }

    /** Glides to index over ms. */
    public void scrollToPage(int index, int ms) {
        scroller.animateTo(nearest(index), ms);
        scroller.start();
    }

    /** The scroll position showing index nearest to the current one (circular holders go round). */
    private float nearest(int index) {
        float pos = getAbsoluteScroll();
        int n = getItemCount();
        if (!circular || n == 0) {
            return index;
        }
        float d = ((index - pos) % n + n) % n;
        return pos + (d > n / 2f ? d - n : d);
    }

    /** Drags the scroll position by delta (in item sizes). */
    public void scrollBy(float delta) {
        float step = delta * scroller.getSpeed() / getItemSize();
        scrollTo(current + offset + step);
    }

    /** Sets the absolute scroll position; the current index follows its nearest whole value. Reports each step and index. */
    void scrollTo(float position) {
        int n = getItemCount();
        if (!circular && clampEnds && n > 0) {
            // just below n - 0.5, which would round to n, one past the last item
            position = Math.max(-0.5f, Math.min(Math.nextAfter(n - 0.5f, 0), position));
        }
        float step = position - (current + offset);
        int index = Math.round(position);
        offset = position - index;
        index = wrapIndex(index);
        if (index != current) {
            int shift = index - current;
            current = index;
            if (shiftListener != null) {
                shiftListener.onIndex(shift);
            }
            if (focusListener != null) {
                focusListener.onIndex(index);
            }
        }
        super.invalidate();
        if (stepListener != null && step != 0f) {
            stepListener.onStep(step);
        }
    }

    float getAbsoluteScroll() {
        return current + offset;
    }

    /** Makes the current index the focused one and reports it to the index listeners. */
    void settle() {
        focusedIndex = current;
        focusChanged = true;
        postFocusChanged();
    }

    IndexedHolder getCoverFlow(int column) {
        return this;
    }

    int getCurrentColumn() {
        return 0;
    }

    /** Lays the items out again where they are; invalidate() also binds each slot to its item again. */
    public void refresh() {
        super.invalidate();
    }

    @Override
    public void invalidate() {
        bound.clear();
        super.invalidate();
    }

    void postFocusChanged() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        if (focusListener != null) {
            handler.post(new RefreshTask(this));
        }
        for (IntCallback l : listeners) {
            handler.post(new IndexReport(l, focusedIndex));
        }
    }

    public void addListener(IntCallback listener) {
        listeners.add(listener);
    }

    public void setIndexCallback(IntCallback callback) {
        focusListener = callback;
    }

    public void setShiftListener(IntCallback listener) {
        shiftListener = listener;
    }

    public void setStepListener(StepListener listener) {
        stepListener = listener;
    }

    public void setFlingListener(FlingActionListener listener) {
        flingListener = listener;
    }

    void notifyFlingEnd() {
        if (flingListener != null) {
            flingListener.onAnimationEnd(this);
        }
    }

    @Override
    public boolean isAnimating() {
        return super.isAnimating() || !scroller.isFinished();
    }

    /** Whether item index is in the shown window round the current index. */
    public boolean isItemVisible(int index) {
        if (visibleCount <= 0) {
            return true;
        }
        int rel = relativeIndex(index);
        int first = -centerIndex(visibleCount);
        int last = first + visibleCount - 1;
        // while scrolling, the neighbour on the side being scrolled to also shows
        return rel >= first + (offset < 0 ? -1 : 0) && rel <= last + (offset > 0 ? 1 : 0);
    }

    private int relativeIndex(int index) {
        int rel = index - current;
        int n = getItemCount();
        if (circular && n > 0) {
            rel = ((rel % n) + n) % n;
            if (rel > n / 2) {
                rel -= n;
            }
        }
        return rel;
    }

    @Override
    protected void layoutChildren() {
        rearrange();
        int n = getChildCount();
        // with an adapter the children are slots round the current item; else they are the items
        int first = adapter != null ? current - centerIndex(n) : 0;
        for (int i = 0; i < n; i++) {
            SceneNode node = getChild(i);
            int index = adapter != null ? i : current + relativeIndex(i);
            if (adapter != null) {
                int item = wrapIndex(first + i);
                if (bound.get(i, Integer.MIN_VALUE) != item) {
                    bound.put(i, item);
                    adapter.arrange(new NodeAttachment(node), item);
                }
            } else if (clipping && !isItemVisible(i)) {
                node.setVisible(false);
                continue;
            }
            node.setVisible(true);
            // the offset moves each item part of the way to its neighbour's place
            float p = itemPosition(index);
            if (offset > 0) {
                p += offset * (itemPosition(index - 1) - p);
            } else if (offset < 0) {
                p += -offset * (itemPosition(index + 1) - p);
            }
            node.setPosition(0f, 0f, 0f);
            node.setRotation(0f, 0f, 0f, false);
            applyItemTransform(node, p, index);
            camera.apply(node);
        }
    }

    protected void onTouchDown(BitmapSource src, int index, float x, float y) {
        scroller.stop();
        scroller.restoreActive();
        slider.setSliding(true);
        touchX = x;
        touchY = y;
        touchTime = SystemClock.uptimeMillis();
        velocity = 0f;
        float[] box = new float[8];
        projectItem(src, box);
        pixelsPerItem = itemExtent(box, index);
        if (pixelsPerItem == 0f) {
            pixelsPerItem = scrollAxis == 1 ? box[5] - box[1] : box[4] - box[0];
        }
    }

    protected void onTouchUp(BitmapSource src, float x, float y) {
        slider.setSliding(false);
        int dt = (int) Math.max(1, SystemClock.uptimeMillis() - touchTime);
        // a disabled scroller lets go without a fling
        if (scroller.active && Math.abs(velocity) > scroller.getMinVelocity()) {
            scroller.updateFling(dt);
        } else {
            scroller.snap();
        }
    }

    /** Writes the screen points (pixels) of src's lower-left and upper-right corners into box. */
    private void projectItem(SceneNode src, float[] box) {
        float[] corner = { -src.getWidth() / 2, -src.getHeight() / 2, 0f, 1f, src.getWidth() / 2, src.getHeight() / 2, 0f, 1f };
        float[] m = new float[16];
        float[] mvp = new float[16];
        System.arraycopy(src.worldMatrix, 0, m, 0, 16);
        if (scene != null) {
            SceneNode eye = scene.getCamera();
            eye.update();
            float[] view = new float[16];
            Matrix.invertM(view, 0, eye.localMatrix, 0);
            Matrix.multiplyMM(mvp, 0, view, 0, src.worldMatrix, 0);
            Matrix.multiplyMM(m, 0, scene.viewport.matrix, 0, mvp, 0);
        }
        for (int i = 0; i < 8; i += 4) {
            Matrix.multiplyMV(box, i, m, 0, corner, i);
            float w = box[i + 3] != 0f ? box[i + 3] : 1f;
            int width = scene != null ? scene.viewport.width : 1;
            int height = scene != null ? scene.viewport.height : 1;
            box[i] = (box[i] / w + 1f) / 2f * width;
            box[i + 1] = (1f - box[i + 1] / w) / 2f * height;
        }
    }

    private void drag(float x, float y) {
        boolean alongX = scrollAxis == 0 || scrollAxis < 0 && Math.abs(x - touchX) >= Math.abs(y - touchY);
        float along = (alongX ? x - touchX : y - touchY) * direction;
        if (pixelsPerItem == 0f || along == 0f) {
            return;
        }
        float step = along / pixelsPerItem;
        long now = SystemClock.uptimeMillis();
        // velocity in item steps per frame, against the drag as the fling expects it
        velocity = -step / Math.max(1, now - touchTime) * 16f;
        touchX = x;
        touchY = y;
        touchTime = now;
        scrollBy(step * getItemSize());
    }

    // the scene reports a touch down as onPickEnd, each drag step as onPickFull and the lift as onPickStart
    @Override
    public boolean onPickEnd(BitmapSource model, int userCode, float x, float y) {
        if (!interactive) {
            return false;
        }
        onTouchDown(model, indexOf(model), x, y);
        return true;
    }

    @Override
    public boolean onPickFull(BitmapSource model, int userCode, float lastX, float lastY, float x, float y, int result) {
        if (!interactive || !slider.isSliding()) {
            return false;
        }
        drag(x, y);
        return true;
    }

    @Override
    public boolean onPickStart(BitmapSource model, int userCode, float x, float y) {
        if (!slider.isSliding()) {
            return false;
        }
        onTouchUp(model, x, y);
        return true;
    }

    @Override
    public boolean onPickMove(BitmapSource model, int userCode, float x, float y) {
        return false;
    }

    @Override
    public boolean onPickHover(BitmapSource model, int userCode, float x, float y) {
        return false;
    }

    /** Tells one index listener the settled index. */
    static class IndexReport implements Runnable {
        private final IntCallback listener;
        private final int index;

        IndexReport(IntCallback listener, int index) {
            this.listener = listener;
            this.index = index;
        }

        @Override
        public void run() {
            listener.onIndex(index);
        }
    }
}
