package com.prinedex.regina.clock;

import com.prinedex.reginapro.DebugLog;
import com.prinedex.reginapro.LauncherUtils;
import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.SceneNode;

/**
 * Completes back item fades. Effect 9 starts a 200 ms resize, and effect 10 ends the sequence and
 * enables interaction.
 */
class BackItemFadeListener implements ActionListener {
	final ClockWidget owner;

	BackItemFadeListener(ClockWidget owner) {
		this.owner = owner;
	}

	@Override
	public void onEffectFinish(SceneNode node) {
		if (node == owner.backItem) {
			switch (owner.forecastEffect) {
			case 9:
				DebugLog.debug(owner.logTag, "onEffectFinish() - EFFECT_FORECAST_FADE_OUT", false);

				// folded panels unfold to the full height, open ones fold back
				float _width = owner.foldState == 1 ? owner.unfoldedHeight : owner.foldedHeight;
				owner.animateForecastSize(LauncherUtils.toWidthRatio(owner.launcher, owner.spanX), _width, 0.0f, 0.0f, 200L);
				// The follow-up effect must match the resize direction: ForecastFoldListener
				// treats 8 as unfold and 7 as fold.
				owner.forecastEffect = (owner.foldState == 1 ? 8
						: 7);

				break;
			case 10:
				DebugLog.debug(owner.logTag, "onEffectFinish() - EFFECT_BACKITEM_FADE_IN - unlock !!!", false);
				owner.forecastEffect = 0;

				owner.updateBounds();
				owner.refreshLayout();

				owner.getWorkspace().requestRender(0.5f);

				owner.setInteractive(true);

				// Unless the panel ended unfolded (2), a fold effect starts immediately.
				if (owner.foldState != 2)
					owner.startFoldEffect(1);

				break;
			default:
				DebugLog.error(owner.logTag, "onEffectFinish() object - " + node, false);
				break;
			}
		} else
			DebugLog.debug(owner.logTag, "effect finish " + node, false);
	}
}
