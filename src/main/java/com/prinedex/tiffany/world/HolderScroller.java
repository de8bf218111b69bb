package com.prinedex.tiffany.world;

/**
 * Moves an IndexedHolder's scroll position: flings set up through FlingAnimation run frame by
 * frame with a decelerating velocity; glides (animateTo, scrollBy, start(ms)) run for a time with
 * an ease-out. When the motion stops the position snaps to the nearest index (if snapping is on)
 * and the holder reports that index.
 */
public class HolderScroller extends FlingAnimation {
    private static final float EPSILON = 0.001f;

    private final IndexedHolder holder;
    private float speed = 1f;
    private float friction = 1f;
    private int snapDuration = 150;
    private boolean elastic;
    private int elasticDuration = 150;
    private boolean animated = true;
    private boolean suspended;
    private float from;
    private float to;
    private Animation2 extra;

    public HolderScroller(IndexedHolder holder) {
        super(holder, holder);
        this.holder = holder;
    }

    @Override
    public boolean begin() {
        from = startPosition = holder.getAbsoluteScroll();
        return true;
    }

    @Override
    public void applyFrame() {
        if (getFrameCount() >= 0) {
            float v = velocity + distance * friction;
            // friction may stop the fling before its last frame; it never turns it back
            velocity = v * velocity > 0 ? v : 0f;
            holder.scrollTo(holder.getAbsoluteScroll() + velocity);
        } else {
            float t = 1f - progress();
            holder.scrollTo(from + (to - from) * (1f - t * t));
        }
    }

    @Override
    public boolean step() {
        if (getFrameCount() < 0) {
            holder.scrollTo(to);
        }
        snap();
        return true;
    }

    /** Glides to the nearest index (when snapping) or back inside the ends, else settles and reports. */
    void snap() {
        float pos = holder.getAbsoluteScroll();
        float target = holder.pageSnap ? Math.round(pos) : pos;
        int n = holder.getItemCount();
        boolean outside = !holder.isCircular() && n > 0 && (target < 0 || target > n - 1);
        if (outside) {
            target = Math.max(0, Math.min(n - 1, Math.round(target)));
        }
        if (Math.abs(target - pos) > EPSILON) {
            animateTo(target, outside && elastic ? elasticDuration : snapDuration);
            start();
            return;
        }
        holder.scrollTo(target);
        tickOnce();
        holder.notifyFlingEnd();
    }

    @Override
    public void start() {
        super.start();
        if (extra != null) {
            holder.addAnimation(extra);
            extra.start();
        }
    }

    /** Settles to the nearest index over ms. */
    public void start(int ms) {
        animateTo(Math.round(holder.getAbsoluteScroll()), ms);
        start();
    }

    /** Glides velocity * ms (in item sizes) over ms. */
    public void start(float velocity, int ms) {
        scrollBy(velocity * ms, ms);
        start();
    }

    public void animateTo(float position, int ms) {
        setRunning(false);
        from = holder.getAbsoluteScroll();
        to = position;
        setDuration(ms);
    }

    /** Sets up a glide by distance (in item sizes) over ms; while suspended it is queued. */
    public void scrollBy(float distance, int ms) {
        float steps = distance * speed / holder.getItemSize();
        if (suspended) {
            pendingSteps += steps;
            return;
        }
        animateTo(holder.getAbsoluteScroll() + steps, ms);
    }

    @Override
    public void setSuspended(boolean suspended) {
        super.setSuspended(suspended);
        this.suspended = suspended;
        if (!suspended && pendingSteps != 0f) {
            float steps = pendingSteps;
            pendingSteps = 0f;
            animateTo(holder.getAbsoluteScroll() + steps, duration);
            start();
        }
    }

    public void resetPending() {
        pendingSteps = 0f;
    }

    /** Goes back to where the last run started, over ms. */
    public void rewind(int ms) {
        float back = startPosition;
        animateTo(back, ms);
        start();
    }

    /** How far the current run has moved the position. */
    public float getDistance() {
        return holder.getAbsoluteScroll() - startPosition;
    }

    /** Ends the run where it would stop (with none running, where it is); notify also settles and reports, as a run's end does. */
    public void finish(boolean notify) {
        float end = getFrameCount() >= 0 || isFinished() ? Math.round(holder.getAbsoluteScroll()) : to;
        stop();
        holder.scrollTo(end);
        if (notify) {
            tickOnce();
            post(new ListenerNotifier(this, this));
        }
    }

    public void reset() {
        stop();
        pendingSteps = 0f;
        holder.setVelocity(0f);
        holder.scrollTo(holder.getCurrentIndex());
    }

    public void setAnimation(Animation2 animation) {
        extra = animation;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    float getSpeed() {
        return speed;
    }

    public void setFriction(float friction) {
        this.friction = friction;
    }

    public void setSnapping(boolean snapping, int ms) {
        holder.pageSnap = snapping;
        snapDuration = ms;
    }

    int getSnapDuration() {
        return snapDuration;
    }

    public void setElastic(boolean elastic, int ms) {
        this.elastic = elastic;
        elasticDuration = ms;
        holder.clampEnds = !elastic;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    boolean isAnimated() {
        return animated;
    }
}
