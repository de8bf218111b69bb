/*
 * When run, shows the message given at construction as a short toast, using the locator's launcher
 * as context.
 */
package com.prinedex.reginapro;

class FolderMessageToast implements Runnable
	{
	final FolderElementLocator locator;
	final String message;
	
	FolderMessageToast( FolderElementLocator locator, String m )
		{
		this.locator = locator;
		this.message = m;
		}
	
	@Override
	public void run( )
		{
		LauncherUtils.makeShortToast( locator.launcher, this.message );
		}
	}
