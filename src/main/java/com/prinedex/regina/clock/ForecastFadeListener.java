/*
 * Moves the forecast show and hide sequence forward when the forecast holder finishes a fade, with
 * owner.animState choosing the step. State 3 ends the show: it resets the state to 0, marks
 * weather as shown, clears the morphing back texture, hides the holder and redoes the layout. It
 * then sets two rows and gives input back to the launcher. Any other state is logged as an error.
 */
package com.prinedex.regina.clock;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.prinedex.reginapro.BaseElement;
import com.prinedex.reginapro.DebugLog;
import com.prinedex.reginapro.LauncherUtils;
import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.SceneNode;

class ForecastFadeListener implements ActionListener {
	final ClockWidget owner;

	ForecastFadeListener(ClockWidget owner) {
		this.owner = owner;
	}

	@Override
	public void onAction(SceneNode node) {
		if (node == owner.forecastHolder) {
			switch (owner.animState) {
			case 3:
				DebugLog.debug(owner.logTag, "onEffectFinish() - EFFECT_FORECAST_FADE_IN - unlock !!!", false);
				owner.animState = 0;

				owner.weatherShown = true;

				owner.morphingBack.setTexture(0, (Bitmap) null, (Rect) null);

				owner.forecastHolder.setVisible(false);

				owner.updateLayoutHeight();
				owner.refreshLayout();

				owner.getWorkspace().updateThumb(0.5f);

				// Two rows here pairs with ForecastFoldListener setting one row after a fold.
				owner.updateRowNum(2);

				// The launcher is told about the change only after the layout and row count are
				// final, and only then is input re-enabled.
				owner.launcher.onElementChanged((BaseElement) owner);
				owner.launcher.setInteractive(true);

				break;
			case 4:
				DebugLog.debug(owner.logTag, "onEffectFinish() - EFFECT_FORECAST_FADE_OUT", false);
				// Shrinks to morphingHeight over 200 ms. Effect 1 lets ForecastFoldListener complete
				// the fold.
				owner.slideMorphing(LauncherUtils.toWidthRatio(owner.launcher, owner.panelWidth), owner.morphingHeight, 0.0f, 0.0f,
						200L);
				owner.animState = 1;
				break;
			default:
				DebugLog.error(owner.logTag, "onEffectFinish() object - " + node, false);
				break;
			}
		} else
			DebugLog.debug(owner.logTag, "effect finish " + node, false);
	}
}
