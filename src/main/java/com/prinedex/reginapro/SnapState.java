/*
 * Per-axis snap progress, whether an element is engaged on a target and how much drag has built
 * up; reset clears both.
 */
package com.prinedex.reginapro;

class SnapState {
    final SnapChecker owner;
    
    boolean engaged;
    float offset;
    
    public SnapState(SnapChecker owner) {
        this.owner = owner;
        reset();
    }
    
    public void reset() {
        engaged = false;
        offset = 0;
    }
}
