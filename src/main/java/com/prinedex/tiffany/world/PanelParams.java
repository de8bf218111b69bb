/*
 * Plain holder for a panel's start position, size, scale and alpha; only same-package code or
 * subclasses can construct one.
 */
package com.prinedex.tiffany.world;

/**
 * A set of layout values.
 */
public class PanelParams {
    public float startX;
    public float startY;
    public float width;
    public float height;
    public float scale;
    public float alpha;

    protected PanelParams() {
    }
}
