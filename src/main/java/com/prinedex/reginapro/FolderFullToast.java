/*
 * When run, shows a short toast with the folder-no-more-room string, using the locator's launcher
 * as context.
 */
package com.prinedex.reginapro;

class FolderFullToast implements Runnable
	{
	final FolderElementLocator locator;
	
	FolderFullToast( FolderElementLocator locator )
		{
		this.locator = locator;
		}
	
	@Override
	public void run( )
		{
		LauncherUtils.makeShortToast( locator.launcher,
				ResourceHelper.getInstance( locator.launcher ).getString( R.string.folder_no_more_room ) );
		}
	}
