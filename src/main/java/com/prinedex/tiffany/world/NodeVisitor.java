package com.prinedex.tiffany.world;

/**
 * Class visitor interface for SceneNode.
 *
 */ 
public interface NodeVisitor {
	
	/**
	 * Receives one node per call.
	 */
	public void visit(final SceneNode node);
}
