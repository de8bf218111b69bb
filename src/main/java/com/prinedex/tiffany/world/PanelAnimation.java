package com.prinedex.tiffany.world;

public abstract class PanelAnimation {
	private Runnable listener;
	boolean stopped;

	public abstract void begin();

	public abstract void end();

	public abstract boolean isFinished();

	public abstract void step(int millis);

	/** The runnable is run when the animation has finished. */
	public void setListener(Runnable listener) {
		this.listener = listener;
	}

	/** Ends the animation at the panel's next frame. */
	public void stop() {
		stopped = true;
	}

	void finish() {
		end();
		if (listener != null) {
			listener.run();
		}
	}
}
