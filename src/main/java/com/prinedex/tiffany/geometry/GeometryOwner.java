package com.prinedex.tiffany.geometry;

/**
 * Marks the owner of a GeometryEntry.
 */
public interface GeometryOwner {
}
