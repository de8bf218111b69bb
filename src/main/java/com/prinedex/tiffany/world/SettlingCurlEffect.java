/*
 * Animates a 4 by 4 Bezier control grid one frame per 50 units of elapsed time. Five hold frames
 * pull each row's x toward a pivot by a row-weighted amount. Eight settle frames then move rows 1
 * to 3 the rest of the way and lower their y to 0, with row 0 fixed. reset must run first to set
 * pivot, step and the starting grid. A reversed instance replays the shared history, so a forward
 * run has to have recorded it first.
 */
package com.prinedex.tiffany.world;

// Curl effect that records each frame of its control points so that the
// reversed effect can replay them backwards.
public class SettlingCurlEffect extends BezierSurface {

	private static final int HOLD_FRAMES = 5;

	private static final int SETTLE_FRAMES = 8;

	private static final int FRAME_COUNT = HOLD_FRAMES + SETTLE_FRAMES;

	/**
	 * Sixteen control points of x, y, z each.
	 */
	private static int VALUES_PER_FRAME = 48;

	/**
	 * This is static, so every instance shares one 13-frame recording, and a reversed effect
	 * replays whatever forward run wrote last.
	 */
	private static float[] frameHistory = new float[VALUES_PER_FRAME
			* FRAME_COUNT];

	/**
	 * Carries time between advance calls. Each 50 yields one frame, and the remainder is kept.
	 */
	private int tick = 0;

	private int frame = 0;

	private float[] currentPoints = { 0.0f, 0.0f, 0.0f };

	private boolean running;

	private float pivot;

	private float step;

	private Runnable onFinish;

	private boolean reversed = false;

	/**
	 * Sets the share of the hold pull per row: rows 0 and 1 fully, row 2 at 0.4, and row 3 not at
	 * all.
	 */
	private float rowWeight[] = { 1.0f, 1.0f, 0.4f, 0.0f };

	private float[] originalPoints = new float[VALUES_PER_FRAME];

	private float[] savedPoints = new float[VALUES_PER_FRAME];

	public SettlingCurlEffect(boolean reverse) {
		this.reversed = reverse;
	}

	@Override
	public void reset() {
		tick = 0;
		frame = 0;
		// Every point is drawn toward pivot and stops step short of it.
		pivot = 0.8f;
		step = 0.02f;
		// originalPoints is the baseline for hold-frame distances, so it is copied after initGrid
		// fills the grid.
		initGrid(controlPoints);
		copyPoints(controlPoints, originalPoints);
		running = true;
	}

	@Override
	public boolean advance(int elapsed) {
		boolean updated = false;

		// Handles at most one frame per call even if elapsed covers several; the excess stays in
		// tick.
		if ((tick += elapsed) >= 50) {
			tick -= 50;

			for (int y = 0; y < 4; y++) {
				for (int x = 0; x < 4; x++) {
					if (reversed) {
						// Reads frame FRAME_COUNT - 1 - frame, so the first reversed frame shows
						// the last recorded one. Nothing is recorded.
						restoreFrame(controlPoints, y, x);
						continue;
					}
					if (frame < HOLD_FRAMES) {
						stepPoint(controlPoints, y, x, currentPoints, reversed);
					} else {

						// Snapshot taken at the first settle frame before any point moves, so
						// settle distances start where the hold ended.
						if (frame == HOLD_FRAMES && y == 0 && x == 0) {
							copyPoints(controlPoints, savedPoints);
						}

						stepEdgePoint(controlPoints, y, x, currentPoints,
								reversed);
					}
					saveFrame(controlPoints, y, x);
				}
			}

			// Frames 0 to 12 each run once before running turns false.
			if (frame >= FRAME_COUNT - 1) {
				running = false;
			} else {
				frame++;
				// Fires once the first frame is done, not when the run ends.
				if (frame == 1 && onFinish != null) {
					onFinish.run();
				}
			}
			updated = true;
		}

		return updated;
	}

	@Override
	public void stop() {
	}

	@Override
	public boolean isActive() {
		return this.running;
	}

	public void setOnFinishListener(Runnable listener) {
		onFinish = listener;
	}

	private void stepPoint(float[] controlPoints, int i, int j, float[] point,
			boolean reversed) {
		int index = ((i * 4) + j) * 3 + 0;
		// Splits the row-weighted distance to pivot, less step, over the hold frames. For x 0.2
		// with pivot 0.8, row 0 moves 0.116 per frame to 0.78, while row 2 moves 0.0464 per frame
		// to 0.432.
		float delta = (Math.abs(pivot - originalPoints[index]) - step) * rowWeight[i]
				/ HOLD_FRAMES;

		point[0] = controlPoints[index];
		point[1] = controlPoints[((i * 4) + j) * 3 + 1];

		if (!reversed) {
			// Direction comes from the current x, and a point exactly at pivot stays put.
			if (controlPoints[index] < pivot) {
				controlPoints[index] = point[0] + delta;
			} else if (controlPoints[index] > pivot) {
				controlPoints[index] = point[0] - delta;
			}
		} else {
			if (originalPoints[index] < pivot) {
				controlPoints[index] = point[0] - delta;
			} else if (originalPoints[index] > pivot) {
				controlPoints[index] = point[0] + delta;
			}
		}
	}

	private void stepEdgePoint(float[] controlPoints, int i, int j,
			float[] point, boolean reversed) {
		int index0 = ((i * 4) + j) * 3 + 0;
		int index1 = ((i * 4) + j) * 3 + 1;
		// dx spreads the remaining gap over eight frames, and dy takes y to 0. For example, row 2
		// at 0.432 moves 0.0435 per frame to 0.78, and a saved y of 0.4 drops 0.05 per frame.
		float dx = (Math.abs(pivot - savedPoints[index0]) - step)
				/ SETTLE_FRAMES;
		float dy = (savedPoints[index1] - 0.0f) / SETTLE_FRAMES;

		point[0] = controlPoints[index0];
		point[1] = controlPoints[index1];

		if (!reversed) {
			// Row 0 keeps its held position through the settle frames.
			if (i != 0) {
				if (controlPoints[index0] < pivot) {
					controlPoints[index0] = point[0] + dx;
				} else if (controlPoints[index0] > pivot) {
					controlPoints[index0] = point[0] - dx;
				}
				controlPoints[index1] = point[1] - dy;
			}
		} else {
			if (i != 0) {
				if (savedPoints[index0] < pivot) {
					controlPoints[index0] = point[0] - dx;
				} else if (savedPoints[index0] > pivot) {
					controlPoints[index0] = point[0] + dx;
				}
				controlPoints[index1] = point[1] + dy;
			}
		}
	}

	private void copyPoints(float from[], float to[]) {
		if (from == null || to == null) {
			Logger.error("TFEffect", "Error in dumpPoints() points is null");
		}

		// Copies from.length values, so to must be at least that long.
		for (int i = 0; i < from.length; ++i) {
			to[i] = from[i];
		}
	}

	private void saveFrame(float[] controlPoints, int i, int j) {
		int index = (i * 4 + j) * 3;
		// Frame f occupies values f * 48 through f * 48 + 47 of the shared history.
		int frameIndex = (frame * VALUES_PER_FRAME + index);

		frameHistory[frameIndex + 0] = controlPoints[index + 0];
		frameHistory[frameIndex + 1] = controlPoints[index + 1];
		frameHistory[frameIndex + 2] = controlPoints[index + 2];
	}

	private void restoreFrame(float[] controlPoints, int i, int j) {
		int index = (i * 4 + j) * 3;
		int frameIndex = ((FRAME_COUNT - 1 - frame) * VALUES_PER_FRAME + index);

		controlPoints[index + 0] = frameHistory[frameIndex + 0];
		controlPoints[index + 1] = frameHistory[frameIndex + 1];
		controlPoints[index + 2] = frameHistory[frameIndex + 2];
	}
}
