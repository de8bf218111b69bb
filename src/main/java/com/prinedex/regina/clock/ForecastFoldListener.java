package com.prinedex.regina.clock;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.prinedex.reginapro.BaseElement;
import com.prinedex.reginapro.DebugLog;
import com.prinedex.reginapro.LauncherUtils;
import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.SceneNode;

/**
 * Completes size changes of the forecast panel. forecastEffect picks the step, and each case
 * either starts the next effect or ends the sequence at 0.
 */
class ForecastFoldListener implements ActionListener {
	final ClockWidget owner;

	ForecastFoldListener(ClockWidget owner) {
		this.owner = owner;
	}

	@Override
	public void onEffectFinish(SceneNode node) {
		if (node == owner.forecastPanel) {
			switch (owner.forecastEffect) {
			// Fold done. The panel is set to foldedHeight at full span width, layout and mode 1
			// are applied, and interaction is enabled again, releasing the lock.
			case 1:
				DebugLog.debug(owner.logTag, "onEffectFinish() - EFFECT_FORECAST_FOLD - unlock !!!", false);
				owner.forecastState = 1;
				owner.foldState = 1;
				owner.forecastEffect = 0;

				float h = owner.foldedHeight;
				owner.forecastPanel.setSize(LauncherUtils.toWidthRatio(owner.launcher, owner.spanX), h);

				owner.updateBounds();
				owner.refreshLayout();

				owner.getWorkspace().requestRender(0.5f);

				owner.setForecastMode(1);

				owner.launcher.onElementChanged((BaseElement) owner);
				owner.setInteractive(true);

				break;
			// The back item fold continues as effect 10, which BackItemFadeListener completes when
			// this 200 ms fade in ends.
			case 7:
				DebugLog.debug(owner.logTag, "onEffectFinish() - EFFECT_BACKITEM_FOLD", false);

				owner.foldState = 1;
				owner.forecastEffect = 10;
				owner.backItem.updateTexture(0, (Bitmap) null, (Rect) null);
				owner.forecastPanel.setSize(LauncherUtils.toWidthRatio(owner.launcher, owner.spanX), owner.foldedHeight);
				owner.backItem.fadeTo(1.0f, 200L);
				break;
			// Unfold done. The holder fades in over 500 ms, and ForecastFadeListener finishes
			// effect 3.
			case 2:
				DebugLog.debug(owner.logTag, "onEffectFinish() - EFFECT_FORECAST_UNFOLD", false);
				DebugLog.debug(owner.logTag, "forecast holder fade 1", false);
				owner.forecastHolder.setVisible(true);
				owner.forecastHolder.fadeTo(1.0f, 500L);
				owner.forecastState = 2;
				owner.forecastEffect = 3;
				owner.foldState = 2;
				break;
			// Same as case 7 but unfolded, and the panel size is left alone.
			case 8:
				DebugLog.debug(owner.logTag, "onEffectFinish() - EFFECT_BACKITEM_UNFOLD", false);
				owner.foldState = 2;
				owner.forecastEffect = 10;
				owner.backItem.updateTexture(0, (Bitmap) null, (Rect) null);
				owner.backItem.fadeTo(1.0f, 200L);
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
