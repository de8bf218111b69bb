package com.prinedex.tiffany.world;

import java.util.Comparator;

final class DepthComparator implements Comparator {

	@Override
	public int compare(Object a, Object b) {
		return compareDepth((SceneNode)a, (SceneNode)b);
	}

	public int compareDepth(SceneNode first, SceneNode second) {
		// element 14 is the z translation of the 4x4 matrix
		float f = first.worldMatrix[14] - second.worldMatrix[14];
		// Sorts ascending by z: larger z compares greater, and a NaN difference yields -1.
		return f > 0.0F ? 1 : f == 0.0F ? 0 : -1;
	}

}
