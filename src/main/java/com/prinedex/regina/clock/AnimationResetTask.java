package com.prinedex.regina.clock;

class AnimationResetTask implements AnimationStepCallback {
	private final ClockWidget host;
	
	AnimationResetTask(ClockWidget host) {
		this.host = host;
	}
	@Override
	public void onStep(DigitHolder holderSource) {
		// Marks no animation as running and reinstalls host.startCallback as the change
		// listener.
		host.animationStartTime = -1;
		holderSource.setChangeListener( host.startCallback );
	}
}
