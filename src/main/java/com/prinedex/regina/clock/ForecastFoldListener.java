package com.prinedex.regina.clock;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.prinedex.reginapro.BaseElement;
import com.prinedex.reginapro.DebugLog;
import com.prinedex.reginapro.LauncherUtils;
import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.SceneNode;

/**
 * Completes size changes of the forecast panel. animState picks the step, and each case
 * either starts the next effect or ends the sequence at 0.
 */
class ForecastFoldListener implements ActionListener {
	final ClockWidget owner;

	ForecastFoldListener(ClockWidget owner) {
		this.owner = owner;
	}

	@Override
	public void onAction(SceneNode node) {
		if (node == owner.morphingBack) {
			switch (owner.animState) {
			// Fold done. The panel is set to morphingHeight at full panel width, layout and mode 1
			// are applied, and interaction is enabled again, releasing the lock.
			case 1:
				DebugLog.debug(owner.logTag, "onEffectFinish() - EFFECT_FORECAST_FOLD - unlock !!!", false);
				owner.pageState = 1;
				owner.layoutMode = 1;
				owner.animState = 0;

				float h = owner.morphingHeight;
				owner.morphingBack.setSize(LauncherUtils.toWidthRatio(owner.launcher, owner.panelWidth), h);

				owner.updateLayoutHeight();
				owner.refreshLayout();

				owner.getWorkspace().updateThumb(0.5f);

				owner.updateRowNum(1);

				owner.launcher.onElementChanged((BaseElement) owner);
				owner.launcher.setInteractive(true);

				break;
			// The back item fold continues as effect 10, which BackItemFadeListener completes when
			// this 200 ms fade in ends.
			case 7:
				DebugLog.debug(owner.logTag, "onEffectFinish() - EFFECT_BACKITEM_FOLD", false);

				owner.layoutMode = 1;
				owner.animState = 10;
				owner.backCenterPanel.setTexture(0, (Bitmap) null, (Rect) null);
				owner.morphingBack.setSize(LauncherUtils.toWidthRatio(owner.launcher, owner.panelWidth), owner.morphingHeight);
				owner.backCenterPanel.animateAlpha(1.0f, 200L);
				break;
			// Unfold done. The holder fades in over 500 ms, and ForecastFadeListener finishes
			// effect 3.
			case 2:
				DebugLog.debug(owner.logTag, "onEffectFinish() - EFFECT_FORECAST_UNFOLD", false);
				DebugLog.debug(owner.logTag, "forecast holder fade 1", false);
				owner.forecastHolder.setVisible(true);
				owner.forecastHolder.animateAlpha(1.0f, 500L);
				owner.pageState = 2;
				owner.animState = 3;
				owner.layoutMode = 2;
				break;
			// Same as case 7 but unfolded, and the panel size is left alone.
			case 8:
				DebugLog.debug(owner.logTag, "onEffectFinish() - EFFECT_BACKITEM_UNFOLD", false);
				owner.layoutMode = 2;
				owner.animState = 10;
				owner.backCenterPanel.setTexture(0, (Bitmap) null, (Rect) null);
				owner.backCenterPanel.animateAlpha(1.0f, 200L);
				break;
			// Unexpected effect values change no state.
			default:
				DebugLog.error(owner.logTag, "onEffectFinish() object - " + node, false);
				break;
			}

		} else
			DebugLog.debug(owner.logTag, "effect finish " + node, false);
	}
}
