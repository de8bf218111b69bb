/*
 * Declares 96 int constants whose values fill the block from 2131361792 to 2131361887 once each,
 * with no gap or repeat. The fields are listed in ASCII name order: uppercase, then a, aA to aR,
 * aa to az, then b to z. As a result, a field's position in the listing says nothing about its
 * value. Like any static final int set from a literal, each value is copied into reading classes
 * at compile time.
 */
package com.prinedex.reginapro;

public final class Strings {
    /**
     * A, B and C hold three consecutive values, but D, declared right after them, sits one below A
     * at 2131361878.
     */
    public static final int A = 2131361879;
    public static final int B = 2131361880;
    public static final int C = 2131361881;
    public static final int D = 2131361878;
    public static final int E = 2131361843;
    public static final int F = 2131361807;
    public static final int G = 2131361825;
    public static final int H = 2131361827;
    public static final int I = 2131361826;
    public static final int J = 2131361828;
    public static final int K = 2131361849;
    public static final int L = 2131361850;
    public static final int M = 2131361860;
    public static final int N = 2131361851;
    public static final int O = 2131361811;
    public static final int P = 2131361796;
    public static final int Q = 2131361856;
    public static final int R = 2131361863;
    public static final int S = 2131361836;
    public static final int T = 2131361841;
    public static final int U = 2131361835;
    public static final int V = 2131361838;
    public static final int W = 2131361840;
    public static final int X = 2131361806;
    public static final int Y = 2131361805;
    /**
     * Z holds the third lowest value, 2131361794, even though it closes the uppercase names.
     */
    public static final int Z = 2131361794;
    public static final int a = 2131361847;
    public static final int aA = 2131361865;
    public static final int aB = 2131361859;
    public static final int aC = 2131361877;
    public static final int aD = 2131361864;
    public static final int aE = 2131361815;
    /**
     * aF holds the lowest value of the block, 2131361792, and aR, the last of the aA to aR names,
     * holds the value one above it.
     */
    public static final int aF = 2131361792;
    public static final int aG = 2131361868;
    public static final int aH = 2131361869;
    public static final int aI = 2131361837;
    public static final int aJ = 2131361839;
    public static final int aK = 2131361842;
    public static final int aL = 2131361816;
    public static final int aM = 2131361844;
    public static final int aN = 2131361876;
    public static final int aO = 2131361875;
    public static final int aP = 2131361855;
    public static final int aQ = 2131361853;
    public static final int aR = 2131361793;
    public static final int aa = 2131361801;
    public static final int ab = 2131361797;
    public static final int ac = 2131361804;
    public static final int ad = 2131361810;
    public static final int ae = 2131361857;
    public static final int af = 2131361808;
    public static final int ag = 2131361800;
    public static final int ah = 2131361829;
    public static final int ai = 2131361830;
    public static final int aj = 2131361833;
    public static final int ak = 2131361834;
    public static final int al = 2131361832;
    public static final int am = 2131361831;
    public static final int an = 2131361813;
    public static final int ao = 2131361798;
    public static final int ap = 2131361802;
    public static final int aq = 2131361814;
    public static final int ar = 2131361872;
    public static final int as = 2131361803;
    public static final int at = 2131361882;
    public static final int au = 2131361883;
    public static final int av = 2131361884;
    public static final int aw = 2131361885;
    /**
     * ax and ay are listed in name order but valued in reverse: ax is 2131361887, the highest in
     * the block, and ay is one lower.
     */
    public static final int ax = 2131361887;
    public static final int ay = 2131361886;
    public static final int az = 2131361854;
    public static final int b = 2131361848;
    public static final int c = 2131361867;
    public static final int d = 2131361846;
    public static final int e = 2131361866;
    public static final int f = 2131361820;
    public static final int g = 2131361822;
    public static final int h = 2131361809;
    public static final int i = 2131361824;
    public static final int j = 2131361821;
    public static final int k = 2131361823;
    public static final int l = 2131361845;
    public static final int m = 2131361799;
    public static final int n = 2131361795;
    public static final int o = 2131361870;
    public static final int p = 2131361871;
    public static final int q = 2131361861;
    public static final int r = 2131361862;
    public static final int s = 2131361852;
    public static final int t = 2131361874;
    public static final int u = 2131361873;
    public static final int v = 2131361812;
    public static final int w = 2131361858;
    public static final int x = 2131361817;
    public static final int y = 2131361818;
    /**
     * z ends the listing, yet x, y and z take the consecutive values 2131361817 to 2131361819 in
     * the middle of the block.
     */
    public static final int z = 2131361819;
}
