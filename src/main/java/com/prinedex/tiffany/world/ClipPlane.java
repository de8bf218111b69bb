/*
 * Controls one user clip plane, GL_CLIP_PLANE0, on GL11 contexts. queryMaxPlanes must run first:
 * until it stores a positive GL_MAX_CLIP_PLANES, isAvailable fails and enablePlane and
 * disablePlane only log. enablePlane builds the plane equation from a normal and a point on the
 * plane. The axis helpers pass unit normals along ±x or ±y.
 */
package com.prinedex.tiffany.world;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class ClipPlane {
    public static final String logTag = "TFClipPlane";

    /**
     * Stays -1 until queryMaxPlanes reads the GL limit. On a GL10-only context it is never set.
     */
    protected int maxPlanes = -1;
    protected float[] planeEquation = null;
    protected boolean enabled = false;

    protected boolean supportsClipPlanes(GL10 gl) {
        // Clip planes need the OpenGL ES 1.1 interface. A plain GL10 only logs a warning.
        if (gl instanceof GL11) {
            return true;
        } else {
            Logger.warning(logTag, "GL10 can't use clip plane");
        }

        return false;
    }
    
    protected boolean isAvailable() {
        if (maxPlanes <= 0) {
            Logger.warning(logTag, "MAX_CLIP_PLANES: " + maxPlanes);
            return false;
        }
        
        return true;
    }

    public void queryMaxPlanes(GL10 gl) {
        if (supportsClipPlanes(gl)) {
            GL11 gl11 = (GL11) gl;
            int[] result = new int[1];
            gl11.glGetIntegerv(GL11.GL_MAX_CLIP_PLANES, result, 0);
            maxPlanes = result[0];
            Logger.info(logTag, "MAX_CLIP_PLANES: " + maxPlanes);
        }
    }

    public void enablePlane(GL10 gl, float nx, float ny, float nz, float px, float py, float pz) {
        if (supportsClipPlanes(gl) && isAvailable()) {
            GL11 gl11 = (GL11) gl;
            if (planeEquation == null) {
                planeEquation = new float[4];
            }
            planeEquation[0] = nx;
            planeEquation[1] = ny;
            planeEquation[2] = nz;
            // d = -(n · p), so points on the plane give n·x + d = 0. For example, normal (1,0,0)
            // through (2,0,0) gives (1,0,0,-2), which keeps the side where x ≥ 2. GL reads the
            // equation in the model-view space current at this call.
            planeEquation[3] = -(nx * px + ny * py + nz * pz);
            gl11.glEnable(GL11.GL_CLIP_PLANE0);
            gl11.glClipPlanef(GL11.GL_CLIP_PLANE0, planeEquation, 0);
            enabled = true;

            // glGetError reports any error recorded since it was last read, not only ones from the
            // two calls above.
            if (gl11.glGetError() != GL10.GL_NO_ERROR) {
                throw new RuntimeException();
            }
        }
    }

    public void disablePlane(GL10 gl) {
        if (supportsClipPlanes(gl) && isAvailable()) {
            GL11 gl11 = (GL11) gl;
            gl11.glDisable(GL11.GL_CLIP_PLANE0);
            enabled = false;
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void enablePositiveX(GL10 gl, float px, float py, float pz) {
        enablePlane(gl, +1.0f,  0.0f,  0.0f, px, py, pz);
    }

    public void enableNegativeX(GL10 gl, float px, float py, float pz) {
        enablePlane(gl, -1.0f,  0.0f,  0.0f, px, py, pz);
    }

    public void enableNegativeY(GL10 gl, float px, float py, float pz) {
        enablePlane(gl,  0.0f, -1.0f,  0.0f, px, py, pz);
    }

    public void enablePositiveY(GL10 gl, float px, float py, float pz) {
        enablePlane(gl,  0.0f, +1.0f,  0.0f, px, py, pz);
    }
}
