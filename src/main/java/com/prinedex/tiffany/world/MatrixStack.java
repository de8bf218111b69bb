package com.prinedex.tiffany.world;

import android.opengl.Matrix;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * MatrixStack is a matrix stack backed by a single float array.
 */
public class MatrixStack {

	/**
	 * The default stack depth.
	 */
	private static final int MAX_STACK_DEPTH = 32;

	/**
	 * Number of floats in one 4x4 matrix.
	 */
	private static final int MATRIX_LENGTH = 16;

	/** The matrices, all packed into one array */
	private float[] matrices;

	/** scratch space for matrix multiplication */
	private float[] scratch;

	/** offset of the matrix we are currently working on */
	private int offset;

	/**
	 * Create a matrix stack with the default stack depth (32).
	 */
	public MatrixStack() {
		init(MAX_STACK_DEPTH);
	}

	/**
	 * Create a matrix stack with a given stack depth.
	 * 
	 * @param stackDepth
	 *            the number of matrices the stack can hold
	 */
	public MatrixStack(int stackDepth) {
		init(stackDepth);
	}

	/**
	 * Matrix i occupies floats i*16 to i*16+15; depth 32 gives 512 floats. Scratch holds two
	 * matrices, slot 0 at 0-15 and slot 1 at 16-31.
	 */
	private void init(int stackDepth) {
		matrices = new float[stackDepth * MATRIX_LENGTH];
		scratch = new float[MATRIX_LENGTH * 2];
		// Only the bottom matrix starts as identity; higher slots are filled when push copies into
		// them.
		loadIdentity();
	}

	/**
	 * Sets the current matrix to a perspective projection matrix.
	 * 
	 * @param left
	 *            - coordinate for the left vertical clipping plane
	 * @param right
	 *            - coordinate for the right vertical clipping plane
	 * @param bottom
	 *            - coordinate for the bottom horizontal clipping plane
	 * @param top
	 *            - coordinate for the top horizontal clipping plane
	 * @param zNear
	 *            - distance to the near clipping plane
	 * @param zFar
	 *            - distance to the far clipping plane
	 */
	public void setFrustum(float left, float right, float bottom, float top, float zNear, float zFar) {
		Matrix.frustumM(matrices, offset, left, right, bottom, top, zNear, zFar);
	}

	/**
	 * Sets the current matrix to a perspective projection matrix, taking
	 * 16.16 fixed point arguments.
	 */
	public void setFrustumFixed(int left, int right, int bottom, int top, int zNear, int zFar) {
		setFrustum(fixedToFloat(left), fixedToFloat(right), fixedToFloat(bottom), fixedToFloat(top), fixedToFloat(zNear), fixedToFloat(zFar));
	}

	/**
	 * Set the current matrix to an identity matrix.
	 */
	public void loadIdentity() {
		Matrix.setIdentityM(matrices, offset);
	}

	/**
	 * Load a matrix into the current matrix.
	 */
	public void loadArray(float[] m, int mOffset) {
		// Copies 16 floats from mOffset, so m needs at least mOffset+16 entries.
		System.arraycopy(m, mOffset, matrices, offset, MATRIX_LENGTH);
	}

	/**
	 * Load a matrix into the current matrix.
	 */
	public void loadFromBuffer(FloatBuffer buffer) {
		// Reads 16 floats from the buffer's position and advances it by 16.
		buffer.get(matrices, offset, MATRIX_LENGTH);
	}

	/**
	 * Load a 16.16 fixed point matrix into the current matrix.
	 */
	public void loadFixedArray(int[] m, int mOffset) {
		for (int i = 0; i < MATRIX_LENGTH; i++) {
			matrices[offset + i] = fixedToFloat(m[mOffset + i]);
		}
	}

	/**
	 * Load a 16.16 fixed point matrix into the current matrix.
	 */
	public void loadFixedBuffer(IntBuffer buffer) {
		for (int i = 0; i < MATRIX_LENGTH; i++) {
			matrices[offset + i] = fixedToFloat(buffer.get());
		}
	}

	/**
	 * Multiply the current matrix by this matrix, and store in the current
	 * matrix.
	 */
	public void multiply(float[] m, int mOffset) {
		// The current matrix is copied to scratch slot 0 first, because multiplyMM's result must
		// not overlap its inputs. Result is current times m.
		System.arraycopy(matrices, offset, scratch, 0, MATRIX_LENGTH);
		Matrix.multiplyMM(matrices, offset, scratch, 0, m, mOffset);
	}

	/**
	 * Postmultiply the current matrix by a matrix in a buffer.
	 */
	public void multiplyBuffer(FloatBuffer buffer) {
		// The buffer matrix goes into scratch slot 1, leaving slot 0 free for multiply's copy of
		// the current matrix.
		buffer.get(scratch, MATRIX_LENGTH, MATRIX_LENGTH);
		multiply(scratch, MATRIX_LENGTH);
	}

	/**
	 * Multiply the current matrix by this 16.16 fixed point matrix, and store
	 * in the current matrix.
	 */
	public void multiplyFixedArray(int[] m, int mOffset) {
		// Converted values go into slot 1 for the same reason as in multiplyBuffer.
		for (int i = 0; i < 16; i++) {
			scratch[i + MATRIX_LENGTH] = fixedToFloat(m[mOffset + i]);
		}
		multiply(scratch, MATRIX_LENGTH);
	}

	/**
	 * Multiply the current matrix by the 16.16 fixed point matrix in buffer,
	 * and store the result in the current matrix.
	 */
	public void multiplyFixedBuffer(IntBuffer buffer) {
		for (int i = 0; i < 16; i++) {
			scratch[i + MATRIX_LENGTH] = fixedToFloat(buffer.get());
		}
		multiply(scratch, MATRIX_LENGTH);
	}

	/**
	 * Sets the current matrix to an orthographic projection matrix.
	 */
	public void setOrtho(float left, float right, float bottom, float top, float zNear, float zFar) {
		Matrix.orthoM(matrices, offset, left, right, bottom, top, zNear, zFar);
	}

	/**
	 * Sets the current matrix to an orthographic projection matrix, taking
	 * 16.16 fixed point arguments.
	 */
	public void setOrthoFixed(int left, int right, int bottom, int top, int zNear, int zFar) {
		setOrtho(fixedToFloat(left), fixedToFloat(right), fixedToFloat(bottom), fixedToFloat(top), fixedToFloat(zNear), fixedToFloat(zFar));
	}

	/**
	 * Pop the current matrix.
	 */
	public void pop() {
		checkStack(-1);
		movePointer(-1);
	}

	/**
	 * Push the current matrix.
	 */
	public void push() {
		checkStack(1);
		// The new top starts as a copy of the old top.
		System.arraycopy(matrices, offset, matrices, offset + MATRIX_LENGTH, MATRIX_LENGTH);
		movePointer(1);
	}

	/**
	 * Postmultiply the current matrix by a rotation.
	 */
	public void rotate(float degrees, float x, float y, float z) {
		// Rotation in slot 0 and current in slot 1 give current times rotation, a postmultiply.
		Matrix.setRotateM(scratch, 0, degrees, x, y, z);
		System.arraycopy(matrices, offset, scratch, MATRIX_LENGTH, MATRIX_LENGTH);
		Matrix.multiplyMM(matrices, offset, scratch, MATRIX_LENGTH, scratch, 0);
	}

	/**
	 * Postmultiply the current matrix by a rotation; the axis is given in
	 * 16.16 fixed point.
	 */
	public void rotateFixed(int degrees, int x, int y, int z) {
		// Only the axis is converted from 16.16; degrees is widened to float unchanged.
		rotate(degrees, fixedToFloat(x), fixedToFloat(y), fixedToFloat(z));
	}

	/**
	 * Postmultiply the current matrix to include a scale.
	 */
	public void scale(float x, float y, float z) {
		Matrix.scaleM(matrices, offset, x, y, z);
	}

	/**
	 * Postmultiply the current matrix to include a scale.
	 */
	public void scaleFixed(int x, int y, int z) {
		scale(fixedToFloat(x), fixedToFloat(y), fixedToFloat(z));

	}

	/**
	 * Postmultiply the current matrix to include a translation.
	 */
	public void translate(float x, float y, float z) {
		Matrix.translateM(matrices, offset, x, y, z);
	}

	/**
	 * Postmultiply the current matrix to include a translation.
	 */
	public void translateFixed(int x, int y, int z) {
		translate(fixedToFloat(x), fixedToFloat(y), fixedToFloat(z));

	}

	/**
	 * Copy the current matrix to dest
	 */
	public void copyTo(float[] dest, int desOffset) {
		System.arraycopy(matrices, offset, dest, desOffset, MATRIX_LENGTH);
	}

	/**
	 * In 16.16, 65536 is 1.0, so 98304 becomes 1.5 and -32768 becomes -0.5.
	 */
	private float fixedToFloat(int fixed) {
		return fixed * (1.0f / 65536.0f);
	}

	/**
	 * Offsets are in floats. At depth 32 they run from 0 to 496. A push at 496 needs 528 > 512 and
	 * overflows; a pop at 0 gives -16 and underflows. Both throw before offset changes.
	 */
	private void checkStack(int change) {
		int newOffset = offset + change * MATRIX_LENGTH;
		if (newOffset < 0) {
			throw new IllegalArgumentException("stack underflow");
		} else if (newOffset + MATRIX_LENGTH > matrices.length) {
			throw new IllegalArgumentException("stack overflow");
		}
	}

	private void movePointer(int change) {
		offset += change * MATRIX_LENGTH;
	}
}
