/*
 * When run, posts the locator's dropTask to the locator's handler, deferring that task to a later
 * pass of the handler's queue.
 */
package com.prinedex.reginapro;

class FolderRefreshPoster implements Runnable
	{
	final FolderElementLocator locator;
	
	FolderRefreshPoster( FolderElementLocator locator )
		{
		this.locator = locator;
		}
	
	@Override
	public void run( )
		{
		locator.handler.post( locator.dropTask );
		}
	}
