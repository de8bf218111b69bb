/*
 * Arranges indexed items around a ring. Each item's position is its index distance from the
 * current index as a fraction of the count. That fraction becomes a rotation of 360° times the
 * position, with the item pushed out by the radius. A radius tween and a sine pulse can change
 * this over time. Both are registered through addAnimation and count toward isAnimating and item
 * visibility.
 */
package com.prinedex.tiffany.world;

public class CircularHolder extends IndexedHolder {
    private static final String logTag = "TFCircularHolder";

    protected float radius;
    /**
     * Depth used by the current item when the scroll is at rest. At a scroll of ±0.5 it reaches
     * radius instead.
     */
    protected float baseRadius;

    protected CircularFloatTween moveTween;
    protected CircularSineLoopTask pulseTask;

    public CircularHolder() {
        this(1.0f);
    }

    public CircularHolder(float radius) {
        this.radius = radius;
        this.baseRadius = radius;
    }

    public CircularHolder(float radius, boolean circular) {
        super(circular);

        this.radius = radius;
        this.baseRadius = radius;
    }

    @Override
    public int centerIndex(int count) {
        return (count - 1) / 2;
    }

    @Override
    protected void prepareItems(SceneNode node, int index) {
        node.needsUpdate = true;
    }

    @Override
    protected void releaseItem(SceneNode node, int index) {
    }

    @Override
    protected float itemPosition(int itemIndex) {
        // With 8 items and current index 2, index 4 gives 0.25, which is a 90° turn in
        // applyItemTransform.
        return ((float) (itemIndex - getCurrentIndex()) / getItemCount());
    }

    @Override
    protected void applyItemTransform(SceneNode node, float position, int index) {
        // circle

        float r = node.height / 2;
        float h = radius;
        
        // While a pulse runs, r changes by up to ±0.1 from a sine of progress plus position, so
        // neighbouring items move out of phase.
        if (pulseTask != null && !pulseTask.isFinished())
            r += 0.1f * pulseTask.sineValue(position);
        
        if (index == getCurrentIndex()) {
            // The current item blends from baseRadius to radius as it scrolls away. For example, a
            // scroll of 0.25 gives s = 0.5 and h = 0.5·baseRadius + 0.5·radius.
            float scrollPos = getScrollPosition() * 2;
            
            if (scrollPos < 0)
                scrollPos = -scrollPos;

            float start = (1-scrollPos)*baseRadius;
            float end = scrollPos*radius;
            h = start + end;
        }

        node.translate(0, r, h);
        node.setRotation(360.0f * position, 0);
    }

    @Override
    protected float itemExtent(float[] projection, int itemIndex) {
        // Extent is the negated projected distance between entries 0 and 4.
        return -(projection[4] - projection[0]);
    }

    @Override
    public boolean isAnimating() {
        return super.isAnimating()
                || (moveTween != null && !moveTween.isFinished())
                || (pulseTask != null && !pulseTask.isFinished());
    }

    @Override
    public boolean isItemVisible(int index) {
        boolean result = super.isItemVisible(index);

        // An item that a running animation reports at that index counts as visible, even when the
        // base class says it is not.
        if (moveTween != null && moveTween.isVisibleAt(index))
            result = true;

        if (pulseTask != null && pulseTask.isVisibleAt(index))
            result = true;

        return result;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public float getRadius() {
        return radius;
    }

    public void animateRadius(float radius) {
        animateRadiusTo(radius, 1000);
    }

    public void animateRadiusTo(float radius, int duration) {
        // The tween is created once and reused. setTarget takes the current radius as the start
        // before the duration is set and the tween restarts.
        if (moveTween == null) {
            moveTween = new CircularFloatTween(this);
        }

        moveTween.setActive(true);
        moveTween.setTarget(radius);
        moveTween.setDuration(duration);
        moveTween.start();
        addAnimation(moveTween);

        invalidate();
    }

    public void startPulse(int repeatCount) {
        if (pulseTask == null) {
            pulseTask = new CircularSineLoopTask(this);
        }
        pulseTask.setActive(true);
        pulseTask.setRepeatCount(repeatCount);
        pulseTask.setDuration(repeatCount);
        pulseTask.start();
        addAnimation(pulseTask);

        invalidate();
    }

    public void stopPulse() {
        // Clearing looped stops step from restarting the task before stop is called.
        pulseTask.looped = false;
        pulseTask.stop();
        
        invalidate();
    }
    
    public float getBaseRadius() {
        return baseRadius;
    }

    public void setBaseRadius(float baseRadius) {
        this.baseRadius = baseRadius;
        invalidate();
    }
}
