/*
 * Delayed action for an item hovering over a folder. When run, it clears its queued flag and, if
 * the locator has a hover folder, calls close2 on it and then attachParent with the stored item.
 * The item stays null until setItem is called.
 */
package com.prinedex.reginapro;

class FolderOpenRunnable implements Runnable
	{
	final FolderElementLocator locator;
	private BaseElement item;
	private boolean queued;

	FolderOpenRunnable( FolderElementLocator locator )
		{
		this.locator = locator;
        this.queued = false;
        this.item = null;
		}
	
	public void setItem(BaseElement item)
		{
		this.item = item;
		}

	public boolean isQueued( )
		{
		return queued;
		}
	
	public void setQueued( boolean queued )
		{
		this.queued = queued;
		}
	
	@Override
	public void run( )
		{
		setQueued( false );
		
		if( locator.hoverFolder != null )
			{
			locator.hoverFolder.close2( );
			locator.hoverFolder.attachParent( item );
			}
		}
	}
