/*
 * Keeps at most one Activatable started. show stops the current one before starting the new one.
 * remove only forgets a matching item without stopping it, and stop both stops and forgets the
 * current one.
 */
package com.prinedex.reginapro;

/**
 * 한 번에 하나의 작업(Activatable)만 실행되도록 관리하는 클래스
 *
 */
public class SingleTaskSlot {
	private Activatable current = null;

	public void show(final Activatable activatable) {
		if(null!=current) {
			current.stop();
		}

		current = activatable;
		current.start();
	}

	public void remove(final Activatable activatable) {
		// This is a reference comparison; removing an item other than the current one has no
		// effect.
		if(current==activatable) {
			current = null;
		}
	}

	public void stop() {
		if(current!=null) {
			current.stop();
			current=null;
		}
	}
}
