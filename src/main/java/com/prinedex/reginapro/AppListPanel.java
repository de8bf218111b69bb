/*
 * One page of an app grid drawn as a pickable animated layer, mapping screen pixels to list
 * entries. The constructor reads grid size, cell size, padding and side margin from the owning
 * element's layout, centres the grid vertically and sizes the layer. setPage and setItems set the
 * first list index and the shared item list that hitTestCell, getIntentAt, getSelectedIntent and
 * computeOffset read, so lookups depend on both having been called. A long press asks the owning
 * element for a shortcut at the stored touch point, places and attaches it to the world, hands it
 * to the element locator for dragging, and leaves the current view.
 */
package com.prinedex.reginapro;

import android.content.Intent;

import com.prinedex.tiffany.world.AnimatedLayer;
import com.prinedex.tiffany.world.IndexedHolder;

import java.util.List;

public class AppListPanel extends AnimatedLayer
	{
	private static final String TAG = "AppList";
	private static final boolean DEBUG = false;
	/**
	 * computeOffset gives null unless the parent holder's scroll position lies within ±0.05, so a
	 * page that is still scrolling yields no offset.
	 */
	private static final float SCROLL_THRESHOLD = 0.05f;
	
	// Fields
	float scrollX;
	float scrollY;
	private int rows = 4;
	private int columns = 4;
	/**
	 * Absolute list index checked by getSelectedIntent against firstIndex and itemCount; -1
	 * selects nothing.
	 */
	int pendingIndex = -1;
	
	/**
	 * List index of this page's first cell, set by setPage as page*rows*columns; for example, page
	 * 2 of a 4x4 grid starts at 32.
	 */
	int firstIndex = -1;
	/**
	 * Entries at or past this index are treated as empty cells by every lookup here.
	 */
	int itemCount;
	
	private int page = -1;
	
	ReginaLauncher launcher;
	private ResourceHelper resources;
	
	/**
	 * handleLongPress reads these rather than its own x and y arguments, and overwrites them with
	 * their normalized form.
	 */
	float touchX;
	float touchY;
	
	AppListElement appListElement;
	/*Utility fields*/
	private AppListLayout metrics;
	int screenWidth;
	int screenHeight;
	private int panelWidth;
	private int panelHeight;
	private int sidePadding;
	private int topPadding;
	int cellWidth;
	int cellHeight;
	private int leftOffset;
	private int topOffset;
	
	List<LauncherAppInfo> items;
	
	AppListTouchListener adapter;
	
	// gives other classes of the package access to the private cell position computation
	static void getCellPosition( AppListPanel panel, int cell, int pos[] )
		{
		panel.computeCellPosition( cell, pos );
		}
	
	public AppListPanel( ReginaLauncher launcher, AppListElement element, int rows, int columns )
		{
		setPickable( true );
		this.launcher = launcher;
		this.resources = ResourceHelper.getInstance( this.launcher );
		this.rows = rows;
		this.columns = columns;
		
		name = "AppList Panel";
		
		this.appListElement = element;
		
		metrics = appListElement.getAppListLayout( );
		screenWidth = LauncherUtils.getScreenWidth( this.launcher );
		screenHeight = LauncherUtils.getUsableScreenHeight( this.launcher );

		sidePadding = resources.getDimensionPixelSize( R.dimen.applist_inner_side_padding );
		topPadding = resources.getDimensionPixelSize( R.dimen.applist_inner_top_padding );
		
		panelWidth = metrics.getGridWidth( );
		panelHeight = metrics.getGridHeight( );
		
		cellWidth = metrics.getCellWidth( );
		cellHeight = metrics.getCellHeight( );
	
		leftOffset = metrics.getSideMargin( );
		// Vertical centring: for example, screenHeight 1200 and panelHeight 1000 give a 100 px top
		// offset.
		topOffset = ( screenHeight - panelHeight ) / 2;
		
		// Height is converted with toWidthRatio as well, so both sides share one unit.
		setSize( LauncherUtils.toWidthRatio( this.launcher, panelWidth ),
				LauncherUtils.toWidthRatio( this.launcher, panelHeight ) );
		adapter = new AppListTouchListener( this );
		setPickListener( adapter );
		}
	
	public boolean handleLongPress( float x, float y )
		{
		DebugLog.debug( "REFACT", "[AppList.mOnTouchListener.onLongPressDown()]panel in applist - onLongPressdown!!", DEBUG );
		DebugLog.debug( "REFACT", "[AppList.mOnTouchListener.onLongPressDown()]mOldTouchX=" + touchX + ", mOldTouchY=" + touchY, DEBUG );

		// Selection is cleared and the device vibrates before the shortcut lookup, so both happen
		// even when no shortcut is returned.
		appListElement.clearSelectPanel( );
		launcher.vibrateShort( );
		ShortcutElement e = (ShortcutElement)appListElement.launchAppAt( touchX, touchY );
		if( e == null )
			return false;
		// The shortcut is placed at the normalized touch point at depth 0.
		touchX = LauncherUtils.toNormalizedX( launcher, (int) touchX );
		touchY = LauncherUtils.toNormalizedY( launcher, (int) touchY );

		e.setPosition3D( touchX, touchY, 0.0f );

		DebugLog.debug( "REFACT",
				"[AppList.mOnTouchListener.onLongPressDown()]mOldTouchX=" + touchX + ", mOldTouchY=" + touchY, DEBUG );

		// The shortcut is attached to the world before zooming and before the locator starts the
		// long press, so it is in the scene when dragging begins.
		e.getRootObject( ).attachTo( launcher.getWorld( ) );
		e.zoomIn( );

		launcher.getElementLocator( ).startLongPress( e );
		launcher.getLauncherElement( ).updateButtonsFor( e );

		launcher.exitCurrentView( );
		
		return true;
		}

	public float[] computeOffset( float offset[], float scrollX, float scrollY )
		{
		int pickedCell = hitTestCell( scrollX, scrollY );
		float absOffsetX = ( (IndexedHolder) getParent( ) ).getScrollPosition( );
		
		// Returns null when no cell was hit, the cell lies past the last item, or the parent has
		// scrolled beyond the threshold; the caller's array is not filled in that case.
		if( pickedCell < 0 || firstIndex + pickedCell >= itemCount
				|| !( Math.abs( absOffsetX ) <= SCROLL_THRESHOLD ) )
			{
			offset = null;
			return offset;
			
			}
		
		// offset must be calculated from the center of selected item.
		int temp[] = new int[2];
		computeCellPosition( pickedCell, temp );
		// Offset from the screen centre to the cell centre in integer pixels, then converted to
		// ratio units. For example, cellWidth 200, screenWidth 1080 and cell x 100 give 100 - 540
		// + 100 = -340 px. The y sign is flipped so that up is positive.
		offset[0] = LauncherUtils.toWidthRatio( launcher, cellWidth / 2 - screenWidth / 2 + temp[0] );
		offset[1] = LauncherUtils.toWidthRatio( launcher, -cellHeight / 2 + screenHeight / 2 - temp[1] );
		return offset;
		}
	
	public float getTouchX( )
		{
		return touchX;
		}

	public float getTouchY( )
		{
		return touchY;
		}

	public Intent getSelectedIntent( )
		{
		Intent selected = null;
		
		if( pendingIndex >= firstIndex && pendingIndex < itemCount )
			selected = items.get( pendingIndex ).intent;
		
		return selected;
		}
	
	public Intent getIntentAt( float x, float y )
		{
		int cell = hitTestCell( x, y );
		// cell is relative to the page; adding firstIndex makes it a list index.
		int idx = cell + firstIndex;
		Intent selected = null;
		
		if( cell >= 0 && idx < itemCount )
			selected = items.get( idx ).intent;
		
		return selected;
		}
		
	public float getScrollX( )
		{
		return scrollX;
		}

	public float getScrollY( )
		{
		return scrollY;
		}

	void computeCellPosition( int cell, int pos[] )
		{
		// Row-major order: with 4 columns, cell 5 is column 1, row 1, at x = (cellWidth +
		// sidePadding) + leftOffset.
		int col = cell % columns;
		int row = cell / columns;
		int x = col * ( cellWidth + sidePadding ) + leftOffset;
		int y = row * ( cellHeight + topPadding ) + topOffset;
		pos[0] = x;
		pos[1] = y;
		}
	
	final int hitTestCell( float x, float y )
		{
		int cell = -1;
		// Coordinates are made relative to the grid origin and divided by the cell pitch (cell
		// size plus padding). A point in the padding gap after a cell gives -1. For example, with
		// cellWidth 200 and sidePadding 20, px 210 lands in column 0's gap.
		int px = (int)( x - leftOffset );
		int py = (int)( y - topOffset );
		
		int col = px / ( cellWidth + sidePadding );
		
		if( px >= ( cellWidth + sidePadding ) * col + cellWidth )
			col = -1;
		
		if( col >= 0 )
			{
			int row = py / ( cellHeight + topPadding );
			
			if( py >= ( cellHeight + topPadding ) * row + cellHeight )
				row = -1;
			
			if( row >= 0 )
				cell = columns * row + col;
			}
		
		return cell;
		}
	
	public int getPage( )
		{
		return page;
		}
	
	public void setPage( int page )
		{
		this.page = page;
		// Cells per page times the page number; for example, 3 rows, 4 columns and page 1 start at
		// 12.
		this.firstIndex = columns * page * rows;
		}

	public void setItems( List items, int itemCount )
		{
		this.items = items;
		this.itemCount = itemCount;
		}
	}
