/*
 * Models a flat rectangular panel as a grid of columns by rows cells and builds OpenGL ES
 * triangle-strip vertex and texture-coordinate buffers from it. The buffers hold two layers that
 * share one geometry; each layer has its own texture scale, and layer 1 is mirrored horizontally.
 * setGrid rebuilds the buffers directly from the normalized grid arrays, while markLeftDirty and
 * markRightDirty defer the rebuild to updateFrame. updateFrame also swaps in animations queued by
 * setAnimation and retires finished ones. drawAnimated drives fling motion through stepFling,
 * which either resizes the grid itself or posts a FlingTask to the scene.
 */
package com.prinedex.tiffany.world;

import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * panel to display texture squre and manipulate vertex data
 * 
 */
public class MeshPanel extends BitmapSource {

	@SuppressWarnings("unused")
	private static final String TAG = "TFCustomPanel";

	/**
	 * An 8 by 8 cell grid has 9 by 9 grid points.
	 */
	public static final int DEFAULT_COLUMNS = 8;
	public static final int DEFAULT_ROWS = 8;

	/**
	 * the number of columns of the grid
	 */
	protected int columns;
	/**
	 * the number of rows of the grid
	 */
	protected int rows;

	/**
	 * the number of vertices in a frame
	 */
	protected int vertexCount;

	/**
	 * 3D vertex data without the panel size
	 */
	protected float[] positions;
	/**
	 * texture coordinates
	 */
	protected float[] texCoords;

	/**
	 * These count marks since the last frame; updateFrame rebuilds once however high they are, so
	 * many marks in one frame cost one rebuild.
	 */
	protected int pendingLeftUpdates;
	protected int pendingRightUpdates;
	/**
	 * Scratch space for the two vertices written per strip step (3 floats each); updateTexCoords
	 * reuses it for 4 floats.
	 */
	protected float tmpVertices[] = new float[3 * 2];
	protected float tmpTexCoords[] = new float[8];
	/**
	 * Per-layer texture scale, indexed by layerId 0 or 1, so both arrays must have length 2.
	 */
	protected float scaleX[];
	protected float scaleY[];
	protected PanelAnimation currentAnimation;
	protected PanelAnimation nextAnimation;
	/**
	 * Needed apart from nextAnimation because a queued null is meaningful: it clears the current
	 * animation.
	 */
	protected boolean hasNextAnimation;

	/**
	 * Fling target that stepFling moves toward; offsetX and offsetY are read by FlingTask.
	 */
	private float posX, posY;
	float offsetX, offsetY;
	private FlingTask flingTask;

	boolean enabled = true;

	ViewportListener listener;

	public MeshPanel() {
		this(1.0f, 1.0f);
	}

	public MeshPanel(float width, float height) {
		this(width, height, DEFAULT_COLUMNS, DEFAULT_ROWS);
	}

	public MeshPanel(ReginaScene scene, float width, float height) {
		this(width, height);
		attachTo(scene);
	}

	public MeshPanel(Container container, float width, float height) {
		this(width, height);
		attachTo(container);
	}

	/**
	 * initState must come first, because setGrid calls updateTexCoords, which reads scaleX and
	 * scaleY.
	 */
	public MeshPanel(float width, float height, int columns, int rows) {
		initState();
		setGrid(width, height, columns, rows);
	}

	/**
	 * The scale is the ratio of td.getWidth(false) to td.getWidth(true), e.g. 300 / 512 gives
	 * about 0.586, so texture coordinates then span only that fraction of the texture.
	 */
	@Override
	void applyLayout(TextureInfo ti, TextureData td, int layerId) {
		// adjust texture coordinates and reload them
		setScale(layerId, (float) td.getWidth(false) / td.getWidth(true),
				(float) td.getHeight(false) / td.getHeight(true));
		updateTexCoords(layerId);
	}

	/**
	 * Work is done only when the superclass reports a frame update. The order is: swap in any
	 * queued animation, step it, rebuild dirty buffers, then decide whether another render is
	 * needed.
	 */
	@Override
	protected boolean updateFrame(GL10 gl, int width, boolean changed) {
		boolean result = super.updateFrame(gl, width, changed);
		if (result) {
			// The old animation gets end() before the new one gets begin(), so the two never run
			// together.
			if (hasNextAnimation) {
				if (currentAnimation != null) {
					currentAnimation.end();
				}
				currentAnimation = nextAnimation;
				nextAnimation = null;
				hasNextAnimation = false;
				if (currentAnimation != null) {
					currentAnimation.begin();
				}
			}

			if (currentAnimation != null) {
				currentAnimation.step(width);
				// A finished or stopped animation runs finish(), which calls end() and its own
				// listener, and then the panel's actionListener is notified.
				if (currentAnimation.isFinished() || currentAnimation.stopped) {
					currentAnimation.finish();
					currentAnimation = null;
					if (actionListener != null) {
						actionListener.onAction(this);
					}
				}
			}
			boolean updated = false;
			// A vertex rebuild writes both layers, because they share one geometry.
			if (pendingLeftUpdates > 0) {
				updateVertices(0);
				updateVertices(1);
				pendingLeftUpdates = 0;
				updated = true;
			}
			if (pendingRightUpdates > 0) {
				updateTexCoords(0);
				updateTexCoords(1);
				pendingRightUpdates = 0;
				updated = true;
			}
			if (updated) {
				requestRender();
			}
			// While work is pending, idleState is held at 1 and rendering continues; the first
			// frame without work moves it from 1 to 2.
			if (hasPendingWork()) {
				idleState = 1;
				requestRender();
			} else if (idleState == 1) {
				idleState = 2;
			}
		}
		return result;
	}

	@Override
	protected boolean hasPendingWork() {
		return super.hasPendingWork() || currentAnimation != null;
	}

	@Override
	protected void drawFrame(GL10 gl, int layerId, boolean invalid) {
		drawStrips(gl, layerId);
	}

	@Override
	protected boolean drawAnimated(GL10 gl, int millis) {
		stepFling(millis);
		return true;
	}

	/**
	 * Tests the hit ray against every triangle of layer 0 and keeps the nearest hit. The nearest
	 * hit point is then transformed by worldMatrix into hitPoint[4..7].
	 */
	@Override
	void buildHitMesh() {
		super.buildHitMesh();
		// Float count of one layer, e.g. 8 rows × 9 × 2 vertices × 3 = 432.
		int length = rows * (columns + 1) * 2 * 3;
		int tmpVerticesAlt = length + 4;
		int isecPoint = tmpVerticesAlt + 3;
		// Layout of hitVertices: the layer's vertices, then 4 floats for the hit point at length,
		// then 3 floats at tmpVerticesAlt, then scratch space from isecPoint.
		float[] hitVertices = new float[length + 4 + 3 + 32];
		((Buffer) vertexBuffer).position(0);
		vertexBuffer.get(hitVertices, 0, length);
		((Buffer) vertexBuffer).position(0);
		float nearest = Float.POSITIVE_INFINITY;
		for (int z = 0; z < rows; z++) {
			int base = (columns + 1) * z * 2;
			// A strip of n vertices forms n - 2 triangles, e.g. 18 vertices give 16 triangles.
			for (int i = 0; i < (columns + 1) * 2 - 2; i++) {
				int vtx0 = (base + i + 0) * 3;
				int vtx1 = (base + i + 1) * 3;
				int vtx2 = (base + i + 2) * 3;
				// Triangles in a strip alternate winding, so even ones swap two vertices to give
				// every triangle the same orientation.
				if (i % 2 == 0) {
					int tmp = vtx1;
					vtx1 = vtx2;
					vtx2 = tmp;
				}
				int traiidx = intersectTriangle(hitVertices, vtx0, vtx2, vtx1,
						hitRay, hitVertices, length, hitVertices,
						tmpVerticesAlt, hitVertices, isecPoint);
				if (traiidx >= 0) {
					float wz = hitVertices[tmpVerticesAlt + 2];
					// A later hit with an equal z value replaces an earlier one because the test
					// is >=.
					if (nearest >= wz) {
						nearest = wz;
						hitIndex = traiidx;
						System.arraycopy(hitVertices, length, hitPoint, 0, 4);
					}
				}
			}
		}
		if (hitIndex >= 0) {
			VectorMath.setAsPoint(hitPoint, 0);
			Matrix.multiplyMV(hitPoint, 4, worldMatrix, 0, hitPoint, 0);
		}
	}

	/**
	 * Arrays must be filled before the buffers are built, since updateVertices and updateTexCoords
	 * read positions and texCoords. Both buffers are newly allocated each call.
	 */
	public void setGrid(float width, float height, int columns, int rows) {
		this.width = width;
		this.height = height;
		this.columns = columns;
		this.rows = rows;

		// Each row strip holds (columns + 1) × 2 vertices, e.g. 8 × 9 × 2 = 144 for the default
		// grid.
		this.vertexCount = this.rows * (this.columns + 1) * 2;

		// Grid points, e.g. 9 × 9 = 81 for the default grid.
		int size = (this.rows + 1) * (columns + 1);
		positions = new float[size * 3];
		fillPositions(positions);
		texCoords = new float[size * 2];
		fillTexCoords(texCoords);

		// Room for two layers, e.g. 288 vertices, which is 864 position floats and 576 texture
		// floats.
		size = vertexCount * 2;
		vertexBuffer = allocFloatBuffer(size * 3);
		updateVertices(0);
		updateVertices(1);
		texCoordBuffer = allocFloatBuffer(size * 2);
		updateTexCoords(0);
		updateTexCoords(1);
	}

	public int getColumns() {
		return columns;
	}

	public int getRows() {
		return rows;
	}

	public float[] getPositions() {
		return positions;
	}

	public float[] getTexCoords() {
		return texCoords;
	}

	/**
	 * Left means vertex positions and right means texture coordinates; both are rebuilt in
	 * updateFrame.
	 */
	public void markLeftDirty() {
		pendingLeftUpdates++;
		scene.requestRender();
	}

	public void markRightDirty() {
		pendingRightUpdates++;
		scene.requestRender();
	}

	public void initState() {
		super.initState();
		setEnabled(true);
		scaleX = new float[2];
		scaleY = new float[2];
		setScale(0, 1, 1);
		setScale(1, 1, 1);
		pendingLeftUpdates = pendingRightUpdates = 0;
		currentAnimation = null;
		nextAnimation = null;
		hasNextAnimation = false;
	}

	protected void setScale(int layerId, float tx, float ty) {
		scaleX[layerId] = tx;
		scaleY[layerId] = ty;
	}

	/**
	 * Draws one strip per row, starting at the layer's block in the buffers; rows are separate
	 * strips, so no degenerate triangles join them.
	 */
	protected void drawStrips(GL10 gl, int layerId) {
		int base = layerId * vertexCount;
		int stripes = (columns + 1) * 2;
		for (int index = 0; index < rows; index++) {
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, base, stripes);
			base += stripes;
		}
	}

	/**
	 * Fills normalized coordinates in [0, 1] with z = 0, e.g. with 8 columns u = 4 gives x = 0.5.
	 */
	public void fillPositions(float[] vertices) {
		final int gridX = columns;
		final int gridY = rows;
		for (int v = 0; v <= gridY; v++) {
			float ty = (float) v / gridY;
			int vi = (gridX + 1) * v * 3;
			for (int u = 0; u <= gridX; u++) {
				vertices[vi + 0] = (float) u / gridX;
				vertices[vi + 1] = ty;
				vertices[vi + 2] = 0;
				vi += 3;
			}
		}
	}

	public void fillTexCoords(float[] texCoords) {
		final int gridX = columns;
		final int gridY = rows;
		for (int v = 0; v <= gridY; v++) {
			float tv = (float) v / gridY;
			int ti = (gridX + 1) * v * 2;
			for (int u = 0; u <= gridX; u++) {
				texCoords[ti + 0] = (float) u / gridX;
				texCoords[ti + 1] = tv;
				ti +=2;
			}
		}
	}

	/**
	 * For each row y, writes pairs of vertices from row y + 1 and row y, moving across the row, so
	 * each pair extends that row's triangle strip.
	 */
	protected void updateVertices(int layerId) {
		final int gridX = columns;
		final int gridY = rows;
		final int stride = gridX + 1;
		final int size = vertexCount * 3;
		final float w = width;
		final float h = height;
		final float[] v = tmpVertices;
		((Buffer) vertexBuffer).position(size * layerId);
		for (int y = 0; y < gridY; y++) {
			int i0 = (y + 1) * stride * 3;
			int i1 = y * stride * 3;
			for (int x = 0; x <= gridX; x++) {
				// Subtracting 0.5 centers the panel on the origin, e.g. with width 2, u = 0 maps
				// to -1 and u = 1 maps to 1.
				v[0] = (positions[i0 + 0] - .5f) * w;
				v[1] = (positions[i0 + 1] - .5f) * h;
				v[2] = positions[i0 + 2];
				v[3] = (positions[i1 + 0] - .5f) * w;
				v[4] = (positions[i1 + 1] - .5f) * h;
				v[5] = positions[i1 + 2];
				vertexBuffer.put(v);
				i0 += 3;
				i1 += 3;
			}
		}
		((Buffer) vertexBuffer).position(0);
	}

	/**
	 * Builds texture coordinates with v flipped (1 - t), scaled by the layer's scale, and offset
	 * by dx and dy when the texture alignment is nonzero.
	 */
	protected void updateTexCoords(int layerId) {
		final int gridX = columns;
		final int gridY = rows;
		final int stride = gridX + 1;
		final int size = vertexCount * 2;
		final float sx = scaleX[layerId];
		final float sy = scaleY[layerId];
		// A nonzero alignment centers the scaled region, e.g. sx = 0.5 gives dx = 0.25, so u runs
		// from 0.25 to 0.75.
		final float dx = getTextureInfo(layerId) != null ? 
				(getTextureInfo(layerId).getTextureAlignment() == 0 ? 
						0.0f : 0.5f * (1.0f - scaleX[layerId])) : 0.0f;
		final float dy = getTextureInfo(layerId) != null ? 
				(getTextureInfo(layerId).getTextureAlignment() == 0 ? 
						0.0f : 0.5f * (1.0f - scaleY[layerId])) : 0.0f;
		final float[] v = tmpVertices;
		((Buffer) texCoordBuffer).position(size * layerId);
		for (int y = 0; y < gridY; y++) {
			int i0 = (y + 1) * stride * 2;
			int i1 = y * stride * 2;
			for (int x = 0; x <= gridX; x++) {
				v[0] = texCoords[i0 + 0] * sx + dx;
				v[1] = (1 - texCoords[i0 + 1]) * sy + dy;
				v[2] = texCoords[i1 + 0] * sx + dx;
				v[3] = (1 - texCoords[i1 + 1]) * sy + dy;
				// Mirrors u within [dx, dx + sx], e.g. with sx = 0.5 and dx = 0.25, 0.25 becomes
				// 0.75.
				if (layerId == 1) {
					v[0] = sx + 2 * dx - v[0];
					v[2] = sx + 2 * dx - v[2];
				}
				texCoordBuffer.put(v, 0, 4);
				i0 += 2;
				i1 += 2;
			}
		}
		((Buffer) texCoordBuffer).position(0);
	}

	/**
	 * Only queues the animation; updateFrame makes the swap on the next frame.
	 */
	public void setAnimation(PanelAnimation animation) {
		nextAnimation = animation;
		hasNextAnimation = true;
		if (scene != null) {
			scene.requestRender();
		}
	}

	public void clearAnimation() {
		setAnimation(null);
	}

	public PanelAnimation getCurrentAnimation() {
		return currentAnimation;
	}

	public PanelAnimation getPendingAnimation() {
		return nextAnimation;
	}

	/**
	 * A direct buffer in native byte order, 4 bytes per float, as OpenGL ES needs for vertex
	 * arrays.
	 */
	protected static FloatBuffer allocFloatBuffer(int n) {
		return ByteBuffer.allocateDirect(n * (Float.SIZE / Byte.SIZE))
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	/**
	 * With a listener set, stepFling posts flingTask to the scene instead of resizing the grid
	 * itself.
	 */
	public void setListener(ViewportListener listener) {
		if (flingTask == null) {
			flingTask = new FlingTask(this);
		}
		this.listener = listener;
	}

	/**
	 * Moves the grid a fraction of the way toward the fling target each frame. The first call
	 * after flingWithOffset only zeroes duration, because remainingDuration still equals it, and
	 * does not move.
	 */
	protected void stepFling(int timeDelta) {
		if (remainingDuration > 0) {
			if (remainingDuration == duration) {
				duration = 0;
			} else {
				// Clamping the last step lands exactly on the target, e.g. with 10 ms remaining
				// and a 16 ms frame the ratio becomes 1.
				if (remainingDuration - timeDelta < 0) {
					timeDelta = (int) remainingDuration;
				}
				// E.g. with 100 ms remaining, a 16 ms frame, target 2 and current 1: ratio 0.16,
				// duX 0.16, new value 1.16, remaining 84.
				float ratio = (float) timeDelta / remainingDuration;
				float duX = (posX - getPosX()) * ratio;
				float duY = (posY - getPosY()) * ratio;
				float[] data = new float[2];
				data[0] = getPosX() + duX;
				data[1] = getPosY() + duY;
				remainingDuration -= timeDelta;
				if (listener != null) {
					flingTask.setDelta(data[0], data[1], duX, duY);
					scene.post(flingTask);
				} else {
					setGrid(data[0], data[1], DEFAULT_COLUMNS, DEFAULT_ROWS);
				}
				// Marks the panel idle as soon as nothing else is pending.
				if (!hasPendingWork()) {
					idleState = 2;
				}
			}
			scene.requestRender();
		}
	}

	public void fling(float x, float y, long duration) {
		flingWithOffset(x, y, 0, 0, duration);
	}

	public void flingWithOffset(float posX, float posY, float offsX,
			float offsY, long duration) {
		// Offsets outside [-0.5, 0.5] fall back to 0, e.g. 0.7 becomes 0.
		offsX = (offsX < -0.5f || 0.5f < offsX) ? 0.0f : offsX;
		offsY = (offsY < -0.5f || 0.5f < offsY) ? 0.0f : offsY;

		this.duration = duration;
		remainingDuration = duration;
		this.posX = posX;
		this.posY = posY;
		offsetX = offsX;
		offsetY = offsY;
		if (scene != null) {
			scene.requestRender();
		}
	}
}
