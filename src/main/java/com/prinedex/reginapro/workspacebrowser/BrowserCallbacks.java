/*
 * Declares what a workspace browser must offer: index and panel access, touch and scroll control,
 * item visibility, reset, and adding or refreshing thumbnails.
 */
package com.prinedex.reginapro.workspacebrowser;

import android.view.MotionEvent;

import com.prinedex.tiffany.world.GLGroup;
import com.prinedex.tiffany.world.SceneNode;

public interface BrowserCallbacks {
	void setCurrentIndex(int currentIndex);

	int getCount();

	SceneNode getPanel(int index);

	void startTouch(float touchStart);

	boolean handleTouch(MotionEvent event, boolean off);

	void returnToOrigin();

	void setItemsVisible(boolean currentVisibility);

	void setAutoScroll(boolean animationFlag);

	void reset();

	void refreshItem(int pos, int userIndex);

	/**
	 * BrowserFacade passes the workspace uid as workspaceIndex.
	 */
	void addThumbnail(GLGroup thumb, int pos, int workspaceIndex);

}
