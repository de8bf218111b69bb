/*
 * Swaps the weather icon as a two-step fade on the weather panel, driven by weatherAnimState. When
 * the fade-out (6) finishes, latestWeatherCode becomes the displayed code, the panel texture is
 * cleared and the panel fades back in over 1000 ms as state 5. When the fade-in (5) finishes, the
 * state returns to 0, the icon is enabled, the digit background texture is cleared and the
 * thumbnail refreshes.
 */
package com.prinedex.regina.clock;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.prinedex.reginapro.DebugLog;
import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.SceneNode;

class WeatherFadeListener implements ActionListener {
	final ClockWidget owner;

	WeatherFadeListener(ClockWidget owner) {
		this.owner = owner;
	}

	@Override
	public void onAction(SceneNode node) {
		if (node == owner.weatherPanel) {
			switch (owner.weatherAnimState) {
			case 6:
				DebugLog.debug(owner.logTag, "onEffectFinish() - EFFECT_WEATHER_FADE_OUT", false);

				owner.displayedWeatherCode = owner.latestWeatherCode;
				owner.weatherPanel.setTexture(0, (Bitmap) null, (Rect) null);
				owner.weatherPanel.animateAlpha(1.0f, 1000L);

				owner.weatherAnimState = 5;

				break;
			case 5:
				DebugLog.debug(owner.logTag, "onEffectFinish() - EFFECT_WEATHER_FADE_IN", false);

				owner.weatherAnimState = 0;
				owner.showWeatherIcon = true;

				owner.digitBackground.setTexture(0, (Bitmap) null, (Rect) null);

				owner.weatherPanel.setBlendFactor(0.0f);
				owner.getWorkspace().updateThumb(0.5f);
				break;
			default:
				break;
			}
		} else
			DebugLog.debug(owner.logTag, "effect finish " + node, false);
	}
}
