/*
 * Holds the X, Y and Z axis indices 0, 1 and 2, plus the EffectView given at construction.
 */
package com.prinedex.tiffany.world;

/**
 * Axis index constants.
 */
class AxisConstants {
	
    /**
     * Axis X
     */
    public final static int AXIS_X = 0;
    /**
     * AxisY
     */
    public final static int AXIS_Y = 1;
    /**
     * AxisZ
     */
    public final static int AXIS_Z = 2;

    AxisConstants(EffectView owner) {
        this.owner = owner;
    }

    final EffectView owner;
}
