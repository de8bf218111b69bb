/*
 * Keeps a workspace thumbnail in step with the app widget shown in this host. After each widget
 * update it searches the new view tree for a ViewAnimator, saving its animations and hooking
 * ReginaAnimationListener to the in-animation, or for clock views. It then calls refreshWidget,
 * which marks the owner's thumbnail dirty or redraws it. The animator's animations are removed
 * while the view is hidden and are restored on the first visible draw after that.
 */
package com.prinedex.reginapro;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AnalogClock;
import android.widget.DigitalClock;
import android.widget.RemoteViews;
import android.widget.ViewAnimator;

/**
 * AppWidgetHostView that keeps the owner's workspace thumbnail in step with widget updates.
 */
public class ReginaAppWidgetHostView extends AppWidgetHostView {
	private static final String TAG = "WidgetHost";
	static boolean DEBUG = false;
	
	private AndroidWidgetElement owner;
	private ViewAnimator animator;
	private Animation inAnimation;
	private Animation outAnimation;
	/**
	 * Set by a draw that finds the view not visible, so animations are restored only once on the
	 * next visible draw.
	 */
	private boolean wasHidden;
	private boolean ready = false;
	/**
	 * Set once a clock view is found and never cleared; after that every draw marks the thumbnail
	 * dirty.
	 */
	private boolean hasClock;
	
	public ReginaAppWidgetHostView(Context context) {
		super(context);
	}
	
	public void setOwner(AndroidWidgetElement owner) {
		this.owner = owner;
	}
	
	public AndroidWidgetElement getOwner() {
		return owner;
	}
	
	@Override
    public void updateAppWidget(RemoteViews remoteViews) {
		DebugLog.debug(TAG, "updateAppWidget() called, id = " + getAppWidgetId(), true);
		super.updateAppWidget(remoteViews);
		findViewAnimator(this);
		refreshWidget();
	}
	
	public void setReady(boolean ready) {
		this.ready = ready;
	}
	
	public boolean isReady() {
		return ready;
	}
	
	/**
	 * Depth-first search. The break ends only the loop of the group holding the animator;
	 * enclosing groups keep scanning their later children, so animator holds the last one found.
	 * Clock views are not searched inside.
	 */
	public void findViewAnimator(View v) {
		if (v == null || !(v instanceof ViewGroup)) return;

		for (int i = 0; i < ((ViewGroup) v).getChildCount(); ++i ) {
			View child = ((ViewGroup) v).getChildAt(i);
			if (child instanceof ViewAnimator) {
				animator = (ViewAnimator)child;
				inAnimation = animator.getInAnimation();
				outAnimation = animator.getOutAnimation();

				attachListener(inAnimation);
				
				DebugLog.debug(TAG, "found ViewAnimator!!!", DEBUG);
				break;
			} else if (child instanceof AnalogClock || child instanceof DigitalClock) {
				hasClock = true;
				DebugLog.debug(TAG, "found Clock!!!", DEBUG);
			} else {
				findViewAnimator(child);
			}
		}
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// With an animator, measuring refreshes only when the view's corner lies off screen,
		// because the in-animation's end listener covers on-screen changes; without one, every
		// measure refreshes.
		if (animator != null) {
			if (!isOnScreen()) {
				refreshWidget();
			}
		} else {
			refreshWidget();
		}
		
		DebugLog.debug(TAG, "onMeasure() called!, visibility = " 
				+ visibilityToString(getVisibility()) + ", id =" + getAppWidgetId(), DEBUG);
	}

	public void setAnimationEnabled(boolean enabled) {
		if (animator != null) {
			if (enabled) {
				// Restores only when both animations were saved; disabling nulls the animator's
				// animations but keeps the saved copies.
				if (inAnimation != null && outAnimation != null) {
					animator.setInAnimation(inAnimation);
					animator.setOutAnimation(outAnimation);
					DebugLog.debug(TAG, "setAnimation true", DEBUG);
				}
			} else {
				if (animator != null) {
					animator.setInAnimation(null);
					animator.setOutAnimation(null);
					DebugLog.debug(TAG, "setAnimation false", DEBUG);
				}
			}
		}
	}
	
	@Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        
		DebugLog.debug(TAG, "dispatchDraw, visibility = " 
				+ visibilityToString(getVisibility()) + ", id =" + getAppWidgetId(), DEBUG);

		if (getVisibility() != View.VISIBLE) {
			setAnimationEnabled(false);
			wasHidden = true;
		} else if (wasHidden && (getVisibility() == View.VISIBLE)) {
			setAnimationEnabled(true);
			wasHidden = false;
		}
		
		if (hasClock) {
			if (owner != null) {
				setReady(true);
				owner.getWorkspace().markThumbDirty();
			}
		}
	}
	
	protected void handleDisplayVisibility(boolean visibility) {
		DebugLog.debug(TAG, "onDisplayVisibilityChanged() called, visibility = " + visibility+ ", id =" + getAppWidgetId(), DEBUG);
        if (visibility) {
        	if (animator != null) setAnimationEnabled(true);
        	
        	if (owner != null) {
        		// Becoming visible schedules the owner's cache update and redraws the workspace
        		// thumbnail at once.
        		owner.scheduleCacheUpdate();
        		owner.getWorkspace().updateThumb(0.5f);
        	}
		} else {
			setAnimationEnabled(false);
		}
    }
	
	/**
	 * Returns null for any value other than the three visibility constants.
	 */
	private String visibilityToString(int visibility) {
		String visib = null;
		switch (visibility) {
	    	case View.GONE:
	    		visib = "Gone";
	    		break;
	    	case View.INVISIBLE:
	    		visib = "Invisible";
	            break;
	    	case View.VISIBLE:
	    		visib = "Visible";
	    		break;
	    }
	    return visib;
	}
	
	// 전체 맵 뷰 모드에서는 즉시, 섬네일 캐시를 업데이트 한다.
	final void refreshWidget() {
		if (owner != null) {
			setReady(true);
			
			// Mode 0 only marks the thumbnail dirty; a null workspace skips the thumbnail step,
			// but the view is still marked ready.
			if (owner.getLauncher().getViewMode2() == 0) {
				Workspace workspace = owner.getWorkspace();
				if(workspace != null) workspace.markThumbDirty();
			} else {
				Workspace workspace = owner.getWorkspace();
				if (workspace != null) workspace.updateThumb(0.5f);
			}
		} else {
			DebugLog.debug(TAG, "mOwner is null", DEBUG);
		}
	}

	private void attachListener(Animation animation) {
		if (animation != null) animation.setAnimationListener(animationListener);
	}
	
	/**
	 * One listener instance is shared by every in-animation this view finds.
	 */
	Animation.AnimationListener animationListener = new ReginaAnimationListener(this);
	
	/**
	 * Only the top-left corner is tested, so a view whose corner has a negative coordinate counts
	 * as off screen even when part of it shows.
	 */
	private boolean isOnScreen() {
		int[] on_screen = new int[2];
		getLocationOnScreen(on_screen);
		int width = LauncherUtils.getScreenWidth(getContext());
		int height = LauncherUtils.getScreenWidth(getContext());
		return (on_screen[0] >= 0 && on_screen[0] < width && on_screen[1] >= 0 && on_screen[1] < height);
	}
}
