package com.prinedex.tiffany.world;

import java.util.Stack;

/**
 * Shows a stack of elements on a panel: the mesh dips and comes back once, the dip one step
 * deeper for each stacked element.
 */
public class ElementStackAnimation extends PanelAnimation {
    private static final int DURATION = 300;

    private final MeshPanel target;
    private final Stack stack;
    private int elapsed;

    public ElementStackAnimation(MeshPanel target, Stack stack) {
        this.target = target;
        this.stack = stack;
    }

    @Override
    public void begin() {
        elapsed = 0;
    }

    @Override
    public void step(int millis) {
        elapsed = Math.min(DURATION, elapsed + millis);
        float depth = -0.03f * stack.size() * (float) Math.sin(Math.PI * elapsed / DURATION);
        float[] pos = target.getPositions();
        target.fillPositions(pos);
        for (int i = 0; i + 2 < pos.length; i += 3) {
            // the middle of the panel dips most
            float dx = pos[i] - 0.5f;
            float dy = pos[i + 1] - 0.5f;
            pos[i + 2] = depth * Math.max(0f, 1f - 2f * (dx * dx + dy * dy));
        }
        target.markLeftDirty();
        target.markRightDirty();
    }

    @Override
    public void end() {
        target.fillPositions(target.getPositions());
        target.markLeftDirty();
        target.markRightDirty();
    }

    @Override
    public boolean isFinished() {
        return elapsed >= DURATION;
    }
}
