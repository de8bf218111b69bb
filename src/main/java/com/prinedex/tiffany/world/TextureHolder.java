package com.prinedex.tiffany.world;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The texture layers of a node: a copy of each layer's bitmap padded to a power-of-two size,
 * uploaded on the GL thread, and the GL texture names.
 */
public class TextureHolder {
    final BitmapSource owner;
    boolean wrap;
    private final TextureInfo[] infos = { new TextureInfo(), new TextureInfo() };

    TextureHolder(BitmapSource owner) {
        this.owner = owner;
    }

    TextureInfo getInfo(int layer) {
        return infos[layer];
    }

    /** Copies region (or all) of the bitmap for the layer; returns true (the pixels were copied). */
    boolean set(int layer, Bitmap bitmap, Rect region) {
        Rect src = region != null ? region : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        TextureData data = infos[layer].state;
        synchronized (data) {
            data.setWidth(src.width());
            data.setHeight(src.height());
            Bitmap copy = Bitmap.createBitmap(data.getWidth(true), data.getHeight(true),
                    Bitmap.Config.ARGB_8888);
            int dx = 0, dy = 0;
            if (infos[layer].getTextureAlignment() == TextureInfo.ALIGN_CENTER) {
                dx = (copy.getWidth() - src.width()) / 2;
                dy = (copy.getHeight() - src.height()) / 2;
            }
            new Canvas(copy).drawBitmap(bitmap, src, new Rect(dx, dy, dx + src.width(), dy + src.height()), null);
            data.bitmap = copy;
            data.source = owner;
            data.loaded = false;
        }
        return true;
    }

    Bitmap getBitmap(int layer) {
        return infos[layer].state.bitmap;
    }

    /** Uploads the layer's bitmap if it changed; true when it did. */
    boolean upload(GL10 gl, int layer) {
        TextureData data = infos[layer].state;
        synchronized (data) {
            if (data.loaded || data.bitmap == null) {
                return false;
            }
            if (data.textureId < 0) {
                int[] ids = new int[1];
                gl.glGenTextures(1, ids, 0);
                data.textureId = ids[0];
            }
            gl.glBindTexture(GL10.GL_TEXTURE_2D, data.textureId);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            int mode = wrap ? GL10.GL_REPEAT : GL10.GL_CLAMP_TO_EDGE;
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, mode);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, mode);
            Bitmap b = data.bitmap;
            ByteBuffer pixels = ByteBuffer.allocateDirect(b.getByteCount());
            b.copyPixelsToBuffer(pixels);
            pixels.position(0);
            gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, b.getWidth(), b.getHeight(), 0,
                    GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixels);
            data.loaded = true;
            infos[layer].ready = true;
            return true;
        }
    }

    /** Binds the layer's texture (layer 1 falls back to layer 0); false when there is none. */
    public boolean bind(GL10 gl, int layer) {
        int id = infos[layer].state.textureId;
        if (id < 0 && layer > 0) {
            id = infos[0].state.textureId;
        }
        if (id < 0) {
            return false;
        }
        gl.glBindTexture(GL10.GL_TEXTURE_2D, id);
        return true;
    }

    /** The number of layers that have a texture. */
    public int count() {
        int n = 0;
        for (TextureInfo info : infos) {
            if (info.state.textureId >= 0) {
                n++;
            }
        }
        return n;
    }

    /** Marks every layer that has a bitmap for upload again. */
    void reload() {
        for (TextureInfo info : infos) {
            info.state.loaded = false;
        }
    }

    /** Drops the texture names of a lost GL context. */
    void forget() {
        for (TextureInfo info : infos) {
            info.state.textureId = -1;
            info.state.loaded = false;
        }
    }

    /** Deletes the GL textures on the GL thread. */
    void release() {
        for (TextureInfo info : infos) {
            TextureData data = info.state;
            if (data.textureId >= 0 && owner.scene != null) {
                owner.scene.post(new TextureDeleter(this, data.textureId));
            }
            data.textureId = -1;
            data.loaded = false;
        }
    }
}
