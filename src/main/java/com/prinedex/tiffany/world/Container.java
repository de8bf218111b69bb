package com.prinedex.tiffany.world;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.LinkedList;

import javax.microedition.khronos.opengles.GL10;

/**
 * A node with ordered children. It draws them in the order given by reverseOrder and steps the
 * Animation2 objects added to it once per frame.
 */
public class Container extends SceneNode {
    protected ArrayList<SceneNode> children = new ArrayList<SceneNode>();
    private ArrayList<Animation2> animations = new ArrayList<Animation2>();
    private SparseIntArray drawOrder = new SparseIntArray();
    private ItemGroup itemGroup;
    private LinkedList copies;
    private RenderCallback renderCallback;
    private int blendMode;
    int cullMode;
    boolean relativeCoordinates = true;
    ItemActionListener itemActionListener;
    protected boolean layoutDirty = true;

    public Container() {
    }

    public Container(boolean visible) {
        super(visible);
    }

    public void addChild(SceneNode child) {
        addChild(children.size(), child);
    }

    public void addChild(int index, SceneNode child) {
        synchronized (ReginaScene.class) {
            insert(index, child);
        }
    }

    private void insert(int index, SceneNode child) {
        if (child.parent != null && child.parent != this) {
            child.parent.removeChild(child);
        }
        children.remove(child);
        children.add(Math.min(index, children.size()), child);
        child.parent = this;
        child.enterScene(scene);
        child.needsUpdate = true;
        invalidate();
    }

    public void removeChild(SceneNode child) {
        synchronized (ReginaScene.class) {
            if (children.remove(child)) {
                child.parent = null;
                child.enterScene(null);
                invalidate();
            }
        }
    }

    @Override
    void enterScene(ReginaScene scene) {
        super.enterScene(scene);
        for (SceneNode child : children) {
            child.enterScene(scene);
        }
    }

    public SceneNode getChild(int index) {
        return index >= 0 && index < children.size() ? children.get(index) : null;
    }

    public SceneNode getLastChild() {
        return getChild(children.size() - 1);
    }

    public int getChildCount() {
        return children.size();
    }

    public int indexOf(SceneNode child) {
        return children.indexOf(child);
    }

    /** Returns child if it is a descendant of this container, else null. */
    public SceneNode findChild(SceneNode child) {
        for (SceneNode c : children) {
            if (c == child) {
                return c;
            }
            if (c instanceof Container && ((Container) c).findChild(child) != null) {
                return child;
            }
        }
        return null;
    }

    public void setChildrenVisible(boolean visible) {
        for (SceneNode child : children) {
            child.setVisible(visible);
        }
    }

    public boolean acceptsChildren() {
        return true;
    }

    public boolean isItemHolder() {
        return false;
    }

    public void addItemNode(BitmapSource node, int index) {
        addChild(index, node);
    }

    public void addContainerNode(Container node, int index) {
        addChild(index, node);
    }

    public ItemGroup getItemGroup() {
        return itemGroup;
    }

    public void setItemGroup(ItemGroup group) {
        itemGroup = group;
        if (group != null) {
            group.setOwner(this);
            group.adoptChildren(this);
        }
    }

    public LinkedList getCopies() {
        return copies;
    }

    public void setRenderCallback(RenderCallback callback) {
        renderCallback = callback;
    }

    public void enableTouch() {
        setPickable(true);
    }

    /** The group's own touch only: its panels stay pickable, as the dock band's icons at rest. */
    public void disableTouch() {
    }

    /** The blending of the children: 0 alpha blending, 1 additive. */
    public void setBlendMode(int mode) {
        blendMode = mode;
        requestRender();
    }

    /** False: the children are placed in the scene's coordinates, not in this group's. */
    public void setRelativeCoordinates(boolean relative) {
        relativeCoordinates = relative;
        invalidate();
    }

    /** The view matrix of the scene this group is in. */
    float[] viewMatrix() {
        return scene != null ? scene.getRoot().worldMatrix : parent != null ? parent.viewMatrix() : worldMatrix;
    }

    /** Which faces of the children are culled: 0 as each child says, 1 back, 2 front, 3 both. */
    public void setCullMode(int mode) {
        cullMode = mode;
        requestRender();
    }

    /** The first Animation2 running on this container, or null. */
    public Animation2 getCurrentAnimation() {
        synchronized (animations) {
            return animations.isEmpty() ? null : animations.get(0);
        }
    }

    /** Stops and drops every Animation2 running on this container. */
    public void clearAnimations() {
        synchronized (animations) {
            for (Animation2 a : animations) {
                a.stop();
            }
            animations.clear();
        }
    }

    public void addAnimation(Animation2 animation) {
        synchronized (animations) {
            if (!animations.contains(animation)) {
                animations.add(animation);
            }
        }
        requestRender();
    }

    public void removeAnimation(Animation2 animation) {
        synchronized (animations) {
            animations.remove(animation);
        }
    }

    /** Marks the layout (draw order, child transforms) for recomputation at the next frame. */
    public void invalidate() {
        layoutDirty = true;
        requestRender();
    }

    /** Fills map with draw slot -> child index; it comes in as the identity for count children. */
    protected void reverseOrder(SparseIntArray map, int count) {
    }

    /** Lays out the children before they are drawn; called when the layout is invalid. */
    protected void layoutChildren() {
    }

    @Override
    void drawNode(GL10 gl, int dt) {
        Animation2[] running;
        synchronized (animations) {
            running = animations.toArray(new Animation2[animations.size()]);
        }
        for (Animation2 a : running) {
            if (!a.update()) {
                removeAnimation(a);
            }
        }
        if (!animations.isEmpty()) {
            requestRender();
        }
        int count = children.size();
        if (layoutDirty || drawOrder.size() != count) {
            layoutDirty = false;
            layoutChildren();
            count = children.size();
            drawOrder.clear();
            Integer[] byLayer = new Integer[count];
            for (int i = 0; i < count; i++) {
                byLayer[i] = i;
            }
            java.util.Arrays.sort(byLayer, (a, b) -> children.get(a).getLayer() - children.get(b).getLayer());
            for (int i = 0; i < count; i++) {
                drawOrder.put(i, byLayer[i]);
            }
            reverseOrder(drawOrder, count);
        }
        if (blendMode == 1) {
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        }
        for (int slot = 0; slot < drawOrder.size(); slot++) {
            SceneNode child = getChild(drawOrder.get(slot));
            if (child == null) {
                continue;
            }
            if (renderCallback != null) {
                renderCallback.onPreRender(gl, this, child);
            }
            if (!relativeCoordinates) {
                gl.glPushMatrix();
                gl.glLoadMatrixf(viewMatrix(), 0);
                child.render(gl, dt);
                gl.glPopMatrix();
            } else {
                child.render(gl, dt);
            }
            if (renderCallback != null) {
                renderCallback.onPostRender(gl, this, child);
            }
        }
        if (blendMode == 1) {
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        Container copy = (Container) super.clone();
        copy.children = new ArrayList<SceneNode>();
        copy.animations = new ArrayList<Animation2>();
        copy.drawOrder = new SparseIntArray();
        return copy;
    }
}
