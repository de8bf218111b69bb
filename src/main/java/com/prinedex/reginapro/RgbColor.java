/*
 * RGB colour with components on a 0 to 1 scale. The private constructor allows only the four
 * shared presets.
 */
package com.prinedex.reginapro;

public class RgbColor {
    public final static RgbColor WHITE = new RgbColor(1.0f, 1.0f, 1.0f);
    public final static RgbColor RED = new RgbColor(1.0f, 0.0f, 0.0f);
    public final static RgbColor ORANGE = new RgbColor(1.0f, 0.5f, 0.0f);
    public final static RgbColor YELLOW = new RgbColor(1.0f, 1.0f, 0.0f);

    /**
     * These fields are public and not final, so writing one changes that preset for every user.
     */
    public float r, g, b;

    private RgbColor(float r, float g, float b) {
        this.r = r;
        this.g = g;
        this.b = b;
    }
}
