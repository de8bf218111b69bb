/*
 * Turns each scroll step of an ItemWall into a wobble while a touch is active and wobble is
 * enabled: steps add up into flingDistance and drive animateScroll in the step's direction.
 */
package com.prinedex.tiffany.world;

class WallStepListener implements StepListener {

    final ItemWall target;

    WallStepListener(final ItemWall target) {

        this.target = target;
    }

    @Override
    public void onStep(float distance) {

        Logger.debug("wallDebug", "step is: " + distance);

        if (target.wobbleEnabled && target.touchActive) {

            // A negative product means the direction reversed since the last step, so the sum
            // starts again.
            if (target.dragOffset * distance < 0f) {
                target.flingDistance = 0f;
            }

            target.flingDistance += Math.abs(distance);

            int factor = (distance > 0f) ? 1 : -1;

            if (target.orientation == ItemWall.ORIENTATION_HORIZONTAL) {

                // The offset grows with the summed distance; for example, strength 30 and
                // flingDistance 0.2 give 30 * 0.1 = 3.
                target.animateScroll(factor * target.wobbleStrength * (target.flingDistance / 2f), .0f, 100);

            } else {

                target.animateScroll(.0f, factor * target.wobbleStrength * (target.flingDistance / 2f), 100);

            }

            // Kept for the next reversal check and for the spring-back in onTouchUp.
            target.dragOffset = distance;

        }
    }
}
