/*
 * Draws one clock digit as three stacked sprites in an indexed holder, placing each sprite from
 * its scroll offset. If the summed ancestor rotation on axis 1 is above 45 degrees,
 * applyItemTransform fades the sprites through their vertex colors. Otherwise it tilts and shifts
 * them like a flip card, and setDigitFrame shades the face. reverseOrder draws the centre sprite
 * last. Touch down is reported to the step callback and touch up to the start callback.
 */
package com.prinedex.regina.clock;

import android.content.res.Resources;
import android.util.SparseIntArray;

import com.prinedex.tiffany.world.BitmapSource;
import com.prinedex.tiffany.world.Container;
import com.prinedex.tiffany.world.IndexedHolder;
import com.prinedex.tiffany.world.ItemListener;
import com.prinedex.tiffany.world.SceneNode;
import com.prinedex.tiffany.world.Sprite;

import javax.microedition.khronos.opengles.GL10;

/**
 * <code>DigitHolder</code> wraps a digit, which can be scrolled
 * or faded in/out.
 */
public class DigitHolder extends IndexedHolder {

    public static String DIGIT_HOLDER_NAME = "DigitHolder";

    TapListener styleProvider;
    /**
     * The constructor attaches this one listener instance, built around this holder, to every
     * sprite it creates.
     */
    ItemListener touchHandler = new TouchForwarder(this);
    private AnimationStartCallback changeListener;
    private AnimationStepCallback scrollListener;
    private float width;
    private float height;

    public DigitHolder() {
        this(1, 1);
    }

    public DigitHolder(float width, float height) {
        this.width = width;
        this.height = height;

        // Creates child slots 0, 1 and 2 in order; with three children, centerIndex gives 1, which
        // is the slot setDigitResource textures.
        for (int i=0; i<3; i++) {
            final Sprite sprite = new Sprite(width, height, 1, 1);
            sprite.setDepthTest(false);
            // Four RGBA vertex colors: the first two are white, the last two are black, and all
            // are opaque. setDigitFrame later rewrites their RGB and alpha in place.
            sprite.setColors(new float[] { 1f,1f,1f,1f,    1f,1f,1f,1f,    0f,0f,0f,1f,    0f,0f,0f,1f });
            sprite.setTexCoords(new float[] { 0f,0f, 0f,1f, 0f,0f, 0f,1f, 0f,1f, 1f,0f });
            sprite.attachTo(this);
            sprite.setItemListener(touchHandler);
        }

        setScrollAxis(1);
        setItemSpacing(2f);

        setRenderCallback(new CardFlipRenderer(this));
    }

    /**
     * Translates on axis 1 using the ratio camZ/absPosX, where absPosX is the holder's absolute
     * position on axis 1 minus half the child width. Example: camZ 10, absPosX 5, width 2 gives
     * ratio 2 and a translation of 2 - 1 = 1. A negative ratio leaves the matrix unchanged.
     */
    void applyLeftOffset(GL10 gl, SceneNode child) {
        final float camZ = scene.getCamera().getPosition(2);
        final float absPosX = getAbsolutePosition(1)-child.getWidth()*0.5f;
        // A zero position gives a ratio of 0 and so avoids dividing by zero.
        final float t = absPosX==0 ? 0 : camZ/absPosX;
        if (t > 0) {
            // if camera is outside of digit, then we track the left (outer) most part of this digit
            gl.glTranslatef(0, camZ/absPosX - child.getWidth()*0.5f, 0);
        } else if (t == 0) {
            // if camera exactly looks the middle part of this digit, just relocate to origin
            gl.glTranslatef(0, 0, 0);
        }
    }

    /**
     * This mirrors applyLeftOffset: it adds half the width to the position and acts only on a
     * negative ratio. Example: camZ 10, absPosX -5, width 2 gives 1 + (-2) = -1.
     */
    void applyRightOffset(GL10 gl, SceneNode child) {
        final float camZ = scene.getCamera().getPosition(2);
        final float absPosX = getAbsolutePosition(1)+child.getWidth()*0.5f;
        final float t = absPosX==0 ? 0 : camZ/absPosX;
        if (t < 0) {
            // if camera is outside of digit, then we track the right (outer) most part of this digit
            gl.glTranslatef(0, child.getWidth()*0.5f+camZ/absPosX, 0);
        } else if (t == 0) {
            // Translating by zero leaves the matrix where it is.
            gl.glTranslatef(0, 0, 0);
        }
    }

    /**
     * Sets the resource image to be displayed as a digit image.
     * @param res Resources
     * @param resId  Resource id of a digit image.
     */
    public void setDigitResource(Resources res, int resId) {
        ((Sprite)getChild(1)).setTexture(0, res, resId);
    }

    /**
     * Sets the RGB of vertices 0 and 1 (indices 0 to 7) and vertices 2 and 3 (indices 8 to 15).
     * When ups is 0 the first pair gets nws and the second pair gets ns; when ups is 1 the two are
     * swapped; any other ups leaves the RGB as it is. la sets all four alphas.
     */
    private void setDigitFrame(Sprite sprite, float ups, float nws, float ns, float la) {
        final float[] tex = sprite.getTexCoords();
        final float[] ver = sprite.getColors();

        if (ups == 0) {
            ver[2] = nws;
            ver[1] = nws;
            ver[0] = nws;

            ver[6] = nws;
            ver[5] = nws;
            ver[4] = nws;

            ver[10] = ns;
            ver[9] = ns;
            ver[8] = ns;

            ver[14] = ns;
            ver[13] = ns;
            ver[12] = ns;
        } else if (ups == 1) {
            ver[2] = ns;
            ver[1] = ns;
            ver[0] = ns;

            ver[6] = ns;
            ver[5] = ns;
            ver[4] = ns;

            ver[10] = nws;
            ver[9] = nws;
            ver[8] = nws;

            ver[14] = nws;
            ver[13] = nws;
            ver[12] = nws;
        }

        ver[15] = la;
        ver[11] = la;
        ver[7] = la;
        ver[3] = la;

        // The texture coordinates are read and written back without change.
        sprite.setTexCoords(tex);
        sprite.setColors(ver);
    }

    @Override
    protected float itemPosition(int childNodeId) {
        // Resting offset for each slot: -1 maps to -1, 0 to -0.5, 2 to 0.5, and any other slot,
        // including the centre slot 1, maps to 0.
        float yOffset = 0;
        switch (childNodeId) {
        case -1:
            yOffset = -1f;
            break;
        case 0:
            yOffset = -0.5f;
            break;
        case 2:
            yOffset = 0.5f;
            break;
        default:
            break;
        }
        return yOffset;
    }

    @Override
    protected void applyItemTransform(SceneNode child, float yOffset, int childNodeId) {
        // Example: ancestors rotated 30 and 20 degrees sum to 50, which picks fade mode; at 45 or
        // below the scrolling branch runs instead.
        if (sumParentValues(1) > 45) {
            // fade-in/out mode
            final Sprite sprite = (Sprite)child;
            if (yOffset == 0) {
                setDigitFrame(sprite, 0, 1, 1, 1);
                child.setVisible(true);
            } else if (yOffset > 0) {
                if (yOffset >= 0.4f) {
                    setDigitFrame(sprite, 1, 0, 0, 0);
                    child.setVisible(false);
                } else {
                    // Brightness falls by three times the offset: at 0.2, dv is 0.4. From 0.4
                    // upward the sprite is hidden, before dv could go below 0.
                    final float dv = 1f - yOffset*3f;
                    setDigitFrame(sprite, 1, dv, dv, 1);
                    child.setVisible(true);
                }
            } else {
                if (yOffset <= -0.4f) {
                    setDigitFrame(sprite, 0, 0, 0, 0);
                    child.setVisible(false);
                } else {
                    // This mirrors the upper side: an offset of -0.2 gives dv 0.4.
                    final float dv = 1f + yOffset*3f;
                    setDigitFrame(sprite, 0, dv, dv, 1);
                    child.setVisible(true);
                }
            }
            child.setRotation(0, 0);
            child.setPosition(0, 0, 0);
        } else {
            // scrolling mode
            float z = 0;
            float y = 0;
            float angle = 0;

            if (yOffset == 0) {
                z = 0;
                y = 0;
                angle = 0;
                final Sprite sprite = (Sprite)child;
                setDigitFrame(sprite, 0, 1, 1, 1);
                child.setVisible(true);
            } else if (yOffset > 0) {
                if (yOffset >= 0.4f) {
                    z = -height;
                    angle = -90;
                    final Sprite sprite = (Sprite)child;
                    setDigitFrame(sprite, 1, 0, 0, 0);
                    child.setVisible(false);
                } else {
                    // The tilt is the negated arccos of 1 - y/0.5, in degrees. For y = 0.25:
                    // acos(0.5) = 60, so the angle is -60. z is then -0.433h and the shade is 1 -
                    // sin(45 degrees), about 0.293.
                    angle = -(float)(180.0d*Math.acos(1-yOffset/0.5f)/Math.PI);
                    z = (float)(-height*0.5d*Math.sin(Math.PI*angle/180f) * (angle<0?-1:1));
                    final float _scale = (float)(1-Math.sin(Math.PI/2f*(yOffset/0.5f)));
                    final Sprite sprite = (Sprite)child;
                    setDigitFrame(sprite, 1, _scale, 1, 1);
                    child.setVisible(true);
                }
                // For y = 0.25 and angle -60 this gives 0.5h - 0.25h = 0.25h, so the card's edge
                // stays attached while it tilts.
                y = (float)(height*0.5d * (yOffset<0 ? -1 : 1)
                        + (height*Math.cos(Math.PI*angle/180f) * 0.5d * (yOffset>0 ? -1 : 1)));
            } else {
                // Past -0.4 the sprite is hidden, pushed back by the full height and turned 90
                // degrees, matching the upper case with the opposite sign.
                if (yOffset <= -0.4f) {
                    z = -height;
                    angle = 90;
                    final Sprite sprite = (Sprite)child;
                    setDigitFrame(sprite, 0, 0, 0, 0);
                    child.setVisible(false);
                } else {
                    // Mirror of the upper case: y = -0.25 gives acos(0.5) = 60 degrees, z =
                    // -0.433h, shade about 0.293 and position -0.25h.
                    angle = (float)(180.0d*Math.acos((0.5+yOffset)/0.5f)/Math.PI);
                    z = (float)(-height*0.5d*Math.sin(Math.PI*angle/180f) * (angle<0?-1:1));
                    final float _scale = (float)(1+Math.sin(Math.PI/2f*(yOffset/0.5f)));
                    final Sprite sprite = (Sprite)child;
                    setDigitFrame(sprite, 0, _scale, 1, 1);
                    child.setVisible(true);
                }
                y = (float)(height*0.5d * (yOffset<0 ? -1 : 1)
                        + (height*Math.cos(Math.PI*angle/180f) * 0.5d * (yOffset>0 ? -1 : 1)));
            }

            child.setPosition(0, y, z);
            child.setRotation(0, angle);
        }
    }

    /**
     * Adds the axis rotation of every ancestor from the grandparent up to the root; the direct
     * parent's own rotation is not counted. The result is 0 when there is no parent or when the
     * parent is the root.
     */
    private float sumParentValues(int axis) {
        float sum = 0;
        Container parent = getParent();
        if (parent != null) {
            while (parent.getParent() != null) {
                parent = parent.getParent();
                sum += parent.getRotation(axis);
            }
        }
        return sum;
    }

    @Override
    protected void reverseOrder(SparseIntArray outPositionMap, int firstVisibleAdapterPosition) {
        int pos = 0;
        final int childNodeCount = getChildCount();
        // the current digit sits in the centre slot
        final int current = centerIndex(childNodeCount);

        // With three children, slot 0 is drawn at position 0, slot 2 at position 1 and the centre
        // slot 1 at position 2.
        for (int i=0; i<current; i++) {
            outPositionMap.put(i, pos++);
        }

        for (int i=childNodeCount-1; i>current; i--) {
            outPositionMap.put(i, pos++);
        }

        // the current digit is drawn last
        if (childNodeCount > 0) {
            outPositionMap.put(current, pos++);
        }
    }

    @Override
    public int centerIndex(int adapterItemId) {
        // Gets a child count from reverseOrder: 0 or 1 children gives 0, and any larger count
        // gives 1.
        if(adapterItemId <= 1) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    protected void prepareItems(SceneNode child, int childNodeType) {
        // override to do nothing
    }

    @Override
    protected void releaseItem(SceneNode child, int childNodeType) {
        // override to do nothing
    }

    @Override
    protected float itemExtent(float[] transform, int axis) {
        // Negated difference of transform entries 5 and 1; for example, entry 1 = 0 and entry 5 =
        // 2 give -2.
        return -(transform[5] - transform[1]);
    }

    @Override
    protected void onTouchDown(BitmapSource bitmap, int childNodeIndex, float upperRate, float lowerRate) {
        // The base handling runs before the optional step callback is notified.
        super.onTouchDown(bitmap, childNodeIndex, upperRate, lowerRate);

        if(scrollListener != null) {
            scrollListener.onStep(this);
        }
    }

    @Override
    protected void onTouchUp(BitmapSource bitmap, float upperRate, float lowerRate) {
        // The optional start callback fires only after the base release handling.
        super.onTouchUp(bitmap, upperRate, lowerRate);

        if(changeListener != null) {
            changeListener.onStart(this);
        }
    }

    /**
     * Sets the {@link com.prinedex.regina.clock.TapListener}.
     *
     * @param provider  Instance which implements {@link com.prinedex.regina.clock.TapListener}.
     */
    public void setStyleProvider(TapListener provider) {
        styleProvider = provider;
    }

    /**
     * Sets {@link com.prinedex.regina.clock.AnimationStartCallback}.
     */
    public void setChangeListener(AnimationStartCallback listener) {
        changeListener = listener;
    }

    /**
     * Sets {@link com.prinedex.regina.clock.AnimationStepCallback}.
     */
    public void setScrollListener(AnimationStepCallback listener) {
        scrollListener = listener;
    }
}
