/*
 * Holds an ordered list of items for an owning Container; each add or remove made through these
 * methods calls the owner's invalidate, if an owner is set, so that the owner lays out again.
 */
package com.prinedex.tiffany.world;

import java.util.LinkedList;

/**
 * The ordered model nodes shown by a holder; changes make the owner lay out again.
 */
public class ObjectList {
    private final LinkedList list = new LinkedList();
    private Container owner;

    public void setOwner(Container owner) {
        this.owner = owner;
    }

    public Container getOwner() {
        return owner;
    }

    /**
     * Returns the live list itself, so changes made through it skip changed() and leave the owner
     * uninvalidated.
     */
    public LinkedList getList() {
        return list;
    }

    public int size() {
        return list.size();
    }

    public Object get(int index) {
        return list.get(index);
    }

    public void add(Object item) {
        list.add(item);
        changed();
    }

    public void add(int index, Object item) {
        list.add(index, item);
        changed();
    }

    public Object remove(int index) {
        Object item = list.remove(index);
        changed();
        return item;
    }

    private void changed() {
        if (owner != null) {
            owner.invalidate();
        }
    }
}
