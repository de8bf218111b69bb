/*
 * Moves the back-panel fold and unfold sequence forward when an effect on the back center panel
 * finishes, with owner.animState choosing the step. State 9 starts a 200 ms morph to the other
 * height and moves on to 8 when layoutMode is 1, or to 7 otherwise. State 10 ends the sequence: it
 * resets the state to 0, redoes the layout and thumbnail, and gives input back to the launcher.
 */
package com.prinedex.regina.clock;

import com.prinedex.reginapro.DebugLog;
import com.prinedex.reginapro.LauncherUtils;
import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.SceneNode;

class BackItemFadeListener implements ActionListener {
	final ClockWidget owner;

	BackItemFadeListener(ClockWidget owner) {
		this.owner = owner;
	}

	@Override
	public void onAction(SceneNode node) {
		if (node == owner.backCenterPanel) {
			switch (owner.animState) {
			case 9:
				DebugLog.debug(owner.logTag, "onEffectFinish() - EFFECT_FORECAST_FADE_OUT", false);

				// folded panels unfold to the full height, open ones fold back
				float _width = owner.layoutMode == 1 ? owner.morphingExpandedHeight : owner.morphingHeight;
				owner.slideMorphing(LauncherUtils.toWidthRatio(owner.launcher, owner.panelWidth), _width, 0.0f, 0.0f, 200L);
				// ForecastFoldListener handles 8 as the unfold step and 7 as the fold step, and
				// both of them move on to 10.
				owner.animState = (owner.layoutMode == 1 ? 8
						: 7);

				break;
			case 10:
				DebugLog.debug(owner.logTag, "onEffectFinish() - EFFECT_BACKITEM_FADE_IN - unlock !!!", false);
				owner.animState = 0;

				owner.updateLayoutHeight();
				owner.refreshLayout();

				owner.getWorkspace().updateThumb(0.5f);

				owner.launcher.setInteractive(true);

				// The side flip is skipped only when the panel ended in layout mode 2.
				if (owner.layoutMode != 2)
					owner.flipSide(1);

				break;
			default:
				DebugLog.error(owner.logTag, "onEffectFinish() object - " + node, false);
				break;
			}
		} else
			DebugLog.debug(owner.logTag, "effect finish " + node, false);
	}
}
