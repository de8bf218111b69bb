package com.prinedex.reginapro;

/**
 * This class declares no members. Being final, it cannot be subclassed.
 */
public final class ResGroupC
{
	// No resource references
}
