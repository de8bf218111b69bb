package com.prinedex.reginapro;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Holds the 2D views of one workspace set (primary or secret). WorkspaceControlManager places the
 * children side by side; a scroll end runnable runs once after the next scrollTo.
 */
class WorkspaceGroup extends FrameLayout {
	private final ReginaLauncher launcher;
	private Runnable onScrollEnd;

	WorkspaceGroup(ReginaLauncher launcher) {
		super(launcher);
		this.launcher = launcher;
	}

	void setOnScrollEndRunnable(Runnable runnable) {
		onScrollEnd = runnable;
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
		if (onScrollEnd != null) {
			Runnable r = onScrollEnd;
			onScrollEnd = null;
			post(r);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (launcher.getElementLocator() != null && launcher.getWorkspaceGroup(launcher.isSecretWorkspace()) == this) {
			launcher.getElementLocator().relayoutChildren();
		}
	}
}
