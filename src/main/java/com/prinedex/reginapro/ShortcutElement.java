/*
 * Launcher element for a shortcut that holds its icon, label, subtitle, intent and the
 * AnimatedLayer sprite that draws it. In onTouchEvent2, a press shows a highlight and a release
 * hides it, then launches if the release lands inside the guide rect. Launching either starts the
 * activity directly or, when launchInPlace is set from preferences (read again in onEndEdit),
 * fades and moves a clone whose listener starts the activity. One static highlight layer serves
 * every instance and is moved onto whichever shortcut is pressed. The static size helpers turn
 * dimension resources into width-ratio units.
 */
package com.prinedex.reginapro;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import com.prinedex.tiffany.world.AnimatedLayer;
import com.prinedex.tiffany.world.ModelPickListener;
import com.prinedex.tiffany.world.SceneNode;

public class ShortcutElement extends BaseElement{
    
    private static final String TAG = "ElementShortcut";
    private static final boolean DEBUG = false;
    
    /** 
     * Highlight shared by all shortcuts, drawn behind the pressed icon.
     */
    private static AnimatedLayer sharedSprite;
    
    /**
     * Passed as the third moveTo argument and as the factor for worldToScreenRatio in
     * launchAnimated.
     */
    private static final float ZOOM_FACTOR = 1.5f;
    private static final long ANIM_DURATION_MS = 100L;
    private static final int ICON_PADDING = 6;

    /**
     * A negative value means not yet computed; launchAnimated fills it on first use and reuses it
     * afterwards.
     */
    private float cachedScale = -1;
    

    private Drawable icon;
    private String label;
    private String subtitle;
    private Intent.ShortcutIconResource iconResource;
    private AnimatedLayer sprite;
    /**
     * Starts as an empty Intent, so refreshIcon's null check passes even before setIntent is
     * called.
     */
    Intent intent = new Intent();
    /**
     * This listener only writes debug lines; the real touch handling is in onTouchEvent2.
     */
    private ModelPickListener touchListener = new ShortcutTouchLogger(this);
    /**
     * Field initializers run after super(launcher), so the inherited launcher is already set when
     * this preference is read.
     */
    private boolean launchInPlace = launcher.getPreferences().isShortcutExpansion();
    private boolean highlighted;
    
    public ShortcutElement(ReginaLauncher launcher) {
        super(launcher);
        float w = computeIconWidth(launcher);
        float h = computeIconHeight(launcher);
        // Created once, by the first shortcut, at that shortcut's icon size; every later instance
        // reuses it.
        if (sharedSprite == null) {
            sharedSprite = new AnimatedLayer(w, h);
            Bitmap bmp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bmp);
            // Alpha 0 makes the 1x1 placeholder fully transparent until showHighlight supplies a
            // real texture.
            c.drawARGB(0, 255, 255, 255);
            sharedSprite.setTexture(0, bmp);
            sharedSprite.setPickable(false);
        }

    }
    
    /**
     * Width is ratio(icon width + 2 × inner margin) + ratio(6): for example, a 48 px icon with a 4
     * px margin gives toWidthRatio(56) + toWidthRatio(6).
     */
    public static float computeIconWidth(Context context) {
        int p = ICON_PADDING;
        ResourceHelper resources = ResourceHelper.getInstance(context);
        float padding = LauncherUtils.toWidthRatio(context, p);
        int iconMargin = resources.getDimensionPixelSize(R.dimen.shortcut_inner_margin) * 2;
        float iconSize = resources.getDimensionPixelSize(R.dimen.shortcut_icon_width) + iconMargin;
        float imageWidth = LauncherUtils.toWidthRatio(context, (int) iconSize) + padding;
        return imageWidth;
    }

    /**
     * Height is ratio(text height + separator) + the full icon width, which already includes one
     * padding, + one more padding.
     */
    public static float computeIconHeight(Context context) {
        int p = ICON_PADDING;
        ResourceHelper res = ResourceHelper.getInstance(context);
        float padding = LauncherUtils.toWidthRatio(context, p);
        float imageWidth = computeIconWidth(context);
        int separator = res.getDimensionPixelSize(R.dimen.shortcut_separator);
        float imageHeight = LauncherUtils.toWidthRatio(context, res.getDimensionPixelSize(R.dimen.shortcut_text_height)
                + separator)
                + imageWidth + padding;
        return imageHeight;
    }
    
    /**
     * Needs a sprite, since it is made visible with no null check; also hides the shared highlight
     * and drops any animationPanel.
     */
    public void releaseSprite() {
        hideHighlight();
        if (animationPanel != null) {
            if (animationPanel.getParent() != null)
                animationPanel.detachFrom(animationPanel.getParent());
            animationPanel = null;
        } 
        sprite.setVisible(true);
    }
    
    public void setHighlighted(boolean v) {
        highlighted = v;
    }   
    
    public boolean isHighlighted() {
        return highlighted;
    }
    
    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
    
    public Drawable getIcon() {
        return icon;
    }
    
    public void setLabel(String s) {
        this.label = s;
    }
    
    public String getLabel() {
        return label;
    }
    
    public Intent.ShortcutIconResource getIconResource() {
        return iconResource;
    }
    
    public void setIconResource(Intent.ShortcutIconResource iconResource) {
        this.iconResource = iconResource;
    }
    
    /**
     * Must be called before showHighlight, launchAnimated or releaseSprite, which use sprite with
     * no null check.
     */
    public void setSprite(AnimatedLayer sprite) {
        this.sprite = sprite;
        this.sprite.setPickListener(touchListener);
    }    
    
    public AnimatedLayer getSprite() {
        return sprite;
    }

    public void setIntent(Intent intent) {
        // Stores a copy, so later changes to the caller's Intent do not reach this element.
        this.intent = (Intent)intent.clone();
    }
    
    public Intent getIntent() {
        return intent;
    }
    
    @Override
    public SceneNode getRootObject() {
        return sprite;
    }
    
    @Override
    public boolean containsObject(SceneNode object) {
        // A null argument throws, because equals is called on it.
        return object.equals(sprite);
    }
    
    @Override
    public Bitmap createBitmap(int angle) {
        return sprite != null ? sprite.getBitmap(angle) : null;
    }
    
    @Override
    public boolean canHandleTouch(SceneNode gl) {
        return true;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
    
    public String getSubtitle() {
        return subtitle;
    }
    
    /**
     * The first call in a world attaches the shared highlight to this sprite's container, where it
     * stays; each call builds a new bitmap and moves the highlight onto this sprite.
     */
    public void showHighlight() {
        // Compares scenes and not parents, so once the highlight is in this scene it stays under
        // the first container it joined.
        if (sharedSprite.getScene() != sprite.getScene()) {
            sharedSprite.attachTo(sprite.getParent());
        }
        final int offset = 3;
        // With 60 by 80 the bitmap is 66 by 86, leaving a 3-pixel margin around the icon.
        int w = widthDp + (offset << 1);
        int h = heightDp + (offset << 1);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Opaque green rounded rectangle with 15-pixel corners; the icon's angle-0 bitmap is drawn
        // on top at offset 3.
        p.setARGB(0xff, 0x75, 0x98, 0x29);
        c.drawRoundRect(new RectF(0, 0, w, h), 15, 15, p);
        c.drawBitmap(sprite.getBitmap(0), offset, offset, null);
        float a[] = new float[3];
        sprite.getPosition(a);
        // The highlight takes the sprite's exact position, with no shift for the larger bitmap.
        sharedSprite.setPosition(a[0], a[1], a[2]);
        sharedSprite.setTexture(0, bmp);
        sharedSprite.setVisible(true);
    }
    
    public void hideHighlight() {
        sharedSprite.setVisible(false);
    }
    
    public void launch() {
        if (launchInPlace) {
            launchAnimated();
        } else {
            launcher.startActivityFromWorld(intent);
        }
    }

    public void setLaunchInPlace(boolean launchInPlace) {
        this.launchInPlace = launchInPlace;
    }

    public void launchAnimated() {
        try {
            // Only the clone animates; the original sprite stays where it is.
            AnimatedLayer clone = (AnimatedLayer) sprite.clone();
            float a[] = new float[3];
            sprite.getPosition(a);
            clone.setPosition(a[0], a[1], a[2]);
            clone.attachTo(sprite.getParent());
            clone.setVisible(true);
            clone.setAlpha(1);

            // Computed from the first scene it sees and reused even if the sprite later moves to
            // another scene.
            if (cachedScale < 0) cachedScale = LauncherUtils.worldToScreenRatio(launcher, sprite.getScene(), 0, ZOOM_FACTOR);
            clone.setActionListener(new ShortcutAnimationListener(this, clone));
            // Fades the clone from alpha 1 to 0 over 100 ms; ShortcutAnimationListener later
            // detaches it and starts the intent.
            clone.animateAlpha(0, ANIM_DURATION_MS);
            // Scales the position, so (10, 20) with a scale of 1.2 becomes (12, 24).
            clone.moveTo(a[0] * cachedScale, a[1] * cachedScale, ZOOM_FACTOR, ANIM_DURATION_MS);
        }
        catch (CloneNotSupportedException ex) {
            ex.printStackTrace();
        }
    }
    
    public void refreshIcon(Context context) {
        if (intent != null) {
            PackageManager pm = context.getPackageManager();
            ResolveInfo info = pm.resolveActivity(intent, 0);
            // An intent that no longer resolves falls back to the system's default activity icon.
            if (info != null) {
                setIcon(info.activityInfo.loadIcon(pm));
            }
            else {
                setIcon(pm.getDefaultActivityIcon());
            }
            if (sprite != null) {
                // Passes a null bitmap and a null rect, dropping the sprite's current texture
                // after the icon changes.
                sprite.setTexture(0, (Bitmap) null, (Rect) null);
            }
        }
    }
    
    @Override
    public void resetState() {
        super.resetState();
        // Brings lastX and lastY in line with the current position after the base reset.
        lastX = positionX;
        lastY = positionY;
    }

    
    @Override
    public boolean isEnabled() {
        return true;
    }
    
    @Override
    public void onEndEdit() {
        // Picks up any change to the expansion preference made during editing.
        setLaunchInPlace(launcher.getPreferences().isShortcutExpansion());
    }

    @Override
    public void refreshLauncher() {
        super.refreshLauncher();
        hideHighlight();
    }

    @Override
    protected void onCreate() {
        hideHighlight();
    }
    
    @Override
    public boolean onTouchEvent2(MotionEvent event, SceneNode target) {
        // Masking removes the pointer index bits; secondary-pointer down and up actions do not
        // match these cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            DebugLog.debug(TAG, "@@@onSingleTouch() ACTION_DOWN", false);
            showHighlight();
            break;
        case MotionEvent.ACTION_MOVE:
            DebugLog.debug(TAG, "@@@onSingleTouch() ACTION_MOVE", false);
            break;
            
        case MotionEvent.ACTION_UP:
            hideHighlight();
            // Launches only if the release lands inside the guide rect, so sliding off the icon
            // cancels the launch; coordinates are truncated to int.
            if (getGuideRect().contains((int)event.getX(), (int)event.getY())) {
                launch();
            }
            DebugLog.debug(TAG, "@@@onSingleTouch() ACTION_UP", false);
            break;
        }
        // The base class receives every event as well, whatever case ran above.
        return super.onTouchEvent2(event, target);
    }
}
