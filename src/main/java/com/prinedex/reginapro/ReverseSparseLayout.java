/*
 * A GL group whose reverse index maps each child position to its distance from the last child.
 */
package com.prinedex.reginapro;

import android.util.SparseIntArray;

import com.prinedex.tiffany.world.GLGroup;

public class ReverseSparseLayout extends GLGroup {

	public ReverseSparseLayout(boolean parent) {
		super(parent);
	}

	@Override
	protected void reverseOrder(SparseIntArray reverseIndex, int realSize) {
		int number = 0;

		int size = getChildCount();
		reverseIndex.clear();
		if (size > 0) {
			// With three children, index 2 maps to 0, 1 to 1 and 0 to 2; with no children the map
			// is left empty.
			for (int i = size - 1; i >= 0; i--) {
				reverseIndex.put(i, number);
				number++;
			}
		}
	}
}
