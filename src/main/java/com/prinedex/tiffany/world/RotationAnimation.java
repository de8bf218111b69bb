/*
 * Rotates columns of mesh vertices in the x-z plane about (pivotX, pivotY) by an angle eased from
 * startAngle to endAngle in degrees. At the same time it pulls them toward the pivot as a second
 * eased factor falls from 1 to 0.
 */
package com.prinedex.tiffany.world;

import android.view.animation.Interpolator;

public class RotationAnimation extends MeshRotateEffect {
    public RotationAnimation(MeshPanel item) {
        super(item);
    }
    
    @Override
    protected void rotateColumn(float[] v, int offset, float time) {
        float t;
        float t2; // for collapse
        
        t = interpolator == null ? time : interpolator.getInterpolation(time);
        // Without interpolator2, t2 = 1 - time, so at time 1 every vertex collapses onto the
        // pivot.
        t2 = interpolator2 == null ? (1f - time) : (1f - interpolator2.getInterpolation(time));
        
        float cx, cy;
        {
            cx = pivotX;
            cy = pivotY;
        }
        
        float a, ca, sa;
        
        a = startAngle + t * (endAngle - startAngle);
        a *= (float)Math.PI;
        a /= 180f;
        
        ca = (float)Math.cos(a);
        sa = (float)Math.sin(a);
        
        for (int i = 0; i <= columns; ++i) {
            float x, y;
            
            // Reads the source vertices and writes to v; pivotY pairs with z (element 2), and y is
            // left untouched.
            x = vertices[offset + 0] - cx;
            y = vertices[offset + 2] - cy;
            
            // Example: angle 90, t2 0.5, pivot (0.5, 0.5) and vertex (1.5, 0.5) give (0.5, 1.0).
            v[offset + 0] = (x * ca - y * sa) * t2 + cx;
            v[offset + 2] = (x * sa + y * ca) * t2 + cy;

            // Vertices lie 3 floats apart, and each call handles columns + 1 of them.
            offset += 3;
        }
    }
    
    public void setInterpolator2(Interpolator v) {
        interpolator2 = v;
    }
    
    public Interpolator getInterpolator2() {
        return interpolator2;
    }
    
    public void setPivotX(float v) {
        pivotX = v;
    }
    
    public float getPivotX() {
        return pivotX;
    }
    
    public void setPivotY(float v) {
        pivotY = v;
    }
    
    public float getPivotY() {
        return pivotY;
    }

    protected Interpolator interpolator2 = null;
    protected float pivotX = .5f, pivotY = .5f;
}
