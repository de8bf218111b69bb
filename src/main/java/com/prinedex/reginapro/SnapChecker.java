/*
 * Adjusts drag movements so elements snap to guide lines. snapHorizontal picks a target x from
 * grid points, the left guide or the nearest column, and snapVertical uses the right guide as
 * target y; both go through applySnapX or applySnapY, which keep a SnapState per axis to pull the
 * element onto the target, hold it while drag builds up and release it once that drag passes the
 * scope. Elements whose guide centre lies below the grid's inner bounds are never snapped, and
 * reset clears both snap states and both guides.
 */
package com.prinedex.reginapro;

import android.graphics.Point;
import android.graphics.Rect;

public class SnapChecker {
    private static final String TAG = "SnapChecker";
    
    private ReginaLauncher launcher;
    private SnapState leftSnap = new SnapState(this);
    private SnapState rightSnap = new SnapState(this);
    private GuideState leftGuide = new GuideState(this);
    private GuideState rightGuide = new GuideState(this);
    
    public SnapChecker(ReginaLauncher launcher) {
        this.launcher = launcher;
        reset();
    }
    
    public void setLeftGuide(boolean enabled, int value) {
        leftGuide.enabled = enabled;
        leftGuide.target = value;
    }    
    
    public void setRightGuide(boolean enabled, int value) {
        rightGuide.enabled = enabled;
        rightGuide.target = value;
    }
    
    public float snapHorizontal(BaseElement model, float amount, float touchX) {        
        GuideLineHelper grid = GuideLineHelper.getInstance(launcher);
        Rect guideRect = model.getGuideRect();
        // Larger y is lower on screen, so a centre below the inner bounds' bottom passes amount
        // through unchanged.
        if (guideRect.centerY() > grid.getInnerBounds().bottom)
            return amount;
        
        // Widgets snap their centre to the grid's centre x instead of to nearby points.
        if (model instanceof WidgetItem || model instanceof AndroidWidgetElement) {
        	int x = grid.getCenterPoint().x;
        	return applySnapX(model, leftSnap, x, amount, touchX);
        }
        
        int x = guideRect.centerX();
        Point snapPoint = grid.findHorizontalPointNear(x);
        if (snapPoint != null) {
            Rect rect = model.getGuideRect();
            int screenWidth = LauncherUtils.getScreenWidth(launcher);
            // The target centre is offset by half the width so the element's nearer edge lands on
            // the point: on a 720-wide screen, a point at 700 with width 100 gives centre 650 and
            // right edge 700.
            if (snapPoint.x > screenWidth / 2) {
                x = snapPoint.x - rect.width() / 2;
            } else {
                x = snapPoint.x + rect.width() / 2;
            }

            return applySnapX(model, leftSnap, x, amount, touchX);
        } else if (leftGuide.enabled) {
            return applySnapX(model, leftSnap, leftGuide.target, amount, touchX);
        } else {
            snapPoint = grid.findColumnPointNear(x);
            if (snapPoint != null) {
                return applySnapX(model, leftSnap, snapPoint.x, amount, touchX);
            } else {
                return amount;
            }
        }
    }
    
    public float snapVertical(BaseElement model, float amount, float touchY) {
        GuideLineHelper grid = GuideLineHelper.getInstance(launcher);
        Rect guideRect = model.getGuideRect();        
        if (guideRect.centerY() > grid.getInnerBounds().bottom)
            return amount;
        
        if (rightGuide.enabled) {
            return applySnapY(model, rightSnap, rightGuide.target, amount, touchY);
        } else {
            return amount;
        }
    }
    
    private float applySnapX(BaseElement model, SnapState state, int targetX, float amount, float touchX) {
        float corrected = 0;
        
        GuideLineHelper grid = GuideLineHelper.getInstance(launcher);
        float scope = grid.getScopeValue();
        int x = model.getGuideRect().centerX();
        // Snapping applies only while the centre is within scope of the target; outside that, the
        // state resets and amount passes through.
        if (scope > 0 && x <= targetX + scope && x >= targetX - scope) {
            if (!state.engaged) {
                state.reset();
                state.engaged = true;
                // All three branches equal x - (targetX - scope), the centre's distance from the
                // window's left edge, from 0 to 2 * scope; for example target 100, scope 20 and x
                // 90 give offset 10 and corrected 10, landing on 100.
                if (x < targetX) {
                    state.offset = x - (targetX - scope);
                } else if (x > targetX) {
                    state.offset = x - targetX + scope;
                } else {
                    state.offset = scope;
                }
                corrected = targetX - x;
            } else if (state.offset > scope * 2) {
            	if (model instanceof AndroidWidgetElement || model instanceof WidgetItem) {
            		corrected = scope + amount;	// correction mode (Incremental)
            	} else {
            		// This simplifies to amount + touchX - targetX, and the left-side release
            		// below reduces to the same expression.
            		corrected = (scope + amount) - (targetX + scope - touchX); // correction mode (Absolute)
            	}
                state.reset();
            } else if (state.offset < 0) {
            	if (model instanceof AndroidWidgetElement || model instanceof WidgetItem) {
            		corrected = -scope + amount;
            	} else {
            		corrected = (-scope + amount) + (touchX - (targetX - scope));
            	}
                state.reset();
            } else {
                // While held, corrected stays 0 and the element does not move.
                state.offset += amount;
            }
        } else {
            state.reset();
            corrected = amount;
        }
        return corrected;
    }
    
    private float applySnapY(BaseElement model, SnapState state, int targetY, float amount, float touchY) {
        GuideLineHelper grid = GuideLineHelper.getInstance(launcher);
        // Uses getScope, not the getScopeValue used for the x axis.
        float scope = grid.getScope();
        int y = model.getGuideRect().centerY();
        if (scope > 0 && y <= targetY + scope && y >= targetY - scope) {
            if (!state.engaged) {
                state.reset();
                state.engaged = true;
                // On engaging, the returned amount is y - targetY.
                amount = y - targetY;
            } else if (Math.abs(state.offset) > scope) {
                amount += state.offset;
                state.reset();
            } else {
                state.offset += amount;
                amount = 0;
            }
        } else {
            state.reset();
        }
        return amount;
    }
    
    public void reset() {
        leftSnap.reset();
        rightSnap.reset();
        leftGuide.reset();
        rightGuide.reset();
    }
    
}
