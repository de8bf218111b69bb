/*
 * Despite the class name, this comparator orders non-null Float values from largest to smallest,
 * because a smaller first argument compares as greater.
 */
package com.prinedex.reginapro;

import java.util.Comparator;

class AscendingFloatComparator implements Comparator {
    @Override
    public int compare(Object a, Object b) {
        return compareFloats((Float) a, (Float) b);
    }

    public final int compareFloats(Float aValue, Float bValue) {
        // Example: compare(1f, 2f) gives a difference of -1, which returns 1, so 2 is sorted
        // before 1.
        float aDiff = aValue - bValue;
        if (aDiff < 0.0f) {
            return 1;
        } else if (aDiff == 0.0f) {
            return 0;
        } else {
            return -1;
        }
    }
}
