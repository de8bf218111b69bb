/*
 * Turns taps in the four screen corners into a lit-corner highlight and a secret tap code. onTouch
 * finds the corner hit, may run a launcher view action for it, lights that corner, schedules
 * ResetRunnable to clear the light after 500 ms and advances the code match; completing the code
 * sets unlocked and calls the listener's onUnlocked. draw paints the lit corner's bitmap on a
 * canvas supplied by the caller. Corner and highlight rectangles are built from the screen size
 * read in the constructor.
 */
package com.prinedex.reginapro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;

import com.prinedex.tiffany.world.AnimatorHelper;
import com.prinedex.tiffany.world.ReginaScene;

public class SecretPointChecker {
    private static final String TAG = "SecretPointChecker";
    private static final boolean DEBUG = false;
    
    public static final int POINT_0 = 0;
    public static final int POINT_1 = 1;
    public static final int POINT_2 = 2;
    public static final int POINT_3 = 3;
    public static final int POINT_4 = 4;
    
    private static final int CORNER_COUNT = 4;
    private static final int DEFAULT_CORNER_SIZE = 50;
    
    private static final int[] secretLightResIds = new int[] {
        R.drawable.secret_light_01_110x110,
        R.drawable.secret_light_02_110x110,
        R.drawable.secret_light_03_110x110,
        R.drawable.secret_light_04_110x110
    };
    
    private final Handler handler = new Handler();
    private Context context;
    private String code;
    private long lastTapTime;
    /**
     * Code digits are 1-based corner numbers compared against litIndex; matchIndex counts how many
     * leading digits have matched so far.
     */
    private int[] codeDigits;
    private int matchIndex;
    private int width, height;
    private Rect[] cornerRects = new Rect[CORNER_COUNT];
    private Rect[] highlightRects = new Rect[CORNER_COUNT];
    /**
     * 0 means no corner is lit; 1 to 4 name the lit corner, one more than its POINT index.
     */
    int litIndex = 0;
    private boolean suppressed = false;
    SecretPointListener listener;
    private Runnable resetRunnable = new ResetRunnable(this);
    boolean unlocked = false;
    View view;
    
    public SecretPointChecker(Context context, View view) {
        // Width and height are set before the rectangle setters run, since those read them.
        this.width = LauncherUtils.getScreenWidth(context);
        this.height = LauncherUtils.getUsableScreenHeight(context);
        this.context = context;
        this.view = view;
        
        setHighlightSize(ResourceHelper.getInstance(context).getDimensionPixelSize(R.dimen.highlight_img_size));
        setCornerSize(DEFAULT_CORNER_SIZE);
    }
    
    public void setCode(String code) {
        if (code == null)
            return;
        
        this.code = code;
        // Each character becomes its value minus '0', so code "12" means top-left then top-right;
        // setting a code restarts matching.
        codeDigits = new int[code.length()];
        for (int i = 0; i < code.length(); i++) {
            codeDigits[i] = code.charAt(i) - '0';
        }
        matchIndex = 0;
    }
    
    public void setListener(SecretPointListener listener) {
        this.listener = listener;
    }
    
    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }
    
    public boolean isUnlocked() {
        return unlocked;
    }
    
    /**
     * Both rect arrays use this order: POINT_0 top-left, POINT_1 top-right, POINT_2 bottom-left,
     * POINT_3 bottom-right, each a square flush with the screen edges.
     */
    public void setHighlightSize(int size) {
        highlightRects[POINT_0] = new Rect(0, 0, size, size);
        highlightRects[POINT_1] = new Rect(width - size, 0, width, size);
        highlightRects[POINT_2] = new Rect(0, height - size, size, height);
        highlightRects[POINT_3] = new Rect(width - size, height - size, width, height);
    }
    
    public void setCornerSize(int size) {
        cornerRects[POINT_0] = new Rect(0, 0, size, size);
        cornerRects[POINT_1] = new Rect(width - size, 0, width, size);
        cornerRects[POINT_2] = new Rect(0, height - size, size, height);
        cornerRects[POINT_3] = new Rect(width - size, height - size, width, height);
    }
    
    public void onTouch(float x, float y) {
        // Once unlocked, taps are ignored until ResetRunnable relocks, which happens 500 ms after
        // the unlocking tap because that tap scheduled it.
        if (unlocked)
            return;
        // A touch reported at exactly (0, 0) is dropped.
        if (x == 0 && y == 0)
            return;

        for (int i = 0, length = cornerRects.length; i < length; i++) {
            if (cornerRects[i].contains((int) x, (int) y)) {
                // Corner actions need a ReginaLauncher context with corner control (developer
                // mode) enabled. Lighting and code matching happen either way.
                if (((ReginaLauncher) context).getPreferences().isLauncherMode()) {
                    ReginaScene world = ((ReginaLauncher) context).getWorld();
                    AnimatorHelper animatorHelper = world.getAnimatorHelper();
                    // Top-left resets the view, top-right shows the overview, and the two bottom
                    // corners move the animator to fixed targets with a duration argument of 300.
                    switch (i) {
                    case POINT_0:
                        world.resetView();
                        break;

                    case POINT_1:
                    	world.showOverview(true);
                        break;

                    case POINT_2:
                        animatorHelper.moveTo(1.5f, 1.5f, 3.603f, 300);
                        break;
                    case POINT_3:
                        animatorHelper.moveTo(0f, 0f, 2.263f, 300);
                        break;
                    }
                }
                
                litIndex = i + 1;
                view.invalidate();

                // Removing any pending reset first means rapid taps keep the light on until 500 ms
                // after the last one.
                handler.removeCallbacks(resetRunnable);
                handler.postDelayed(resetRunnable, 500);

                // Lighting happens even without a code or while suppressed; only the matching
                // below is skipped.
                if (code == null)
                    continue;
                if (suppressed)
                    continue;

                // the sequence restarts when taps are more than 10 seconds apart
                long currentTime = System.currentTimeMillis();
                long timeElapsed = currentTime - lastTapTime;
                // lastTapTime starts at 0, so the first tap always restarts matching.
                if (timeElapsed > 10000) {
                    matchIndex = 0;
                }
                lastTapTime = currentTime;

                DebugLog.debug(TAG, "(" + matchIndex + ")", false);
                if (matchIndex >= 0 && matchIndex <= codeDigits.length - 1) {
                    if (litIndex == codeDigits[matchIndex]) {
                        matchIndex++;
                    } else {
                        // On a mismatch the same tap is retried as the first digit: with code
                        // "12", taps 1, 1, 2 move matchIndex to 1, back to 1, then to 2 and
                        // unlock.
                        matchIndex = 0;
                        if (litIndex == codeDigits[matchIndex]) {
                            matchIndex++;
                        }
                    }
                }

                // The length check keeps an empty code from unlocking; resetting matchIndex makes
                // the next sequence start fresh.
                if (code.length() > 0 && matchIndex >= code.length()) {
                    matchIndex = 0;
                    unlocked = true;
                    if (listener != null) {
                        listener.onUnlocked();
                    }
                }
            }
        }
    }
    
    /**
     * Lights a corner by POINT index with the same 500 ms reset, but runs no corner action and no
     * code matching.
     */
    public void lightCorner(int point) {
        litIndex = point + 1;
        view.invalidate();

        handler.removeCallbacks(resetRunnable);
        handler.postDelayed(resetRunnable, 500);
    }
    
    public void draw(Canvas canvas) {
        if (litIndex == 0)
            return;

        // litIndex 1 uses the first light image, drawn at the top-left point of the first
        // highlight rect.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), secretLightResIds[litIndex - 1]);
        canvas.drawBitmap(bitmap, highlightRects[litIndex - 1].left,
                highlightRects[litIndex - 1].top, null);
        bitmap.recycle();
    }
}
