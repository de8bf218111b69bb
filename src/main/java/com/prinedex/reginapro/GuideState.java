/*
 * Holds one snap guide line, whether it is enabled and its target coordinate; reset disables it
 * and zeroes the target.
 */
package com.prinedex.reginapro;

class GuideState {
    final SnapChecker owner;
    
    boolean enabled;
    int target;
    
    public GuideState(SnapChecker owner) {
        this.owner = owner;
        reset();
    }
    
    public void reset() {
        enabled = false;
        target = 0;
    }
}
