/*
 * Animates a page rolling over a half-circle arc of fixed radius. advance rebuilds one strip
 * profile of GRID + 1 points, each an x and a height, for the current step. evaluate maps each
 * grid row or column onto that profile and mirrors it for the left and right modes. reset picks
 * the starting step from reverse, and isActive ends the run once the step passes the far end.
 */
package com.prinedex.tiffany.world;

// Simple arc roll effect over the surface grid.
public class ArcPageEffect extends IdentitySurface {

	/**
	 * Selects which edge evaluate rolls the grid from; unknown values fall back to MODE_FLAT.
	 */
	public int mode = 0;

	public static final int MODE_FLAT = 0;

	public static final int MODE_LEFT = 1;

	public static final int MODE_BOTTOM = 2;

	public static final int MODE_RIGHT = 3;

	public boolean reverse = false;

	private static final int INITIAL_STEP = 0;

	private static final int GRID = 8;

	private static final int ARC_SEGMENTS = 2;

	// Radius of the rolled arc.
	private static final float RADIUS = 0.07957747f;

	private int elapsed;

	/**
	 * Holds (x, height) pairs that advance rebuilds and evaluate reads. Pair 0 is always (0, 0).
	 */
	private float[] points = new float[2 * (GRID + 1)];

	private int progress;

	@Override
	public void evaluate(int row, int col, float[] out) {
		// Writes x, y, z into out. FLAT lays the profile along rows with col / GRID as y. LEFT
		// reads the opposite row and mirrors x as 1 - x. BOTTOM and RIGHT do the same along
		// columns.
		switch (mode) {
		default:
		case MODE_FLAT:
			out[0] = points[row * 2 + 0];
			out[1] = col / (float) GRID;
			out[2] = points[row * 2 + 1];
			break;
		case MODE_LEFT:
			out[0] = 1.0f - points[(GRID - row) * 2 + 0];
			out[1] = col / (float) GRID;
			out[2] = points[(GRID - row) * 2 + 1];
			break;
		case MODE_BOTTOM:
			out[0] = row / (float) GRID;
			out[1] = points[col * 2 + 0];
			out[2] = points[col * 2 + 1];
			break;
		case MODE_RIGHT:
			out[0] = row / (float) GRID;
			out[1] = 1.0f - points[(GRID - col) * 2 + 0];
			out[2] = points[(GRID - col) * 2 + 1];
			break;
		}
	}

	@Override
	public void reset() {
		elapsed = 0;
		// A forward run starts at step 0 with the flat profile, and a reverse run starts at step
		// 10.
		progress = reverse ? 10 : INITIAL_STEP;
	}

	@Override
	public boolean advance(int frameMillis) {
		boolean updated = false;

		// With INITIAL_STEP at 0, any non-negative running total passes, so each call rebuilds the
		// profile and returns true.
		if ((elapsed += frameMillis) >= INITIAL_STEP) {
			updated = true;

			int at;
			int i;

			elapsed += INITIAL_STEP;

			points[0] = 0.0f;
			points[1] = 0.0f;

			// At steps 0 to GRID, the first GRID - progress points lie flat at height 0, 0.125
			// apart. Up to ARC_SEGMENTS points then follow a circle centred at (cx, RADIUS), and
			// the rest run back left at height 2 * RADIUS. At step 8, point 1 is (RADIUS, RADIUS),
			// point 2 is about (0, 2 * RADIUS), and points 3 to 8 step left to -0.75.
			if (progress <= GRID) {
				at = GRID - progress;
				float cx = (GRID - progress) / (float) GRID;

				for (i = 1; i <= at; ++i) {
					points[(i * 2) + 0] = points[((i - 1) * 2) + 0] + 0.125f;
					points[(i * 2) + 1] = points[((i - 1) * 2) + 1];
				}

				for (; i <= GRID && i <= at + ARC_SEGMENTS; ++i) {
					// An i - at of 1 or 2 gives 0 or 90 degrees, the side and top of the circle.
					// The flat point at index at is its bottom, at -90 degrees.
					float angle = (-90.0f + (i - at) * 90.0f) * 3.1415927f / 180.0f;
					points[(i * 2) + 0] = (float) Math.cos(angle) * RADIUS + cx;
					points[(i * 2) + 1] = (float) Math.sin(angle) * RADIUS + RADIUS;
				}

				for (; i <= GRID; ++i) {
					points[(i * 2) + 0] = points[((i - 1) * 2) + 0] - 0.125f;
					points[(i * 2) + 1] = points[((i - 1) * 2) + 1];
				}
			} else {
				// Steps 9 and 10 lay the arc down. At step 9, point 1 sits at (-RADIUS, RADIUS)
				// and the rest step left at that height. At step 10 the arc loop is skipped, so
				// every point runs left from (0, 0) at height 0.
				at = progress - GRID;
				float start = (at * 90.0f + 90.0f) * 3.1415927f / 180.0f;
				float cx = (float) Math.cos(start) * RADIUS;
				float cy = RADIUS * (float) Math.sin(start);

				for (i = 1; i <= ARC_SEGMENTS - at; ++i) {
					float angle = (-90.0f + (at + i) * 90.0f) * 3.1415927f / 180.0f;
					points[(i * 2) + 0] = (float) Math.cos(angle) * RADIUS + cx;
					points[(i * 2) + 1] = (float) Math.sin(angle) * RADIUS + cy;
				}

				for (; i <= GRID; ++i) {
					points[(i * 2) + 0] = points[((i - 1) * 2) + 0] - 0.125f;
					points[(i * 2) + 1] = points[((i - 1) * 2) + 1];
				}
			}

			progress += reverse ? -1 : 1;
		}

		return updated;
	}

	@Override
	public void stop() {
	}

	@Override
	public boolean isActive() {
		// A forward run stays active through step 10 and a reverse run through step 0, so
		// advancing while active builds steps 0 to 10 once each.
		boolean isActive = reverse ? (progress >= 0) : (progress <= 10);
		return isActive;
	}
}
