package com.prinedex.reginapro;

import com.prinedex.tiffany.world.BitmapSource;
import com.prinedex.tiffany.world.ModelPickListener;

/**
 * panelTouched is set when a pick ends on the current top indicator. Any pick start, full pick or
 * move clears it; a hover keeps it for the launcher's long press, which comes later and reads it.
 * A move on a main closes folders unless a folder animation runs.
 */
class DepthIndicatorTouchListener implements ModelPickListener {
	final FolderDepthIndicator owner;

	DepthIndicatorTouchListener(FolderDepthIndicator owner) {
		this.owner = owner;
	}

	@Override
	public boolean onPickEnd(BitmapSource source, int toucIndex, float x, float y) {
		FolderDepthIndicator2 model = (FolderDepthIndicator2) source;
		model.setPressed(true);

		if (model == owner.topStack.getChild(0)) {
			owner.panelTouched = true;
		}
		return false;
	}

	@Override
	public boolean onPickFull(BitmapSource source, int toucIndex, float x, float y, float speed, float velocity,
			int action) {
		owner.panelTouched = false;
		return false;
	}

	@Override
	public boolean onPickStart(BitmapSource source, int toucIndex, float x, float y) {
		FolderDepthIndicator2 model = (FolderDepthIndicator2) source;
		model.setPressed(false);
		owner.panelTouched = false;
		return true;
	}

	@Override
	public boolean onPickMove(BitmapSource source, int toucIndex, float x, float y) {
		boolean result = false;

		if (owner.topStack.getChildCount() > 0 && source != owner.topStack.getChild(0)
				&& !owner.launcher.getFolderController().isBusy()) {
			// Example: with 3 mains, index 1 gives 2. The workspace indicator at 0 gives the full
			// count.
			int indexFromTop = owner.mainStack.getChildCount() - owner.mainStack.indexOf(source);
			owner.launcher.getFolderController().closeFolders((BaseElement) null, indexFromTop);

			result = true;
		} else {
			owner.panelTouched = false;
		}

		return result;
	}

	@Override
	public boolean onPickHover(BitmapSource source, int toucIndex, float x, float y) {
		return false;
	}

}
