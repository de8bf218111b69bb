/*
 * 199 int constants whose values cover 0x7f070000 through 0x7f0700c6 once each, with no gap and no
 * repeat, so an added name needs a value outside that range to stay unique. Two names with the
 * same value could not both be case labels in one switch. The names run through single letters and
 * then two-letter combinations with no link to the values. Each is a compile-time constant, so
 * classes using one embed its value when compiled and pick up a change only after they are
 * recompiled.
 */
package com.prinedex.reginapro;

public final class ResGroupE
{
	
	/**
	 * Neighbouring names are not neighbouring values. For example, RES_A is 0x7f070079 while RES_W
	 * is 0x7f07002d.
	 */
	public static final int RES_A = 0x7f070079;
	public static final int RES_B = 0x7f07007c;
	public static final int RES_C = 0x7f070057;
	public static final int RES_D = 0x7f070059;
	public static final int RES_E = 0x7f070058;
	/**
	 * RES_F through RES_V together fill 0x7f07008f to 0x7f07009f, seventeen names for seventeen
	 * values, in no letter order.
	 */
	public static final int RES_F = 0x7f07009f;
	public static final int RES_G = 0x7f07009c;
	public static final int RES_H = 0x7f07009d;
	public static final int RES_I = 0x7f07009b;
	public static final int RES_J = 0x7f07009e;
	public static final int RES_K = 0x7f070091;
	public static final int RES_L = 0x7f070095;
	public static final int RES_M = 0x7f07009a;
	public static final int RES_N = 0x7f070098;
	public static final int RES_O = 0x7f070099;
	public static final int RES_P = 0x7f070097;
	public static final int RES_Q = 0x7f070096;
	public static final int RES_R = 0x7f070094;
	public static final int RES_S = 0x7f070092;
	public static final int RES_T = 0x7f070093;
	public static final int RES_U = 0x7f07008f;
	public static final int RES_V = 0x7f070090;
	public static final int RES_W = 0x7f07002d;
	public static final int RES_X = 0x7f07003e;
	public static final int RES_Y = 0x7f070040;
	public static final int RES_Z = 0x7f07003f;
	public static final int RES_a = 0x7f070039;
	/**
	 * RES_aA holds the lowest value in the class, and RES_az and RES_ay follow it at 0x7f070001
	 * and 0x7f070002.
	 */
	public static final int RES_aA = 0x7f070000;
	public static final int RES_aB = 0x7f070066;
	public static final int RES_aC = 0x7f070065;
	public static final int RES_aD = 0x7f070067;
	public static final int RES_aE = 0x7f070068;
	public static final int RES_aF = 0x7f070069;
	public static final int RES_aG = 0x7f070063;
	public static final int RES_aH = 0x7f070064;
	public static final int RES_aI = 0x7f070073;
	public static final int RES_aJ = 0x7f070075;
	public static final int RES_aK = 0x7f070077;
	public static final int RES_aL = 0x7f070078;
	public static final int RES_aM = 0x7f070074;
	public static final int RES_aN = 0x7f070076;
	public static final int RES_aO = 0x7f0700a3;
	public static final int RES_aP = 0x7f0700a2;
	public static final int RES_aQ = 0x7f0700a5;
	public static final int RES_aR = 0x7f0700a6;
	public static final int RES_aS = 0x7f0700a4;
	public static final int RES_aT = 0x7f0700a1;
	public static final int RES_aU = 0x7f0700bf;
	public static final int RES_aV = 0x7f0700be;
	public static final int RES_aW = 0x7f0700bd;
	public static final int RES_aX = 0x7f0700bc;
	/**
	 * RES_aY, at 0x7f0700c6, holds the highest value in the class.
	 */
	public static final int RES_aY = 0x7f0700c6;
	public static final int RES_aZ = 0x7f0700c5;
	public static final int RES_aa = 0x7f070032;
	public static final int RES_ab = 0x7f070033;
	public static final int RES_ac = 0x7f07002b;
	public static final int RES_ad = 0x7f07002c;
	public static final int RES_ae = 0x7f07004e;
	public static final int RES_af = 0x7f07004d;
	public static final int RES_ag = 0x7f070050;
	public static final int RES_ah = 0x7f07004f;
	public static final int RES_ai = 0x7f070051;
	public static final int RES_aj = 0x7f07001d;
	public static final int RES_ak = 0x7f07001c;
	public static final int RES_al = 0x7f070011;
	public static final int RES_am = 0x7f070013;
	public static final int RES_an = 0x7f070015;
	public static final int RES_ao = 0x7f070014;
	public static final int RES_ap = 0x7f070017;
	public static final int RES_aq = 0x7f070016;
	public static final int RES_ar = 0x7f07000f;
	public static final int RES_as = 0x7f070010;
	public static final int RES_at = 0x7f070012;
	public static final int RES_au = 0x7f070019;
	public static final int RES_av = 0x7f070018;
	public static final int RES_aw = 0x7f07001b;
	public static final int RES_ax = 0x7f07001a;
	public static final int RES_ay = 0x7f070002;
	public static final int RES_az = 0x7f070001;
	public static final int RES_b = 0x7f07003c;
	public static final int RES_bA = 0x7f0700ad;
	public static final int RES_bB = 0x7f0700ac;
	public static final int RES_bC = 0x7f0700a9;
	public static final int RES_bD = 0x7f0700aa;
	public static final int RES_bE = 0x7f0700b4;
	public static final int RES_bF = 0x7f0700ab;
	public static final int RES_bG = 0x7f0700a8;
	public static final int RES_bH = 0x7f07006f;
	public static final int RES_bI = 0x7f07006a;
	public static final int RES_bJ = 0x7f07006b;
	public static final int RES_bK = 0x7f07006d;
	public static final int RES_bL = 0x7f070070;
	public static final int RES_bM = 0x7f07006e;
	public static final int RES_bN = 0x7f070072;
	public static final int RES_bO = 0x7f070071;
	public static final int RES_bP = 0x7f07006c;
	public static final int RES_bQ = 0x7f07000e;
	public static final int RES_bR = 0x7f070020;
	public static final int RES_bS = 0x7f070007;
	public static final int RES_bT = 0x7f070021;
	public static final int RES_bU = 0x7f070025;
	public static final int RES_bV = 0x7f070022;
	public static final int RES_bW = 0x7f070024;
	public static final int RES_bX = 0x7f070023;
	public static final int RES_bY = 0x7f07000b;
	public static final int RES_bZ = 0x7f07000a;
	public static final int RES_ba = 0x7f0700c4;
	public static final int RES_bb = 0x7f0700c3;
	public static final int RES_bc = 0x7f0700c2;
	public static final int RES_bd = 0x7f0700c1;
	public static final int RES_be = 0x7f0700a7;
	public static final int RES_bf = 0x7f0700c0;
	public static final int RES_bg = 0x7f07005e;
	public static final int RES_bh = 0x7f07005d;
	public static final int RES_bi = 0x7f07005b;
	public static final int RES_bj = 0x7f07005c;
	public static final int RES_bk = 0x7f07005a;
	public static final int RES_bl = 0x7f07008c;
	public static final int RES_bm = 0x7f07008e;
	public static final int RES_bn = 0x7f07008b;
	public static final int RES_bo = 0x7f07008d;
	public static final int RES_bp = 0x7f07004b;
	public static final int RES_bq = 0x7f070048;
	public static final int RES_br = 0x7f07004c;
	public static final int RES_bs = 0x7f07004a;
	public static final int RES_bt = 0x7f070049;
	public static final int RES_bu = 0x7f0700af;
	public static final int RES_bv = 0x7f0700b3;
	public static final int RES_bw = 0x7f0700b2;
	public static final int RES_bx = 0x7f0700ae;
	public static final int RES_by = 0x7f0700b1;
	public static final int RES_bz = 0x7f0700b0;
	public static final int RES_c = 0x7f07003b;
	public static final int RES_cA = 0x7f07005f;
	public static final int RES_cB = 0x7f070036;
	public static final int RES_cC = 0x7f070046;
	public static final int RES_cD = 0x7f070047;
	public static final int RES_cE = 0x7f070042;
	public static final int RES_cF = 0x7f070045;
	public static final int RES_cG = 0x7f070043;
	public static final int RES_cH = 0x7f070044;
	public static final int RES_cI = 0x7f070041;
	public static final int RES_cJ = 0x7f070003;
	public static final int RES_cK = 0x7f070029;
	public static final int RES_cL = 0x7f070026;
	public static final int RES_cM = 0x7f070027;
	public static final int RES_cN = 0x7f070028;
	public static final int RES_cO = 0x7f0700b5;
	public static final int RES_cP = 0x7f0700b6;
	public static final int RES_cQ = 0x7f0700a0;
	public static final int RES_ca = 0x7f070005;
	public static final int RES_cb = 0x7f070004;
	public static final int RES_cc = 0x7f070038;
	public static final int RES_cd = 0x7f070037;
	public static final int RES_ce = 0x7f070009;
	public static final int RES_cf = 0x7f070008;
	public static final int RES_cg = 0x7f07000c;
	public static final int RES_ch = 0x7f07000d;
	public static final int RES_ci = 0x7f07001e;
	public static final int RES_cj = 0x7f07001f;
	public static final int RES_ck = 0x7f070006;
	public static final int RES_cl = 0x7f070056;
	public static final int RES_cm = 0x7f070054;
	public static final int RES_cn = 0x7f070052;
	public static final int RES_co = 0x7f070055;
	public static final int RES_cp = 0x7f070053;
	public static final int RES_cq = 0x7f0700b7;
	public static final int RES_cr = 0x7f0700b9;
	public static final int RES_cs = 0x7f0700b8;
	public static final int RES_ct = 0x7f0700bb;
	public static final int RES_cu = 0x7f0700ba;
	public static final int RES_cv = 0x7f070035;
	public static final int RES_cw = 0x7f070034;
	public static final int RES_cx = 0x7f070060;
	public static final int RES_cy = 0x7f070061;
	public static final int RES_cz = 0x7f070062;
	public static final int RES_d = 0x7f07002a;
	public static final int RES_e = 0x7f07003a;
	public static final int RES_f = 0x7f07003d;
	public static final int RES_g = 0x7f07002e;
	public static final int RES_h = 0x7f07002f;
	public static final int RES_i = 0x7f070031;
	public static final int RES_j = 0x7f070030;
	public static final int RES_k = 0x7f070086;
	public static final int RES_l = 0x7f070087;
	public static final int RES_m = 0x7f07007f;
	public static final int RES_n = 0x7f070080;
	public static final int RES_o = 0x7f070081;
	public static final int RES_p = 0x7f070082;
	public static final int RES_q = 0x7f070083;
	public static final int RES_r = 0x7f070084;
	public static final int RES_s = 0x7f07007e;
	public static final int RES_t = 0x7f07008a;
	public static final int RES_u = 0x7f070088;
	public static final int RES_v = 0x7f070089;
	public static final int RES_w = 0x7f07007a;
	public static final int RES_x = 0x7f07007d;
	public static final int RES_y = 0x7f07007b;
	public static final int RES_z = 0x7f070085;
}
