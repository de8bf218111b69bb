/*
 * Moves a MeshPanel's vertex positions with a WobbleGrid. begin resets an Accumulator, and each
 * step asks it whether a tick is due. On a tick the panel's positions array is passed to
 * grid.update and the panel is marked dirty. The grid energy read on each tick decides when the
 * effect is finished, and end then refills the positions through fillPositions. pullAt and pushAt
 * turn local coordinates into fractions of the panel size before passing them to the grid.
 */
package com.prinedex.tiffany.world;

/**
 * <p>以给定的能量给物件制造简单幅度很大的摇晃效果</p>
 */
public class WobbleEffect extends PanelAnimation {

    private static final String TAG = "TFWobblyEffect";

    protected final MeshPanel target;

    protected final Accumulator animator;

    protected final WobbleGrid grid;

    protected float energy;

    public WobbleEffect(MeshPanel target) {

        this.target = target;

        animator = new Accumulator();

        grid = new WobbleGrid();
        
        Logger.debug(TAG, "TFWobblyEffect");
    }

    @Override
    public void begin() {

        animator.reset(0, 10);

        Logger.debug(TAG, "onStart");
    }

    @Override
    public void step(int delta) {

        if (animator.advance(delta)) {

            // Energy is read before the update, so isFinished sees the value from before this
            // tick.
            energy = grid.getEnergy();

            // The grid takes vertex counts, one more than the panel's cells: a panel with 4
            // columns has 5 vertices per row.
            int cols = target.getColumns() + 1;
            int rows = target.getRows() + 1;

            grid.update(target.getPositions(), cols, rows);

            target.markLeftDirty();
        }

    }

    @Override
    public void end() {

        Logger.debug(TAG, "onEnd");

        // Positions are refilled only when the effect finished; if it ended early, the mesh keeps
        // its last updated shape.
        if (isFinished()) {

            float[] pos = target.getPositions();

            target.fillPositions(pos);

            target.markLeftDirty();
        }
    }

    @Override
    public boolean isFinished() {

        // Also requires getTotal() to be positive, so the starting energy of 0 alone does not end
        // the effect.
        return animator.getTotal() > 0 && energy < 0.005f;
    }

    /**
     * <p>Pull the grid at the given local position.
     * @param x position in local x axis
     * @param y position in local y axis
     */
    public void pullAt(float x, float y, boolean pin) {

        // Maps to 0..1 with the centre at 0.5: on a panel of width 2, x = 0 gives 0.5 and x = 1
        // gives 1.0.
        float px = (x / target.getWidth()) + 0.5f;
        float py = (y / target.getHeight()) + 0.5f;

        grid.pull(px, py, pin);
    }

    /**
     * <p>Reset animation.
     */
    public void reset() {

    	grid.reset();
    }

    /**
     * <p>Push the grid at the given local position; z is not used.</p>
     * @param x position in local x axis
     * @param y position in local y axis
     */
    public void pushAt(float x, float y, float z) {

        // Unlike pullAt there is no 0.5 shift, so the same input gives -0.5..0.5 across the panel.
        float px = (x / target.getWidth());
        float py = (y / target.getHeight());

        grid.push(px, py);
    }

    public float getStiffness() {
		return grid.stiffness;
	}

	public void setStiffness(float stiffness) {
		this.grid.stiffness = stiffness;
	}

	public float getDamping() {
		return grid.damping;
	}

	public void setDamping(float damping) {
		this.grid.damping = damping;
	}

	public float getMass() {
		return grid.mass;
	}

	public void setMass(float mass) {
		this.grid.mass = mass;
	}

	public int getIterations() {
		return grid.iterations;
	}

	public void setIterations(int iterations) {
		this.grid.iterations = iterations;
	}

	public float getFriction() {
		return grid.friction;
	}

	public void setFriction(float friction) {
		this.grid.friction = friction;
	}
}
