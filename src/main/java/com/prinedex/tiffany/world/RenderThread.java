/*
 * Runs the GL render loop on its own thread, using TFView.RENDER_LOCK both as the monitor for all
 * shared flags and as the keeper of EGL context ownership. Public methods called from other
 * threads set flags under that lock, call notifyAll and usually wait for the loop's answer through
 * started, renderRequestedSeen, sizeUpdated or exited. The loop waits under the lock until
 * shouldRender holds and it has a context and a surface, then leaves the lock to create the
 * surface, call the Renderer's surface and draw callbacks and swap buffers. On exit it releases
 * the surface and context and reports the thread exited to the lock.
 */
package com.prinedex.tiffany.world;

import javax.microedition.khronos.opengles.GL10;

class RenderThread extends Thread {

    /**
     * The loop's copy of renderRequested; requestRenderAndWait waits for it to change. While it is
     * true, shouldRender is false and any surface is released.
     */
    private boolean renderRequestedSeen;

    private boolean renderRequested;

    /**
     * Requests one frame when renderMode is 0; it is cleared after a frame that is not the first
     * one after a size change.
     */
    private boolean drawPending = true;

    /**
     * Set by the loop when it sees the paused state and cleared on resume; onPause and onResume
     * wait for these changes.
     */
    private boolean started;

    /**
     * Set through the lock's releaseThread when run ends; every waiting method stops waiting once
     * it is set.
     */
    boolean exited;

    private boolean hasEglContext;

    private boolean hasSurface;

    private boolean quit;

    /**
     * Set after the first frame following a size change has been drawn and swapped; setSize and
     * onSurfaceCreated wait for it.
     */
    private boolean sizeUpdated;

    private boolean running;

    private int width = 0;

    private int height = 0;

    /**
     * 1 renders whenever possible and 0 renders only when drawPending is set; setRenderMode
     * accepts only these values.
     */
    private int renderMode = 1;

    private EglHelper eglHelper;

    /**
     * Set by the lock when another thread wants the context; the loop reads and clears it.
     */
    private boolean releaseRequested;

    private Renderer renderer;

    final TFView view;

    RenderThread(TFView theView, Renderer r){
        super();
        this.view = theView;
        renderer = r;
    }

    @Override
    public void run() {

        // The finally block runs even after an exception, so waiters always see exited and other
        // threads can take the context.
        setName("Tiffany Renderer " + getId());

        try {
            renderLoop();
        }
        catch (InterruptedException e) {
            // interrupted: leave the render loop
        } finally {
            TFView.RENDER_LOCK.releaseThread(this);
        }
    }

    private void releaseSurface() {
        // The flag guard makes repeated calls harmless.
        if (hasSurface) {
            hasSurface = false;
            eglHelper.destroySurface();
        }
    }

    private void releaseEglContext() {
        if(hasEglContext){
            // The helper is finished before ownership goes back to the lock.
            eglHelper.finish();
            hasEglContext = false;
            TFView.RENDER_LOCK.releaseEglContext(this);
        }
    }

    private void renderLoop() throws InterruptedException {

        eglHelper = new EglHelper(view);

        hasEglContext = false;
        hasSurface = false;

        // The wants* flags carry work decided under the lock into the unlocked part, and they
        // persist across passes, so a failed surface creation is retried.
        boolean wantsEglContext = false;
        boolean wantsSurface = false;
        boolean wantsSurfaceChanged = false;
        boolean sizeChanged = false;
        boolean doRenderNotification = false;
        boolean swapError = false;
        boolean released = false;
        int w = 0;
        int h = 0;
        Runnable event = null;
        // Keeps the last surface's GL; onIdle may receive null before any surface exists.
        GL10 gl = null;

        try {
            while (true) {
                synchronized (TFView.RENDER_LOCK) {
                    while (true) {
                        // Checked first so an exit request overrides every other state; the return
                        // goes through the finally below and then through run's finally.
                        if (quit) {
                            return;
                        }

                        // Acknowledges a change of renderRequested so requestRenderAndWait can
                        // return.
                        if (renderRequestedSeen != renderRequested) {
                            renderRequestedSeen = renderRequested;
                            TFView.RENDER_LOCK.notifyAll();
                        }
                        // Setting released makes the next acquire attempt skip once, so a context
                        // just handed over is not grabbed back in the same pass.
                        if (releaseRequested) {
                            releaseSurface();
                            releaseEglContext();
                            released = true;
                            releaseRequested = false;
                        }
                        // A failed swap discards the surface and context, and later passes create
                        // both again.
                        if (swapError) {
                            releaseSurface();
                            releaseEglContext();
                
                            swapError = false;
                        }
                        // While a render request is in effect the surface is dropped, and the
                        // context too whenever canUseMultipleContexts returns true.
                        if (hasSurface && renderRequestedSeen) {
                            releaseSurface();
                            if (TFView.RENDER_LOCK.canUseMultipleContexts()){
                                releaseEglContext();
                            }
                            if (TFView.RENDER_LOCK.isGLAvailable()) {
                                eglHelper.finish();
                            }
                        }

                        // Pause handshake: with running false the surface is released and started
                        // is set, which ends onPause's wait.
                        if (!running && !started) {
                            if (hasSurface) {
                                releaseSurface();
                            }
                            started = true;
                            TFView.RENDER_LOCK.notifyAll();
                        }
                        // Resume handshake: clearing started ends onResume's wait.
                        if (running && started) {
                            started = false;
                            TFView.RENDER_LOCK.notifyAll();
                        }

                        // Ready to draw?

                        if (doRenderNotification) {
                            // doRenderNotification is set after the first frame at a new size was
                            // swapped; this publishes sizeUpdated to the waiting callers.
                            sizeChanged = false;
                            doRenderNotification = false;
                            sizeUpdated = true;
                            TFView.RENDER_LOCK.notifyAll();
                        }

                        if (shouldRender()) {
                            if (!hasEglContext) {
                                if (released) {
                                    released = false;
                                } else {
                                    // Another thread is using GL context,
                                    // keep waiting
                                    if (TFView.RENDER_LOCK.tryAcquireEglContext(this)){
                                    	try{
                                    		eglHelper.start();
                                    	}
                                    	catch(RuntimeException t){
                                    		TFView.RENDER_LOCK.releaseEglContext(this);
                                    		throw t;
                                    	}
                                        hasEglContext = true;
                                        wantsEglContext = true;
                                        TFView.RENDER_LOCK.notifyAll();
                                    }
                                }
                            }
                            // hasSurface only reserves the surface here; createSurface runs
                            // outside the lock.
                            if (hasEglContext && !hasSurface) {
                                hasSurface = true;
                                wantsSurface = true;
                                wantsSurfaceChanged = true;
                            }
                            if (hasSurface) {
                                // After setSize sets firstFrame, the new dimensions are copied
                                // under the lock and onSurfaceChanged is scheduled. drawPending is
                                // left set on this pass, so mode 0 draws again afterwards.
                                if (view.firstFrame) {
                                    // first frame. Picking up reported dimension from argument.
                                    w = width;
                                    h = height;
                                    view.firstFrame = false;
                                    sizeChanged = true;
                                    wantsSurfaceChanged = true;

                                } else {
                                    drawPending = false;
                                }

                                TFView.RENDER_LOCK.notifyAll();
                                // Leaves the locked section still holding the context and surface
                                // so the frame is drawn outside the lock.
                                break;
                            }
                        }
                        // onIdle runs with the lock held, just before every wait.
                        renderer.onIdle(gl); // run idle job

                        TFView.RENDER_LOCK.wait();
                    }
                }

                if(event != null){
                    event.run();
                    event = null;
                    continue;
                }

                if(wantsSurface){
                    // A null result keeps wantsSurface set, and continue returns to the locked
                    // section, which checks the state again before retrying.
                    gl = (GL10) eglHelper.createSurface(view.getHolder());
                    if(gl != null){
                        wantsSurface = false;
                    }
                    else{
                        continue;
                    }
                }

                if(wantsEglContext){
                    // onSurfaceCreated follows only a newly acquired context; onSurfaceChanged
                    // follows a new surface or a size change.
                    renderer.onSurfaceCreated(gl, eglHelper.eglConfig);
                    wantsEglContext = false;
                }

                if(wantsSurfaceChanged){
                    renderer.onSurfaceChanged(gl, w, h);
                    wantsSurfaceChanged = false;
                }

                renderer.onDrawFrame(gl);
                
                if (!eglHelper.swap()) {
                    swapError = true;
                }
                
                // The size notification is delayed until after the first frame at that size has
                // been swapped.
                if(sizeChanged){
                	doRenderNotification = true;
                }
            }
        }
        finally {
            // Runs under the lock so the surface and context are released even when the loop ends
            // with an exception.
            synchronized (TFView.RENDER_LOCK) {
                releaseSurface();
                releaseEglContext();
            }
        }
    }

    public boolean isReadyToRender() {
        // Reads the flags without locking; setSize calls it while already holding the lock.
        return hasEglContext && hasSurface && shouldRender();
    }

    private boolean shouldRender() {
        // Requires no active render request, a resumed state, a positive size, and either
        // continuous mode or a pending draw. For example, renderMode 0 with drawPending false
        // stays idle until requestRender.
        return !renderRequestedSeen
        && running
        && width > 0
        && height > 0
        && (drawPending || renderMode == 1);
    }

    public void setRenderMode(int renderMode) {
        if ( (0 > renderMode) || (1 < renderMode) ) {
            throw new IllegalArgumentException("renderMode");
        }
        synchronized(TFView.RENDER_LOCK) {
            this.renderMode = renderMode;
            TFView.RENDER_LOCK.notifyAll();
        }
    }

    public int getRenderMode() {
        synchronized(TFView.RENDER_LOCK) {
            return renderMode;
        }
    }
    
    public void requestRender() {
        synchronized(TFView.RENDER_LOCK) {
            drawPending = true;
            TFView.RENDER_LOCK.notifyAll();
        }
    }

    public void onResume() {
        synchronized(TFView.RENDER_LOCK) {
            running = true;
            TFView.RENDER_LOCK.notifyAll();

            // Returns once the loop clears started or the thread has exited.
            while (started && !exited) {
                try {
                    TFView.RENDER_LOCK.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    public void onPause() {
        synchronized(TFView.RENDER_LOCK) {
            running = false;
            // The renderer's onPause runs on the calling thread with the lock held, before the
            // loop acknowledges the pause.
            Renderer cb = renderer;
            if(cb != null){
                cb.onPause();
            }
            TFView.RENDER_LOCK.notifyAll();

            while (!exited && !started) {
                try {
                    TFView.RENDER_LOCK.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    public void requestRenderAndWait() {
        synchronized(TFView.RENDER_LOCK) {
            renderRequested = true;
            TFView.RENDER_LOCK.notifyAll();

            // Returns once the loop has copied the flag into renderRequestedSeen, or the thread
            // has exited.
            while (!exited && !renderRequestedSeen) {
                try {
                    TFView.RENDER_LOCK.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    public void onSurfaceCreated() {
        synchronized(TFView.RENDER_LOCK) {
            // Clears the render request so drawing can resume, then waits for a frame at the
            // current size. The wait needs renderRequestedSeen, so it returns at once when no
            // request was in effect.
            renderRequested = false;
            drawPending = true;
            sizeUpdated = false;
            TFView.RENDER_LOCK.notifyAll();
            while (!exited && renderRequestedSeen && !sizeUpdated) {
                try {
                    TFView.RENDER_LOCK.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    public void requestExitAndWait() {
        // don't call this from RenderThread thread or it is a guaranteed
        // deadlock!
        synchronized(TFView.RENDER_LOCK) {
            quit = true;
            TFView.RENDER_LOCK.notifyAll();
            while (!exited) {
                try {
                    TFView.RENDER_LOCK.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    public void requestReleaseSurface() {
        // Not synchronized; GLThreadManager calls it with the lock held, which notifyAll requires.
        releaseRequested = true;
        TFView.RENDER_LOCK.notifyAll();
    }

    public void setSize(int w, int h) {
        synchronized(TFView.RENDER_LOCK) {
            width = w;
            height = h;
            // firstFrame makes the loop pass the new size to onSurfaceChanged. The wait applies
            // only while the view's current render thread is ready to render, so a paused or
            // surfaceless thread does not block the caller.
            view.firstFrame = true;
            drawPending = true;
            sizeUpdated = false;
            TFView.RENDER_LOCK.notifyAll();

            while (!exited && !renderRequestedSeen && !sizeUpdated &&
                view.renderThread != null && view.renderThread
                .isReadyToRender()) {
                try {
                    TFView.RENDER_LOCK.wait();
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
