package com.prinedex.reginapro;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.prinedex.tiffany.world.BitmapProvider;
import com.prinedex.tiffany.world.BitmapSource;
import com.prinedex.tiffany.world.ImageProvider;
import com.prinedex.tiffany.world.SceneNode;

import java.util.List;

public class WorkspaceSlotAdapter extends ImageProvider {
	/**
	 * A node whose page is -1 is skipped by bindItem and keeps its current bitmap.
	 */
	private static final int INVALID_NUMBER = -1;
	private BitmapProvider bitmapSource = new SlotBitmapSource(this);

	AppListElement model;

	private int slotCount;
	private int currentIndex;
	List items;

	public WorkspaceSlotAdapter(AppListElement model) {
		this.model = model;

		setBitmapProvider(bitmapSource);
	}

	protected void setCount(int count) {
		slotCount = count;
	}

	@Override
	public int getCount() {
		return slotCount;
	}

	/**
	 * Takes the model's list and app count at this moment; bindItem passes these to every panel,
	 * so call this again after the model changes.
	 */
	public void reload() {
		items = model.getAppList();
		currentIndex = model.getAppCount();

		setCount(model.getPageCount());
	}

	@Override
	protected void bindItem(SceneNode node, int pos) {
		// With no pages, no node is bound.
		if (model.getPageCount() > 0) {
			if (((AppListPanel) node).getPage() != INVALID_NUMBER) {
				((AppListPanel) node).setItems(items, currentIndex);
				((AppListPanel) node).setPage(pos);

				// Only visible nodes get a rendered page bitmap; hidden ones have theirs cleared,
				// so off-screen pages cost no bitmap work.
				if (node.isVisible()) {
					((BitmapSource) node)
							.setTexture(0, bitmapSource.createBitmap(pos, 0));
				} else {
					((BitmapSource) node).setTexture(0, (Bitmap) null, (Rect) null);
				}
			}
		}
	}
}
