/*
 * Animates a mesh panel by turning each row of vertices about a vertical axis at x = 0.5, with
 * each row starting later so the turn sweeps across the mesh. The constructor copies the mesh's
 * rest positions once. Each timer tick rebuilds the live positions from that copy and marks the
 * mesh dirty. Timing is set with setTiming, angles are in degrees, and an interpolator can reshape
 * progress.
 */
package com.prinedex.tiffany.world;

import android.view.animation.Interpolator;

public class MeshRotateEffect extends PanelAnimation {
	protected final MeshPanel mesh;
	protected final float vertices[];
	protected final int columns, rows;
	protected final Accumulator timer;
	protected float startAngle, endAngle;
	protected int duration, fadeLength;
	protected Interpolator interpolator;
	
	public MeshRotateEffect(MeshPanel mesh) {
		this.mesh = mesh;
		
		columns = mesh.getColumns();
		rows = mesh.getRows();
		timer = new Accumulator();
		// Holds (rows+1)*(columns+1) grid points with x, y and z each, kept as the rest pose so
		// each frame rotates from it rather than compounding earlier frames.
		vertices = new float[(rows+1)*(columns+1)*3];
		
		mesh.fillPositions(vertices);
		
		setTiming(1000, 0);
		setStartAngle(0);
		setEndAngle(180);
		interpolator = null;
	}

	@Override
	public void begin() {
		timer.reset(duration, 50);
	}

	@Override
	public void step(int delta) {
		if (timer.advance(delta)) {
			updateVertices(mesh.getPositions());
			mesh.markLeftDirty();
		}
	}
	
	@Override
	public void end() {
	}

	@Override
	public boolean isFinished() {
		return timer.isComplete();
	}
	
	protected void updateVertices(float vertices[]) {
		final int totalTime = timer.getTotal();

		for (int r = 0; r <= rows; ++r) {
			final int vi = r*(columns+1)*3;
			final float progress = progressAt(r, totalTime);
			
			rotateColumn(vertices, vi, progress);
		}
	}
	
	// Each row starts later than the previous one, so the rotation sweeps across the mesh.
	protected float progressAt(int rowIndex, int time) {
		// Example: duration 1000, fadeLength 750 and rows 4 give row 2 an offset of 250*2/4 = 125,
		// so it turns from 125 to 875. The last row starts at 250 and ends exactly at 1000.
		final int offset = (duration - fadeLength) * rowIndex / rows;
		
		if (time < offset)
			return 0;
		else if (time >= offset + fadeLength)
			return 1;
		else
			return (float) (time - offset) / fadeLength;
	}
	
	// Rotates the original positions of one row around the vertical axis at x = 0.5.
	protected void rotateColumn(float vertices[], int offset, float progress) {
		if (interpolator != null)
			progress = interpolator.getInterpolation(progress);
		
		// Blends the start and end angles in degrees, then converts to radians for Math.cos and
		// Math.sin.
		final float angle = (startAngle + (endAngle - startAngle) * progress) * (float) Math.PI / 180.0f;
		final float cosAngle = (float) Math.cos(angle);
		final float sinAngle = (float) Math.sin(angle);

		for (int c = 0; c <= columns; ++c) {
			// Reads the rest pose from the field and writes into the live array, leaving y
			// unchanged.
			final float x = this.vertices[offset + 0] - 0.5f;
			final float z = this.vertices[offset + 2];
			
			vertices[offset + 0] =  x * cosAngle - z * sinAngle + 0.5f;
			vertices[offset + 2] =  x * sinAngle + z * cosAngle;
			
			offset += 3;
		}
	}
	
	public void setTiming(int duration, int fadeLength) {
		// The constructor's call setTiming(1000, 0) falls here and gets fadeLength 750. Any fade
		// not strictly between 0 and duration is replaced the same way.
		if (fadeLength <= 0 || fadeLength >= duration)
			fadeLength = (duration * 3) / 4;
		
		this.duration = duration;
		this.fadeLength = fadeLength;		
	}
	
	public int getDuration() {
		return duration;
	}
	
	public int getFadeLength() {
		return fadeLength;
	}
	
	public void setEndAngle(float endAngle) {
		this.endAngle = endAngle;
	}
	
	public float getEndAngle() {
		return endAngle;
	}
	
	public void setStartAngle(float startAngle) {
		this.startAngle = startAngle;
	}
	
	public float getStartAngle() {
		return startAngle;
	}
	
	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}
	
	public Interpolator getInterpolator() {
		return interpolator;
	}
}
