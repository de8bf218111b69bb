/*
 * Keeps an ordered child list for a Container owner and repeats each add or remove on the item
 * groups of the owner's copies. clone deep-copies scene-node children into a group with no owner,
 * and copyFor then sets the owner. adoptChildren registers the owner's scene-node children as
 * items or containers depending on the owner's kind.
 */
package com.prinedex.tiffany.world;

public abstract class ItemGroup implements Cloneable {

	private String name = "TFItemProvider";

	private BitmapProvider bitmapProvider;

	private Container owner;

	public ItemGroup() {
		children = new java.util.LinkedList();
	}

	public void setBitmapProvider(BitmapProvider rp) {
		this.bitmapProvider = rp;
	}

	public BitmapProvider getBitmapProvider() {
		return this.bitmapProvider;
	}

	public abstract void arrange(final NodeAttachment template, final int count);

	public Object getChild(int i) {
		return children.get(i);
	}

	public void setOwner(Container owner) {
		this.owner = owner;
	}

	public Container getOwner() {
		return this.owner;
	}

	/**
	 * The copy's children were added while its owner was null, so none were attached or repeated
	 * on other groups.
	 */
	ItemGroup copyFor(Container o) {
		ItemGroup r = (ItemGroup) this.clone();

		r.setOwner(o);

		return r;
	}

    @Override
    public Object clone() {
        ItemGroup r = null;
        try {
            r = (ItemGroup) super.clone();

            // A fresh list is needed because super.clone copies only the field reference, which
            // would leave both groups sharing one list.
            r.children = new java.util.LinkedList();

            // don't clone parents
            r.setOwner(null);           

            // clone children that are scene nodes, share the others
            final java.util.LinkedList children = this.children;
            for (java.util.Iterator it = children.iterator(); it.hasNext(); ) {
                final Object child = it.next();
                
                if (child instanceof SceneNode) {
                    r.addChild(((SceneNode) child).clone());
                } else {
                    // leave unknown children intact
                    r.addChild(child);
                }
            }
        } catch (Exception e) {
            // Any failure, including one from a child's clone, prints the trace and makes clone
            // return null.
            e.printStackTrace();
            r = null;
        }

        return r;
    }

	// children

	private java.util.LinkedList children;

	public void setChildren(java.util.LinkedList l) {
		children = l;
	}

	public java.util.LinkedList getChildren() {
		return children;
	}

	public int childCount() {
		return children.size();
	}

	/** The number of items this group provides to a holder. */
	public int getCount() {
		return childCount();
	}

	public boolean addChild(Object o) {
		// Attaching happens before the add and only when an owner is set; non-scene-node children
		// are stored without attaching.
		if (this.owner != null && o instanceof SceneNode) {
			((SceneNode) o).attachTo(this.owner);
		}
		boolean result = children.add(o);
		if (result) {
			// Each copy's group receives the same object, not a clone, so copies share children
			// added after copying.
			final java.util.LinkedList attachments = (owner != null ? owner.getCopies() : null);
			if (attachments != null) {
				for (java.util.Iterator it = attachments.iterator(); it.hasNext();) {
					Container container = (Container) it.next();

					container.getItemGroup().addChild(o);
				}
			}
		}

		return result;
	}

	/**
	 * Unlike addChild(Object), this overload does not attach scene nodes; it only inserts and
	 * repeats the insert at the same position on the copies.
	 */
	public void addChild(int pos, Object o) {
		children.add(pos, o);

		final java.util.LinkedList attachments = (owner != null ? owner.getCopies() : null);
		if (attachments != null) {
			for (java.util.Iterator it = attachments.iterator(); it.hasNext();) {
				Container container = (Container) it.next();

				container.getItemGroup().addChild(pos, o);
			}
		}
	}

	public Object removeChildAt(int index) {
		Object removed = children.remove(index);

		// LinkedList.remove throws for a bad index, so null here only means a stored null child,
		// and then the copies are left unchanged.
		if (removed != null) {
			final java.util.LinkedList attachments = (owner != null ? owner.getCopies() : null);
			if (attachments != null) {
				for (java.util.Iterator it = attachments.iterator(); it.hasNext();) {
					Container container = (Container) it.next();

					container.getItemGroup().removeChildAt(index);
				}
			}
		}

		return removed;
	}
	
	/**
	 * Returns the removed index, or -1 when o is absent; the copies remove by equality rather than
	 * by index.
	 */
	public int removeChild(Object o) {
		int index = children.indexOf(o);

		if (index == -1) {
			return index;
		}

		children.remove(index);
		final java.util.LinkedList attachments = (owner != null ? owner.getCopies() : null);
		if (attachments != null) {
			for (java.util.Iterator it = attachments.iterator(); it.hasNext();) {
				Container container = (Container) it.next();

				container.getItemGroup().removeChild(o);
			}
		}

		return index;
	}

	public void clearChildren() {
		children.clear();
	}

	void adoptChildren(Container owner) {
		int cx = 0;
		final java.util.LinkedList children = this.children;
		for (java.util.Iterator it = children.iterator(); it.hasNext(); ++cx) {
			Object o = it.next();
			// Scanning stops at the first child that is not a SceneNode, so scene nodes after it
			// are not adopted.
			if (!(o instanceof SceneNode)) {
				break;
			}

			((SceneNode) o).attachTo(owner);

			// Nodes attach to the argument but are registered on this.owner, which must be set; cx
			// is the child's list position.
			if (this.owner.isItemHolder()) {
				this.owner.addItemNode((BitmapSource) o, cx);
			} else {
				this.owner.addContainerNode((Container) o, cx);
			}
		}
	}
}
