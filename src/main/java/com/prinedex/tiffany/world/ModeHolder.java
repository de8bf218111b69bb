/*
 * Holds the EffectView and the two mode constants, single as 0 and double as 1.
 */
package com.prinedex.tiffany.world;

// Container of effect modes.
public class ModeHolder {

	public static final int MODE_SINGLE = 0;

	public static final int MODE_DOUBLE = 1;

	final EffectView world;

	public ModeHolder(EffectView world) {
		this.world = world;
	}
}
