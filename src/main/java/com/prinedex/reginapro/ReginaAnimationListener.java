/*
 * Listener put on the in-animation of a widget's ViewAnimator. When that animation ends it calls
 * the host's refreshWidget so the workspace thumbnail picks up the newly shown child. Start and
 * repeat only log.
 */
package com.prinedex.reginapro;

import android.view.animation.Animation;

class ReginaAnimationListener implements Animation.AnimationListener {
	final ReginaAppWidgetHostView host;
	
	ReginaAnimationListener(ReginaAppWidgetHostView host) {
		this.host = host;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		DebugLog.debug("WidgetHost", "ReginaAppwidgetHostView - onAnimationStart", ReginaAppWidgetHostView.DEBUG);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		DebugLog.debug("WidgetHost", "ReginaAppwidgetHostView - onAnimationRepeat", ReginaAppWidgetHostView.DEBUG);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		host.refreshWidget();	
		DebugLog.debug("WidgetHost", "ReginaAppwidgetHostView - onAnimationEnd", ReginaAppWidgetHostView.DEBUG);
	}
}
