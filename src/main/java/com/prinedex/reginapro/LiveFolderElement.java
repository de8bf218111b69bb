/*
 * open inflates a LiveFolder view into the launcher's root layout and places an event holder in
 * the world at that view's height. It also switches the view mode to 8 and makes this element the
 * drag controller. close removes the holder from the world, restores the view mode and clears the
 * drag controller, so it relies on open having run first.
 */
package com.prinedex.reginapro;

import android.widget.LinearLayout;

public class LiveFolderElement extends FolderElement {

	private static final String LOG_TAG = "ElementLiveFolder";

	private LiveFolderEventHolder eventHolder;

	LiveFolder liveFolder;

	public LiveFolderElement(ReginaLauncher launcher) {
		super(launcher);
		eventHolder = new LiveFolderEventHolder(this, launcher, this);
		eventHolder.getActiveObject().name = "Element Live Event Receiver";
	}

	public LinearLayout getLiveFolderView() {
		return liveFolder;
	}

	public LiveFolderEventHolder getEventHolder() {
		return eventHolder;
	}

	@Override
	public void open() {
		launcher.runOnUiThread(launcher.getUpdateRunnable());
		liveFolder = LiveFolder.inflate2(launcher);
		liveFolder.setFolderInfo(this);
		liveFolder.startLoading();
		liveFolder.setTag(eventHolder);
		launcher.getRootLayout().addView(liveFolder);
		liveFolder.refreshLayout();
		final int parentTop = liveFolder.getTop();
		final int offsetY = liveFolder.getOffsetY();
		// Example: a top of 100 and an offsetY of 400 give y 300, which is then normalized for
		// placeAt.
		final int yToUse = parentTop + offsetY / 2;

		eventHolder.placeAt(0, LauncherUtils.toNormalizedY(launcher, yToUse), 0);
		// Remembered before the switch so restoreViewMode in close can return to it.
		launcher.rememberViewMode();
		launcher.setViewMode(8);
		launcher.getInputIntercepter().setDragController(this);
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public void close() {
		eventHolder.attachInput();
		launcher.restoreViewMode();
		launcher.getInputIntercepter().setDragController((LiveFolderElement) null);
	}

	@Override
	public void saveOriginalPosition() {
		super.saveOriginalPosition();
		oriUserFolder = targetFolder;
		pendingId = folderId;
	}
}
