/*
 * Negative-button handler for the download progress dialog. It cancels its UpdateDownloadTask with
 * interruption allowed, so the task ends in onCancelled rather than finishDownload.
 */
package com.prinedex.reginapro;

import android.content.DialogInterface;

class CancelDownloadListener implements DialogInterface.OnClickListener {
	final UpdateDownloadTask task;

	CancelDownloadListener(UpdateDownloadTask task) {
        this.task = task;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		task.cancel(true);
	}
}
