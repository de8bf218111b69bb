package com.prinedex.tiffany.world;

/**
 * ItemActionListener is used by an object to notify a certain action has occurred
 * to any objects interested.
 * 
 */

public interface ItemActionListener {

	/**
	 * AddItemTask passes its stored position here as actionType.
	 */
	public void onItemAction(NodeAttachment item, int actionType);
}
