/*
 * Base for folder icons in the scene. It holds the icon, intent and title data, and setPanel binds
 * a panel to a FolderTouchListener. A press preview is shown on one static AnimatedLayer shared by
 * all instances, created by the first constructor call with a size derived from shortcut
 * dimensions. drawPreview fills it with a framed copy of the panel bitmap at the panel's position,
 * hidePreview hides it, and refreshLauncher and onCreate hide it too. Subclasses provide open and
 * close, and setPanel must run before drawPreview, which reads the panel's scene, bitmap and
 * position.
 */
package com.prinedex.reginapro;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.prinedex.tiffany.world.AnimatedLayer;
import com.prinedex.tiffany.world.ModelPickListener;
import com.prinedex.tiffany.world.SceneNode;

public abstract class FolderElement extends BaseElement {
    private static final String LOG_TAG = "ElementFolder";

    private static final boolean DEBUG = false;

    private static final int PADDING_DP = 6;
    /**
     * Static, but reassigned by every constructor; it holds PADDING_DP in width-ratio units.
     */
    private static float paddingPx;
    /**
     * Sized by whichever instance is constructed first; later instances reuse it without resizing.
     */
    private static AnimatedLayer sharedPanel;
    private ModelPickListener listener;

    protected Drawable icon;

    protected String title2;

    protected Uri iconUri = null;

    protected Intent intent;

    protected Intent.ShortcutIconResource iconResource = null;

    protected AnimatedLayer panel;

    protected boolean highlighted = false;

    public FolderElement(ReginaLauncher launcher) {
        super(launcher);
        paddingPx = LauncherUtils.toWidthRatio(launcher, PADDING_DP);
        // Example: an inner margin of 8 px and an icon width of 48 px give a texture width of 64
        // px before conversion.
        int texturewidth = resourceHelper.getDimensionPixelSize(R.dimen.shortcut_inner_margin) * 2
                + resourceHelper.getDimensionPixelSize(R.dimen.shortcut_icon_width);
        int labelheight = resourceHelper.getDimensionPixelSize(R.dimen.shortcut_separator)
                + resourceHelper.getDimensionPixelSize(R.dimen.shortcut_text_height);
        float scaledTextureWidth = LauncherUtils.toWidthRatio(this.launcher, texturewidth) + paddingPx;
        // The height counts paddingPx twice, once inside scaledTextureWidth and once added here.
        float scaledTextureHeight = LauncherUtils.toWidthRatio(this.launcher, labelheight) + scaledTextureWidth + paddingPx;

        if (sharedPanel == null) {
            sharedPanel = new AnimatedLayer(scaledTextureWidth, scaledTextureHeight);
            // Not pickable, so picks are not delivered to the preview layer itself.
            sharedPanel.setPickable(false);
        }
        listener = new FolderTouchListener(this);

    }

    public String getTitle2() {
        return title2;
    }

    public void setTitle2(String aTitle2) {
        title2 = aTitle2;
    }

    public void attachParent(BaseElement element) {

    }

    public void setPanel(AnimatedLayer panel) {
        this.panel = panel;
        // The touch listener is attached to each panel passed in here.
        this.panel.setPickListener(listener);
    }

    public Drawable getIcon() {
        return icon;
    }

    @Override
    public void setFolderId(int id) {
        folderId = id;
    }

    @Override
    public int getFolderId() {
        return folderId;
    }

    public void setIcon(Drawable anIcon) {
        icon = anIcon;
    }

    public void setIconUri(Uri aUri) {
        iconUri = aUri;
    }

    public Uri getIconUri() {
        return iconUri;
    }

    public void setIntent(Intent anIntent) {
        intent = anIntent;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIconResource(Intent.ShortcutIconResource aResource) {
        iconResource = aResource;
    }

    public Intent.ShortcutIconResource getIconResource() {
        return iconResource;
    }

    public void setHighlighted(boolean val) {
        this.highlighted = val;
    }

    public boolean isHighlighted() {
        return this.highlighted;
    }

    public void clearPanelBitmap() {
        if (panel != null) {
            panel.setTexture(0, (Bitmap) null);
        }
    }

    @Override
    public SceneNode getRootObject() {
        return panel;
    }

    @Override
    public boolean containsObject(SceneNode node) {
        // node must not be null, since equals is called on it.
        return node.equals(panel);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    public abstract void open();

    public abstract void close();

    @Override
    public Bitmap createBitmap(int index) {

        return panel != null ? panel.getBitmap(0) : null;
    }

    @Override
    protected boolean canHandleTouch(SceneNode activeObject) {
        return true;
    }

    public void drawPreview() {

        // The shared layer follows the scene of whichever panel is showing its preview, moving
        // over when that scene differs.
        if (sharedPanel.getScene() != panel.getScene()) {
            sharedPanel.attachTo(panel.getScene());
        }

        // widthDp and heightDp plus PADDING_DP are used directly as the bitmap's pixel size; a new
        // bitmap is allocated on every call.
        final int width = widthDp + PADDING_DP;
        final int height = heightDp + PADDING_DP;
        final Bitmap previewBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(previewBitmap);

        Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        basePaint.setARGB(0xFF, 0x75, 0x98, 0x29);
        cv.drawRoundRect(new RectF(0, 0, width, height), 15f, 15f, basePaint);

        // Integer division puts the panel image at 3, 3, which centres it inside the 6-pixel
        // margin when the panel bitmap is widthDp by heightDp.
        cv.drawBitmap(panel.getBitmap(0), PADDING_DP / 2, PADDING_DP / 2, null);

        final float[] pos = new float[3];
        // The preview is placed at the panel's own position, over it.
        panel.getPosition(pos);
        sharedPanel.setPosition(pos[0], pos[1], pos[2]);
        sharedPanel.setTexture(0, previewBitmap);
        sharedPanel.setVisible(true);

    }

    public void hidePreview() {
        sharedPanel.setVisible(false);
    }

    @Override
    protected void refreshLauncher() {
        super.refreshLauncher();
        this.hidePreview();
    }

    @Override
    protected void onCreate() {
        this.hidePreview();
    }

}
