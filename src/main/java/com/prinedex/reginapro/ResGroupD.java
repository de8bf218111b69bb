/*
 * Thirty-one int constants whose values cover 0x7f060000 through 0x7f06001e once each, with no gap
 * and no repeat. The letter order of the names does not follow the value order, so code must use
 * the names rather than derive one value from another. Each is a compile-time constant, so classes
 * using it embed the value when they are compiled and see a changed value only after they are
 * recompiled.
 */
package com.prinedex.reginapro;

public final class ResGroupD
{
	
	public static final int RES_A = 0x7f060000;
	public static final int RES_B = 0x7f060006;
	public static final int RES_C = 0x7f060003;
	public static final int RES_D = 0x7f060005;
	public static final int RES_E = 0x7f060004;
	public static final int RES_a = 0x7f060015;
	public static final int RES_b = 0x7f060007;
	public static final int RES_c = 0x7f060008;
	public static final int RES_d = 0x7f060009;
	public static final int RES_e = 0x7f06001e;
	public static final int RES_f = 0x7f06000e;
	public static final int RES_g = 0x7f06000d;
	public static final int RES_h = 0x7f06000a;
	public static final int RES_i = 0x7f06000b;
	public static final int RES_j = 0x7f06000c;
	public static final int RES_k = 0x7f060016;
	public static final int RES_l = 0x7f060017;
	public static final int RES_m = 0x7f06001d;
	public static final int RES_n = 0x7f060001;
	public static final int RES_o = 0x7f060002;
	public static final int RES_p = 0x7f060014;
	public static final int RES_q = 0x7f060019;
	public static final int RES_r = 0x7f060018;
	public static final int RES_s = 0x7f06001b;
	public static final int RES_t = 0x7f06001c;
	public static final int RES_u = 0x7f06001a;
	public static final int RES_v = 0x7f06000f;
	public static final int RES_w = 0x7f060012;
	public static final int RES_x = 0x7f060013;
	public static final int RES_y = 0x7f060010;
	public static final int RES_z = 0x7f060011;
}
