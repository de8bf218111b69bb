/*
 * Callback receiving the DigitHolder whose animation has just started.
 */
package com.prinedex.regina.clock;

public interface AnimationStartCallback {
	void onStart(DigitHolder holderSource);
}
