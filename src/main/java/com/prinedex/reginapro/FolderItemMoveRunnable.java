/*
 * Deferred check after an item is moved: running it closes one folder level for the set item, but
 * only if the locator reports the item over the folder area. The queued flag is held here for the
 * caller to read and set.
 */
package com.prinedex.reginapro;

class FolderItemMoveRunnable implements Runnable
	{
	final FolderElementLocator locator;
	private BaseElement item;
	private boolean queued;

	FolderItemMoveRunnable( FolderElementLocator locator )
		{
		this.locator = locator;
        this.queued = false;
        this.item = null;
		}
	
	public void setItem( BaseElement item )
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
		// The flag is cleared before the area check, so a run that finds the item outside the area
		// still counts as finished.
		setQueued( false );
		
		if( locator.isOverFolderArea( this.item ) )
			locator.closeFolderLevel( this.item );
		}
	}
