package com.prinedex.tiffany.world;

/**
 * This class holds properties and listener related to fling, and provides
 * convenience methods to setup the fling.
 */
public abstract class FlingAnimation extends Animation2 {

    /**
     * world supplies the scene, slider and focus state. The canvas passed as target receives the
     * animation and is what getWorld returns.
     */
    final IndexedHolder world;

    // Current Status values
    protected float startPosition;
    protected float velocity;
    protected float distance;
    protected float remainder;
    protected float pendingSteps;

    // Option values
    protected float flingScale = 1.0f;
    protected boolean active = true;
    protected boolean defaultActive = true; // value restored by restoreActive()
    protected int duration = 200;
    private static final float DEFAULT_MIN_VELOCITY = 0.05f;
    protected float minVelocity = DEFAULT_MIN_VELOCITY;
    protected float defaultRate = 0.004f;

    public FlingAnimation(IndexedHolder world, Container canvas) {
        super();
        this.world = world;
        this.target = canvas;
    }

    /**
     * Starts the fling animation with the given number of items.
     *
     * @param items
     */
    public void flingItems(int items) {
        flingItemsDefault(items);
        start();
        getWorld().refresh();
    }

    /**
     * Starts the fling animation with the given fling steps.
     *
     * @param steps is a vector that represents direction and steps for flinging
     * @param duration is the duration of fling operation
     */
    public void flingSteps(int steps, int duration) {
        flingStepsInFrames(steps, duration);
        start();
        getWorld().refresh();
    }

    /**
     * Starts the fling animation with the given speed and fling steps.
     *
     * @param steps is a vector that represents direction and steps for flinging
     * @param speed is a speed per frame(not time) to use for flinging
     */
    public void flingWithSpeed(int steps, float speed) {
        flingStepsAtSpeed(steps, speed);
        start();
        getWorld().refresh();
    }

    /**
     * Starts the fling animation with a given initial velocity and fling distance
     *
     * @param velocity is an initial velocity for flinging
     * @param distance is desired distance to fling
     */
    public void flingByDistance(float velocity, float distance) {
        flingWithVelocityDistance(velocity, distance);
        start();
        getWorld().refresh();
    }

    /**
     * Starts the fling animation with a given initial velocity and duration
     *
     * @param velocity is an initial velocity for flinging
     * @param duration is the duration of fling operation
     */
    public void flingDistanceOverFrames(float velocity, int duration) {
        flingWithDuration(velocity, duration);
        start();
        getWorld().refresh();
    }

    /**
     * Starts the fling animation.
     */
    @Override
    public void start() {
        synchronized (ReginaScene.class) {
            super.start();
            ((Container)this.target).addAnimation((Animation2)this);
            // Rendering is requested only when the world is attached to a scene.
            if (world.scene != null) {
                world.scene.requestRender();
            }
        }
    }

    /**
     * Stops the fling animation and dequeue itself from the animation queue.
     */
    @Override
    public void stop() {
        synchronized (ReginaScene.class) {
            // Sliding is cleared before the base stop and before the removal from the canvas.
            world.slider.setSliding(false);
            super.stop();

            ((Container)this.target).removeAnimation(this);
        }
    }

    /**
     * Update the fling status.
     *
     * Continues the fling while the world moves faster than the minimum velocity,
     * otherwise settles the world and ends the fling.
     *
     * @return true if the fling continues.
     */
    public boolean updateFling(int timeDelta) {
        boolean needMore = true;
        synchronized (ReginaScene.class) {
            float velocity = getWorld().getVelocity();
            // A zero timeDelta always reaches the settle branch, which is how tickOnce ends the
            // fling.
            if (Math.abs(velocity) > minVelocity && timeDelta != 0) {
                // For example, canvas velocity 0.5, flingScale 1 and timeDelta 20 give -0.05 and a
                // distance of -0.0025. flingByDistance restarts the animation with these.
                float newVelocity = -velocity * flingScale * 2f / (float) timeDelta;
                setRunning(false);
                flingByDistance(newVelocity, newVelocity / timeDelta);
            } else {
                /* Settle pages */
                {
                    // Page snapping moves focus to the focused index of the current column's cover
                    // flow.
                    if (world.autoSettle && world.pageSnap) {
                        int idx = world.getCoverFlow(world.getCurrentColumn()).getCurrentIndex();
                        world.focusedIndex = idx;
                        world.focusChanged = true;
                        world.postFocusChanged();
                    }
                }

                getWorld().setVelocity(0f);
                getWorld().refresh();
                // actionType 1 is reported only when a listener is set and the slider is not
                // sliding. Sliding is cleared after the check.
                if (getActionListener() != null && !world.slider.isSliding()) {
                    actionType = 1;
                    notifyAction(this);
                }
                world.slider.setSliding(false);
                needMore = false;
            }
        }
        return needMore;
    }

    /**
     * Ends the fling and settles the world.
     *
     * @return always false.
     */
    public boolean tickOnce() {
        return updateFling(0);
    }

    /**
     * Scale the fling animation.
     *
     * This scale is applied to the velocity when updateFling continues the fling.
     */
    public void setFlingScale(float scale) {
        synchronized (ReginaScene.class) {
            this.flingScale = scale;
        }
    }

    /**
     * Set the enable status of the fling animation
     */
    public void setEnabled(boolean state) {
        synchronized (ReginaScene.class) {
            // Also updates defaultActive, so restoreActive returns to this value. setActive
            // changes active only until then.
            active = state;
            defaultActive = active;
        }
    }

    public void setActive(boolean state) {
        active = state;
    }

    protected void restoreActive() {
        active = defaultActive;
    }

    public void setEnabledAndDuration(boolean enabled, int duration) {
        synchronized (ReginaScene.class) {
            // setEnabled takes the same lock again, which Java's reentrant monitors allow.
            setEnabled(enabled);
            this.duration = duration;
        }
    }

    /**
     * Sets up the fling with the given initial velocity and duration
     *
     * @param velocity is an initial velocity to be set immediately
     * @param duration is the duration for the fling operation
     */
    public void flingWithDuration(float velocity, int duration) {
        synchronized (ReginaScene.class) {
            setRunning(false);
            this.velocity = velocity;
            // With no distance, the fling runs for duration frames at the given velocity.
            distance = 0f;
            setFrameCount(duration);
        }
    }

    /**
     * Returns the number of frames needed to go from start to end at the given velocity.
     */
    protected float solveFrames(float start, float end, float velocity) {
        return (end - start) / velocity;
    }

    protected float positionAtTime(float startPos, float velocity, float time) {
        return startPos + velocity * time;
    }

    protected float positionWithAcceleration(float startPos, float velocity, float acceleration, float time) {
        // For example, start 0, velocity 2, acceleration -0.5 and time 4 give 8 - 4 = 4.
        return startPos + velocity * time + (acceleration * time * time / 2f);
    }

    /**
     * Sets up the fling with velocity and distance
     *
     * @param velocity is an initial velocity to be set immediately
     * @param distance is desired distance to fling
     */
    public void flingWithVelocityDistance(float velocity, float distance) {
        synchronized (ReginaScene.class) {
            setRunning(false);
            this.velocity = velocity;
            this.distance = distance;
            // The distance is made to point against the velocity.
            if ((this.velocity > 0f && this.distance > 0f) || (this.velocity < 0f && this.distance < 0f)) {
                this.distance = -this.distance;
            }
            // The frame count is -velocity / distance after the sign fix. Velocity -0.05 and
            // distance -0.0025 make the distance 0.0025, giving 20 frames. For the restart from
            // updateFling with a positive timeDelta, this equals timeDelta.
            setFrameCount((int) (solveFrames(velocity, 0f, this.distance) + 0.5f));
        }
    }

    /**
     * Set the default speed for default fling
     *
     * @param rate
     */
    public void setDefaultRate(float rate) {
        synchronized (ReginaScene.class) {
            defaultRate = rate;
        }
    }

    /**
     * Flings the given number of items at the default rate.
     *
     * @param items
     */
    public void flingItemsDefault(int items) {
        // At the default rate of 0.004, one item takes 250 frames.
        flingStepsAtSpeed(items, defaultRate);
    }

    /**
     * Fling the container so that the items slide over the given number of frames.
     *
     * @param itemCount
     * @param frames
     */
    public void flingStepsInFrames(int itemCount, int frames) {
        // For example, 3 items over 60 frames gives speed 0.05, which flingDistanceAtSpeed turns
        // back into 60 frames.
        flingStepsAtSpeed(itemCount, Math.abs((float) itemCount / frames));
    }

    /**
     * Fling with constant speed and list steps
     *
     * @param itemCount
     * @param speed
     */
    public void flingStepsAtSpeed(int itemCount, float speed) {
        flingDistanceAtSpeed(itemCount, speed);
    }

    /**
     * Enables sliding animations with the given flinging distance.
     *
     * @param distance
     */
    public void flingDistanceDefault(float distance) {
        flingDistanceAtSpeed(distance, defaultRate);
    }

    /**
     * Fling with constant frames
     *
     * @param distance How much to move
     * @param duration at the given duration
     */
    public void flingDistanceInFrames(float distance, int duration) {
        flingDistanceAtSpeed(distance, Math.abs(distance / duration));
    }

    /**
     * Enables sliding animations with the given flinging distance and velocity.
     * The frames still left of a running fling are added to the new one.
     *
     * @param distance The distance to fling
     * @param speed The speed to start fling with
     */
    public void flingDistanceAtSpeed(float distance, float speed) {
        synchronized (ReginaScene.class) {
            int duration = 0;
            // Frames left from an unfinished fling are added to the new count.
            if (!isFinished()) {
                duration = getFrameCount() - getCurrentFrame();
            }
            setRunning(false);
            // speed is taken as a magnitude and its sign comes from distance. distance is not
            // stored, only turned into frames: distance -3 at 0.004 gives velocity -0.004 and 750
            // frames.
            velocity = speed;

            this.distance = 0f;

            // velocity should match with distance sign
            if (distance < 0) {
                velocity= -velocity;
            }
            setFrameCount(duration + (int)(distance / velocity + 0.5f));
        }
    }

    public IndexedHolder getWorld() {
        synchronized (ReginaScene.class) {
            return (IndexedHolder)this.target;
        }
    }

    public void setMinVelocity(float min) {
        // Zero or negative values restore the default of 0.05.
        if (min > 0) {
            minVelocity = min;
        } else {
            minVelocity = DEFAULT_MIN_VELOCITY;
        }
    }

    public float getMinVelocity() {
        return minVelocity;
    }
}
