/*
 * Hides the view of every AndroidWidgetElement in the Workspace's widgetElements and then empties
 * that list.
 */
package com.prinedex.reginapro;

import android.view.View;

import java.util.ArrayList;

class ClearItemsRunnable implements Runnable {
    final Workspace owner;

    ClearItemsRunnable(Workspace owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The list is cast and assumed to hold only AndroidWidgetElement items. The views are
        // hidden before the clear, while the list still refers to them.
        for(final AndroidWidgetElement item : (ArrayList<AndroidWidgetElement>) owner.widgetElements) {
            item.getWidgetView().setVisibility(View.INVISIBLE);
        }
        owner.widgetElements.clear();
    }
}
