package com.prinedex.tiffany.world;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A page-transition host: Android views (frames, page and overlay views) stand in front of a 3D
 * effect scene whose pages play the transition. The helper listeners and runnables of this package
 * step it through a transition on the UI handler.
 */
public class EffectView extends FrameLayout {
    /** Told when an effect has been prepared and can run. */
    public interface EffectPreparer {
        void onEffectReady(Object effect, boolean animated);
    }

    final Handler handler = new Handler();
    ReginaScene effect;
    SceneNode camera;
    EffectPreparer preparer;
    Object pendingEffect;
    BitmapCallback bitmapCallback;
    Runnable endRunnable;

    final View[] frames = new View[2];
    final View[] pageViews = new View[2];
    final View[] flipViews = new View[2];
    final View[] overlayViews = new View[2];
    final Bitmap[] bitmaps = new Bitmap[2];
    final boolean[] ownsBitmaps = new boolean[2];
    ViewGroup rootView;
    ViewGroup overlayContainer;
    View overlayView;
    View backgroundView;
    BitmapSource frontPage;
    BitmapSource backPage;

    int currentIndex;
    int nextIndex = 1;
    int activeIndex;
    int counter;
    int stepCounter;
    int referenceWidth;
    int referenceHeight;
    long startTime;
    boolean animated;
    boolean animating;
    boolean busy;
    boolean endPosted;
    boolean flipInProgress;
    boolean overlayPending;
    boolean secondPageMode;
    boolean showSecond;

    public EffectView(Context context, ReginaScene effect) {
        super(context);
        this.effect = effect;
        camera = effect.getCamera();
        rootView = this;
        overlayContainer = new FrameLayout(context);
        backgroundView = this;
    }

    /** Puts page into the effect scene, shown. */
    public void showPage(BitmapSource page) {
        if (page.getParent() == null) {
            page.attachTo(effect);
        }
        page.setVisible(true);
        effect.requestRender();
    }

    public void showPages(BitmapSource[] pages) {
        for (BitmapSource page : pages) {
            showPage(page);
        }
    }

    /** The transition's last step: the layers are stacked in order, then the views swap. */
    static void arrangeLayers(EffectView view, BitmapSource[] layers) {
        for (BitmapSource layer : layers) {
            Container parent = layer.getParent();
            if (parent != null) {
                // re-adding moves the layer to the top of the draw order
                parent.addChild(layer);
            }
        }
        view.showPages(layers);
        view.endPosted = true;
        view.handler.post(new ViewSwapRunnable(view, layers));
    }

    /** Shows one panel at the end of an overlay effect and clears the overlay. */
    static void showPanel(EffectView view, BitmapSource panel) {
        view.showPage(panel);
        view.handler.post(new ResetBackgroundRunnable(view));
    }

    /** The largest angle a page may be turned to by a drag, for the given extent in degrees. */
    static int computeAngleLimit(Page page, int extent) {
        return Math.max(0, Math.min(90, extent));
    }
}
