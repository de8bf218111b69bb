/*
 * Callback receiving the DigitHolder at a step of its animation.
 */
package com.prinedex.regina.clock;

public interface AnimationStepCallback {
	void onStep(DigitHolder holderSource);
}
