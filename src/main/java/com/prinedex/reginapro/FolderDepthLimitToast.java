/*
 * When run, shows a short toast with the folder-depth-limit string, using the locator's launcher
 * as context.
 */
package com.prinedex.reginapro;

class FolderDepthLimitToast implements Runnable
	{
	final FolderElementLocator locator;
	
	FolderDepthLimitToast( FolderElementLocator locator )
		{
		this.locator = locator;
		}
	
	@Override
	public void run( )
		{
		LauncherUtils.makeShortToast( locator.launcher
				, ResourceHelper.getInstance( locator.launcher ).getString( R.string.folder_depth_limit ) );
		}
	}
