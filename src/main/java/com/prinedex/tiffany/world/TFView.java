package com.prinedex.tiffany.world;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * A SurfaceView whose dedicated surface is drawn by a separate render thread.
 * <p>
 * A TFView provides the following features:
 * <p>
 * <ul>
 * <li>Manages a surface through its SurfaceHolder callbacks.
 * <li>Manages a {@link com.prinedex.tiffany.world.Renderer Renderer} that is
 * driven by a {@link RenderThread}.
 * </ul>
 * 
 * @see com.prinedex.tiffany.world.Renderer
 **/

public class TFView extends SurfaceView implements SurfaceHolder.Callback {

	// ------------------------------------------------------------------------
	// Member variables.
	// ------------------------------------------------------------------------
	private final static String TAG = "TFView";
	private final static boolean DEBUG_LOG_THREADS = false;
	private final static boolean DEBUG_LOG_SURFACE = false;
	private final static boolean DEBUG_LOG_EGL = false;
	private final static boolean DEBUG_LOG_GL = false;
	private final static boolean DEBUG_CHECK_GL = false;
	private static final boolean DEBUG_TRACE = false;
	private static final boolean DEBUG_VERBOSE = false;
	private static final boolean DEBUG_LOG_LIFECYCLE = true;
	RenderThread renderThread;
	EglConfigChooser effect;
	EglContextFactory scene;
	EglWindowSurfaceFactory ticker;
	GLWrapper frameCallback;
	int orientation;
	Renderer renderer;
	int swapInterval;
	private boolean surfacePending;
	private boolean sizePending;
	private int pendingWidth;
	private int pendingHeight;
	private boolean wasDetached;
	boolean renderFlag = true;
	int eglContextClientVersion;
	boolean firstFrame;

	/**
	 * Render mode with the value 0.
	 * 
	 * @see #getRenderMode()
	 * @see #setRenderMode(int)
	 * @see #requestRender()
	 */
	public final static int MODE_WHEN_DIRTY = 0;

	/**
	 * Render mode with the value 1, used when no render thread exists yet.
	 * 
	 * @see #getRenderMode()
	 * @see #setRenderMode(int)
	 */
	public final static int MODE_CONTINUOUS = 1;

	/**
	 * The default render mode.
	 */
	public final static int MODE_DEFAULT = MODE_CONTINUOUS;

	/**
	 * Lock held while requesting the render thread to release its surface.
	 */
	static final GLThreadManager RENDER_LOCK = new GLThreadManager();

	/**
	 * Surface type passed to {@link SurfaceHolder#setType(int)}.
	 */
	public final static int SURFACE_TYPE_PUSH_BUFFERS = 2;

	/**
	 * Standard View constructor. In order to render something, you must call
	 * setRenderer.
	 * 
	 * @see #setRenderer(Renderer)
	 */
	public TFView(Context context) {
		super(context);
		initHolder();
		TFJniUtils.verifyContext(context);
	}

	/**
	 * Standard View constructor. In order to render something, you must call
	 * setRenderer.
	 * 
	 * @see #setRenderer(Renderer)
	 */
	public TFView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHolder();
		TFJniUtils.verifyContext(context);
	}

	/**
	 * Every constructor runs this so surface events reach this view, whether or not a render
	 * thread exists yet.
	 */
	private void initHolder() {
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		holder.setType(SURFACE_TYPE_PUSH_BUFFERS);
	}

	public void setFrameCallback(GLWrapper callback) {
		frameCallback = callback;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public int getOrientation() {
		return orientation;
	}

	/**
	 * Set the tiffany renderer associated with this view. Also starts the thread
	 * that will call the renderer, which in turn causes the rendering to start.
	 * <p>
	 * This method should be called once and only once in the life-cycle of a
	 * tiffany view.
	 */
	public void setRenderer(Renderer renderer) {
		// Throws if a render thread already exists, so a second call fails instead of starting a
		// second thread.
		checkNotStarted();
		// Defaults fill only the slots still null, so factories set earlier by setScene, setTicker
		// or setEffect are kept.
		if (this.effect == null) {
			this.effect = new RgbConfigChooser(this, true);
		}
		if (this.scene == null) {
			this.scene = new DefaultContextFactory(this);
		}
		if (this.ticker == null) {
			this.ticker = new DefaultWindowSurfaceFactory();
		}
		this.renderer = renderer;
		renderThread = new RenderThread(this, renderer);
		renderThread.start();
		// The surface may have been created before a renderer was set; that buffered event is
		// replayed now that the thread is running.
		if (this.surfacePending) {
			this.surfacePending = false;
			renderThread.onResume();
		}
		// Replays the size last reported by surfaceChanged; only the most recent width and height
		// are kept.
		if (this.sizePending) {
			this.sizePending = false;
			renderThread.setSize(this.pendingWidth, this.pendingHeight);
		}
	}

	/**
	 * Install a custom context factory.
	 * <p>
	 * Must be called before a Renderer has been set.
	 */
	public void setScene(EglContextFactory factory) {
		checkNotStarted();
		scene = factory;
	}

	/**
	 * Install a custom window surface factory.
	 * <p>
	 * Must be called before a Renderer has been set.
	 */
	public void setTicker(EglWindowSurfaceFactory factory) {
		checkNotStarted();
		ticker = factory;
	}

	/**
	 * Set or replace the config chooser to be used.
	 * <p>
	 * Must be called before a Renderer has been set.
	 */
	public void setEffect(EglConfigChooser chooser) {
		checkNotStarted();
		effect = chooser;
	}

	/**
	 * Convenience method that installs an RgbConfigChooser created with the
	 * given preserveOnPause flag.
	 */
	public void setPreserveEglContext(boolean preserveOnPause) {
		setEffect(new RgbConfigChooser(this, preserveOnPause));
	}

	/**
	 * <p>
	 * <code>setEglConfig</code> is a convenience method to specifically set the
	 * number of bits for RGBA and for Depth & Stencil buffers.
	 */
	public void setEglConfig(int redSize, int greenSize, int blueSize,
			int alphaSize, int depthSize, int stencilSize) {
		setEffect(new ComponentSizeConfigChooser(this, 
				redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize));
	}

	/**
	 * Set the interval between successive buffer swaps.
	 * <p>
	 * Must be called before a Renderer has been set.
	 */
	public void setSwapInterval(int interval) {
		checkNotStarted();
		swapInterval = interval;
	}

	/**
	 * Requires setRenderer to have run first, since renderThread is used without a null check.
	 */
	public void setRenderMode(int mode) {
		renderThread.setRenderMode(mode);
	}

	/**
	 * 
	 * @see #setRenderMode(int)
	 */
	public int getRenderMode() {
		return renderThread.getRenderMode();
	}

	/**
	 * Request that the renderer render a frame.
	 */
	public void requestRender() {
		renderThread.requestRender();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Logger.info(TAG, "TFView surfaceCreated");
		// With no thread yet, the event is recorded in surfacePending and replayed by setRenderer.
		if (renderThread != null) {
			surfacePending = false;
			renderThread.onResume();
		} else {
			surfacePending = true;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Logger.info(TAG, "TFView surfaceDestroyed");
		// With no thread this call only drops a buffered surface-created event.
		if (renderThread != null) {
			renderThread.onPause();
		} else {
			surfacePending = false;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		Logger.info(TAG, "TFView surfaceChanged, renderer:" + renderThread);
		// Same deferral as surfaceCreated; a later call overwrites the pending size.
		if (renderThread != null) {
			sizePending = false;
			renderThread.setSize(w, h);
		} else {
			sizePending = true;
			pendingWidth = w;
			pendingHeight = h;
		}
	}

	/**
	 * Forwards a resume to the render thread.
	 */
	public void onResume() {
		renderThread.onSurfaceCreated();
	}

	/**
	 * Forwards a pause to the render thread.
	 */
	public void onPause() {
		renderThread.requestRenderAndWait();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// wasDetached is set only by onDetachedFromWindow, so the first attach starts nothing
		// here; after a detach a fresh thread is made for the same renderer.
		if (wasDetached && (this.renderer != null)) {
			// The old thread's render mode carries over; MODE_CONTINUOUS is the fallback and is
			// not set again.
			int renderMode = MODE_CONTINUOUS;
			if (renderThread != null) {
				renderMode = renderThread.getRenderMode();
			}
			renderThread = new RenderThread(this, renderer);
			if (renderMode != MODE_CONTINUOUS) {
				renderThread.setRenderMode(renderMode);
			}
			renderThread.start();
		}
		wasDetached = false;
	}

	@Override
	protected void onDetachedFromWindow() {
		if (renderThread != null) {
			// The thread is stopped before the superclass detaches, and wasDetached makes the next
			// attach start a new one.
			renderThread.requestExitAndWait();
		}
		wasDetached = true;
		super.onDetachedFromWindow();
	}

	public void requestRelease() {
		if (renderThread != null) {
			// RENDER_LOCK is static, so release requests are serialized across all TFView
			// instances.
			synchronized (RENDER_LOCK) {
				renderThread.requestReleaseSurface();
			}
		}
	}

	/**
	 * The thread is created in setRenderer, so settings guarded here only affect a thread not yet
	 * built.
	 */
	private void checkNotStarted() {
		if (renderThread != null) {
			throw new IllegalStateException("setRenderer has already been called for this instance.");
		}
	}
}
