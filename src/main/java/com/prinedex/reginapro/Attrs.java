/*
 * Two int constants with consecutive values, copied into reading classes at compile time.
 */
package com.prinedex.reginapro;

public final class Attrs {
    public static final int a = 2130968576;
    public static final int b = 2130968577;
}
