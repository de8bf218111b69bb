/*
 * Draws one textured quad behind a scene, sized and placed from the host viewport's projection.
 * Calling setVisibleAnimated(true) marks the panel for refresh. updateIfPending, run with a GL
 * context, then rebuilds the vertices and recomputes depth, width and height. drawBackground later
 * uses those values to translate and scale the quad. applyLayout builds texture coordinates that
 * cover only the used part of the texture, and each draw sets drawn.
 */
package com.prinedex.tiffany.world;

import java.nio.Buffer;

import javax.microedition.khronos.opengles.GL10;

public class BackgroundPanel extends BitmapSource {
    private static final String logTag = "TFBackground";

    final ReginaScene scene;
    /**
     * Set when the panel is shown. updateIfPending clears it after rebuilding the vertices and
     * layout.
     */
    protected boolean pendingRefresh = false;
    /**
     * Z translation that drawBackground applies before scaling. updateLayout computes it.
     */
    protected float depth = 0f;
    
    boolean drawn = false;

    public BackgroundPanel(ReginaScene scene, ReginaScene host) {
        this.scene = scene;
        this.host = host;
    }

    protected void initVertices() {
        // Unit square centred on the origin, in triangle-strip order: bottom-left, bottom-right,
        // top-left, top-right. drawBackground scales it by width and height.
        float[] rectCoords = { -0.5f, -0.5f, 0.5f, -0.5f, -0.5f, 0.5f, 0.5f,
                0.5f };

        vertexBuffer = AngleMath.allocateBuffer(rectCoords.length);
        vertexBuffer.put(rectCoords);
        ((Buffer) vertexBuffer).position(0);
    }

    protected void updateLayout() {
        // projection

        int hostWidth = host.viewport.width;
        int hostHeight = host.viewport.height;
        float offset = host.getOffsetFixed();
        float[] coords = new float[16];
        // The centre projection fills coords[0..7] and the corner projection fills coords[8..15].
        // updateLayout reads entries 4 to 6 and 12 to 13 of these results.
        host.viewport.project(hostWidth / 2, hostHeight / 2, coords, 0);
        host.viewport.project(hostWidth, hostHeight, coords, 8);

        // The fixed-point offset is divided by 65536 and scaled by 20 before it is added to the
        // projected depth. For example, an offset of 32768 moves the depth by 10.
        depth = coords[6] + (offset / 65536.0f) * 20f;

        // Centre-to-corner distance is half the visible extent, so it is doubled. height is negated
        // so height comes out positive when the projected corner lies below the centre.
        width = (coords[12] - coords[4]) * 2;
        height = -(coords[13] - coords[5]) * 2;
    }

    public void setVisibleAnimated(boolean visible) {
        if (visible) {
            pendingRefresh = true;
            // With a zero fade duration the alpha is left as it is, so the panel shows or hides
            // without animation.
            if (scene.fadeDuration > 0) {
                setAlpha(0.0f);
                animateAlpha(1.0f, scene.fadeDuration);
            }
        } else {
            if (scene.fadeDuration > 0) {
                animateAlpha(0.0f, scene.fadeDuration);
            }
        }
    }

    public void updateIfPending(GL10 gl) {
        if (pendingRefresh) {
            // Vertices are rebuilt first, then the layout is read from the host viewport. The flag
            // is cleared only after both have run.
            initVertices();
            updateLayout();
            pendingRefresh = false;
        }
    }

    @Override
    void applyLayout(TextureInfo texInfo, TextureData texData, int rgba) {
        // Ratio of getWidth(false) to getWidth(true). For example, 300 over 512 gives about 0.586,
        // so u stops where the image ends.
        float texWidth = (float) texData.getWidth(false) / texData.getWidth(true);
        float texHeight = (float) texData.getHeight(false) / texData.getHeight(true);

        Logger.info(logTag, "$$$ texWidth : " + texWidth + " texHeight : " + texHeight);

        float[] texCoords = new float[8];
        // V is flipped relative to the vertices: the two bottom vertices get v = texHeight and the
        // two top vertices get v = 0.
        texCoords[0] = 0;
        texCoords[1] = texHeight;
        texCoords[2] = texWidth;
        texCoords[3] = texHeight;
        texCoords[4] = 0;
        texCoords[5] = 0;
        texCoords[6] = texWidth;
        texCoords[7] = 0;

        texCoordBuffer = AngleMath.allocateBuffer(texCoords.length);
        texCoordBuffer.put(texCoords);
        ((Buffer) texCoordBuffer).position(0);
    }

    public void drawBackground(GL10 gl, int layerIndex) {
        drawBase(gl, layerIndex);
        texture.bind(gl, 0);

        gl.glEnable(GL10.GL_CULL_FACE);
        gl.glCullFace(GL10.GL_BACK);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);

        gl.glPushMatrix();
        // The identity replaces the current transform, so the quad is placed only by depth, width
        // and height. The push and pop keep the caller's matrix.
        gl.glLoadIdentity();

        gl.glTranslatef(0, 0, depth);
        gl.glScalef(width, height, 1);

        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
        gl.glColor4f(1, 1, 1, alpha);
        // The 8-float unit square gives 8 / 2 = 4 strip vertices.
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertexBuffer.capacity() / 2);

        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glPopMatrix();
        
        drawn = true;
    }
}
