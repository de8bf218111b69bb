/*
 * Holds one geometry record: its owner, bitmap source, index and ready flag, all set by the
 * constructor.
 */
package com.prinedex.tiffany.geometry;

import com.prinedex.tiffany.world.BitmapSource;

public class GeometryEntry {
	int index;
	boolean ready;
	BitmapSource source; 
	final GeometryOwner owner;
	
	public GeometryEntry (GeometryOwner owner, BitmapSource source, int index, boolean ready) {
		this.owner = owner;
		this.index = index;
		this.source = source;
		this.ready = ready;
	}	
}
