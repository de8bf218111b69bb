/*
 * Declares an empty package-private class with no members.
 */
package com.prinedex.tiffany.world;

class UnusedPlaceholder {};
