/*
 * Decides which RenderThread owns the single EGL context, using this object's monitor as the lock
 * and wait/notify channel that render threads share. Ownership is taken through
 * tryAcquireEglContext and returned through releaseEglContext, and releaseThread marks a thread
 * exited. Each change calls notifyAll so that blocked threads check their conditions again.
 */
package com.prinedex.tiffany.world;

class GLThreadManager {
	
	private static final int MAX_TEXTURE_BYTES = 4*32*1024;
	
	private static final String RENDERER_PREFIX = "Q3Dimension MSM7500 ";
	
    private static String TAG = "GLThreadManager";
    
    private boolean limited;

    /**
     * Called from RenderThread.run's finally block, so waiters see exited and a context still held
     * by that thread is freed.
     */
    public synchronized void releaseThread(RenderThread thread) {
        thread.exited = true;
        if (owner == thread) {
            owner = null;
        }
        notifyAll();
    }
    
    private boolean multiThreaded;
    
    private RenderThread owner;
    
    private int glVersion;
    
    private boolean glUnsupported;

    /**
     * Not synchronized, yet notifyAll needs this monitor, so callers must already hold it, as
     * RenderThread does inside synchronized (TFView.RENDER_LOCK). Returns false only after asking
     * another owner to release; with glUnsupported set it returns true without granting ownership.
     */
    public boolean tryAcquireEglContext(RenderThread thread) {
        boolean done = false;

        if(owner == thread || owner == null){
            owner = thread;
            done = true;
            notifyAll();
        }
        else{
            if(!glUnsupported){
                if(owner != null){
                    owner.requestReleaseSurface();
                }
            }
            else{
                done = true;
            }
        }

        return done;
    }

    public void releaseEglContext(RenderThread thread) {
        if(owner == thread) {
            owner = null;
        }
        notifyAll();
    }

    // NOTE: version info not used.
    public synchronized boolean canUseMultipleContexts(){
        return true;
    }

    public synchronized boolean isGLAvailable(){
        return !glUnsupported;
    }
}
