/*
 * Hook that receives a GL interface and returns the GL to use in its place.
 */
package com.prinedex.tiffany.world;

import javax.microedition.khronos.opengles.GL;

public interface GLWrapper  {
    GL wrap(GL gl);
}
