/*
 * Listener for the folder-open animation, sharing its state through the locator. At start it posts
 * the launcher's update runnable to the UI thread, records the set item's source slot, pushes the
 * folder at currentDepth onto the tray and switches to view mode 7. At end it rearranges the top
 * folder of a nested stack, stops any leftover scroll, clears busy, detaches itself and forgets
 * the item. setItem must be called before the animation starts for the item to be tracked.
 */
package com.prinedex.reginapro;

import android.util.Log;

import com.prinedex.tiffany.world.Animation2;
import com.prinedex.tiffany.world.AnimatorListener;

class FolderOpenAnimationListener implements AnimatorListener
	{
	private BaseElement item;
	final FolderElementLocator locator;

	@Override
	public void onAnimationStart( Animation2 ani )
		{
		Log.d( "TRACE", "[FolderElementLocator.onAnimationStart()] openedFolder >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" );
		
		locator.launcher.runOnUiThread( locator.launcher.getUpdateRunnable( ) );
		
		// folderStack must already hold the opening folder at index currentDepth.
		final UserFolder folder = (UserFolder)locator.folderStack.get( locator.currentDepth );
		
		if( item != null )
			locator.rememberSourceSlot( item, true );
		locator.trayScene.pushFolder( folder );
		
		locator.launcher.setViewMode( 7 );
		}

	@Override
	public void onAnimationEnd( Animation2 ani )
		{
		locator.folderScene.getAnimator( ).setListener( null );
		
		// Only nested folders (depth above 1) are rearranged. dragged is true only when the set
		// item came from the topmost folder in the scene.
		if( locator.currentDepth > 1 )
			{
			int idx = locator.folderScene.getItemCount( ) - 1;
			UserFolder topFolder = (UserFolder)locator.folderScene.getChild( idx );
			boolean dragged = item != null && item.getOriUserFolder( ) == topFolder;
			
			locator.rearrangeFolder( topFolder, dragged );
			}
		
		// finish scrolling if it is still running
		if( locator.folderScene.isAnimating( ) )
			locator.folderScene.getAnimator( ).stop( );
		
		locator.busy = false;
		locator.folderScene.getAnimator( ).setListener( null );
		item = null;
		locator.launcher.getWorld( ).requestRender( );
		}
	
	FolderOpenAnimationListener( FolderElementLocator locator )
		{
		this.locator = locator;
		}
	
	public void setItem( BaseElement i )
		{
		this.item = i;
		}
	}
