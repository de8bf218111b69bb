/*
 * A Window whose overrides do nothing or return fixed values, giving code that needs a Window one
 * whose decor view is a bare FrameLayout. Setters are no-ops apart from setFeatures, every
 * dispatch and perform method returns false, and getCurrentFocus, peekDecorView, getLayoutInflater
 * and saveHierarchyState return null. Only the feature mask and the decor view hold state.
 */
package com.prinedex.tiffany.world;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.InputQueue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

public class StubWindow extends Window {

    /**
     * Returned by getDecorView; addContentView and setContentView ignore their arguments, so
     * nothing is ever added to it here.
     */
    FrameLayout decorView = null;
    /**
     * Starting mask returned by getFeatureMask until setFeatures replaces it; the other feature
     * setters leave it untouched.
     */
    private int features = 65;

    public StubWindow(Context context) {
        super(context);

        // Built once with the window's context.
        decorView = new FrameLayout(context);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
    }

    @Override
    public void closeAllPanels() {

    }

    @Override
    public void closePanel(int it) {
    }

    @Override
    public View getCurrentFocus() {
        // Always null because this window tracks no focus.
        return null;
    }

    @Override
    public View getDecorView() {
        return decorView;
    }

    public int getFeatureMask() {
        return features;
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        return null;
    }

    @Override
    public int getVolumeControlStream() {
        return 0;
    }

    @Override
    public boolean isFloating() {
        return false;
    }

    @Override
    public boolean isShortcutKey(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    protected void onActive() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void openPanel(int featureId, KeyEvent event) {
    }

    @Override
    public View peekDecorView() {
        // Returns null even though getDecorView has a view, so callers of peekDecorView see no
        // decor.
        return null;
    }

    @Override
    public boolean performContextMenuIdentifierAction(int id, int flags) {
        return false;
    }

    @Override
    public boolean performPanelIdentifierAction(int featureId, int id, int flags) {
        return false;
    }

    @Override
    public boolean performPanelShortcut(int featureId, int keyCode, KeyEvent event, int flags) {
        return false;
    }

    @Override
    public void restoreHierarchyState(Bundle savedInstanceState) {
    }

    @Override
    public Bundle saveHierarchyState() {
        // Returns null rather than an empty Bundle, so callers must handle null.
        return null;
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
    }

    @Override
    public void setChildDrawable(int featureId, Drawable drawable) {
    }

    @Override
    public void setChildInt(int featureId, int value) {
    }

    @Override
    public void setContentView(int layoutResID) {
    }

    @Override
    public void setContentView(View view) {
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
    }

    @Override
    public void setFeatureDrawable(int featureId, Drawable drawable) {
    }

    @Override
    public void setFeatureDrawableAlpha(int featureId, int alpha) {
    }

    @Override
    public void setFeatureDrawableResource(int featureId, int resId) {
    }

    @Override
    public void setFeatureDrawableUri(int featureId, Uri uri) {
    }

    @Override
    public void setFeatureInt(int featureId, int value) {
    }

    /**
     * The only setter that changes state; the value is stored without checks and read back by
     * getFeatureMask.
     */
    public void setFeatures(int i) {
        features = i;
    }

    @Override
    public void setTitle(CharSequence title) {
    }

    @Override
    public void setTitleColor(int textColor) {
    }

    @Override
    public void setVolumeControlStream(int streamType) {
    }

    /**
     * All three superDispatch methods report every event as unhandled.
     */
    @Override
    public boolean superDispatchKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public boolean superDispatchTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean superDispatchTrackballEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void takeKeyEvents(boolean get) {
    }

    @Override
    public void togglePanel(int featureId, KeyEvent event) {
    }

    @Override
    public void takeInputQueue(InputQueue.Callback callback) {
    }

    /**
     * takeSurface and takeInputQueue drop their callbacks, so those callbacks are never invoked.
     */
    @Override
    public void takeSurface(SurfaceHolder.Callback2 callback) {

    }

    public void alwaysReadCloseOnTouchAttr() {
    }

    public void clearContentView() {
    }

    public void invalidatePanelMenu(int featureId) {
    }

    public boolean superDispatchKeyShortcutEvent(KeyEvent event) {
        return false;
    }

    public boolean superDispatchGenericMotionEvent(MotionEvent event) {
        return false;
    }

    /**
     * Status and navigation bar colours always read 0, and their setters discard the value.
     */
    public int getStatusBarColor() {
        return 0;
    }

    public void setStatusBarColor(int color) {
    }

    public int getNavigationBarColor() {
        return 0;
    }

    public void setNavigationBarColor(int color) {
    }

    public void setDecorCaptionShade(int shade) {
    }

    public void setResizingCaptionDrawable(Drawable drawable) {
    }

    public void onMultiWindowModeChanged() {
    }

    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
    }
}
