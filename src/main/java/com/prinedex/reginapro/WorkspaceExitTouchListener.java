/*
 * Pick listener for the add-workspace button in the workspace switcher; only onPickStart acts, and
 * the other callbacks return false. On pick start it adds a workspace to the model, posts a switch
 * to the current index, hides the button when no further workspace can be added, lays the
 * thumbnails out again, and fades in the new thumbnail and its child 2, making that child
 * pickable.
 */
package com.prinedex.reginapro;

import com.prinedex.tiffany.world.AnimatedLayer;
import com.prinedex.tiffany.world.BitmapSource;
import com.prinedex.tiffany.world.GLGroup;
import com.prinedex.tiffany.world.ModelPickListener;

class WorkspaceExitTouchListener implements ModelPickListener
	{
	final WorkspaceSwitcher mOwner;
	
	WorkspaceExitTouchListener( WorkspaceSwitcher owner )
		{
		mOwner = owner;
		}
	
	@Override
	public boolean onPickStart( final BitmapSource model, final int modelExt,
			final float xWorld, final float yWorld )
		{
		// create a new workspace
		int w = mOwner.model.getWorkspaceCount( );
		LauncherPreferences pref = mOwner.launcher.getPreferences( );
		// w holds the count before this add, and the code treats child w as the new thumbnail and
		// child w+1 as the button. For example, with 3 workspaces the new one is child 3 and the
		// button child 4.
		mOwner.model.addWorkspace( mOwner.launcher.getSecretWorkspaceIndex( ), pref.addWorkspace( ), 0 );
		// the screen group takes the new screen in, should it be a neighbour of the shown one
		mOwner.model.postWorkspaceSwitch( mOwner.model.getWorkspaceIndex( ) );
		
		// hide the add button when no more workspace can be added
		GLGroup vacCont = (GLGroup)mOwner.workspaceContainer.getChild( w + 1 );
		boolean visible = mOwner.canAddWorkspace( );
		vacCont.setVisible( visible );
		
		// A hidden button is also scaled to 0.
		if( !visible )
			vacCont.setScale( 0.0f );
		
		// show the new workspace
		GLGroup newCont = (GLGroup)mOwner.workspaceContainer.getChild( w );
		mOwner.layoutThumbsAround( null );
		// Child 2 and its group both fade to full opacity over 200 ms; child 2 then becomes
		// pickable.
		newCont.getChild( 2 ).animateAlpha( 1.0f, 200L );
		newCont.animateAlpha( 1.0f, 200L );
		
		AnimatedLayer p = (AnimatedLayer)newCont.getChild( 2 );
		p.setPickable( true );
		
		return true;
		}

	@Override
	public boolean onPickEnd( BitmapSource model, int modelExt, float xWorld, float yWorld )
		{
		return false;
		}

	@Override
	public boolean onPickMove( BitmapSource model, int modelExt, float xWorld, float yWorld )
		{
		return false;
		}

	@Override
	public boolean onPickFull( BitmapSource model, int modelExt, float x0, float x1,
			float x, float y, int modelInt )
		{
		return false;
		}

	@Override
	public boolean onPickHover( BitmapSource model, int id, float xWorld, float yWorld )
		{
		return false;
		}
	}
