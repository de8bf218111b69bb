/*
 * Pick listener for workspace thumbnails that reorders them by drag in view mode 3 and switches
 * workspace by tap in mode 1, keeping its drag state on the owner. onPickEnd begins a drag: it
 * lifts the thumbnail to scale 0.7 at z 2, records pendingIndex, the grab offset and isEditing.
 * onPickFull moves the thumbnail under the finger, reattaches it at the nearest slot and lays the
 * thumbnails out again. onPickStart ends the drag by restoring the scale, laying out, syncing the
 * order and clearing pendingIndex and world.
 */
package com.prinedex.reginapro;

import com.prinedex.tiffany.world.BitmapSource;
import com.prinedex.tiffany.world.Container;
import com.prinedex.tiffany.world.ModelPickListener;
import com.prinedex.tiffany.world.ReginaScene;
import com.prinedex.tiffany.world.SceneNode;

class WorkspaceSwitchTouchListener implements ModelPickListener
	{
	final WorkspaceSwitcher mOwner;
	
	WorkspaceSwitchTouchListener( WorkspaceSwitcher owner )
		{
		mOwner = owner;
		}
	
	@Override
	public boolean onPickHover( BitmapSource model, int id,
			float xWorld, float yWorld )
		{
		return false;
		}

	@Override
	public boolean onPickFull( BitmapSource model, int modelExt, float x0, float x1,
			float x, float y, int modelInt )
		{
		if( mOwner.launcher.getViewMode2( ) == 3 )
			{
			// A scale other than exactly 0.7 means the drag was not begun yet, so onPickEnd is
			// called first with x0 and x1 as the touch point.
			Container c = model.getParent( );
			
			// lift the thumbnail first if it is not lifted yet
			if( c.getScale( ) != 0.7f )
				onPickEnd( model, modelExt, x0, x1 );
			
			ReginaLauncher l = mOwner.launcher;
			ReginaScene scene = c.getScene( );
			// The touch is unprojected at the lifted thumbnail's depth: the container's z plus 2.
			float zWorld = mOwner.workspaceContainer.getPosition( 2 ) + 2.0f;
			float xCamera = LauncherUtils.worldToNormalizedX( l, scene, (int)x, zWorld );
			float yCamera = LauncherUtils.worldToNormalizedY( l, scene, (int)y, zWorld );
			
			// compute current position
			float xTo = xCamera - mOwner.offsetX;
			float yTo = yCamera - mOwner.offsetY;
			
			c.setScale( 0.7f );
			c.setPosition( xTo, yTo, 2.0f );
			
			int newIndex = mOwner.findNearestSlot( xTo, yTo, mOwner.isEditing );
			
			// The thumbnail is moved only when the nearest slot changes, and never to the last
			// child while editing.
			if( mOwner.pendingIndex != newIndex
					&& !( newIndex == mOwner.workspaceContainer.getChildCount( ) - 1 && mOwner.isEditing ) )
				{
				DebugLog.info( "ElementWorkspaceSwitcher", "Found new nearest slot : " + newIndex, false );
				DebugLog.debug( "WorkspaceExploring", "Dragging workspace - nearest index: " + newIndex, true );
				mOwner.pendingIndex = newIndex;
				// Detaching while preserving the reference and reattaching at pendingIndex
				// reorders the child within the container.
				c.detachFrom( mOwner.workspaceContainer, false );
				c.attachTo( mOwner.workspaceContainer, mOwner.pendingIndex );
				
				mOwner.layoutThumbsAround( c );
				}
			
			return true;
			}
		else
			{
			return false;
			}
		}

	@Override
	public boolean onPickStart( BitmapSource model, int modelExt,
			float xWorld, float yWorld )
		{
		boolean ok = false;
		
		// Acts only while a drag is in progress (pendingIndex not -1); otherwise it returns false.
		if( mOwner.launcher.getViewMode2( ) == 3 && mOwner.pendingIndex != -1 )
			{
			Container c = model.getParent( );
			c.setScale( 1.0f );
			mOwner.layoutThumbsAround( null );
			// Layout runs first, then the new thumbnail order is synced to the model, before the
			// drag state is cleared.
			mOwner.syncWorkspaceOrder( );
			mOwner.pendingIndex = -1;
			mOwner.world = null;
			
			ok = true;
			}
		
		return ok;
		}

	@Override
	public boolean onPickEnd( BitmapSource model, int modelExt, float xWorld, float yWorld )
		{
		boolean ok = true;
		
		if( mOwner.launcher.getViewMode2( ) == 3 )
			{
			mOwner.world = model;
			ReginaLauncher l = mOwner.launcher;
			Container c = model.getParent( );
			ReginaScene scene = c.getScene( );
			
			// A negative lastScrollPos means unset; it is computed once from the container's depth
			// size as a screen ratio at z 2 and then reused.
			if( mOwner.lastScrollPos < 0 )
				{
				float szW[] = new float[3];
				c.getSize( szW );
				mOwner.lastScrollPos = LauncherUtils.worldToScreenRatio( mOwner.launcher, scene, szW[2], 2.0f );
				}
			
			// The position is scaled by that factor and lifted to z 2 before xFrom and yFrom are
			// read, so the grab offset is measured from the lifted position.
			c.setPosition( c.getPosition( 0 ) * mOwner.lastScrollPos, c.getPosition( 1 ) * mOwner.lastScrollPos, 2.0f );
			
			float zWorld = mOwner.workspaceContainer.getPosition( 2 ) + 2.0f;
			float xCamera = LauncherUtils.worldToNormalizedX( l, scene, (int)xWorld, zWorld );
			float yCamera = LauncherUtils.worldToNormalizedY( l, scene, (int)yWorld, zWorld );
			
			// keep the original position
			float xFrom = c.getPosition( 0 );
			float yFrom = c.getPosition( 1 );
			
			c.setScale( 0.7f );
			
			// The current index becomes pendingIndex, and detach/reattach keeps the child at that
			// same index.
			mOwner.pendingIndex = mOwner.workspaceContainer.indexOf( (SceneNode)c );
			c.detachFrom( mOwner.workspaceContainer, false );
			c.attachTo( mOwner.workspaceContainer, mOwner.pendingIndex );
			
			// Grab offset between the finger and the thumbnail origin, used by onPickFull.
			mOwner.offsetX = xCamera - xFrom;
			mOwner.offsetY = yCamera - yFrom;
			
			DebugLog.info( "ElementWorkspaceSwitcher", "Nearest index on touch down is " + mOwner.pendingIndex, false );
			DebugLog.debug( "WorkspaceExploring", "Dragging workspace start on - workspace index: " + mOwner.pendingIndex, true );
			// isEditing is fixed for the whole drag from whether another workspace can still be
			// added.
			mOwner.isEditing = mOwner.canAddWorkspace( );
			}
		else
			{
			ok = false;
			}
		
		return ok;
		}

	@Override
	public boolean onPickMove( BitmapSource model, int modelExt, float xWorld, float yWorld )
		{
		boolean ok = true;
		
		// In mode 1 a touched thumbnail animates to its workspace; an index outside the
		// container's children returns false.
		if( mOwner.launcher.getViewMode2( ) == 1 )
			{
			int workspaceIdx = mOwner.workspaceContainer.indexOf( (SceneNode)model.getParent( ) );
			
			if( workspaceIdx < 0 || mOwner.workspaceContainer.getChildCount( ) <= workspaceIdx )
				{
				DebugLog.debug( "ElementWorkspaceSwitcher", "workspace selected fail " + workspaceIdx, false );
				ok = false;
				}
			else
				{
				DebugLog.debug( "ElementWorkspaceSwitcher", "workspace selected " + workspaceIdx, false );
				mOwner.animateToWorkspace( workspaceIdx );
				}
			}
		else if( mOwner.launcher.getViewMode2( ) == 3 )
			{
			ok = false;
			}
		else
			{
			ok = false;
			}
		
		return ok;
		}
	}
