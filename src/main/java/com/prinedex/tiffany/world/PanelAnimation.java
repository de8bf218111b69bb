package com.prinedex.tiffany.world;

public abstract class PanelAnimation {
	public abstract void begin();

	public abstract void end();

	public abstract boolean isFinished();

	public abstract void step(int millis);
}
