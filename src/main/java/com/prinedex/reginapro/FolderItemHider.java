/*
 * When run, walks the locator's pendingHighlights and makes each entry's widget view invisible
 * without removing it from the list. Every entry must be an AndroidWidgetElement, or the cast
 * throws ClassCastException.
 */
package com.prinedex.reginapro;

import android.view.View;

import java.util.Iterator;

class FolderItemHider implements Runnable
	{
	final FolderElementLocator locator;
	
	FolderItemHider( FolderElementLocator locator )
		{
		this.locator = locator;
		}
	
	@Override
	public void run( )
		{
		final Iterator<BaseElement> iter = locator.pendingHighlights.iterator( );
		
		while( iter.hasNext( ) )
			{
			final AndroidWidgetElement widget = (AndroidWidgetElement)iter.next( );
			
			widget.getWidgetView( ).setVisibility( View.INVISIBLE );
			}
		}
	}
