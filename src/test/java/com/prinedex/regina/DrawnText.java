package com.prinedex.regina;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;

/** Test shadow (legacy graphics): keeps every string drawn on any canvas, so a test can read what a widget shows. */
@Implements(Canvas.class)
public class DrawnText extends ShadowLegacyCanvas {
    public static final List<String> texts = new ArrayList<>();

    @Implementation
    protected void drawText(String text, float x, float y, Paint paint) {
        texts.add(text);
    }

    @Implementation
    protected void drawText(String text, int start, int end, float x, float y, Paint paint) {
        texts.add(text.substring(start, end));
    }

    public static boolean shows(String part) {
        for (String s : texts) {
            if (s.contains(part)) return true;
        }
        return false;
    }
}
