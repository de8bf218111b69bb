/*
 * Runnable that puts the name of workspace index into a label and fades the label in over 1000,
 * taking the name from the launcher preferences for the secret or the normal set.
 * FadeInEndListener then fades the label out, and each later step reaches the label through the
 * owner fields.
 */
package com.prinedex.reginapro;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

class FadeInLabelTask implements Runnable {
	final WorkspaceControlManager workspace;
	final int index;
	final TextView label;

	FadeInLabelTask(WorkspaceControlManager workspace, int index, TextView label) {
		this.workspace = workspace;
		this.index = index;
		this.label = label;
	}

	@Override
	public void run() {
		String workspaceName = workspace.launcher.getPreferences().getWorkspaceName(index,
				workspace.launcher.isSecretWorkspace());
		label.setText(workspaceName);
		Animation fadeIn = new AlphaAnimation(0.0F, 1.0F);
		fadeIn.setDuration(1000L);
		// The label must be visible before the animation starts or nothing is drawn.
		label.setVisibility(View.VISIBLE);
		fadeIn.setAnimationListener(new FadeInEndListener(this));
		label.startAnimation(fadeIn);
	}
}
