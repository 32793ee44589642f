package fr.zallavel.glips.compiler.rtdb;

import org.w3c.dom.Node;

/**
 * The node walk used by the compiler, the same as the editor's
 */
public class NodeIterator extends fr.zallavel.glips.svgeditor.NodeIterator {

	/**
	 * Creates the iterator
	 * 
	 * @param root the node the walk starts from
	 */
	public NodeIterator(Node root) {
		super(root);
	}
}
