/*
 * Three int constants with consecutive values, copied into reading classes when they are compiled.
 */
package com.prinedex.reginapro;

public final class Dimens {
    public static final int a = 2131296256;
    public static final int b = 2131296257;
    public static final int c = 2131296258;
}
