/*
 * Index callback that refreshes the tray's pages on every index report; the index value itself is
 * not used.
 */
package com.prinedex.reginapro;

import com.prinedex.tiffany.world.IntCallback;

class FolderPageCallback implements IntCallback
	{
	final FolderElementLocator locator;
	
	FolderPageCallback( FolderElementLocator locator )
		{
		this.locator = locator;
		}
	
	@Override
	public void onIndex( int index ) 
		{
		locator.trayScene.refreshPages( );
		}
	}
