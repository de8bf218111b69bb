package com.prinedex.tiffany.world;

/**
 * An Accumulator adds up elapsed time in fixed steps and reports when the
 * total exceeds a given limit. It may be reinitialized any number of times.
 * 
 */
public class Accumulator {

	/**
	 * The default step interval for an Accumulator
	 */
	public static final int DEFAULT_STEP = 50;

	/**
	 * The total ms accumulated so far
	 */
	protected int total;

	/**
	 * The limit of the accumulator in ms
	 */
	protected int limit;

	/**
	 * The time elapsed since the last step
	 */
	protected int elapsed;

	/**
	 * The step amount in ms
	 */
	protected int step;

	/**
	 * Creates an Accumulator.
	 */
	public Accumulator() {
		// The limit starts at 0, so isComplete turns true after the first step.
		reset(0);
	}

	/**
	 * Resets the accumulator to an initial position.
	 * 
	 * @param limit
	 *            the limit of the accumulator.
	 */
	public void reset(int limit) {
		this.reset(limit, DEFAULT_STEP);
	}

	/**
	 * Resets the accumulator to an initial position.
	 * 
	 * @param limit
	 *            the limit of the accumulator.
	 * @param step
	 *            the step amount in ms
	 */
	public void reset(int limit, int step) {
		this.elapsed = 0;
		this.step = step;
		this.limit = limit;
		this.total = 0;
	}

	/**
	 * Advances the tracker by the given amount of time.
	 * 
	 * @param ms
	 *            time elapsed in ms.
	 * 
	 * @return true if the step amount was reached.
	 */
	public boolean advance(int ms) {
		// At most one step counts per call and the excess is dropped. With step 50, advance(120)
		// adds 50 and sets elapsed to 0.
		boolean ret = false;
		elapsed += ms;

		if (elapsed >= step) {
			elapsed = 0;
			total += step;
			ret = true;
		}

		return ret;
	}

	/**
	 * @return true if the limit has been exceeded.
	 */
	public boolean isComplete() {
		// Strictly greater: with limit 100 and step 50, total must reach 150.
		return total > limit;
	}

	/**
	 * @return the total elapsed time in ms.
	 */
	public int getTotal() {
		return total;
	}

	/**
	 * @return the step interval in ms.
	 */
	public int getStep() {
		return step;
	}

	/**
	 * @return the accumulator limit in ms.
	 */
	public int getLimit() {
		return limit;
	}
}
