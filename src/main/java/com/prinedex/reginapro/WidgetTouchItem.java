/*
 * Models one touchable area of the widget: a hit rectangle in widget-local pixels, plus an
 * optional offset rectangle for overlays. It also holds an action type with a Runnable or Intent,
 * and free-form extras. Touch listeners hit-test with containsPoint, then dispatch by
 * getActionType to performClick, performClickOnUiThread or the intent methods; a missing action
 * shows an error toast. renderFace copies a panel face, draws a tint or overlay onto it and
 * installs the result, while releaseFace clears it. The remaining methods place the owner's
 * selection panels over the item or along the item panel's bottom.
 */
package com.prinedex.reginapro;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import com.prinedex.tiffany.world.AnimatedLayer;

import java.util.HashMap;

public class WidgetTouchItem {
    /**
     * getBounds and getHitBounds return this same instance, so changing it moves the hit area.
     */
    private Rect bounds;
    final WidgetItem owner;

    /**
     * CenterBackTouchListener acts only on CLICK, RUN_ON_UI and SWITCH_MODE; other codes do
     * nothing there.
     */
    public static final int ACTION_NONE = 0;

    public static final int ACTION_CLICK = 1;

    public static final int ACTION_HOLD = 2;

    public static final int ACTION_SCROLL = 3;

    public static final int ACTION_LONG_PRESS = 4;

    public static final int ACTION_OPEN_INTENT = 5;

    public static final int ACTION_RUN_ON_UI = 6;
    
    public static final int ACTION_SWITCH_MODE = 7;

    /**
     * Copy taken by renderFace, kept so releaseFace or recycle can free it.
     */
    private Bitmap faceBitmap;

    /**
     * When set, overlay images are drawn at its top-left instead of the top-left of bounds.
     */
    private Rect offsetBounds;

    private Runnable clickAction;

    private Intent intent;

    /**
     * Created on the first setExtra; values come back as plain Object.
     */
    private HashMap extras;

    /**
     * Defaults to 0, which is ACTION_NONE, until setActionType is called; cancel returns it to
     * that value.
     */
    private int actionType;

    public void setExtra(String key, Object value) {
        if (extras == null) {
            extras = new HashMap();
        }
        extras.put(key, value);
    }

    /**
     * Returns null both when no extra was ever set and when the key is missing.
     */
    public Object getExtra(String key) {
        return extras == null ? null : extras.get(key); 
    }

    /**
     * Start Coordinate of Row를 기준으로 Hit 좌표를 생성한다.
     */
    public WidgetTouchItem(WidgetItem owner, int x, int y, Rect offsetBounds,
            Bitmap faceBitmap) {
        this.owner = owner;
        
        Rect bounds = new Rect();
        // Without offset bounds the rect starts at (x, y), spans the face bitmap and is widened
        // left by the title margin; for example x=40, margin 8 and width 100 give left 32 and
        // right 140. faceBitmap must then be non-null, and it is not stored.
        if (offsetBounds == null) {
            bounds.left = x - owner.resourceHelper.getDimensionPixelSize(R.dimen.widget_title_margin_hor);
            bounds.top = y;
            bounds.right = x + faceBitmap.getWidth();
            bounds.bottom = y + faceBitmap.getHeight();
        } else {
            // With offset bounds, bounds is a separate Rect with the same values, while
            // offsetBounds keeps the caller's object.
            bounds.set(offsetBounds);
        }
        setBounds(bounds, offsetBounds);
    }

    /**
     * Stores both rects as given, without copying.
     */
    public WidgetTouchItem(WidgetItem owner, Rect bounds, Rect offsetBounds) {
        this.owner = owner;
        setBounds(bounds, offsetBounds);
    }

    public Rect getBounds() {
        return bounds;
    }

    private void setBounds(Rect bounds, Rect offsetBounds) {
        this.bounds = bounds;
        this.offsetBounds = offsetBounds;
    }

    public void setClickAction(Runnable action) {
        this.clickAction = action;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }
    
    public Intent getIntent() {
        return intent;
    }

    /**
     * Rect.contains treats right and bottom as exclusive, so a point at x == right misses.
     */
    public boolean containsPoint(int x, int y) {
        return this.bounds.contains(x, y);
    }

    /**
     * Runs the action on the calling thread; without one, a start-error toast is shown.
     */
    public void performClick() {
        if (clickAction != null) {
            clickAction.run();
        } else {
            final String errMsg = owner.resourceHelper.getString(R.string.toast_start_err);
            LauncherUtils.makeShortToast(owner.launcher, errMsg);
        }
    }

    /**
     * Same as performClick, except the action goes through the launcher's runOnUiThread.
     */
    public void performClickOnUiThread() {
        if (clickAction != null) {
            owner.launcher.runOnUiThread(clickAction);
        } else {
            String errMsg = owner.resourceHelper.getString(R.string.toast_start_err);
            LauncherUtils.makeShortToast(owner.launcher, errMsg);
        }
    }

    public Rect getHitBounds() {
        return bounds;
    }

    /**
     *  Widget의 Intent에서 startActivity()를 호출한다. 
     */
    public void startIntentActivity() {
        if (intent != null) {
            // The flags are added to the stored Intent itself, so they stay on it for later calls.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            owner.launcher.startActivity(intent);
        } else {
            String errMsg = owner.resourceHelper.getString(R.string.toast_start_err);
            LauncherUtils.makeShortToast(owner.launcher, errMsg);
        }
    }

    /**
     * Does nothing when no intent is set, with no toast.
     */
    public void sendIntentBroadcast() {
        if (intent != null)
            owner.launcher.sendBroadcast(intent);
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    /**
     * Intent and extras stay in place; only the click action and the type are cleared.
     */
    public void cancel() {
        clickAction = null;
        actionType = ACTION_NONE;
    }

    public void recycle() {
        if (faceBitmap != null) {
            faceBitmap.recycle();
            faceBitmap = null;
        }
    }

    /**
     * faceBitmap keeps a copy of the current face. The face is drawn into a new bitmap, tinted and
     * overlaid as requested, and the new bitmap is installed as that face's texture.
     */
    public void renderFace(int faceIdx, AnimatedLayer targetPanel, int overlayColor, Bitmap overlayImage) {
        faceBitmap = targetPanel.getBitmap(faceIdx).copy(Bitmap.Config.ARGB_8888, false);

        Bitmap selfDrawnBitmap = Bitmap.createBitmap(faceBitmap.getWidth(), faceBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(selfDrawnBitmap);
        canvas.drawBitmap(targetPanel.getBitmap(faceIdx), 0, 0, null);

        // An overlayColor of 0 means no tint. The clip sits 5 px inside each side of bounds, so
        // bounds 32..140 tint 37..135. DST_ATOP keeps opaque pixels and fills only transparent
        // ones with the color.
        if (overlayColor != 0) {
            canvas.clipRect(bounds.left + 5, bounds.top, bounds.right - 5, bounds.bottom);
            canvas.drawColor(overlayColor, PorterDuff.Mode.DST_ATOP);
        }

        if (overlayImage != null) {
            if (offsetBounds != null)
                canvas.drawBitmap(overlayImage, offsetBounds.left, offsetBounds.top, null);
            else
                canvas.drawBitmap(overlayImage, bounds.left, bounds.top, null);
        }

        // The drawn bitmap is recycled when setTexture returns true; the copy in faceBitmap is
        // kept for releaseFace.
        if (targetPanel.setTexture(faceIdx, selfDrawnBitmap)) {
            selfDrawnBitmap.recycle();
        }
    }
    
    public void showFrontTitle() {
        // frontPrevSelectPanel is attached to mainHolder on first use only, with its texture
        // cleared.
        if (owner.frontPrevSelectPanel.getParent() == null) {
            owner.frontPrevSelectPanel.attachTo(owner.mainHolder);
            owner.frontPrevSelectPanel.setTexture(0, (Bitmap) null, (Rect)null);
        }
        // Bottom-aligned in the item panel, on its button strip: center y minus half the host
        // height plus half its own, e.g. 0 - 1 + 0.2 = -0.8.
        final float prevTitleY = owner.frontCenterItemPanel.getPosition(1)
                - owner.frontCenterItemPanel.getHeight() / 2
                + owner.frontPrevSelectPanel.getHeight() / 2;
        // The left edge plus a quarter of the width centres it on the left half; for a centre of 0
        // and width 2 that is -1 + 0.5 = -0.5.
        final float prevTitleX = owner.frontCenterItemPanel.getPosition(0)
                - owner.frontCenterItemPanel.getWidth() / 2
                + owner.frontCenterItemPanel.getWidth() / 2 / 2;
        owner.frontPrevSelectPanel.setPosition(prevTitleX, prevTitleY, 0f);
        owner.frontPrevSelectPanel.setVisible(true);
    }

    public void hideFrontTitle() {
        if (owner.frontPrevSelectPanel != null) {
            owner.frontPrevSelectPanel.setVisible(false);
            // Besides hiding, a pending animation on the panel is made current.
            if (owner.frontPrevSelectPanel.getPendingAnimation() != null)
                owner.frontPrevSelectPanel
                        .setAnimation(owner.frontPrevSelectPanel.getPendingAnimation());
        }
    }
    
    public void showBackTitle() {
        // Mirrors showFrontTitle for frontNextSelectPanel, with the same bottom alignment.
        if (owner.frontNextSelectPanel.getParent() == null) {
            owner.frontNextSelectPanel.attachTo(owner.mainHolder);
            owner.frontNextSelectPanel.setTexture(0, (Bitmap) null, (Rect)null);
        }
        final float nextTitleY = owner.frontCenterItemPanel.getPosition(1)
                - owner.frontCenterItemPanel.getHeight() / 2
                + owner.frontNextSelectPanel.getHeight() / 2;
        // The right edge minus a quarter of the width centres it on the right half; for a centre
        // of 0 and width 2 that is 1 - 0.5 = 0.5.
        final float nextTitleX = owner.frontCenterItemPanel.getPosition(0)
                + owner.frontCenterItemPanel.getWidth() / 2
                - owner.frontCenterItemPanel.getWidth() / 2 / 2;
        owner.frontNextSelectPanel.setPosition(nextTitleX, nextTitleY, 0f);
        owner.frontNextSelectPanel.setVisible(true);
    }

    
    public void hideBackTitle() {
        // Same steps as hideFrontTitle, applied to frontNextSelectPanel.
        if (owner.frontNextSelectPanel != null) {
            owner.frontNextSelectPanel.setVisible(false);
            if (owner.frontNextSelectPanel.getPendingAnimation() != null)
                owner.frontNextSelectPanel
                        .setAnimation(owner.frontNextSelectPanel
                                .getPendingAnimation());
        }
    }
    
    /**
     * Maps the pixel hit rect into the host's units, with y measured down from the host's top edge
     * and x right from its left edge, both to the rect's centre. If toWidthRatio divides by a 400
     * px width, a 100x40 rect at (0,0) in a 2x1 host centred at the origin gives size 0.25x0.1 and
     * centre (-0.875, 0.45).
     */
    public void alignItemTo(AnimatedLayer itemHost, AnimatedLayer titlePanel, Rect hitBounds) {
        final float topTitleY = itemHost.getPosition(1) + itemHost.getHeight() / 2
                - LauncherUtils.toWidthRatio(owner.launcher, hitBounds.top + hitBounds.height() / 2);
        final float topTitleX = itemHost.getPosition(0) - itemHost.getWidth() / 2
                + LauncherUtils.toWidthRatio(owner.launcher, hitBounds.left + hitBounds.width() / 2);
        titlePanel.setSize(
                LauncherUtils.toWidthRatio(owner.launcher, hitBounds.width()),
                LauncherUtils.toWidthRatio(owner.launcher, hitBounds.height()));
        titlePanel.setPosition(topTitleX, topTitleY, 0f);
        titlePanel.setVisible(true);
    }

    
    public void releaseFace(int faceIdx, AnimatedLayer targetPanel) {
        if (faceBitmap != null) {
            // The copy is recycled only if clearing the texture returns true, but the reference is
            // dropped either way.
            if (targetPanel.setTexture(faceIdx, (Bitmap)null, (Rect)null)) {
                faceBitmap.recycle();
            }
            faceBitmap = null;
        }
    }

    
    /**
     * Only hides the panel; a null panel is ignored.
     */
    public void hideItem(AnimatedLayer targetPanel) {
        if (targetPanel != null) {
            targetPanel.setVisible(false);
        }
    }

}
