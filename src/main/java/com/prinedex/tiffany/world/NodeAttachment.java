/*
 * Holds at most one SceneNode and keeps the node's attachment pointing back at this holder;
 * setting null or calling clear unlinks it. Cloning copies the held node too.
 */
package com.prinedex.tiffany.world;

import java.util.Comparator;

public class NodeAttachment implements Cloneable {

	/**
	 * Shared comparator instance.
	 */
	static final Comparator depthComparator = new DepthComparator();
	private SceneNode node = null;

	public NodeAttachment() {
		node = null;
	}

	public NodeAttachment(SceneNode node) {
		setNode(node);
	}

	@Override
	public Object clone() {
		NodeAttachment attachment = null;

		try {
			attachment = (NodeAttachment) super.clone();
			if (node != null) {
				// setNode is bypassed, so this line does not point the copy back at the new
				// attachment.
				attachment.node = (SceneNode) node.clone();
			} else {
				attachment.node = null;
			}
		} catch (CloneNotSupportedException exception) {
			exception.printStackTrace();
			attachment = null;
		}

		return attachment;
	}

	public SceneNode getNode() {
		return node;
	}

	public void setNode(SceneNode node) {
		if (node != null) {
			this.node = node;
			this.node.setAttachment(this);
		} else {
			clear();
		}
	}

	public void clear() {
		if (node != null) {
			// The node's back-link is removed before the reference is dropped.
			node.setAttachment((NodeAttachment) null);
			node = null;
		}
	}
}
