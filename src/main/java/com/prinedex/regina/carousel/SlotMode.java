/*
 * Wraps one of five integer slot positions, 0 to 4, in shared constant instances. The raw ints are
 * also used directly as switch cases, as in RotatingHolder.itemPosition.
 */
package com.prinedex.regina.carousel;

public class SlotMode {
	public static final int POSITION_0 = 0;
	public static final int POSITION_1 = 1;
	public static final int POSITION_2 = 2;
	public static final int POSITION_3 = 3;
	public static final int POSITION_4 = 4;
	
	public static final SlotMode ZERO  = new SlotMode(POSITION_0);
	public static final SlotMode ONE   = new SlotMode(POSITION_1);
	public static final SlotMode TWO   = new SlotMode(POSITION_2);
	public static final SlotMode THREE = new SlotMode(POSITION_3);
	public static final SlotMode FOUR  = new SlotMode(POSITION_4);
	
	private final int value;
	
	public SlotMode(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Compares by stored value, so a freshly built SlotMode(2) matches TWO. Passing null throws
	 * NullPointerException.
	 */
	public boolean isSameAs(SlotMode r) {
		return (r.getValue() == this.value);
	}
}
