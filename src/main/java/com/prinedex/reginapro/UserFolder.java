/*
 * Builds and manages the 3D scene of one user folder. The scene has two mirrored background
 * sprites shaped from the folder slot layout, a group for element nodes, and an optional
 * drag-folder group. Elements occupy a slot array sized from the folder controller. loadElements2
 * fills it through attachElement2, detachElement and removeElement empty slots, and elementCount
 * tracks the occupied ones. Bitmap roots are placed under the element group and container roots
 * directly under this group. The vertex colour and position arrays are static, so every folder
 * shares them and each buildSide call rewrites them.
 */
package com.prinedex.reginapro;

import java.util.ArrayList;

/**
 * 사용자 폴더의 3D 배경과 폴더 내 엘러먼트를 관리하는 클래스
 */
public class UserFolder extends com.prinedex.tiffany.world.GLGroup {
	private static final String TAG = "UserFolder";

	private ReginaLauncher launcher;
	private com.prinedex.tiffany.world.GLGroup folderWorld;
	private com.prinedex.tiffany.world.Sprite frontSide;
	private com.prinedex.tiffany.world.Sprite backSide;

	/**
	 * Visible within the package so FolderHideListener can hide it; setDragFolder attaches it
	 * under this group.
	 */
	com.prinedex.tiffany.world.GLGroup dragFolder; // Temporary holder

	private boolean fadeOut = false;

	private static final boolean debugLog = true;

	private UserFolderElement folderInfo;
	private BaseElement[] elements; // User Folder 내 Element 목록
	/**
	 * Number of occupied slots. loadElements2 resets it to zero, and attach, detach and remove
	 * adjust it by one.
	 */
	private int elementCount;

	/** 폴더가 열려졌을때만 true */
	private boolean opened = false;

	/** 폴더(column)의 열, 행 갯수 */
	private final static int COLUMNS = 2;
	private final static int ROWS = 4;

	/** 폴더 각 버텍스의 색상을 정의하는 데이터 */
	private static float[] vertexColors = new float[(COLUMNS + 1) * (ROWS + 1) * 4];

	/** 폴더의 모양 버텍스를 정의하는 데이터 */
	private static float[] vertexPositions = new float[(COLUMNS + 1) * (ROWS + 1) * 3];

	/** 선택한 엘러먼트 */
	private BaseElement selected;

	private long folderId;

	public UserFolder(final ReginaLauncher launcher,
			          final FolderElementLocator locator) {
		super(false);

		this.launcher = launcher;

		// folderWorld holds the two background sides; folderEq, created further down, holds the
		// element nodes.
		folderWorld = new com.prinedex.tiffany.world.GLGroup(true);
		folderWorld.attachTo(this);

		// 배경 상단 3D 엘리먼트 생성
		frontSide = buildSide(locator);
		// Both sides are given the static arrays that buildSide has just filled. The second
		// buildSide call writes the same values again, because the locator and the screen size are
		// unchanged.
		frontSide.setColors(vertexColors);
		frontSide.setVertices(vertexPositions);
		// The front and back sides get vertex offsets of minus and plus half the sprite height,
		// and the back side is also rotated by 180, which makes them mirrored halves.
		frontSide.setVertexOffset(0, (-frontSide.getHeight() * 0.5f), false);
		frontSide.attachTo(folderWorld);

		// 배경 하단 3D 엘리먼트 생성
		backSide = buildSide(locator);
		backSide.setColors(vertexColors);
		backSide.setVertices(vertexPositions);
		backSide.setVertexOffset(0, (backSide.getHeight() * 0.5f), false);
		backSide.setRotation(180f, 0f);
		backSide.attachTo(folderWorld);

		folderEq = new com.prinedex.tiffany.world.GLGroup(true);
		folderEq.attachTo(this);
		elementCount = 0;
	}

	/**
	 * 3D 폴더 배경 생성
	 * @param locator 폴더 엘러먼트 위치 정보
	 * @return folderFrame 폴더 배경 모델
	 */
	private com.prinedex.tiffany.world.Sprite buildSide(FolderElementLocator locator) {
		// W and H are the screen width and height in pixels converted by toWidthRatio; normalizeX
		// and normalizeY divide by these same values.
		final float W = LauncherUtils.toWidthRatio(launcher, launcher.getResources().getDisplayMetrics().widthPixels);
		final float H = LauncherUtils.toWidthRatio(launcher, launcher.getResources().getDisplayMetrics().heightPixels);

		// The sprite gets half the converted width, the full converted height and the column and
		// row counts. Its 3 x 5 grid of 15 vertices matches the sizes of both static arrays.
		final com.prinedex.tiffany.world.Sprite folderFrame = new com.prinedex.tiffany.world.Sprite(W * 0.5f, H, COLUMNS, ROWS);

		// The shape is anchored by the positions of slot 0 and slot 15, so the locator must
		// provide a slot 15.
		final float[] firstPosition = locator.getSlotPosition(0);
		final float[] lastPosition = locator.getSlotPosition(15);

		final float columnW = locator.getSlotWidth();
		final float rowH = locator.getSlotHeight();
		int i = 0;
		int j = 0;
		int stride = 0; // 위치 계산용

		// 컬럼과 로우 수 만큼 루프를 돌면서 버텍스 좌표값(0,0,0)~(1,1,1)을 기반으로 배경 포지션을 계산한다.
		for (j = 0; j <= ROWS ; j++) {
			for (i = 0; i <= COLUMNS ; i++) {
				// Vertices are indexed row by row. For example, row 2, column 1 gives 2 * 3 + 1 =
				// 7, which uses colour entries 28 to 31 and position entries 21 to 23.
				stride = (j * (COLUMNS + 1)) + i; // 3(column배열) * j(현재 row) + i(row에서 현재 column)로 stride를 만듬

				// vertexColor 설정
				if (j == 2) {
					if (i == 0) {
						setVertexColor(stride, 1f, 1f, 1f, 0f);
					} else {
						setVertexColor(stride, 1f, 1f, 1f, 0.5f);
					}
				} else {
					setVertexColor(stride, 0f, 0f, 0f, 0f);
				}

				// vertexPosition 계산
				float x = 1f;
		        // For x, column 0 maps to 0 and column 2 to 1. Column 1 maps to slot 0's x minus a
		        // quarter of a slot width, normalized.
		        if (i == 0) {
		            x = 0f;
		        } else if (i == 1) {
		            x = normalizeX(firstPosition[0] - (columnW * 0.25f));
		        }

		        // For y, row 0 maps to 0 and row 4 to 1. Rows 1 to 3 use slot 15's y minus a row
		        // height, slot 0's y plus a quarter row, and slot 0's y plus a full row, each
		        // normalized.
		        float y = 1f;
		        if (j == 0) {
		            y = 0f;
		        } else if (j == 1) {
		            y = normalizeY(lastPosition[1] - rowH);
		        } else if (j == 2) {
		            y = normalizeY(firstPosition[1] + (rowH * 0.25f));
		        } else if (j == 3) {
		            y = normalizeY(firstPosition[1] + rowH);
		        }
		        setVertexPosition(stride, x, y, 0f);
			}
		}

		return folderFrame;
	}

    private void setVertexColor(int i, float r, float g, float b, float a) {
        // Each vertex uses four floats (RGBA), so the vertex index is multiplied by 4.
        i *= 4;
        vertexColors[i] = r;
        vertexColors[i + 1] = g;
        vertexColors[i + 2] = b;
        vertexColors[i + 3] = a;
    }

    private void setVertexPosition(int i, float x, float y, float z) {
        // Each vertex uses three floats (x, y, z), so the vertex index is multiplied by 3.
        i *= 3;
        vertexPositions[i] = x;
        vertexPositions[i + 1] = y;
        vertexPositions[i + 2] = z;
    }

    private float normalizeX(final float value) {
    	final float W = LauncherUtils.toWidthRatio(launcher, launcher.getResources().getDisplayMetrics().widthPixels);
    	// Maps a coordinate centred on zero from [-W/2, W/2] to [0, 1]. For example, with W = 10,
    	// the value 0 gives 0.5 and -5 gives 0.
    	return (value + (W * 0.5f)) / W;
    }

    private float normalizeY(final float value) {
    	final float H = LauncherUtils.toWidthRatio(launcher, launcher.getResources().getDisplayMetrics().heightPixels);
    	// Same mapping as normalizeX, using the converted screen height: with H = 20, the value 5
    	// gives 0.75.
    	return (value + (H * 0.5f)) / H;
    }

    public long getCreationTime() {
    	return folderId;
    }

    public long getModifiedTime() {
    	return folderId;
    }

	public void setSelected(BaseElement element) {
		selected = element;
	}

	public BaseElement getSelected() {
		return selected;
	}

	public int getElementCount() {
		// While elements are loaded, the running count is returned. Otherwise the launcher
		// supplies the stored item count, so an answer exists before loadElements2 and after
		// clearElements.
		if (null != elements) {

			return elementCount;
		} else {
			return launcher.getFolderItemCount(getFolderInfo());
		}
	}

	private com.prinedex.tiffany.world.GLGroup folderEq;

	///////////////////////////////////////////////////////////////////////////

	public UserFolderElement getFolderInfo() {
		return folderInfo;
	}

	public void setFolderInfo(UserFolderElement folderInfo) {
		this.folderInfo = folderInfo;
	}

	public void setOpened(boolean opened) {
		this.opened = opened;
	}

	public boolean isOpened() {
		return opened;
	}

	/**
	 * 폴더를 열린 상태로 설정한다.
	 */
	public void open() {
		setOpened(true);
	}

	/**
	 * 사용자 폴더 내의 요소를 로드한다.
	 */
	public void loadElements2() {
		// Allocates a fresh slot array and resets the count. Elements from an earlier load are
		// dropped from the array, but their scene nodes are not detached here.
		elements = new BaseElement[launcher.getFolderController().getSlotCount()];
		elementCount = 0;
		ArrayList<BaseElement> items = launcher.loadFolderItems(folderInfo);
		DebugLog.debug(TAG, "[loadElements()] >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> mReginaLauncher.getFolderLocator().getMaxElementNum()=" + launcher.getFolderController().getSlotCount(), debugLog);
		// Each item goes into the slot given by its getFolderId. Duplicate ids overwrite the same
		// slot while the count still grows.
		for (int i = 0; i < items.size(); i++) {
			attachElement2(items.get(i));
			DebugLog.debug(TAG, "[loadElements()] >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> i=" + i, debugLog);
		}
	}

	public void clearElements() {
		elements = null;
	}

	/**
	 * 폴더 내에 아이템을 추가한다.
	 */
	public void attachElement2(BaseElement item) {
		DebugLog.debug(TAG, "[attachElement()] mElementListCount=" + elementCount, debugLog);
		item.setTargetFolder(this);

		// getFolderId serves as the slot index, so it must fall within the array that
		// loadElements2 created. Calling this before loadElements2 fails because elements is null.
		int slotIndex = item.getFolderId();
		elements[slotIndex] = item;
		// The count grows even when the slot already held an element.
		elementCount++;

		float[] position = launcher.getFolderController().getSlotPosition(slotIndex);
		item.setPosition3D(position[0], position[1], 0.0f);
		item.refreshLayout();

		// A panel dragged out of the app list hangs under the world: it leaves it, as Workspace.attachElement does.
		final com.prinedex.tiffany.world.SceneNode active = item.getActiveObject();
		if (active.getParent() == launcher.getWorld().getRoot()) {
			active.detachFrom(active.getParent(), false);
		}
		final com.prinedex.tiffany.world.SceneNode root = item.getRootObject();
		// For a bitmap root without a parent, the element's active object is attached to folderEq.
		// A container root without a parent is attached directly to this group.
		if (root instanceof com.prinedex.tiffany.world.BitmapSource) {
			final com.prinedex.tiffany.world.BitmapSource image = (com.prinedex.tiffany.world.BitmapSource) root;

			// 분리된 Root 객체를 폴더로 다시 부착한다.
			if (image.getParent() == null) {
				item.getActiveObject().attachTo(folderEq);
			}
		} else {
			final com.prinedex.tiffany.world.Container text = (com.prinedex.tiffany.world.Container) root;
			if (text.getParent() == null) {
				text.attachTo(this);
			}
		}

		// Drag Folder를 같이 관리한다.
		if(dragFolder!=null) {
			// The drag folder is added as a child again on each attach while one is set.
			addChild((com.prinedex.tiffany.world.SceneNode) dragFolder);
		}
	}

	/**
	 * 폴더 내에서 아이템을 분리한다.
	 */
	public void detachElement(BaseElement item) {
		// The slot is found from the element's current world position, not from getFolderId as in
		// attach and remove, so the element must still be over its slot when detached.
		item.saveOriginalPosition();

		int slotIndex = launcher.getFolderController().findSlotIndex(item.getWorldX(), item.getWorldY());
		elements[slotIndex] = null;
		elementCount--;

		// 부모가 있는 객체는 월드로 옮긴다.
		com.prinedex.tiffany.world.SceneNode obj = item.getActiveObject();

		// Only nodes that currently have a parent are moved to the launcher world; the cast
		// selects which attachTo is called.
		if (obj.getParent() != null) {
			if (obj instanceof com.prinedex.tiffany.world.BitmapSource) {
				((com.prinedex.tiffany.world.BitmapSource) obj).attachTo(launcher.getWorld());
			} else {
				((com.prinedex.tiffany.world.Container) obj).attachTo(launcher.getWorld());
			}
		}
	}

	/**
	 * 폴더내의 특정 엘러먼트를 삭제한다.
	 */
	public void removeElement(BaseElement item) {
		// The source item link is cleared before the slot is freed and the node detached.
		item.setSourceItem(null);

		int slotIndex = item.getFolderId();
		elements[slotIndex] = null;
		elementCount--;

		// Bitmap roots are detached from folderEq and container roots from this group, matching
		// the parents that attachElement2 uses.
		com.prinedex.tiffany.world.SceneNode root = item.getRootObject();
		if (root instanceof com.prinedex.tiffany.world.BitmapSource) {
			((com.prinedex.tiffany.world.BitmapSource) root).detachFrom(folderEq, false);
		} else {
			((com.prinedex.tiffany.world.Container) root).detachFrom(this, false);
		}
	}

	public com.prinedex.tiffany.world.GLGroup getFolderWorld() {
		// Returns folderEq, the element group, not the background group folderWorld.
		return folderEq;
	}

	public BaseElement[] getElements() {
		return elements;
	}

	public void setDragFolder(com.prinedex.tiffany.world.GLGroup folder) {
		// A non-null folder is attached hidden and with no listener. Passing null detaches and
		// forgets the current drag folder.
		if(folder!=null) {
			dragFolder = folder;
			dragFolder.setVisible(false);
			dragFolder.setActionListener((com.prinedex.tiffany.world.ActionListener) null);
			dragFolder.attachTo(this);
		} else if(dragFolder!=null){
			dragFolder.detachFrom(this, false);
			dragFolder = null;
		}
	}

	public boolean isDragFolderReady() {
		// A drag folder must be set before this is called; readiness is just its visibility.
		return dragFolder.isVisible();
	}

	// Drag 폴더를 보이거나 숨긴다 (duration > 0 이면 애니메이션 적용)
	public void setDragFolderVisible(boolean visible, int duration) {
		// Does nothing when no drag folder is set.
		if(dragFolder!=null) {
			if(visible) {
				// A pending hide listener is removed before showing, so a fade-out still in
				// progress cannot hide the folder when it ends.
				dragFolder.setActionListener((com.prinedex.tiffany.world.ActionListener)null);
				dragFolder.setVisible(true);
				if(duration > 0) {
					dragFolder.animateAlpha(1.0f, duration);
				} else {
					dragFolder.setAlpha(1.0f);
				}
			} else {
				// An animated hide leaves the folder visible during the fade, and
				// FolderHideListener hides it when invoked. An immediate hide sets alpha and
				// visibility at once.
				if(duration > 0) {
					dragFolder.animateAlpha(0.0f, duration);
					dragFolder.setActionListener(new FolderHideListener(this));
				} else {
					dragFolder.setAlpha(0.0f);
					dragFolder.setVisible(false);
				}
			}
		}
	}

	///////////////////////////////////////////////////////////////////////////

	public void setFadeOut(boolean fadeOut) {
		this.fadeOut = fadeOut;
	}

	public boolean isFadeOut() {
		return fadeOut;
	}
}
