/*
 * Bitmap provider bound to one workspace of a WorkspaceBrowser: it keeps an index and uid (index
 * -1 and uid 0 when built without them) and has the browser render that thumbnail, ignoring
 * maxSize.
 */
package com.prinedex.reginapro.workspacebrowser;

import android.graphics.Bitmap;

import com.prinedex.tiffany.world.BitmapProvider2;

class ThumbnailBitmapProvider implements BitmapProvider2
{
    final WorkspaceBrowser browser;
    private int mWorkspaceIndex = -1;
	private int mWorkspaceUid;

	public ThumbnailBitmapProvider(WorkspaceBrowser browser)
	{
        this.browser = browser;
		mWorkspaceIndex = -1;
	}

	public ThumbnailBitmapProvider(WorkspaceBrowser browser, int index, int uid)
	{
        this.browser = browser;
		mWorkspaceIndex = index;
		mWorkspaceUid = uid;
	}

    @Override
    public Bitmap getBitmap(int maxSize)
	{
		return browser.renderThumbnail(mWorkspaceIndex, mWorkspaceUid);
	}
}
