/*
 * Contract for something that can be started and stopped; SingleTaskSlot keeps at most one of them
 * started.
 */
package com.prinedex.reginapro;

public interface Activatable {
	void start();
	void stop();
}
