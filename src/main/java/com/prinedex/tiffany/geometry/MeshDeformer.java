/*
 * Deforms flat rectangular vertex grids held in a shared float array. Each vertex takes four
 * floats (x, y, z and a fourth slot), and each surface stores rows times cols vertices in
 * row-major order. Public methods come in pairs: a By method writes one surface at verticesOffset,
 * and an Each method writes one surface per array element in consecutive blocks of cols*rows*4
 * floats. Through private wrappers, each reaches a routine that rebuilds every position from the
 * grid spacing and the parameter, then fills the fourth slots with the same cell cross-product
 * pass. bendAlongProfile instead builds two Bezier lookup tables and writes a run of surfaces
 * counted from array index 0.
 */
package com.prinedex.tiffany.geometry;

public class MeshDeformer {
	private static final boolean debug = false;

	private static MeshDeformer instance = null;

	/**
	 * Creates the single instance on the first call and returns it afterwards; the private
	 * constructor leaves this as the only way to obtain a MeshDeformer.
	 */
	public static MeshDeformer getInstance() {
		if (instance == null)
			instance = new MeshDeformer();
		return instance;
	}

	private MeshDeformer() {
	}

	/**
	 * Writes one bent surface per entry of extractLengths, all with the same radius and angle.
	 * Surface i starts at verticesOffset + i*cols*rows*4, so the array needs that many blocks past
	 * the offset. An empty extractLengths writes nothing. The asserts are checked only when
	 * assertions are enabled; with them on, verticesOffset must be positive.
	 */
	public void bendEachAngle(int cols, float columnWidth, int rows,
			float rowHeight, float radius, float angle,
			float[] extractLengths, float[] vertices, int verticesOffset) {
		assert (extractLengths != null);
		assert (cols > 1);
		assert (columnWidth > 0.0f);
		assert (rows > 1);
		assert (rowHeight > 0.0f);
		assert (radius > 0.0f);
		assert (vertices != null);
		assert (vertices.length >= (cols * rows * 4 + verticesOffset));
		assert (verticesOffset > 0);

		for (int i = 0; i < extractLengths.length; ++i)
			bendSurface(cols, columnWidth, rows, rowHeight, radius,
					angle, extractLengths[i], vertices,
					verticesOffset + i * cols * rows * 4);
	}

	/**
	 * Single-surface form of bendEachAngle, writing cols*rows*4 floats from verticesOffset.
	 */
	public void bendByAngle(int cols, float columnWidth, int rows,
			float rowHeight, float radius, float angle,
			float extractLength, float[] vertices, int verticesOffset) {
		assert (cols > 1);
		assert (columnWidth > 0.0f);
		assert (rows > 1);
		assert (rowHeight > 0.0f);
		assert (radius > 0.0f);
		assert (vertices != null);
		assert (vertices.length >= cols * rows * 4 + verticesOffset);
		assert (verticesOffset > 0);

		bendSurface(cols, columnWidth, rows, rowHeight, radius, angle,
				extractLength, vertices, verticesOffset);
	}

	/**
	 * One rotated surface per entry of rotateAngles, placed in consecutive blocks as in
	 * bendEachAngle.
	 */
	public void rotateEachAngle(int cols, float columnWidth, int rows,
			float rowHeight, float[] rotateAngles, float[] vertices,
			int verticesOffset) {
		assert (rotateAngles != null);
		assert (cols > 1);
		assert (columnWidth > 0.0f);
		assert (rows > 1);
		assert (rowHeight > 0.0f);
		assert (vertices != null);
		assert (vertices.length >= (cols * rows * 4 + verticesOffset));
		assert (verticesOffset > 0);

		for (int i = 0; i < rotateAngles.length; ++i)
			rotateSurface(cols, columnWidth, rows, rowHeight, rotateAngles[i],
					vertices, verticesOffset + i * cols * rows * 4);
	}

	public void rotateByAngle(int cols, float columnWidth, int rows,
			float rowHeight, float rotateAngle, float[] vertices,
			int verticesOffset) {
		assert (cols > 1);
		assert (columnWidth > 0.0f);
		assert (rows > 1);
		assert (rowHeight > 0.0f);
		assert (vertices != null);
		assert (vertices.length >= cols * rows * 4 + verticesOffset);
		assert (verticesOffset > 0);

		rotateSurface(cols, columnWidth, rows, rowHeight, rotateAngle,
				vertices, verticesOffset);
	}

	/**
	 * One twisted surface per entry of twistAngles, placed in consecutive blocks as in
	 * bendEachAngle.
	 */
	public void twistEachAngle(int cols, float columnWidth, int rows,
			float rowHeight, float[] twistAngles, float[] vertices,
			int verticesOffset) {
		assert (twistAngles != null);
		assert (cols > 1);
		assert (columnWidth > 0.0f);
		assert (rows > 1);
		assert (rowHeight > 0.0f);
		assert (vertices != null);
		assert (vertices.length >= (cols * rows * 4 + verticesOffset));
		assert (verticesOffset > 0);

		for (int i = 0; i < twistAngles.length; ++i)
			twistSurface(cols, columnWidth, rows, rowHeight, twistAngles[i],
					vertices, verticesOffset + i * cols * rows * 4);
	}

	public void twistByAngle(int cols, float columnWidth, int rows,
			float rowHeight, float twistAngle, float[] vertices,
			int verticesOffset) {
		assert (cols > 1);
		assert (columnWidth > 0.0f);
		assert (rows > 1);
		assert (rowHeight > 0.0f);
		assert (vertices != null);
		assert (vertices.length >= cols * rows * 4 + verticesOffset);
		assert (verticesOffset > 0);

		twistSurface(cols, columnWidth, rows, rowHeight, twistAngle, vertices,
				verticesOffset);
	}

	private void twistSurface(int cols, float colSpan, int rows,
			float rowSpan, float angle, float[] vertices, int verticesOffset) {
		computeTwistNormals(cols, colSpan, rows, rowSpan, angle, vertices,
				verticesOffset);
	}

	private void rotateSurface(int cols, float columnWidth, int rows,
			float rowHeight, float angle, float[] vertices, int verticesOffset) {
		computeRotateNormals(cols, columnWidth, rows, rowHeight, angle,
				vertices, verticesOffset);
	}

	private void bendSurface(int cols, float colSpan, int rows, float rowSpan,
			float radius, float angle, float extractLength, float[] vertices,
			int verticesOffset) {
		bendPositions(cols, colSpan, rows, rowSpan, radius, angle,
				extractLength, vertices, verticesOffset);
	}

	private void computeTwistNormals(int cols, float columnWidth, int rows,
			float rowHeight, float angle, float[] vertices, int verticesOffset) {

		// Maps the parameter linearly to degrees: 1 gives 0 degrees and leaves the grid flat, 0
		// gives 45 degrees, and 0.5 gives 22.5.
		float twistAngle = (float) Math.toRadians((1.0f - angle) * 45);
		float cosA = (float) Math.cos(twistAngle);
		float sinA = (float) Math.sin(twistAngle);

		for (int r = 0; r < rows; ++r) {
			for (int c = 0; c < cols; ++c) {
				// i is the first of this vertex's four floats within the surface block.
				int i = (r * cols + c) * 4 + verticesOffset;
				float x = c * columnWidth;
				// Rotates each grid point about the y axis while rows keep their height; with
				// angle 0 (45 degrees) and x = 10, the point moves to x of about 7.07 and z of
				// about -7.07.
				vertices[i++] = x * cosA + 0 * sinA;
				vertices[i++] = r * rowHeight;
				vertices[i++] = x * -sinA + 0 * cosA;
				vertices[i++] = 0.0f; // normal slot, filled below
			}
		}

		// compute normals
		for (int r = 0; r < rows - 1; ++r) {
			for (int c = 0; c < cols - 1; ++c) {
				int i = (r * cols + c) * 4 + verticesOffset;
				float vx = vertices[i];
				float vy = vertices[i + 1];
				float vz = vertices[i + 2];
				float ux = vertices[i + 4] - vx;
				float uy = vertices[i + 5] - vy;
				float uz = vertices[i + 6] - vz;
				float wx = vertices[i + cols * 4] - vx;
				float wy = vertices[i + cols * 4 + 1] - vy;
				float wz = vertices[i + cols * 4 + 2] - vz;
				float nx = uy * wz - uz * wy;
				float ny = uz * wx - ux * wz;
				float nz = ux * wy - uy * wx;

				// Only vertices with r < rows-1 and c < cols-1 get a value here; the last row and
				// column keep the 0 written above. The slot receives minus the z part of u x w,
				// where u runs to the right neighbour and w to the one above. For a flat grid with
				// columnWidth 2 and rowHeight 3 that is -(2*3) = -6.
				vertices[i + 3] = -1.0f * nz + (nx * 0.0f + ny * 0.0f);
			}
		}
	}

	private void computeRotateNormals(int cols, float columnWidth, int rows,
			float rowHeight, float angle, float[] vertices, int verticesOffset) {

		// Angle 1 gives -90 degrees, so cos is 0 and sin is -1: x becomes 0 and z becomes the old
		// x, which stands the grid upright in the y-z plane. Angle 0 leaves it flat.
		float rotateAngle = (float) Math.toRadians(-90L * angle);
		float cosA = (float) Math.cos(rotateAngle);
		float sinA = (float) Math.sin(rotateAngle);

		for (int r = 0; r < rows; ++r) {
			for (int c = 0; c < cols; ++c) {
				int i = (r * cols + c) * 4 + verticesOffset;
				float x = c * columnWidth;
				vertices[i++] = x * cosA + 0 * sinA;
				vertices[i++] = r * rowHeight;
				vertices[i++] = x * -sinA + 0 * cosA;
				vertices[i++] = 0.0f; // normal slot, filled below
			}
		}

		// compute normals
		for (int r = 0; r < rows - 1; ++r) {
			for (int c = 0; c < cols - 1; ++c) {
				int i = (r * cols + c) * 4 + verticesOffset;
				float vx = vertices[i];
				float vy = vertices[i + 1];
				float vz = vertices[i + 2];
				float ux = vertices[i + 4] - vx;
				float uy = vertices[i + 5] - vy;
				float uz = vertices[i + 6] - vz;
				float wx = vertices[i + cols * 4] - vx;
				float wy = vertices[i + cols * 4 + 1] - vy;
				float wz = vertices[i + cols * 4 + 2] - vz;
				float nx = uy * wz - uz * wy;
				float ny = uz * wx - ux * wz;
				float nz = ux * wy - uy * wx;

				// Same cell rule as in computeTwistNormals; it runs after every position is
				// written, because each cell reads its right and upper neighbours.
				vertices[i + 3] = -1.0f * nz + (nx * 0.0f + ny * 0.0f);
			}
		}
	}

	private void bendPositions(int cols, float columnWidth, int rows,
			float rowHeight, float radius, float angle, float extractLength,
			float[] vertices, int verticesOffset) {
		float width = (cols - 1) * columnWidth;
		float height = (rows - 1) * rowHeight;
		// The centre lies halfway to the last vertex at (cols - 1) * columnWidth.
		float hw = width / 2.0f;
		float hh = height / 2.0f;

		// Here angle is taken directly in radians, unlike the degree mapping used by the twist and
		// rotate routines.
		float cosA = (float) Math.cos(angle);
		float sinA = (float) Math.sin(angle);

		// Rotating back by -angle inverts the forward rotation, so points left unrolled return to
		// their original grid position.
		float backAngle = -angle;
		float backCosA = (float) Math.cos(backAngle);
		float backSinA = (float) Math.sin(backAngle);

		for (int r = 0; r < rows; ++r) {
			for (int c = 0; c < cols; ++c) {
				int i = (r * cols + c) * 4 + verticesOffset;
				float bz = 0.0f;

				float bx = c * columnWidth - hw;
				float by = r * rowHeight - hh;

				// rotate the grid around its centre
				float qx = cosA * bx + sinA * by + hw;
				float qy = by * cosA + bx * -sinA + hh;

				// the part behind the fold line is rolled along a cycloid
				float angleT = (float) ((extractLength * Math.PI * radius - qx) / radius);
				// angleT measures how far, in radians of a circle of this radius, the rotated
				// point lies before the fold line at x = extractLength*pi*radius. Points at or
				// past the line keep z = 0. With radius 1, extractLength 1 and qx = 0, angleT is
				// pi: x grows by pi - sin(pi) = pi and z becomes 1 - cos(pi) = 2, the top of the
				// roll.
				if (angleT > 0.0f) {
					qx += cycloidX(radius, angleT);
					bz = cycloidY(radius, angleT);
				}

				// rotate back
				float px = qx - hw;
				float py = qy - hh;
				vertices[i] = backCosA * px + backSinA * py + hw;
				vertices[i + 1] = px * -backSinA + py * backCosA + hh;
				vertices[i + 2] = bz;
				// normal slot, filled below
				vertices[i + 3] = 0.0f;
			}
		}

		for (int r = 0; r < rows - 1; ++r) {
			for (int c = 0; c < cols - 1; ++c) {
				int i = (r * cols + c) * 4 + verticesOffset;
				float vx = vertices[i];
				float vy = vertices[i + 1];
				float vz = vertices[i + 2];
				float ux = vertices[i + 4] - vx;
				float uy = vertices[i + 5] - vy;
				float uz = vertices[i + 6] - vz;
				float wx = vertices[i + cols * 4] - vx;
				float wy = vertices[i + cols * 4 + 1] - vy;
				float wz = vertices[i + cols * 4 + 2] - vz;
				float nx = uy * wz - uz * wy;
				float ny = uz * wx - ux * wz;
				float nz = ux * wy - uy * wx;

				// Cell normal slot as in computeTwistNormals, filled only once all bent positions
				// are final.
				vertices[i + 3] = -1.0f * nz + (nx * 0.0f + ny * 0.0f);
			}
		}
	}

	/**
	 * Horizontal travel of a point on a circle of this radius rolled through angle radians; it is
	 * 0 at angle 0.
	 */
	private float cycloidX(float radius, float angle) {
		return (float) (radius * (angle - Math.sin(angle)));
	}

	/**
	 * Height of the same rolling point, between 0 and 2*radius.
	 */
	private float cycloidY(float radius, float angle) {
		return (float) (radius * (1 - Math.cos(angle)));
	}

	/**
	 * Evaluates a one-dimensional cubic Bezier in Bernstein form; time 0 returns p0 and time 1
	 * returns p3.
	 */
	private float cubicBezier(float p0, float p1, float p2, float p3,
			float time) {
		return (1 - time) * p0 * (1 - time) * (1 - time) + p1 * 3 * time
				* (1 - time) * (1 - time) + p2 * 3 * time * time * (1 - time)
				+ p3 * time * time * time;
	}

	/**
	 * First writes profileStartIdx transition surfaces, then steps slice surfaces, with surface k
	 * occupying the block that starts at k*cols*rows*4. Both phases read the start and end path
	 * tables, so these are built before either loop runs.
	 */
	public void bendAlongProfile(int cols, float colSize, int rows,
			float rowSize, float[] vertices, int startSpace, int endSpace,
			int steps, int profileStartIdx, int hoverStartingPoint) {
		assert (cols > 1);
		assert (colSize > 0.0f);
		assert (rows > 1);
		assert (rowSize > 0.0f);
		assert (vertices != null);

		float p0 = startSpace;
		// The vertical curve runs from 0 to the full grid height p4, with inner control points 400
		// and p4 - 120.
		float p3 = (rows - 1) * rowSize - 120;
		float p4 = (rows - 1) * rowSize;

		float p5, p6;
		final float ADDITIONAL_SPACE_RATIO = 10.0f; // samples per path slot
		// Paths are tables of datum slots indexed by height, sampled with ten times as many Bezier
		// points as there are slots.
		final int datum = 1000;

		float startPath[] = new float[datum];
		float endPath[] = new float[datum];

		// -1 marks a slot that no sample has reached; any slot never reached keeps it.
		for (int i = 0; i < datum; ++i) {
			startPath[i] = -1.0f;
			endPath[i] = -1.0f;
		}

		// Make start path
		for (int i = 0; i < datum * ADDITIONAL_SPACE_RATIO; ++i) {
			// t runs from 0 to 0.9999 in steps of 1/10000, and x moves from startSpace at t = 0
			// toward 0. The slot is the height scaled so that the full height maps to datum: with
			// rows 11 and rowSize 10 (height 100), y = 25 selects slot 250.
			float x = cubicBezier(p0, p0, 0.0f, 0.0f, (i / (float) datum / ADDITIONAL_SPACE_RATIO));
			float y = cubicBezier(0.0f, 400.0f, p3, p4, (i / (float) datum / ADDITIONAL_SPACE_RATIO));
			int selectee = (int) (y * datum / ((rows - 1) * rowSize));
			// keep only the first sample that lands in each slot
			if (startPath[selectee] < 0.0f) 
			startPath[selectee] = x;
		}

		// The end path starts startSpace + endSpace along x and heads toward the right edge (cols
		// - 1)*colSize, following the same vertical curve.
		p0 = startSpace + endSpace;
		p5 = (cols - 1) * colSize;
		p6 = (cols - 1) * colSize;

		// Make end path
		for (int i = 0; i < datum * ADDITIONAL_SPACE_RATIO; ++i) {
			float x = cubicBezier(p0, p0, p5, p6, (i / (float) datum / ADDITIONAL_SPACE_RATIO));
			float y = cubicBezier(0.0f, 400.0f, p3, p4, (i / (float) datum / ADDITIONAL_SPACE_RATIO));
			int selectee = (int) (y * datum / ((rows - 1) * rowSize));
			// keep only the first sample that lands in each slot
			if (endPath[selectee] < 0.0f) {
				endPath[selectee] = x;
			}
		}

		// Transition surfaces 0 to profileStartIdx - 1 each move the grid part of the way from
		// flat toward the path edges.
		for (int r = 0; r < profileStartIdx; ++r) {
			bendProfileRow(cols, colSize, rows, rowSize, r, vertices,
					startPath, endPath, profileStartIdx);
		}

		// Slice i is written as surface profileStartIdx + i.
		for (int i = 0; i < steps; ++i) {
			bendProfileSlice(cols, colSize, rows, rowSize, profileStartIdx + i,
					vertices, ((profileStartIdx - 1) * cols * rows * 4),
					startPath, endPath, steps, profileStartIdx,
					hoverStartingPoint);
		}
	}

	private void bendProfileRow(int cols, float colSize, int rows,
			float rowSize, int currentRow, float[] vertices, float[] startPath,
			float[] endPath, int profileStartIdx) {
		computeProfileNormals(cols, colSize, rows, rowSize, currentRow,
				vertices, startPath, endPath, profileStartIdx);
	}

	private void bendProfileSlice(int cols, float colSize, int rows,
			float rowSize, int currentRow, float[] vertices, int r,
			float[] startPath, float[] endPath, int steps,
			int profileStartIdx, int hoverStartingPoint) {
		computeProfileBend(cols, colSize, rows, rowSize, currentRow, vertices,
				r, startPath, endPath, steps,
				profileStartIdx, hoverStartingPoint);
	}

	private void computeProfileBend(int cols, float colSize, int rows,
			float rowSize, int currentRow, float[] vertices, int r,
			float[] startPath, float[] endPath, int steps,
			int profileStartIdx, int hoverStartingPoint) {
		// Surface blocks are counted from array index 0 here, without a caller offset.
		int verticesOffset = cols * 4 * rows * currentRow;
		float yOffset = (rows - 1) * rowSize;
		// datum is the last valid table index, 999 for the 1000-slot tables.
		final int datum = startPath.length - 1;

		float t;
		int sliceQuantity = currentRow - profileStartIdx;
		// Slice t runs from 0 to 1 over the steps slices. A single slice stays at t = 0.
		t = steps > 1 ? sliceQuantity / (float) (steps - 1) : 0.0f;
		// Shifts the table lookup down by t of the table, so later slices read path points from
		// lower heights.
		float cutTheLine = -t * datum;

		for (int row = 0, vOffset = verticesOffset; row < rows; ++row) {
			// With rows 11 and t = 0.5, row 10 reads slot (int)(999 - 499.5) = 499, while row 2
			// gets (int)(199.8 - 499.5), which is negative and is clamped to 0.
			int pre = (int) (((float) row / (float) (rows - 1)) * datum
					+ cutTheLine);
			if (pre < 0)
				pre = 0;

			float startX = startPath[pre];
			float endX = endPath[pre];

			for (int c = 0; c < cols; ++c) {
				int i = vOffset;
				float currentHeight;

				// The whole slice is lowered by t times the grid height. With rowSize 10, 11 rows
				// and t = 0.5, row 10 sits at 50 and row 2 at -30, which the clamp below raises to
				// hoverStartingPoint.
				float layeredHeight = row * rowSize - t * yOffset;

				// heights below the hover point are clamped to it
				if (layeredHeight < hoverStartingPoint) {
					currentHeight = hoverStartingPoint;
				} else {
					currentHeight = layeredHeight;
				}
				
				// Columns are spread evenly from startX at c = 0 to endX at c = cols - 1.
				vertices[i++] = (float) c / (cols - 1) * (endX - startX)
						+ startX;
				vertices[i++] = currentHeight;
				vertices[i++] = 0.0f;

				// last dimension
				vertices[i] = 0.0f;

				vOffset += 4;

			}
		}

		for (int r0 = 0; r0 < rows - 1; ++r0) {
			for (int c = 0; c < cols - 1; ++c) {
				int i = (r0 * cols + c) * 4 + verticesOffset;
				float vx = vertices[i];
				float vy = vertices[i + 1];
				float vz = vertices[i + 2];
				float ux = vertices[i + 4] - vx;
				float uy = vertices[i + 5] - vy;
				float uz = vertices[i + 6] - vz;
				float wx = vertices[i + cols * 4] - vx;
				float wy = vertices[i + cols * 4 + 1] - vy;
				float wz = vertices[i + cols * 4 + 2] - vz;
				float nx = uy * wz - uz * wy;
				float ny = uz * wx - ux * wz;
				float nz = ux * wy - uy * wx;

				// Cell normal slot as in computeTwistNormals, within this slice's own block.
				vertices[i + 3] = -1.0f * nz + (nx * 0.0f + ny * 0.0f);
			}
		}
	}

	/**
	 * bendProfileRow passes profileStartIdx as the steps argument, so currentRow/(steps - 1) runs
	 * from 0 for surface 0 up to 1 for the last transition surface.
	 */
	private void computeProfileNormals(int cols, float colSize, int rows,
			float rowSize, int currentRow, float[] vertices, float[] startPath,
			float[] endPath, int steps) {
		int verticesOffset = cols * 4 * rows * currentRow;
		final int datum = startPath.length - 1;

		for (int row = 0, vOffset = verticesOffset; row < rows; ++row) {
			// Each row samples the tables at its relative height, row/(rows - 1)*datum, with no
			// slice shift.
			float startPathX = startPath[(int) (((float) row / (float) (rows - 1)) * datum)];
			float endPathX = endPath[(int) (((float) row / (float) (rows - 1)) * datum)];

			// At fraction 0 the row spans the full width from 0 to (cols - 1)*colSize; at fraction
			// 1 it spans startPathX to endPathX. With profileStartIdx 5, currentRow 2, width 100
			// and endPathX 80, endX = 100 - 20*0.5 = 90.
			float startX = (float) currentRow / (float) (steps - 1)
					* startPathX;
			float endX = (cols - 1)
					* colSize
					- (((cols - 1) * colSize) - endPathX)
					* ((float) currentRow / (float) (steps - 1));
			for (int c = 0; c < cols; ++c) {
				int i = vOffset;
				vertices[i++] = (float) c / (float) (cols - 1)
						* (endX - startX) + startX;
				// Heights keep the flat grid spacing; only x moves between transition surfaces.
				vertices[i++] = row * rowSize;
				vertices[i++] = 0.0f;

				// last dimension
				vertices[i] = 0.0f;

				vOffset += 4;

			}
		}

		for (int r0 = 0; r0 < rows - 1; ++r0) {
			for (int c = 0; c < cols - 1; ++c) {
				int i = (r0 * cols + c) * 4 + verticesOffset;
				float vx = vertices[i];
				float vy = vertices[i + 1];
				float vz = vertices[i + 2];
				float ux = vertices[i + 4] - vx;
				float uy = vertices[i + 5] - vy;
				float uz = vertices[i + 6] - vz;
				float wx = vertices[i + cols * 4] - vx;
				float wy = vertices[i + cols * 4 + 1] - vy;
				float wz = vertices[i + cols * 4 + 2] - vz;
				float nx = uy * wz - uz * wy;
				float ny = uz * wx - ux * wz;
				float nz = ux * wy - uy * wx;

				// Cell normal slot as in computeTwistNormals.
				vertices[i + 3] = -1.0f * nz + (nx * 0.0f + ny * 0.0f);
			}
		}
	}

	/**
	 * One curled surface per entry of rollingAngles, placed in consecutive blocks as in
	 * bendEachAngle; uncurlEachAngle does the same with the mirrored curl.
	 */
	public void curlEachAngle(int cols, float columnWidth, int rows,
			float rowHeight, float[] rollingAngles, float[] vertices,
			int verticesOffset) {
		assert (rollingAngles != null);
		assert (cols > 1);
		assert (columnWidth > 0.0f);
		assert (rows > 1);
		assert (rowHeight > 0.0f);
		assert (vertices != null);
		assert (vertices.length >= (cols * rows * 4 + verticesOffset));
		assert (verticesOffset > 0);

		for (int i = 0; i < rollingAngles.length; ++i)
			curlSurfaceBy(cols, columnWidth, rows, rowHeight, rollingAngles[i],
					vertices, verticesOffset + i * cols * rows * 4);
	}

	public void curlByAngle(int cols, float columnWidth, int rows,
			float rowHeight, float rollingAngle, float[] vertices,
			int verticesOffset) {
		assert (cols > 1);
		assert (columnWidth > 0.0f);
		assert (rows > 1);
		assert (rowHeight > 0.0f);
		assert (vertices != null);
		assert (vertices.length >= cols * rows * 4 + verticesOffset);
		assert (verticesOffset > 0);

		curlSurfaceBy(cols, columnWidth, rows, rowHeight, rollingAngle,
				vertices, verticesOffset);
	}

	public void uncurlEachAngle(int cols, float columnWidth, int rows,
			float rowHeight, float[] rollingAngles, float[] vertices,
			int verticesOffset) {
		assert (rollingAngles != null);
		assert (cols > 1);
		assert (columnWidth > 0.0f);
		assert (rows > 1);
		assert (rowHeight > 0.0f);
		assert (vertices != null);
		assert (vertices.length >= (cols * rows * 4 + verticesOffset));
		assert (verticesOffset > 0);

		for (int i = 0; i < rollingAngles.length; ++i)
			uncurlSurfaceBy(cols, columnWidth, rows, rowHeight,
					rollingAngles[i], vertices, verticesOffset + i * cols
							* rows * 4);
	}

	public void uncurlByAngle(int cols, float columnWidth, int rows,
			float rowHeight, float rollingAngle, float[] vertices,
			int verticesOffset) {
		assert (cols > 1);
		assert (columnWidth > 0.0f);
		assert (rows > 1);
		assert (rowHeight > 0.0f);
		assert (vertices != null);
		assert (vertices.length >= cols * rows * 4 + verticesOffset);
		assert (verticesOffset > 0);

		uncurlSurfaceBy(cols, columnWidth, rows, rowHeight, rollingAngle,
				vertices, verticesOffset);
	}

	private void curlSurfaceBy(int cols, float columnWidth, int rows,
			float rowHeight, float angle, float[] vertices, int verticesOffset) {
		curlSurface(cols, columnWidth, rows, rowHeight, angle, vertices,
				verticesOffset);
	}

	private void uncurlSurfaceBy(int cols, float columnWidth, int rows,
			float rowHeight, float angle, float[] vertices, int verticesOffset) {
		uncurlSurface(cols, columnWidth, rows, rowHeight, angle, vertices,
				verticesOffset);
	}

	private void curlSurface(int cols, float columnWidth, int rows,
			float rowHeight, float angle, float[] vertices, int verticesOffset) {
		float width = (cols - 1) * columnWidth;
		// The tilt is acos(1 - angle), so angle 0.5 gives 60 degrees. The two clamps fix it at 0
		// for angle at or below 0 and at 90 degrees for angle at or above 1, which also replaces
		// the NaN that acos returns outside 0 to 2.
		float vangle = (float) Math.acos(1 - angle);
		if (angle <= 0)
			vangle = 0;
		if (angle >= 1)
			vangle = (float) (Math.PI / 2);

		float cosA = (float) Math.cos(vangle);
		float sinA = (float) Math.sin(vangle);

		// sharpness peaks at 0.5 and falls to 0 at angle 0 and angle 1; angle 0.8 gives 0.2. Above
		// 1 it turns negative and the check below switches the bow off.
		float sharpness = (angle > 0.5) ? 1 - angle : angle;

		float btAangle = (float) Math.acos(1 - sharpness);
		if (sharpness <= 0)
			btAangle = 0;
		// arctangent of the bow angle sets the depth of the bow
		float tann = (float) Math.atan(btAangle);

		for (int r = 0; r < rows; ++r) {
			for (int c = 0; c < cols; ++c) {
				int i = (r * cols + c) * 4 + verticesOffset;
				float x = c * columnWidth;
				float y = r * rowHeight;
				float z = 0;
				float layered = 0;
				float degree = x / width;

				// layered bows the grid along x as a parabola in degree: it is 0 at both edges and
				// -width*tann/4 in the middle. With width 100 and tann 0.808, the middle dips to
				// about -20.2.
				if (sharpness > 0 && btAangle > 0)
					layered = (cols - 1) * columnWidth
							* ((degree - 0.5f) * ((degree - 0.5f) * tann) - tann / 4);

				// Rotates about the right edge x = width, so that edge stays put while the rest
				// lifts. Angle 0 leaves the grid flat. At angle 1 (cos 0, sin 1), a point gets z =
				// width - x and x = width.
				float prepared_z = x - width;
				z = layered * cosA + prepared_z * -sinA;
				x = prepared_z * cosA + layered * sinA + width;

				// The grid then slides left by angle*width, so at angle 1 it stands upright at x =
				// 0; beyond 1 it stays there and rises in z by (angle - 1)*width.
				if (angle <= 1) {
					x = x - angle * width;
				} else if (angle > 1) {
					x = x - width;
					z = z + (angle - 1) * width;
				}

				vertices[i++] = x;
				vertices[i++] = y;
				vertices[i++] = z;
				vertices[i++] = 0.0f; // normal slot, filled below
			}
		}

		// compute normals
		for (int r = 0; r < rows - 1; ++r) {
			for (int c = 0; c < cols - 1; ++c) {
				int i = (r * cols + c) * 4 + verticesOffset;
				float vx = vertices[i];
				float vy = vertices[i + 1];
				float vz = vertices[i + 2];
				float ux = vertices[i + 4] - vx;
				float uy = vertices[i + 5] - vy;
				float uz = vertices[i + 6] - vz;
				float wx = vertices[i + cols * 4] - vx;
				float wy = vertices[i + cols * 4 + 1] - vy;
				float wz = vertices[i + cols * 4 + 2] - vz;
				float nx = uy * wz - uz * wy;
				float ny = uz * wx - ux * wz;
				float nz = ux * wy - uy * wx;

				// Cell normal slot as in computeTwistNormals.
				vertices[i + 3] = -1.0f * nz + (nx * 0.0f + ny * 0.0f);

			}
		}
	}

	private void uncurlSurface(int cols, float columnWidth, int rows,
			float rowHeight, float angle, float[] vertices, int verticesOffset) {

		// Uses the same tilt and bow as curlSurface, but rotates by -vangle about the left edge x
		// = 0.
		float width = (cols - 1) * columnWidth;
		float vangle = (float) Math.acos(1 - angle);
		if (angle <= 0)
			vangle = 0;
		if (angle >= 1)
			vangle = (float) (Math.PI / 2);

		float cosA = (float) Math.cos(-vangle);
		float sinA = (float) Math.sin(-vangle);

		float sharpness = (angle > 0.5) ? 1 - angle : angle;

		float btAangle = (float) Math.acos(1 - sharpness);
		if (sharpness <= 0)
			btAangle = 0;
		// arctangent of the bow angle sets the depth of the bow
		float tann = (float) Math.atan(btAangle);
		float x;
		float z;

		for (int r = 0; r < rows; ++r) {
			for (int c = 0; c < cols; ++c) {
				int i = (r * cols + c) * 4 + verticesOffset;
				float absX = c * columnWidth;
				float y = r * rowHeight;
				float layered = 0;
				float degree = absX / width;

				if (sharpness > 0 && btAangle > 0)
					layered = (cols - 1) * columnWidth
							* ((degree - 0.5f) * ((degree - 0.5f) * tann) - tann / 4);

				// calculate the value of x coordinate
				x = absX * cosA + layered * sinA;
				// calculate the value of z coordinate
				z = layered * cosA + absX * -sinA;

				// past 1 the surface is shifted by its full width and lifted along z
				if (angle <= 1) {
					// At angle 1 the rotation gives x = 0 and z = absX, so after this shift the
					// grid stands upright at x = width, with z rising from 0 at the left edge to
					// width at the right.
					x = x + angle * width;
				} else if (angle > 1) {
					x = x + width;
					z = z + (angle - 1) * width;
				}

				vertices[i++] = x;
				vertices[i++] = y;
				vertices[i++] = z;
				vertices[i++] = 0.0f; // normal slot, filled below
			}
		}

		// compute normals
		for (int r = 0; r < rows - 1; ++r) {
			for (int c = 0; c < cols - 1; ++c) {
				int i = (r * cols + c) * 4 + verticesOffset;
				float vx = vertices[i];
				float vy = vertices[i + 1];
				float vz = vertices[i + 2];
				float ux = vertices[i + 4] - vx;
				float uy = vertices[i + 5] - vy;
				float uz = vertices[i + 6] - vz;
				float wx = vertices[i + cols * 4] - vx;
				float wy = vertices[i + cols * 4 + 1] - vy;
				float wz = vertices[i + cols * 4 + 2] - vz;
				float nx = uy * wz - uz * wy;
				float ny = uz * wx - ux * wz;
				float nz = ux * wy - uy * wx;

				// Cell normal slot as in computeTwistNormals.
				vertices[i + 3] = -1.0f * nz + (nx * 0.0f + ny * 0.0f);

			}
		}
	}
}
