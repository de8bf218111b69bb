/*
 * Places an invisible panel with a pick listener in the world so that picks on it reach the live
 * folder's Android view. receiverPanel carries a LiveFolderTouchListener, which dispatches
 * pendingEvent to folder.liveFolder. placeAt sets the group's position, sizes the panel from the
 * live folder's offsets and attaches it to the world; attachInput detaches it again.
 * setPendingEvent must supply an event before picks arrive, because the listener sends that stored
 * event rather than one built from the pick.
 */
package com.prinedex.reginapro;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import com.prinedex.tiffany.world.MeshPanel;
import com.prinedex.tiffany.world.ModelPickListener;
import com.prinedex.tiffany.world.SceneNode;

/**
 * This holder class takes events and sends them directly to the live folder view.
 */
public class LiveFolderEventHolder extends BaseElement {
    /**
     * Set by setPendingEvent to a copy from MotionEvent.obtain, so it stays valid after the
     * caller's event is recycled.
     */
    MotionEvent pendingEvent = null;
    private ModelPickListener touchListener = new LiveFolderTouchListener(this);
    private LiveFolderEventReceiver receiverHolder;
    private MeshPanel receiverPanel;
    final LiveFolderElement folder;
    /**
     * getFolder returns this reference while getView reads folder; LiveFolderElement passes itself
     * for both.
     */
    private LiveFolderElement liveFolderRef;

    public LiveFolderEventHolder(LiveFolderElement folder, ReginaLauncher launcher, LiveFolderElement root) {
        super(launcher);
        this.folder = folder;
        this.liveFolderRef = root;
        receiverHolder = new LiveFolderEventReceiver(folder, true);
        receiverHolder.name = "Live Folder Event Receiver Holder";
        receiverHolder.setAlpha(1.0F);
        float w;
        float h;
        w = 0;
        h = 0;
        // The panel starts at zero size; setSize, called from placeAt, gives it its real grid.
        receiverPanel = new MeshPanel(w, h);
        receiverPanel.setAlpha(0);
        receiverPanel.name = "Live Folder Event Receiver Panel";
        receiverPanel.setPickListener(touchListener);
        receiverPanel.attachTo(receiverHolder);
        setItemType(-1);
    }

    public void setPendingEvent(MotionEvent event) {
        pendingEvent = MotionEvent.obtain(event);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    public LiveFolderElement getFolder() {
        return liveFolderRef;
    }

    public void translatePanel(float x, float y, float z) {
        receiverPanel.setPosition(x, y, z);
    }

    @Override
    public SceneNode getRootObject() {
        return receiverHolder;
    }

    @Override
    public Bitmap createBitmap(int type) {
        return receiverPanel != null ? receiverPanel.getBitmap(0) : null;
    }

    public void setSize(int widthDp, int heightDp) {
        setWidthDp(widthDp);
        setHeightDp(heightDp);
        float w;
        float h;
        w = getWidth2();
        h = getHeight2();
        receiverPanel.setGrid(w, h, 1, 1);
    }

    public View getView() {
        return folder.liveFolder;
    }

    public void placeAt(float x, float y, float z) {
        receiverHolder.setPosition(x, y, z);
        // Needs folder.liveFolder to exist, so this is only valid after LiveFolderElement.open has
        // inflated it.
        setSize(folder.liveFolder.getOffsetX(), folder.liveFolder.getOffsetY());
        getRootObject().attachTo(launcher.getWorld());
        launcher.getWorld().updateDepthOrder();
    }

    /**
     * Removes the event receivers from the world.
     */
    public void attachInput() {
        getRootObject().detachFrom(launcher.getWorld());
    }

    @Override
    public boolean containsObject(SceneNode node) {
        return node.equals(receiverPanel);
    }

    @Override
    protected boolean canHandleTouch(SceneNode activeObject) {
        return true;
    }

    @Override
    public boolean isAnimating() {
        // True only when the panel's alpha is exactly 1.0; the constructor sets it to 0.
        return receiverPanel.getAlpha() == 1.0f;
    }
}
