/*
 * Deferred reorder: running it reorders the set item only if the locator's opened folder reports
 * free room, so an opened folder must be set by then. The queued flag is only stored here; run
 * does not clear it.
 */
package com.prinedex.reginapro;

class FolderPendingRunnable implements Runnable
	{
	private BaseElement item;
	final FolderElementLocator locator;
	private boolean queued;

	FolderPendingRunnable( FolderElementLocator locator )
		{
		this.locator = locator;
        this.queued = false;
		}

	public boolean isQueued( )
		{
		return queued;
		}
	
	public void setQueued( boolean queued )
		{
		this.queued = queued;
		}
	
	public void setItem( BaseElement e )
		{
		this.item = e;
		}
	
	@Override
	public void run( )
		{
		if( locator.getOpenedFolder( ).hasRoom( ) )
			locator.reorderElement( item );
		}
	}
