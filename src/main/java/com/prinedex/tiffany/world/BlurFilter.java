/*
 * Blurs a bitmap before it becomes a texture. apply shrinks the source, runs the box blur over
 * rows and then columns for each pass, scales the result back to the source size and pastes a
 * sharp patch from the source around the focus point.
 */
package com.prinedex.tiffany.world;

import android.graphics.Bitmap;

/**
 * Blurs a panel's texture round a focus point: the bitmap is shrunk by scale, box-blurred by the
 * radii, and the focus area (normalized 0..1) is kept from the sharp source.
 */
public class BlurFilter {
    private final MeshPanel source;
    private final int maxSize;
    private final int passes;
    private float scale = 1f;
    private int radiusX;
    private int radiusY;
    private float focusX = 0.5f;
    private float focusY = 0.5f;

    public BlurFilter(MeshPanel source, int maxSize, int passes) {
        this.source = source;
        this.maxSize = maxSize;
        this.passes = passes;
    }

    public MeshPanel getSource() {
        return source;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setRadiusX(int r) {
        radiusX = r;
    }

    public void setRadiusY(int r) {
        radiusY = r;
    }

    public void setFocus(float x, float y) {
        focusX = x;
        focusY = y;
    }

    public Bitmap apply(Bitmap src) {
        // Each side is capped at maxSize and kept at least 1, so the aspect can change when one
        // side hits the cap: 800x600 at scale 0.25 with maxSize 256 gives 200x150.
        int w = Math.max(1, Math.min(maxSize, (int) (src.getWidth() * scale)));
        int h = Math.max(1, Math.min(maxSize, (int) (src.getHeight() * scale)));
        int[] px = new int[w * h];
        Bitmap.createScaledBitmap(src, w, h, true).getPixels(px, 0, w, 0, 0, w, h);
        // Radii are in source pixels, so they are scaled to the shrunk bitmap and kept at least 1:
        // radiusX 8 at scale 0.25 gives 2.
        int rx = Math.max(1, (int) (radiusX * scale));
        int ry = Math.max(1, (int) (radiusY * scale));
        // A passes value below 1 still runs one pass.
        for (int p = 0; p < Math.max(1, passes); p++) {
            px = boxBlur(px, w, h, rx, 1, w);
            // Column pass: each line is a column of length h, walked in steps of w.
            px = boxBlur(px, h, w, ry, w, 1);
        }
        // Copied as mutable so that setPixels below can write into it.
        Bitmap out = Bitmap.createScaledBitmap(Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888),
                src.getWidth(), src.getHeight(), true).copy(Bitmap.Config.ARGB_8888, true);
        // The sharp patch is a quarter of each side, centred on the focus and clamped inside the
        // bitmap: 800 wide with focusX 0.5 gives fw 200 and fx 300.
        int fw = src.getWidth() / 4;
        int fh = src.getHeight() / 4;
        int fx = Math.max(0, Math.min(src.getWidth() - fw, (int) (focusX * src.getWidth()) - fw / 2));
        int fy = Math.max(0, Math.min(src.getHeight() - fh, (int) (focusY * src.getHeight()) - fh / 2));
        // A source under 4 pixels on a side gets no sharp patch.
        if (fw > 0 && fh > 0) {
            int[] sharp = new int[fw * fh];
            src.getPixels(sharp, 0, fw, fx, fy, fw, fh);
            out.setPixels(sharp, 0, fw, fx, fy, fw, fh);
        }
        return out;
    }

    // A box blur along lines of length n; step walks a line, next moves to the next one.
    private static int[] boxBlur(int[] in, int n, int lines, int r, int step, int next) {
        int[] out = new int[in.length];
        for (int l = 0; l < lines; l++) {
            int base = l * next;
            for (int i = 0; i < n; i++) {
                int a = 0, rr = 0, g = 0, b = 0, c = 0;
                // The window is clipped at the line ends and c counts only the pixels inside it,
                // so edge pixels average fewer samples: with r 1, i 0 averages k 0 and 1.
                for (int k = Math.max(0, i - r); k <= Math.min(n - 1, i + r); k++) {
                    int v = in[base + k * step];
                    // The unsigned shift keeps alpha in 0..255.
                    a += v >>> 24;
                    rr += (v >> 16) & 0xff;
                    g += (v >> 8) & 0xff;
                    b += v & 0xff;
                    c++;
                }
                out[base + i * step] = (a / c) << 24 | (rr / c) << 16 | (g / c) << 8 | (b / c);
            }
        }
        return out;
    }
}
