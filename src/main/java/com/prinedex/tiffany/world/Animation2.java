package com.prinedex.tiffany.world;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * An animation stepped once per frame by the Container it is added to. applyFrame() runs every
 * frame until the duration (ms) or frame count is reached, then step() ends the run; step() may
 * call start() again to loop.
 */
public abstract class Animation2 {
    static Handler handler;

    protected Object target;
    protected AnimatorListener listener;
    protected int actionType;

    private boolean running;
    private boolean stepping;
    private boolean enabled = true;
    private int duration;
    private int frameCount = -1;
    private int currentFrame;
    private long startTime;
    private long suspendedAt = -1;

    public abstract boolean begin();

    public abstract boolean step();

    public abstract void applyFrame();

    public void start() {
        synchronized (ReginaScene.class) {
            currentFrame = 0;
            startTime = SystemClock.uptimeMillis();
            if (suspendedAt >= 0) {
                suspendedAt = startTime;
            }
            running = begin();
            // a restart from step() continues the same run for the listener
            if (running && !stepping) {
                post(new ListenerNotifyRunnable(this, this));
            }
        }
    }

    public void stop() {
        running = false;
    }

    /** Called by the owning Container each frame; false once the animation has ended. */
    boolean update() {
        synchronized (ReginaScene.class) {
            if (!running) {
                return false;
            }
            if (suspendedAt >= 0) {
                return true;
            }
            currentFrame++;
            if (!isFinished()) {
                if (enabled) {
                    applyFrame();
                }
                return true;
            }
            running = false;
            stepping = true;
            step();
            stepping = false;
            if (running) {
                return true;
            }
            post(new ListenerNotifier(this, this));
            return false;
        }
    }

    void post(Runnable r) {
        if (listener == null) {
            return;
        }
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(r);
    }

    /** Holds the animation where it is; resuming continues from there. */
    public void setSuspended(boolean suspended) {
        long now = SystemClock.uptimeMillis();
        if (suspended && suspendedAt < 0) {
            suspendedAt = now;
        } else if (!suspended && suspendedAt >= 0) {
            startTime += now - suspendedAt;
            suspendedAt = -1;
        }
    }

    /** Milliseconds since the last start. */
    public int getElapsed() {
        return (int) (SystemClock.uptimeMillis() - startTime);
    }

    /** True when not running, or when the run has reached its duration or frame count. */
    public boolean isFinished() {
        if (!running) {
            return true;
        }
        if (frameCount >= 0) {
            return currentFrame >= frameCount;
        }
        return progress() >= 1f;
    }

    public float progress() {
        if (frameCount >= 0) {
            return frameCount == 0 ? 1f : Math.min(1f, (float) currentFrame / frameCount);
        }
        if (duration <= 0) {
            return 1f;
        }
        return Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) duration);
    }

    public void setRunning(boolean running) {
        this.running = running;
        if (!running) {
            currentFrame = 0;
        }
    }

    public void setActive(boolean active) {
        enabled = active;
    }

    public boolean isVisibleAt(int index) {
        return enabled && running;
    }

    public void setDuration(int ms) {
        duration = ms;
        frameCount = -1;
    }

    public void setFrameCount(int frames) {
        frameCount = frames;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public int getCurrentFrame() {
        return currentFrame;
    }

    public void setListener(AnimatorListener listener) {
        this.listener = listener;
    }

    /** The ActionListener of the animated node, told when the animation has done its action. */
    public ActionListener getActionListener() {
        return target instanceof SceneNode ? ((SceneNode) target).actionListener : null;
    }

    public void notifyAction(Animation2 source) {
        ActionListener l = getActionListener();
        if (l != null) {
            l.onAction((SceneNode) source.target);
        }
    }
}
