/*
 * Six int constants whose values cover 0x7f050000 to 0x7f050005 once each, in an order unrelated
 * to the letters of their names.
 */
package com.prinedex.reginapro;

public final class ResGroupB
{
	
	public static final int RES_a = 0x7f050002;
	public static final int RES_b = 0x7f050005;
	public static final int RES_c = 0x7f050001;
	public static final int RES_d = 0x7f050004;
	public static final int RES_e = 0x7f050003;
	public static final int RES_f = 0x7f050000;
}
