/*
 * Turns the widget view's drawing cache into the owner's cachedBitmap and recycles the previous
 * bitmap. It also clears the panel texture so that the panel reloads, lowers the view's ready flag
 * and refreshes the workspace thumbnail. After a successful capture, it runs the owner's
 * refreshCallback.
 */
package com.prinedex.reginapro;

import android.graphics.Bitmap;
import android.util.Log;
import com.prinedex.tiffany.world.ReginaScene;

class WidgetCacheUpdater implements Runnable {
    final AndroidWidgetElement owner;

    WidgetCacheUpdater(AndroidWidgetElement owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.widgetView != null) {
            Bitmap bm = this.owner.widgetView.getDrawingCache();
            if (bm != null) {
                // The bitmap swap, the recycle and the texture reset all happen inside the
                // ReginaScene.class monitor.
                synchronized (ReginaScene.class) {
                    if (this.owner.cachedBitmap != null) {
                        this.owner.cachedBitmap.recycle();
                    }

                    this.owner.cachedBitmap = Bitmap.createBitmap(bm);
                    this.owner.panel.setTexture(0, null, null);
                    // Lowering the flag stops refreshCacheIfReady from capturing again until the
                    // view is marked ready.
                    this.owner.widgetView.setReady(false);
                    this.owner.workspace.updateThumb(0.5f);
                }
                // The callback runs outside the monitor and only after a successful capture.
                if (this.owner.refreshCallback != null) {
                    this.owner.refreshCallback.run();
                }
            } else {
                // A null drawing cache leaves the previous snapshot in place; onRefresh retries
                // once after this.
                Log.e("CachedBitmapGetter", "Couldn't get cached bitmap from widget host view");
            }

        }
    }
}
