/*
 * Group whose reverseOrder fills trans with a slot-to-child mapping sized by trans.size() rather
 * than numChildren. When the owner's pendingIndex lies outside that range, the mapping is the
 * identity. Otherwise the other children keep their order and the dragged child goes to the last
 * slot.
 */
package com.prinedex.reginapro;

import android.util.SparseIntArray;

import com.prinedex.tiffany.world.GLGroup;

class WorkspaceReorderLayout extends GLGroup
	{
	final WorkspaceSwitcher mOwner;
	
	public WorkspaceReorderLayout( WorkspaceSwitcher owner, boolean fastScroll )
		{
		super( fastScroll );
		mOwner = owner;
		}

	@Override
	protected void reverseOrder( SparseIntArray trans, int numChildren )
		{
		// map slots to children in order, moving the dragged one to the last slot
		int visProps = trans.size( );
		int idx = 0;
		int fillIdx = 0;
		
		if( mOwner.pendingIndex < 0 || mOwner.pendingIndex >= visProps )
			{
			for( ; fillIdx < visProps; ++fillIdx )
				trans.put( fillIdx, fillIdx );
			}
		else
			{
			// For example, size 4 with pendingIndex 1 gives 0→0, 1→2, 2→3, and the line after the
			// loop adds 3→1.
			for( ; fillIdx < visProps - 1; ++fillIdx, ++idx )
				{
				if( idx == mOwner.pendingIndex )
					++idx;
				
				trans.put( fillIdx, idx );
				}
			
			trans.put( fillIdx, mOwner.pendingIndex );
			}
		}
	}
