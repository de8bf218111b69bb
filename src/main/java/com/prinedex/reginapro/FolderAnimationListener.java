package com.prinedex.reginapro;

import com.prinedex.tiffany.world.Animation2;
import com.prinedex.tiffany.world.AnimatorListener;
import com.prinedex.tiffany.world.Container;
import com.prinedex.tiffany.world.IntCallback;

/**
 * Listener for the folder-closing animation, which closes pendingCloseLevels levels of the folder
 * stack.
 */
class FolderAnimationListener implements AnimatorListener
	{
	final FolderElementLocator locator;
	private BaseElement item;

	public FolderAnimationListener( FolderElementLocator locator, BaseElement item )
		{
		this.locator = locator;
		this.item = item;
		}

	@Override
	public void onAnimationStart( Animation2 ani )
		{
		// If a folder remains open after closing, it becomes the opened folder at animation start.
		// For example, depth 2 with 1 level closing gives idx 1.
		if( locator.currentDepth - locator.pendingCloseLevels > 0 )
			{
			int idx = locator.currentDepth - locator.pendingCloseLevels;
			final UserFolder topFolder = (UserFolder)locator.folderStack.get( idx );
			locator.setOpenedFolder( topFolder.getFolderInfo( ) );
			
			if( this.item != null )
				locator.rememberSourceSlot( this.item, true );
			}
		
		locator.folderScene.setIndexCallback( locator.nodeCallback );
		
		// reset the view mode;
		if( locator.currentDepth - locator.pendingCloseLevels == 0 )
			locator.launcher.setViewMode( 0 );
		}

	@Override
	public void onAnimationEnd( Animation2 ani )
		{
		// The depth drops only at the end. topFolder is read before popFolder runs below, because
		// its holder is cleared at the end.
		locator.currentDepth -= locator.pendingCloseLevels;
		int idx = locator.currentDepth + locator.pendingCloseLevels;
		UserFolder topFolder = (UserFolder)locator.folderStack.get( idx );
		
		if( this.item != null && this.item.getOriUserFolder( ) == topFolder )
			locator.rearrangeFolder( this.item.getOriUserFolder( ), true );
		
		for( int i = 0; i < locator.pendingCloseLevels; ++i )
			locator.popFolder( );
		
		// Back at the root, the root container returns to the origin behind the rest of rootNode (as
		// at start, so the band stays in front of it), layout is disabled, the workspaces are
		// refreshed, and the folder state is cleared.
		if( locator.currentDepth == 0 )
			{
			Container rootContainer = (Container)locator.folderStack.remove( 0 );
			rootContainer.setPosition( 0, 0, 0 );
			rootContainer.attachTo( locator.rootNode, true );
			
			locator.setLayoutEnabled( false );
			
			WorkspaceControlManager wc = locator.launcher.getElementLocator( );
			((WorkspaceHolder)wc.getCurrentHolder( )).refreshWorkspaces( wc.getWorkspaceIndex( ), null );
			locator.setOpenedFolder( (UserFolderElement)null );
			locator.pendingHighlights.clear( );
			}
		else
			{
			locator.setOpenedFolder( ((UserFolder)locator.folderStack.get( locator.currentDepth )).getFolderInfo( ) );
			}
		
		// If folder event comes in inside scrolling, stop scrolling now.
		if( locator.folderScene.isAnimating( ) )
			locator.folderScene.getAnimator( ).stop( );
		
		// busy is cleared only after the stack and opened folder are updated.
		locator.busy = false;
		this.item = null;

		topFolder.getFolderInfo( ).setHolder( (UserFolder)null );
		
		// Both hooks are removed so they don't fire for later folder animations.
		locator.folderScene.getAnimator( ).setListener( null );
		locator.folderScene.setIndexCallback( (IntCallback)null );
		
		locator.launcher.getWorld( ).requestRender( );
		
		// State 0 is set only when no touch is pressed.
		if( !locator.launcher.getInputIntercepter( ).isPressed( ) )
			locator.launcher.getLauncherElement( ).setAllButtonStates( 0 );
		}
	}
